/*
 * Stand-in for the IBM MQ classes for Java, whose queue manager can't be had here: the constants
 * that MQUtils uses.
 */
package com.ibm.mq;

public interface MQC {
  int MQGMO_WAIT = 1;
  int MQGMO_CONVERT = 16384;
  int MQOO_INPUT_AS_Q_DEF = 1;
  int MQOO_OUTPUT = 16;
  int MQOO_INQUIRE = 32;
  int MQOO_FAIL_IF_QUIESCING = 8192;
  byte[] MQMI_NONE = new byte[24];
  byte[] MQCI_NONE = new byte[24];
  String MQFMT_STRING = "MQSTR   ";
}
