package com.lanrolia.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats numbers with a fixed number of digits.
 */
public class FormatNumber {

  /**
   * @return the value with at least <tt>integerDigits</tt> integer digits (one at least), exactly
   * <tt>decimals</tt> decimals, '.' as decimal separator and no grouping.
   */
  public static String format(double value, int integerDigits, int decimals) {
    // US symbols fix '.' as the decimal separator whatever the default locale. Rounding is
    // DecimalFormat's default, half-even: (2.5, 1, 0) gives "2", and (3.14159, 3, 2) gives
    // "003.14".
    DecimalFormat df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.US));
    df.setGroupingUsed(false);
    // Zero or a negative count still gives one integer digit: 0.5 with 0 digits and 1 decimal
    // gives "0.5".
    df.setMinimumIntegerDigits(Math.max(1, integerDigits));
    df.setMinimumFractionDigits(decimals);
    df.setMaximumFractionDigits(decimals);
    return df.format(value);
  }

  /**
   * @return the number with zeros on its left up to <tt>digits</tt> digits.
   */
  public static String format(String number, int digits) {
    // A number longer than digits keeps its first characters: ("12345", 3) gives "123". A null
    // number gives all zeros.
    return FormatString.alignToRight(number, digits, '0');
  }
}
