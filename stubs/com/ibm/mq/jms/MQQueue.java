/* Stand-in for IBM MQ classes for JMS: the settings of an MQ queue that JmsMqConfig binds in JNDI. */
package com.ibm.mq.jms;

/**
 * Setters here only store values; IBM's setters reject invalid ones, such as a bad priority, with
 * JMSException.
 */
public class MQQueue {
  private String baseQueueManagerName;
  private String baseQueueName;
  private String description;
  private long expiry;
  private int persistence;
  private int priority;
  private int targetClient;
  private int encoding;
  private int ccsid;

  public void setBaseQueueManagerName(String baseQueueManagerName) { this.baseQueueManagerName = baseQueueManagerName; }
  public void setBaseQueueName(String baseQueueName) { this.baseQueueName = baseQueueName; }
  public void setDescription(String description) { this.description = description; }
  public void setExpiry(long expiry) { this.expiry = expiry; }
  public void setPersistence(int persistence) { this.persistence = persistence; }
  public void setPriority(int priority) { this.priority = priority; }
  public void setTargetClient(int targetClient) { this.targetClient = targetClient; }
  public void setEncoding(int encoding) { this.encoding = encoding; }
  public void setCCSID(int ccsid) { this.ccsid = ccsid; }
}
