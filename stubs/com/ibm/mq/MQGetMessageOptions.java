/* Stand-in for the IBM MQ classes for Java: the options of a get (MQC.MQGMO_WAIT, milliseconds to wait). */
package com.ibm.mq;

public class MQGetMessageOptions {
  public int options;
  public int waitInterval;
}
