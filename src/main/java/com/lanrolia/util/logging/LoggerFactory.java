/*
 * Lets log4j build this package's Logger subclass whenever Log4jUtils creates a logger through it.
 */
package com.lanrolia.util.logging;

public class LoggerFactory implements org.apache.log4j.spi.LoggerFactory{

   public org.apache.log4j.Logger makeNewLoggerInstance(String loggerName) {
      return new Logger(loggerName);
   }
}
