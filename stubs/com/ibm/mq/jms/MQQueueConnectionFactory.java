/*
 * Stand-in for IBM MQ classes for JMS: the settings of a queue connection factory that JmsMqConfig
 * binds in JNDI. It opens no connection.
 */
package com.ibm.mq.jms;

/**
 * Setters here store any value unchecked; IBM's factory setters reject invalid values, such as an
 * unknown transport type, with JMSException.
 */
public class MQQueueConnectionFactory {
  protected String queueManager;
  protected String hostName;
  protected int port;
  protected String channel;
  protected String clientId;
  protected String description;
  protected int pollingInterval;
  protected boolean useConnectionPooling;
  protected int transportType;
  protected int ccsid;

  public void setQueueManager(String queueManager) { this.queueManager = queueManager; }
  public void setHostName(String hostName) { this.hostName = hostName; }
  public void setPort(int port) { this.port = port; }
  public void setChannel(String channel) { this.channel = channel; }
  public void setClientId(String clientId) { this.clientId = clientId; }
  public void setDescription(String description) { this.description = description; }
  public void setPollingInterval(int pollingInterval) { this.pollingInterval = pollingInterval; }
  public void setUseConnectionPooling(boolean useConnectionPooling) { this.useConnectionPooling = useConnectionPooling; }
  public void setTransportType(int transportType) { this.transportType = transportType; }
  public void setCCSID(int ccsid) { this.ccsid = ccsid; }
}
