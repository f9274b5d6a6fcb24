package com.lanrolia.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Formats and parses dates with a pattern.
 */
public class FormatDate {

  private static Logger logger = Logger.getLogger(FormatDate.class);

  private static final String DEFAULT_FORMAT = "dd/MM/yyyy";

  public static String format(Date date, String format) {
    return format(date, format, Locale.getDefault());
  }

  public static String format(Date date, String format, Locale locale) {
    // A new formatter on each call, because SimpleDateFormat is not thread-safe and can't be
    // shared across threads. A null date gives "", not an exception.
    return (date != null) ? new SimpleDateFormat(format, locale).format(date) : "";
  }

  /**
   * @return the date, or <tt>null</tt> when the text does not follow the pattern.
   */
  public static Date parse(String date, String format) {
    try {
      SimpleDateFormat dateFormat = new SimpleDateFormat(format);
      // Strict parsing: "31/02/2020" is rejected rather than rolled over to March.
      dateFormat.setLenient(false);
      ParsePosition position = new ParsePosition(0);
      // With a ParsePosition, a mismatch returns null instead of throwing. A null date or format
      // text throws here and is caught below.
      Date value = dateFormat.parse(date.trim(), position);
      return position.getIndex() == date.trim().length() ? value : null; // text after the date: not a date
    } catch (Exception ex) {
      logger.debug("parse -> '" + date + "' is not " + format);
      return null;
    }
  }

  /**
   * Parses a date written as <tt>dd/MM/yyyy</tt>; <tt>null</tt> when it can't.
   */
  public static java.sql.Date parse(String date) {
    // The result is midnight, local time, of the parsed day.
    Date value = parse(date, DEFAULT_FORMAT);
    return (value != null) ? new java.sql.Date(value.getTime()) : null;
  }
}
