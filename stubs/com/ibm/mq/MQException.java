/*
 * Stand-in for the IBM MQ classes for Java: an MQ failure with its reason code
 * (2033 when no message is available).
 */
package com.ibm.mq;

public class MQException extends Exception {
  public static final int MQRC_NO_MSG_AVAILABLE = 2033;

  public int reasonCode;

  public MQException(int reasonCode) {
    super("MQ reason code " + reasonCode);
    this.reasonCode = reasonCode;
  }
}
