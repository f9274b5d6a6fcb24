/*
 * All public methods go through align, which treats a null text as empty.
 */
package com.lanrolia.util;

/**
 * Pads or cuts a text to an exact width.
 */
public class FormatString {

  public static String alignToLeft(String data, int length) {
    return alignToLeft(data, length, ' ');
  }

  public static String alignToLeft(String data, int length, char filler) {
    return align(data, length, filler, false);
  }

  public static String alignToRight(String data, int length, char filler) {
    return align(data, length, filler, true);
  }

  private static String align(String data, int length, char filler, boolean right) {
    String value = (data != null) ? data : "";
    // A longer text keeps only its first length characters, even when right aligned:
    // alignToRight("12345", 3, '0') gives "123".
    if (value.length() >= length) return value.substring(0, length);

    StringBuffer fill = new StringBuffer();
    for (int i = value.length(); i < length; i++) fill.append(filler);
    // alignToRight("7", 3, '0') puts two zeros on the left and gives "007".
    return right ? fill + value : value + fill;
  }
}
