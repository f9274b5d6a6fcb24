/*
 * Points log4j at a configuration file and has log4j watch that file for changes. The file is
 * resolved through FileUtils.getGlobalFile, falling back to log4j.properties when the named file
 * is missing. Every configure overload funnels into doConfig, which picks the XML or properties
 * configurator by the file's suffix. When reset is asked for, a static flag limits the
 * reset-and-reload to the first such call.
 */
package com.lanrolia.util.logging;

import com.lanrolia.util.FileUtils;

import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;

public class Log4jConfig {
   private static boolean alreadyConfigured = false;
   private static String DEFAULT_LOG4J_FILENAME = "log4j.properties";
   /**
    * Computed once at class load from the default file name; setLog4jFileName can replace it
    * later.
    */
   private static String log4jAbsoluteFileName = FileUtils.getGlobalFile(DEFAULT_LOG4J_FILENAME).getAbsolutePath();

   static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(Log4jConfig.class);

   public static void configure(String log4jFileName){
      doConfig(log4jFileName, -1, false);
   }

   public static void configure(String log4jFileName, long period){
      doConfig(log4jFileName, period, false);
   }

   public static void configure(String log4jFileName, boolean resetConfig){
      doConfig(log4jFileName, -1, resetConfig);
   }

   public static void configure(String log4jFileName, long period, boolean resetConfig){
      doConfig(log4jFileName, period, resetConfig);
   }

   private static void doConfig(String log4jFileName, long period, boolean resetConfig){
      String fileName = getLog4jFileName(log4jFileName);

      if (resetConfig ){
         logger.info("doConfig -> alreadyConfigured: "+alreadyConfigured);
         // Only the first reset request runs; later calls with resetConfig true do nothing at all,
         // not even a plain reload. Calls without reset configure every time and never set the
         // flag.
         if (!alreadyConfigured){
            LogManager.resetConfiguration();
            configureAndWatch(fileName, period);
            alreadyConfigured = true;
         }
      }
      else{
         configureAndWatch(fileName, period);
      }
   }

   private static void configureAndWatch(String log4jFileName, long period ){

      // Zero or negative periods, including the -1 passed by the overloads without a period, use
      // log4j's default watch delay.
      if(period <= 0){
         // Any name ending in "xml", such as "log4j.xml", goes to the DOM configurator; everything
         // else is read as a properties file.
         if(log4jFileName.endsWith("xml")){
            DOMConfigurator.configureAndWatch(log4jFileName);
         }
         else{
            PropertyConfigurator.configureAndWatch(log4jFileName);
         }
         logger.info("configureAndWatch -> Logging configured with default refresh period");
      }
      else{
         if(log4jFileName.endsWith("xml")){
            DOMConfigurator.configureAndWatch(log4jFileName, period);
         }
         else{
            PropertyConfigurator.configureAndWatch(log4jFileName, period);
         }
         logger.info("configureAndWatch -> Logging configured with refresh period: "+period+"ms");
      }
   }

   private static String getLog4jFileName(String fileName){
      File file = FileUtils.getGlobalFile(fileName);

      // Falls back to the default file's absolute path when the lookup returns null or the file
      // does not exist.
      String fullFileName = (file != null && file.exists())?file.getAbsolutePath():FileUtils.getGlobalFile(DEFAULT_LOG4J_FILENAME).getAbsolutePath();

      logger.info("getLog4jFileName -> log4jFileName: " + fullFileName);

      return fullFileName;
   }

   public boolean isAlreadyConfigured() {
      return alreadyConfigured;
   }

   /**
    * Only records the resolved path; it does not reconfigure log4j.
    */
   public static void setLog4jFileName(String fileName) {
      log4jAbsoluteFileName = getLog4jFileName(fileName);
   }

   public String getLog4jFileName() {
      return log4jAbsoluteFileName;
   }
}
