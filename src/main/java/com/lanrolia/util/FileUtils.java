/*
 * Finds a resource first through a class loader and then as a path on disk; both lookups use
 * getClassLoader, which takes the current thread's context loader and falls back to this class's
 * loader.
 */
package com.lanrolia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Finds a file by name, first on the classpath, then on the disk.
 */
public class FileUtils {

  private static Logger logger = Logger.getLogger(FileUtils.class);

  public static InputStream getGlobalInputStream(String fileName) throws FileNotFoundException {
    InputStream iStream = getClassLoader().getResourceAsStream(fileName);
    logger.debug("getGlobalInputStream -> " + fileName + " on classpath: " + (iStream != null));
    // Without a classpath resource the name is opened as a disk path, so a missing file throws
    // FileNotFoundException instead of giving null.
    return (iStream != null) ? iStream : new FileInputStream(fileName);
  }

  public static File getGlobalFile(String fileName) {
    return getGlobalFile(getClassLoader(), fileName);
  }

  /**
   * @return the file, or <tt>null</tt> when it is neither on the classpath nor on the disk.
   */
  public static File getGlobalFile(ClassLoader classLoader, String fileName) {
    File file = new File(fileName);
    try {
      URL url = classLoader.getResource(fileName);
      // Only a file URL becomes a File; a resource inside a jar keeps the path built from the
      // name.
      if (url != null && "file".equals(url.getProtocol())) {
        file = new File(url.toURI());
      }
    } catch (Exception ex) {
      logger.error("getGlobalFile -> " + fileName, ex);
    }
    logger.debug("getGlobalFile -> " + fileName + ": " + file.getAbsolutePath() + " exists: " + file.exists());
    return file.exists() ? file : null;
  }

  private static ClassLoader getClassLoader() {
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    return (classLoader != null) ? classLoader : FileUtils.class.getClassLoader();
  }
}
