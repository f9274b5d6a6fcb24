/*
 * Stand-in for the IBM MQ classes for Java: the connection settings MQUtils sets before it
 * connects. The in-memory queue manager needs none of them.
 */
package com.ibm.mq;

public class MQEnvironment {
  public static String hostname;
  public static int port;
  public static String channel;
  public static String userID;
  public static String password;
}
