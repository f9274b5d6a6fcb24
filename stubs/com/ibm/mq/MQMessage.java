/*
 * Stand-in for the IBM MQ classes for Java: a message with its text, read in order, and its
 * message id, correlation id and format.
 */
package com.ibm.mq;

import java.io.EOFException;

public class MQMessage {
  public byte[] messageId = MQC.MQMI_NONE;
  public byte[] correlationId = MQC.MQCI_NONE;
  public String format = "        ";

  private StringBuffer data = new StringBuffer();
  private int position;

  public void writeString(String text) {
    data.append(text);
  }

  public String readString(int length) throws EOFException {
    if (position + length > data.length()) throw new EOFException();
    position += length;
    return data.substring(position - length, position);
  }

  public int getMessageLength() {
    return data.length();
  }

  /** Copies what a get hands back to the caller's message. */
  void copyFrom(MQMessage other) {
    messageId = other.messageId;
    correlationId = other.correlationId;
    format = other.format;
    data = new StringBuffer(other.data.toString());
    position = 0;
  }
}
