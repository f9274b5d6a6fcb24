/*
 * Creates loggers through its own factory and gives each one a file appender copied from the root
 * logger's "default" file appender. The copy writes to a file named after the logger's last name
 * segment, in the same directory as the default appender's file. Copies are cached by appender
 * name in a static map so sibling loggers share one appender. When the root has no "default"
 * appender, it reloads log4j.properties from the classpath and uses the root's "console" appender
 * instead. Both getThisLogger entry points are synchronized, as they read and fill that shared
 * map.
 */
package com.lanrolia.util.logging;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.log4j.Appender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.NullEnumeration;

public class Log4jUtils {
   private static String ROOT_LOGGER = "root";
   private static String DEFAULT_APPENDER = "default";
   private static String CONSOLE_APPENDER = "console";
   private static String FQCN = getQualifiedClassName(org.apache.log4j.Logger.class.getName())+".";


   private static LoggerFactory myFactory = new LoggerFactory();
   /**
    * Maps appender name to appender; only copies that pass the check in setLoggerAppender are
    * stored here for reuse.
    */
   private static HashMap appendersList = new HashMap();


   /**
    * Only drops the cache; appenders already attached to loggers stay attached.
    */
   public static void resetAappendersList() {
      appendersList = new HashMap();
   }

   public static org.apache.log4j.Logger addAppender(org.apache.log4j.Logger logger, String appenderFileName){

      LogLog.debug("addAppender -> logger: "+logger.getName()+", appenderFileName: "+appenderFileName);

      // A null name leaves the logger untouched. Otherwise the name serves as both appender name
      // and file name, e.g. "audit.log" gives an appender named "audit.log" writing to the default
      // appender's directory plus "audit.log".
      if (appenderFileName != null){
         setLoggerAppender(logger, null, appenderFileName, appenderFileName);
      }

      return logger;
   }

   public static synchronized org.apache.log4j.Logger getThisLogger(String loggerName){

      // The name is normalized first, so "a.b.Foo_Bar" and "a.b.Foo" resolve to the same logger.
      String fqcnName = getQualifiedClassName(loggerName);
      org.apache.log4j.Logger logger = LogManager.exists(fqcnName);
      boolean loggerNotDefined = (logger == null);

      LogLog.debug("getThisLogger -> loggerName: "+loggerName+", fqcnName: "+fqcnName);
      LogLog.debug("getThisLogger -> exists?: "+(!loggerNotDefined));


      //if the Logger does not exists, I get it
      if (loggerNotDefined){
         // Creating through the factory makes the new logger an instance of this package's Logger
         // subclass.
         logger = org.apache.log4j.Logger.getLogger(fqcnName, myFactory);
      }

      // Existing loggers also pass through setAppender, which leaves them alone when they already
      // have appenders.
      setAppender(logger, loggerNotDefined);

      return logger;

   }

   public static synchronized org.apache.log4j.Logger getThisLogger(String loggerName, String logFilename){

      String fqcnName = getQualifiedClassName(loggerName);
      org.apache.log4j.Logger logger = LogManager.exists(fqcnName);
      boolean loggerNotDefined = (logger == null);

      LogLog.debug("getThisLogger -> loggerName: "+loggerName+", fqcnName: "+fqcnName+", logFilename: "+logFilename);
      LogLog.debug("getThisLogger -> exists?: "+(!loggerNotDefined));

      //if the Logger does not exists, I get it
      if (loggerNotDefined){
         logger = org.apache.log4j.Logger.getLogger(fqcnName, myFactory);
      }

      // An explicit file name replaces the name-based appender choice entirely.
      if (logFilename != null){
         addAppender(logger, logFilename);
      }
      else{
         setAppender(logger, loggerNotDefined);
      }

      return logger;
   }

   private static void setAppender(org.apache.log4j.Logger logger, boolean loggerNotDefined){
      LogLog.debug("setAppender -> loggerNotDefined: "+loggerNotDefined);

      String appenderName = null;
      Appender fileAppender = null;

      if (loggerNotDefined){
         // A new logger is named after its parent's last segment, e.g. a parent "com.acme.billing"
         // gives "billing"; a parent that is the root gives "default". If the parent already has
         // an appender with that name, it is passed on.
         String probablyName = getLastPackageName(logger.getParent().getName());
         appenderName = (!probablyName.equals(ROOT_LOGGER))?probablyName:DEFAULT_APPENDER;
         fileAppender = logger.getParent().getAppender(appenderName);
      }
      else{
         //Si ya tiene appenders definidos, no hace nada
         if (logger.getAllAppenders() != NullEnumeration.getInstance()){
            return;
         }
         // An existing logger without appenders takes its own last segment, e.g. "com.acme.Foo"
         // gets "Foo" and the file "Foo.log".
         appenderName = getLastPackageName(logger.getName());
      }

      LogLog.debug("setAppender -> appenderName: "+appenderName);

      //Copia del appender del padre o del mismo
      setLoggerAppender(logger, fileAppender, appenderName, appenderName+".log");
   }

   private static Appender setLoggerAppender(org.apache.log4j.Logger logger,
                                          Appender fileAppender,
                                          String appenderName,
                                          String appenderFileName)
   {
      LogLog.debug("setLoggerAppender -> fileAppender: "+fileAppender+", appenderName: "+appenderName+", appenderFileName: "+appenderFileName);

      Appender newFileAppender = null;

      if (fileAppender == null){ //If it does not exists a parent logger
         newFileAppender = (Appender) appendersList.get(appenderName);
         //Si no existe el appender en la lista
         if (newFileAppender == null){
            FileAppender defaultAppender = (FileAppender) LogManager.getRootLogger().getAppender(DEFAULT_APPENDER);

            if (defaultAppender != null){//Si existe el default appender, lo toma
               LogLog.debug("setLoggerAppender -> defaultAppender: "+defaultAppender.getName());

               // The directory part of the default file plus the new name, e.g. "/var/log/app.log"
               // and "billing.log" give "/var/log/billing.log".
               String fileName = getFilePath(defaultAppender.getFile())+appenderFileName;
               LogLog.debug("setLoggerAppender -> fileName: "+fileName);

               // Changes go to a copy, so the root's default appender keeps its own file;
               // activateOptions then opens the new file.
               defaultAppender = cloneFileAppender(defaultAppender);
               defaultAppender.setFile(fileName);
               defaultAppender.setName(appenderName);
               defaultAppender.activateOptions();
               newFileAppender = defaultAppender;

               // Only shared, parent-derived names are cached. For a logger "a.b.Foo", an appender
               // "b" is cached for its siblings, while "Foo" or "default" is not.
               if (!DEFAULT_APPENDER.equalsIgnoreCase(appenderName) && !getLastPackageName(logger.getName()).equals(appenderName)){
                  appendersList.put(appenderName, newFileAppender);
                  LogLog.debug("setLoggerAppender -> Se agrega Appender '"+appenderName+"' a la lista... Total: "+appendersList.size());
               }
            }
            else{
               newFileAppender = getConsoleAppender();
            }
         }
         else{
            LogLog.debug("setLoggerAppender -> reutiliza Appender de la lista... ");
         }
      }
      else{//Se asigna el appender del padre
         newFileAppender = fileAppender;
      }

      // The name check keeps a repeated call from attaching a second appender with the same name.
      if (fileAppender == null && logger.getAppender(appenderName) == null){ //the ancestor's appender is already reached through additivity
         logger.addAppender(newFileAppender);
         LogLog.debug("setLoggerAppender -> Asigna Appender '"+appenderName+"' a Logger '"+logger.getName()+"'? "+(logger.getAppender(appenderName) != null));
      }

      return newFileAppender;
   }

   /**
    * Copies the rolling settings of the source's type plus its layout, encoding, buffer size,
    * append flag and error handler. It always forces unbuffered, immediately flushed output at
    * DEBUG threshold; the caller sets the file and name.
    */
   private static FileAppender cloneFileAppender(FileAppender fileAppender){

      FileAppender copy = null;

      if (fileAppender instanceof RollingFileAppender){
         RollingFileAppender rfa = new RollingFileAppender();

         rfa.setMaxBackupIndex(((RollingFileAppender)fileAppender).getMaxBackupIndex());
         rfa.setMaximumFileSize(((RollingFileAppender)fileAppender).getMaximumFileSize());
         copy = rfa;
      }
      else if(fileAppender instanceof DailyRollingFileAppender){
         DailyRollingFileAppender drfa = new DailyRollingFileAppender();

         String datePattern = ((DailyRollingFileAppender)fileAppender).getDatePattern();
         drfa.setDatePattern(datePattern);
         copy = drfa;
      }
      else{
         copy = new FileAppender();
      }

      copy.setAppend(fileAppender.getAppend());
      copy.setBufferedIO(false);
      copy.setBufferSize(fileAppender.getBufferSize());
      copy.setEncoding(fileAppender.getEncoding());
      copy.setErrorHandler(fileAppender.getErrorHandler());
      copy.setImmediateFlush(true);
      copy.setLayout(fileAppender.getLayout());
      copy.setThreshold(Level.DEBUG);

      return copy;
   }

   public static String getQualifiedClassName(String className){
      String qClassName = "";

      StringTokenizer st = new StringTokenizer(className, ".");
      int totalPackages = st.countTokens();

      for(int i=0; i<totalPackages-1; i++){
         qClassName+=st.nextToken()+".";
      }

      // Switching the delimiters to "._" cuts the last segment at its first underscore, e.g.
      // "a.b.Foo_Bar" gives "a.b.Foo" and "Foo_Bar" gives "Foo"; an empty name throws
      // NoSuchElementException.
      qClassName+=st.nextToken("._");

      return qClassName;
   }


   /**
    * Returns the segment after the last dot, e.g. "com.acme.billing" gives "billing"; a name
    * without dots, such as "root", is returned whole.
    */
   public static String getLastPackageName(String className){

      StringTokenizer st = new StringTokenizer(className, ".");
      int totalPackages = st.countTokens();

      for(int i=0; i<totalPackages-1; i++){
         st.nextToken();
      }

      return st.nextToken();
   }

   /**
    * Keeps everything up to and including the last "/", plus a leading "/" for absolute paths,
    * e.g. "logs/app.log" gives "logs/"; a name without "/" gives "".
    */
   private static String getFilePath(String fileName){
      StringTokenizer st = new StringTokenizer(fileName, "/");
      String path = fileName.startsWith("/") ? "/" : "";
      int totalPackages = st.countTokens();

      for(int i=0; i<totalPackages-1; i++){
         path+=st.nextToken()+"/";
      }

      return path;
   }




   private static Appender getConsoleAppender(){

      Appender consoleAppender = null;
      String logFile = "log4j.properties";
      URL configFileResource = ClassLoader.getSystemClassLoader().getResource(logFile);

      // Loads the classpath file through the system class loader and applies it to log4j as a
      // whole before reading the root's "console" appender, which is null if the file defines
      // none.
      PropertyConfigurator.configure(configFileResource);
      consoleAppender = LogManager.getRootLogger().getAppender(CONSOLE_APPENDER);

      LogLog.debug("getConsoleAppender -> consoleAppender: "+consoleAppender);
      return consoleAppender;
   }


   /**
    * Treats every current logger as existing, so only loggers with no appenders get a name-based
    * file appender.
    */
   public static void setAllAppenders() {
      org.apache.log4j.Logger logger = null;
      Enumeration loggers = LogManager.getCurrentLoggers();

      while (loggers.hasMoreElements()) {
         logger = (org.apache.log4j.Logger) loggers.nextElement();
         LogLog.debug("setAllAppenders -> Adding Appender to Logger: "+logger.getName());
         setAppender(logger, false);
      }
   }


}
