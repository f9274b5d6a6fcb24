/* Stand-in for the IBM MQ classes for Java: the options of a put (none are used). */
package com.ibm.mq;

public class MQPutMessageOptions {
}
