/*
 * Starts one embedded, non-persistent ActiveMQ broker for the whole class and binds a connection
 * factory plus three queues and three topics under JNDI names. It then drives JMSUtils,
 * AsyncRequestHandler and JmsConfig against that broker. Every connection uses the in-VM transport
 * with create=false, so startBroker must run before any test, and stopBroker ends the thread pool
 * and the broker afterwards. The tests share the bound queues, which is why the first test drains
 * "jms/Pedidos" and checks it is empty before its request-reply step.
 */
package com.lanrolia.util.dao;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.jms.Connection;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQBytesMessage;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanrolia.arequest.AsyncRequestBaseListenerBean;
import com.lanrolia.arequest.AsyncRequestBaseReplyListenerBean;
import com.lanrolia.arequest.AsyncRequestHandler;
import com.lanrolia.arequest.AsyncResponseData;
import com.lanrolia.util.ClienteVO;
import com.lanrolia.util.DataSetUtils;
import com.lanrolia.util.JNDIUtils;
import com.lanrolia.util.JmsConfig;

/** JMSUtils, asynchronous requests and JmsConfig on an embedded ActiveMQ broker. */
public class JmsTest {

  static BrokerService broker;
  static ActiveMQConnectionFactory factory;
  /**
   * Runs background receivers and responders, so the test thread can publish or wait for a reply
   * while they block.
   */
  static ExecutorService executor = Executors.newCachedThreadPool();

  @BeforeClass
  public static void startBroker() throws Exception {
    broker = new BrokerService();
    broker.setBrokerName("pruebas");
    broker.setPersistent(false);
    broker.setUseJmx(false);
    broker.start();
    // create=false makes the factory join the broker named "pruebas" above instead of starting a
    // new embedded one, so this name must match setBrokerName.
    factory = new ActiveMQConnectionFactory("vm://pruebas?create=false");
    // ActiveMQ restricts which classes an ObjectMessage body may deserialize to; trusting all
    // packages lets ClienteVO bodies be read back.
    factory.setTrustAllPackages(true);
    // The JNDI names bound here are the destination names passed to JMSUtils, AsyncRequestHandler
    // and JmsConfig below.
    JNDIUtils.bindToContext("jms/ConnectionFactory", factory);
    JNDIUtils.bindToContext("jms/Pedidos", new ActiveMQQueue("pedidos"));
    JNDIUtils.bindToContext("jms/Respuestas", new ActiveMQQueue("respuestas"));
    JNDIUtils.bindToContext("jms/Avisos", new ActiveMQTopic("avisos"));
    JNDIUtils.bindToContext("jms/Solicitudes", new ActiveMQTopic("solicitudes"));
    JNDIUtils.bindToContext("jms/Resultados", new ActiveMQTopic("resultados"));
  }

  @AfterClass
  public static void stopBroker() throws Exception {
    // shutdownNow interrupts any receiver still blocked, before the broker goes away.
    executor.shutdownNow();
    broker.stop();
  }

  @Test
  public void queuesTopicsAndRequestReply() throws Exception {
    new JMSUtils("jms/Pedidos").sendMessage("hola");
    assertEquals("hola", new JMSUtils("jms/Pedidos").receiveMessageFromQueue(2000));
    new JMSUtils("jms/Pedidos").sendMessage(new ClienteVO("Ana", 30), "pedido-1");
    new JMSUtils("jms/Pedidos").sendMessage("otro");
    // The selector takes the message correlated "pedido-1" and leaves "otro" queued, even though
    // both were sent to the same queue.
    ClienteVO ana = (ClienteVO) new JMSUtils("jms/Pedidos").receiveMessageFromQueue("JMSCorrelationID='pedido-1'", 2000);
    assertEquals("Ana", ana.getNombre());
    JMSUtils.sendMessageToQueue("jms/Pedidos", "estatico", "pedido-2");
    // The selector again reaches past the older "otro", so that message is still the next one a
    // plain receive gets.
    assertEquals("estatico", new JMSUtils("jms/Pedidos").receiveMessageFromQueue("JMSCorrelationID='pedido-2'", 2000));
    assertEquals("otro", new JMSUtils("jms/Pedidos").receiveMessageFromQueue(2000));
    // With the queue drained, a short 200 ms receive returns null instead of blocking.
    assertNull(new JMSUtils("jms/Pedidos").receiveMessageFromQueue(200));

    // A topic delivers only to consumers already subscribed, so the receiver starts first and the
    // sleep gives it time to subscribe before the publish.
    Future aviso = executor.submit(() -> new JMSUtils("jms/Avisos").receiveMessageFromTopic(5000));
    Thread.sleep(500);
    new JMSUtils("jms/Avisos").publishMessage("cierre");
    assertEquals("cierre", aviso.get());

    // The responder reads one request from jms/Pedidos and answers on jms/Respuestas, using the
    // request's JMSMessageID as the reply's correlation id.
    executor.submit(() -> {
      JMSUtils responder = new JMSUtils("jms/Pedidos");
      Object pedido = responder.receiveMessageFromQueue(5000);
      return new JMSUtils("jms/Respuestas").sendMessage("eco:" + pedido, responder.getMessage().getJMSMessageID());
    });
    JMSUtils client = new JMSUtils("jms/Pedidos");
    client.setReceiveDestinationName("jms/Respuestas");
    // The assertion needs execute to send "ping" to jms/Pedidos and then wait up to 5000 ms on
    // jms/Respuestas for the correlated answer "eco:ping".
    assertEquals("eco:ping", client.execute("ping", 5000L));

    assertTrue(JMSUtils.existsDestination("jms/Pedidos"));
    assertFalse(JMSUtils.existsDestination("jms/NoExiste"));
    ActiveMQBytesMessage bytes = new ActiveMQBytesMessage();
    bytes.writeBytes("abc".getBytes());
    // reset switches a JMS bytes message from write mode to read mode; without it the body cannot
    // be read.
    bytes.reset();
    assertEquals("abc", JMSUtils.getMessageObject(bytes));
    bytes = new ActiveMQBytesMessage();
    // The non-ASCII characters are written as single ISO-8859-1 bytes, and the assertion requires
    // getMessageObject to return them unchanged.
    bytes.writeBytes("\u00f1and\u00fa".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    bytes.reset();
    assertEquals("\u00f1and\u00fa", JMSUtils.getMessageObject(bytes));
    assertNull(JMSUtils.getMessageObject(null));
  }

  /** The requester: gets every answer gathered. */
  public static class Consulta {
    /**
     * The handler calls this method by the request name "juntar" and passes the replies it
     * gathered; returning them unchanged makes them the result of execAsyncRequest.
     */
    public Object juntar(HashMap parameters, DataSetUtils respuestas) {
      return respuestas;
    }
  }

  static class Stock extends AsyncRequestBaseReplyListenerBean {
    public AsyncResponseData procesaMensaje(HashMap parameters) {
      return new AsyncResponseData("stock", parameters.get("producto") + ":12");
    }
  }

  static class Precio extends AsyncRequestBaseReplyListenerBean {
    public AsyncResponseData procesaMensaje(HashMap parameters) {
      return new AsyncResponseData("precio", Integer.valueOf(990));
    }
  }

  static class Auditoria extends AsyncRequestBaseListenerBean {
    /**
     * The field is volatile because it is written on a listener thread and read on the test
     * thread.
     */
    static volatile HashMap recibido;

    public AsyncResponseData procesaMensaje(HashMap parameters) {
      recibido = parameters;
      return null;
    }
  }

  /**
   * The connection is started and left open, so the listener keeps receiving for the rest of the
   * run.
   */
  static void listen(String topic, MessageListener bean) throws Exception {
    Connection connection = factory.createConnection();
    connection.start();
    Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
    session.createConsumer(new ActiveMQTopic(topic)).setMessageListener(bean);
  }

  @Test
  public void asyncRequestGathersEveryReply() throws Exception {
    listen("solicitudes", new Stock());
    listen("solicitudes", new Precio());
    // All three subscribers receive the same request, but Auditoria sends no reply, so exactly two
    // responses are expected.
    listen("solicitudes", new Auditoria());

    AsyncRequestHandler handler = new AsyncRequestHandler(new Consulta(), "jms/Solicitudes", "jms/Resultados");
    handler.setExpectedResponseMessages(2);
    handler.setTimeout(5000);
    handler.setMustProcessAllResponses(true);
    HashMap parameters = new HashMap();
    parameters.put("producto", "lapiz");
    DataSetUtils respuestas = (DataSetUtils) handler.execAsyncRequest("juntar", parameters);
    assertEquals("lapiz:12", respuestas.getValue("stock", 0));
    assertEquals(Integer.valueOf(990), respuestas.getValue("precio", 0));
    // The request name travels inside the parameter map under PROP_REQUEST, next to the caller's
    // own entries.
    assertEquals("juntar", Auditoria.recibido.get(AsyncRequestHandler.PROP_REQUEST));
    assertEquals("lapiz", Auditoria.recibido.get("producto"));
  }

  /**
   * Reads one text message with a 2000 ms wait and closes the connection in finally; if nothing
   * arrives, the null result makes getText fail the test.
   */
  static String receive(javax.jms.Destination queue) throws Exception {
    Connection connection = factory.createConnection();
    try {
      connection.start();
      Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
      return ((javax.jms.TextMessage) session.createConsumer(queue).receive(2000)).getText();
    } finally {
      connection.close();
    }
  }

  @Test
  public void jmsConfigBindsEveryFactoryAndQueue() throws Exception {
    JmsConfig config = new JmsConfig("jms-config.xml");
    // assertSame requires both names to hold the very factory object created in startBroker.
    assertSame(factory, new InitialContext().lookup("jms/QCFVentas"));
    assertSame(factory, new InitialContext().lookup("jms/QCFCompras"));
    JMSUtils.sendMessageToQueue("jms/Facturas", "factura-1");
    JMSUtils.sendMessageToQueue("jms/Notas", "nota-1");
    assertEquals("factura-1", receive(new ActiveMQQueue("facturas")));
    assertEquals("nota-1", receive(new ActiveMQQueue("notas")));
    assertFalse(JMSUtils.existsDestination("jms/SinNombre"));
    assertEquals("jms/QCFVentas", config.getValue("nombre-jndi"));
    // When a key is absent, the second argument is returned.
    assertEquals("x", config.getValue("port", "x"));
    try {
      new JmsConfig("no-existe.xml");
      fail("missing file");
    } catch (Exception expected) {
      assertEquals("No existe archivo de configuracion: no-existe.xml", expected.getMessage());
    }
  }
}
