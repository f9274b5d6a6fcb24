package com.lanrolia.util;

import java.io.FileOutputStream;
import java.io.IOException;

public class TinyLogFile {
  static String logFileName = "/weblogic/home/wlserver6.1/config/MtsDomain/logs/Valorizaciones.log";
  private static FileOutputStream logStream;

  public TinyLogFile() {}

  public static void writeToLog(String msg) {
    writeToLog(logFileName, msg);
  }

  public static void writeToLog(String fileName, String msg) {
    try {
      logStream = new FileOutputStream(fileName, true);
      msg += "\r\n";
      logStream.write(msg.getBytes());
      logStream.close();
    }
    catch (IOException ex) {
      System.out.println(ex);
    }

  }
}
