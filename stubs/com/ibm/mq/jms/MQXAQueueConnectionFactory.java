/* Stand-in for IBM MQ classes for JMS: the XA queue connection factory, with the same settings. */
package com.ibm.mq.jms;

public class MQXAQueueConnectionFactory extends MQQueueConnectionFactory {
}
