/*
 * Stand-in for the IBM MQ classes for Java: an open queue of the in-memory queue manager. A put
 * gives a message with MQC.MQMI_NONE a new id; a get takes the oldest message, or the one with the
 * id asked for, waiting up to waitInterval under MQC.MQGMO_WAIT, and fails with reason 2033.
 */
package com.ibm.mq;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public class MQQueue {
  private static long lastId;

  private final LinkedList messages;

  MQQueue(LinkedList messages) {
    this.messages = messages;
  }

  public void put(MQMessage message, MQPutMessageOptions options) throws MQException {
    synchronized (messages) {
      if (message.messageId == null || Arrays.equals(message.messageId, MQC.MQMI_NONE)) {
        message.messageId = newId();
      }
      MQMessage copy = new MQMessage();
      copy.copyFrom(message);
      messages.add(copy);
      messages.notifyAll();
    }
  }

  public void get(MQMessage message, MQGetMessageOptions options) throws MQException {
    long until = System.currentTimeMillis() + ((options.options & MQC.MQGMO_WAIT) != 0 ? options.waitInterval : 0);
    synchronized (messages) {
      while (true) {
        for (Iterator it = messages.iterator(); it.hasNext();) {
          MQMessage next = (MQMessage) it.next();
          // This matches on the message id alone. IBM MQ by default also matches the correlation
          // id, which this stub ignores.
          if (message.messageId == null || Arrays.equals(message.messageId, MQC.MQMI_NONE) || Arrays.equals(message.messageId, next.messageId)) {
            it.remove();
            message.copyFrom(next);
            return;
          }
        }
        long left = until - System.currentTimeMillis();
        if (left <= 0) throw new MQException(MQException.MQRC_NO_MSG_AVAILABLE);
        try {
          messages.wait(left);
        } catch (InterruptedException ex) {
          throw new MQException(MQException.MQRC_NO_MSG_AVAILABLE);
        }
      }
    }
  }

  public int getCurrentDepth() throws MQException {
    synchronized (messages) {
      return messages.size();
    }
  }

  public void close() throws MQException {
  }

  private static synchronized byte[] newId() {
    byte[] id = new byte[24];
    long value = ++lastId;
    for (int i = 23; i >= 16; i--, value >>= 8) id[i] = (byte) value;
    return id;
  }
}
