/*
 * A SocketListener on port 47311 hands each accepted connection to a new Peer thread. The Peer
 * reads one request and answers by its prefix: "CONS" gets a MessageMap-formatted reply,
 * "CALLBACK:<port>" gets its echo sent on a new connection to that port, and anything else is
 * echoed on the same socket. The tests use the dao SocketUtils with layouts from mensajes.xml, and
 * the net SocketUtils for send-and-wait, one-way sends and replies on a separate port.
 */
package com.lanrolia.util.net;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanrolia.util.DataSetUtils;
import com.lanrolia.util.GeneralException;
import com.lanrolia.util.MessageMap;

/** Messages over TCP to a peer listening on 127.0.0.1. */
public class SocketTest {

  /** The peer system: answers each connection the listener hands it. */
  public static class Peer extends Thread {
    /**
     * The field is volatile because peer threads write it and the test thread polls it.
     */
    static volatile String lastRequest;
    private final SocketUtils sock;
    private final Socket socket;

    public Peer(SocketUtils sock) {
      this.sock = sock;
      this.socket = sock.getConnectedSock();
    }

    public void run() {
      try {
        String request = sock.getMessage(socket);
        lastRequest = request;
        if (request.startsWith("CONS")) {
          DataSetUtils consulta = new MessageMap("mensajes.xml").parseMessage(request, "consulta");
          MessageMap respuesta = new MessageMap("mensajes.xml");
          respuesta.useMessage("respuesta");
          respuesta.setValue("nombre", consulta.getString("nombre"));
          respuesta.setValue("saldo", "1500.5");
          // The date is rebuilt from the request's text: "20240115".substring(6) is "15", plus
          // "012024" gives "15012024".
          respuesta.setValue("fecha", consulta.getString("alta@text").substring(6) + "012024");
          respuesta.setValue("estado", "OK");
          sock.sendMessage(socket, respuesta.formatMessage());
        } else if (request.startsWith("CALLBACK:")) {
          SocketUtils back = new SocketUtils(2000);
          back.setMessageData("ECO:" + request);
          // The echo goes out on a new connection to the port named in the request, not on the
          // socket the request came in on.
          back.sendRequest("127.0.0.1", Integer.parseInt(request.substring(9)));
        } else {
          sock.sendMessage(socket, "ECO:" + request);
        }
        sock.sockClose(socket);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  static SocketListener banco;

  @BeforeClass
  public static void startPeer() throws Exception {
    banco = new SocketListener(47311, 500, Peer.class);
    // Waits up to 50 × 100 ms until the port accepts connections before any test runs.
    for (int i = 0; i < 50 && !isListening(47311); i++) Thread.sleep(100);
  }

  @AfterClass
  public static void stopPeer() {
    banco.setInLoopMode(false);
  }

  static boolean isListening(int port) {
    try (Socket probe = new Socket("127.0.0.1", port)) {
      return true;
    } catch (Exception ex) {
      return false;
    }
  }

  /**
   * Binding port 0 lets the system pick a free port, which is released on close for the caller to
   * use.
   */
  static int freePort() throws Exception {
    try (ServerSocket server = new ServerSocket(0)) {
      return server.getLocalPort();
    }
  }

  @Test
  public void daoSocketUtilsExecutesACommand() throws Exception {
    com.lanrolia.util.dao.SocketUtils sock = new com.lanrolia.util.dao.SocketUtils("mensajes.xml", "banco");
    // The 3000 ms timeout comes from the "banco" entry in mensajes.xml, not from code.
    assertEquals(3000, sock.getTimeout());
    sock.prepareCall("consulta");
    sock.setValue("nombre", "Ana");
    sock.setValue("edad", "30");
    sock.setValue("alta", "20240115");
    DataSetUtils reply = sock.executeCommand();
    assertEquals("Ana", reply.getString("nombre"));
    assertEquals(1500.5, reply.getDouble("saldo"), 0);
    assertEquals("15012024", reply.getString("fecha@text"));
    // The reply keeps the field as the layout formats it, "**OK", not the bare "OK" the peer set.
    assertEquals("**OK", reply.getString("estado"));
  }

  @Test
  public void daoSocketUtilsTimesOutWithoutReply() throws Exception {
    // The server accepts on 47312 but never answers, so the "lento" call must fail with "Timeout!"
    // in under 3 s.
    try (ServerSocket silent = new ServerSocket(47312)) {
      com.lanrolia.util.dao.SocketUtils sock = new com.lanrolia.util.dao.SocketUtils("mensajes.xml", "lento");
      long start = System.currentTimeMillis();
      sock.prepareCall("consulta");
      sock.setValue("alta", "20240115");
      try {
        sock.executeCommand();
        fail("no reply");
      } catch (GeneralException expected) {
        assertTrue(expected.getMessage(), expected.getMessage().contains("Timeout!"));
      }
      assertTrue(System.currentTimeMillis() - start < 3000);
    }
  }

  @Test
  public void sendAndWaitForTheReply() throws Exception {
    SocketUtils client = new SocketUtils(2000);
    client.setMessageData("HOLA");
    assertTrue(client.sendRequestAndWaitForReply("127.0.0.1", 47311));
    assertEquals("ECO:HOLA", client.getMessageData());
  }

  @Test
  public void oneWaySendAndReplyToTheRequestersPort() throws Exception {
    SocketUtils client = new SocketUtils(2000);
    client.setMessageData("AVISO");
    assertTrue(client.sendRequest("127.0.0.1", 47311));
    // The send is one-way, so the test polls for up to 50 × 20 ms until the peer has recorded the
    // request.
    for (int i = 0; i < 50 && !"AVISO".equals(Peer.lastRequest); i++) Thread.sleep(20);
    assertEquals("AVISO", Peer.lastRequest);

    int replyPort = freePort();
    // The requester listens on replyPort, and the peer connects back to that port with the echo.
    SocketUtils requester = new SocketUtils(replyPort, 3000);
    requester.setMessageData("CALLBACK:" + replyPort);
    assertTrue(requester.sendRequestAndGetReply("127.0.0.1", 47311));
    assertEquals("ECO:CALLBACK:" + replyPort, requester.getMessageData());
    requester.closeServConnection();

    // Sending to a port with no listener returns false.
    assertFalse(new SocketUtils(500).sendRequest("127.0.0.1", freePort()));

    SocketUtils unanswered = new SocketUtils(freePort(), 300);
    unanswered.setMessageData("SIN RESPUESTA");
    // The peer echoes this request on the original socket, not to the listening port, so nothing
    // arrives there within 300 ms.
    assertFalse(unanswered.sendRequestAndGetReply("127.0.0.1", 47311));
    unanswered.closeServConnection();
  }
}
