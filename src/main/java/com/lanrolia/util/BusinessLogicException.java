/*
 * Checked exception that carries only a message, with no cause or code.
 */
package com.lanrolia.util;

public class BusinessLogicException extends Exception {

  public BusinessLogicException(String msg) {
    super(msg);
  }
}
