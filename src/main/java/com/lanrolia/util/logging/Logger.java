/*
 * Subclasses the log4j Logger so loggers are obtained through Log4jUtils.getThisLogger, which also
 * assigns them file appenders. Each level method checks whether that level is enabled and logs
 * through log4j with this class's name as the wrapper class. The Class overloads simply use the
 * class name.
 */
package com.lanrolia.util.logging;

import java.io.Serializable;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Priority;

public class Logger extends org.apache.log4j.Logger implements Serializable
{
   /**
    * Passed to log4j on every call as the wrapper's class name, with a trailing dot.
    */
   private static String FQCN = Log4jUtils.getQualifiedClassName(Logger.class.getName())+".";


   public Logger(String loggerName){
      // Stores the normalized name, so "a.b.Foo_1" becomes logger "a.b.Foo".
      super(Log4jUtils.getQualifiedClassName(loggerName));
   }

   /**
    * Returns the same logger as getLogger, typed as Category.
    */
   public static Category getInstance(String loggerName){
      return Log4jUtils.getThisLogger(loggerName);
   }

   public static Category getInstance(Class clazz){
      return getInstance(clazz.getName());
   }

   public static org.apache.log4j.Logger getLogger(String loggerName){
      return Log4jUtils.getThisLogger(loggerName);
   }

   public static org.apache.log4j.Logger getLogger(Class clazz){
      return getLogger(clazz.getName());
   }

   public static org.apache.log4j.Logger getLogger(String loggerName, String logFilename){
      return Log4jUtils.getThisLogger(loggerName, logFilename);
   }

   public static org.apache.log4j.Logger getLogger(Class clazz, String logFilename){
      return getLogger(clazz.getName(), logFilename);
   }

   private void doLog(Object message, Priority priority, Throwable t){

      // The level is checked before calling log, so a disabled message is never passed on to
      // appenders.
      if (super.isEnabledFor(priority)){
         super.log(FQCN, priority, message, t);
      }
   }

   public void debug(Object message) {
      doLog(message, Level.DEBUG, null);
   }

   public void info(Object message) {
      doLog(message, Level.INFO, null);
   }

   public void warn(Object message) {
      doLog(message, Level.WARN, null);
   }

   public void error(Object message) {
      doLog(message, Level.ERROR, null);
   }

   public void fatal(Object message) {
      doLog(message, Level.FATAL, null);
   }

   public void debug(Object message, Throwable t) {
      doLog(message, Level.DEBUG, t);
   }

   public void info(Object message, Throwable t) {
      doLog(message, Level.INFO, t);
   }

   public void warn(Object message, Throwable t) {
      doLog(message, Level.WARN, t);
   }

   public void error(Object message, Throwable t) {
      doLog(message, Level.ERROR, t);
   }

   public void fatal(Object message, Throwable t) {
      doLog(message, Level.FATAL, t);
   }
}
