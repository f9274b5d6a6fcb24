/*
 * Appends one message per call, followed by CRLF, to a log file, by default the fixed path in
 * logFileName. An IOException is printed to standard output instead of being thrown.
 */
package com.lanrolia.util;

import java.io.FileOutputStream;
import java.io.IOException;

public class TinyLogFile {
  static String logFileName = "/weblogic/home/wlserver6.1/config/MtsDomain/logs/Valorizaciones.log";

  public TinyLogFile() {}

  public static void writeToLog(String msg) {
    writeToLog(logFileName, msg);
  }

  public static void writeToLog(String fileName, String msg) {
    try (FileOutputStream logStream = new FileOutputStream(fileName, true)) { // each call its own stream, closed even on failure
      msg += "\r\n";
      // getBytes uses the platform default charset.
      logStream.write(msg.getBytes());
    }
    catch (IOException ex) {
      System.out.println(ex);
    }

  }
}
