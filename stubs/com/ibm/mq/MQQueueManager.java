/*
 * Stand-in for the IBM MQ classes for Java: a queue manager kept in memory. Its queues, by name,
 * are shared by every connection to a queue manager of the same name.
 */
package com.ibm.mq;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

public class MQQueueManager {
  private static final Map QUEUE_MANAGERS = new HashMap();

  private final Map queues;
  private boolean connected = true;

  /**
   * This never throws. With IBM MQ, connecting to an unreachable queue manager raises an
   * MQException.
   */
  public MQQueueManager(String name) throws MQException {
    synchronized (QUEUE_MANAGERS) {
      if (!QUEUE_MANAGERS.containsKey(name)) QUEUE_MANAGERS.put(name, new HashMap());
      queues = (Map) QUEUE_MANAGERS.get(name);
    }
  }

  public MQQueueManager(String name, Hashtable properties) throws MQException {
    this(name);
  }

  public boolean isConnected() {
    return connected;
  }

  public MQQueue accessQueue(String queueName, int openOptions, String queueManagerName, String dynamicQueueName, String alternateUserId)
      throws MQException {
    synchronized (queues) {
      if (!queues.containsKey(queueName)) queues.put(queueName, new LinkedList());
      return new MQQueue((LinkedList) queues.get(queueName));
    }
  }

  public void disconnect() throws MQException {
    connected = false;
  }

  public void close() throws MQException {
    connected = false;
  }
}
