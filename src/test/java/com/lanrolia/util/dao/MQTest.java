/*
 * Exercises MQUtils three ways: an instance set up from jms-mq-config.xml that sends, counts and
 * gets messages; the static connect, send and receive calls, including a receive that waits for a
 * message sent later from another thread; and init, which binds connection factories and queues
 * into JNDI.
 */
package com.lanrolia.util.dao;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.naming.InitialContext;

import org.junit.Test;

import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;
import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.ibm.mq.jms.MQXAQueueConnectionFactory;

/** MQUtils on the in-memory IBM MQ stand-in. */
public class MQTest {

  @Test
  public void sendCountAndGetMessages() throws Exception {
    MQUtils mq = new MQUtils("jms-mq-config.xml");
    mq.sendMessage("pedidos", "hola");
    // The id given as text after "ID:" is matched below by a 24-byte array, one 0x41 byte followed
    // by 23 bytes of 0x9C.
    mq.sendMessage("pedidos", "por id", "ID:41" + "9C".repeat(23));
    assertEquals(2, mq.getMessageCount("pedidos"));
    assertTrue(mq.isAnyMessage("pedidos"));
    assertEquals("default", mq.getQueueManagerId());
    byte[] id = new byte[24];
    Arrays.fill(id, (byte) 0x9C);
    id[0] = 0x41;
    // Getting by id takes the second message first and leaves "hola" for the plain get.
    assertEquals("por id", mq.getMessage("pedidos", id));
    assertEquals("hola", mq.getMessage("pedidos"));
    assertFalse(mq.isAnyMessage("pedidos"));
    try {
      mq.getMessage("pedidos");
      fail("empty queue");
    } catch (MQException expected) {
      // The reason code here is the one the empty queue produces.
      assertEquals(2033, expected.reasonCode);
    }
  }

  @Test
  public void staticConnectSendAndReceive() throws Exception {
    MQQueueManager qm = MQUtils.mqConnect("localhost", 1414, "QM.COMPRAS", "CANAL", "usuario", "clave");
    MQUtils.mqSend(qm, "ORDENES", "primera", null);
    // mqSend returns the id bytes of the sent message, and the receive below uses them to pick
    // "segunda" over the older "primera".
    byte[] id = MQUtils.mqSend(qm, "ORDENES", "segunda", null);
    assertEquals("segunda", MQUtils.mqReceive(qm, "ORDENES", MQUtils.GMO_WAIT, id, 0));
    // The thread sends "tardia" through a second manager on the same queue manager name after 200
    // ms, so the last receive below must wait for it.
    new Thread(() -> {
      try {
        Thread.sleep(200);
        MQUtils.mqSend(new MQQueueManager("QM.COMPRAS"), "ORDENES", "tardia", null);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }).start();
    assertEquals("primera", MQUtils.mqReceive(qm, "ORDENES", MQUtils.GMO_WAIT, null, 0));
    assertEquals("tardia", MQUtils.mqReceive(qm, "ORDENES", MQUtils.GMO_WAIT, null, 2));
  }

  @Test
  public void jmsMqConfigBindsEveryFactoryAndQueue() throws Exception {
    MQUtils config = new MQUtils("jms-mq-config.xml");
    assertTrue(config.init());
    InitialContext ctx = new InitialContext();
    assertEquals(MQQueueConnectionFactory.class, ctx.lookup("mq/QCFVentas").getClass());
    assertEquals(MQXAQueueConnectionFactory.class, ctx.lookup("mq/XAQCFVentas").getClass());
    assertTrue(ctx.lookup("mq/Pedidos") instanceof MQQueue);
    assertTrue(ctx.lookup("mq/Avisos") instanceof MQQueue);
    assertTrue(ctx.lookup("mq/Reclamos") instanceof MQQueue);
    assertEquals(MQQueueConnectionFactory.class, ctx.lookup("mq/QCFMinima").getClass());
    assertEquals("CANAL.VENTAS", config.getValue("channel"));
    assertEquals("PEDIDOS.IN", config.getQueueNameMQ("pedidos"));
    config.setJmsMQTranslation(true);
    // Turning translation on does not change the mapped name for "pedidos"; an unmapped name
    // returns null.
    assertEquals("PEDIDOS.IN", config.getQueueNameMQ("pedidos"));
    assertNull(config.getQueueNameMQ("ninguna"));
  }
}
