/*
 * Extends the JDK tokenizer so each instance offers two independent views of one string: the
 * inherited one-pass cursor, advanced by nextToken and nextElement with each token logged at debug
 * level, and a token array that parseTokens fills once at construction and that can be read or
 * overwritten by index at any time. Reading or replacing array entries never moves the cursor, and
 * advancing the cursor never changes the array. The static helpers build a throwaway instance for
 * a single lookup.
 */
package com.lanrolia.util;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class StringTokenizerUtils extends StringTokenizer {

  private String str;
  private String[] tokens;
  private String delim;
  private boolean returnDelims;

  private static Logger logger = Logger.getLogger(StringTokenizerUtils.class);

  public StringTokenizerUtils(String str) {
    super(str);
    this.str = str;
    // parseTokens reads str, delim and returnDelims, so they must be assigned before this call;
    // delim stays null here, so the default whitespace delimiters are used.
    parseTokens();
  }

  public StringTokenizerUtils(String str, String delim) {
    super(str, delim);
    this.str = str;
    this.delim = delim;
    parseTokens();
  }

  public StringTokenizerUtils(String str, String delim, boolean returnDelims) {
    super(str, delim, returnDelims);
    this.str = str;
    this.delim = delim;
    this.returnDelims = returnDelims;
    parseTokens();
  }

  private void parseTokens() {
    int i = 0;
    // read from a tokenizer of its own, so this one still gives every token to nextToken
    StringTokenizer st = delim != null ? new StringTokenizer(str, delim, returnDelims) : new StringTokenizer(str);
    // countTokens sizes the array exactly; an empty or delimiter-only string gives a zero-length
    // array and getTokensCount returns 0.
    tokens = new String[st.countTokens()];
    while (st.hasMoreTokens()) { tokens[i++] = st.nextToken(); }
  }

  public int getTokensCount() { return tokens != null ? tokens.length : 0; }

  /**
   * Returns a new tokenizer that reuses this one's delimiters but not its returnDelims flag; this
   * object is left unchanged.
   */
  public StringTokenizerUtils setStringToParse(String str) {
    if (delim != null) return new StringTokenizerUtils(str, delim);
    else return new StringTokenizerUtils(str);
  }

  public static StringTokenizerUtils setStringToParse(String str, String delim) {
    return new StringTokenizerUtils(str, delim);
  }

  public String nextToken() {
    String token = super.nextToken();
    logger.debug("nextToken -> '" + token + "'");
    return token;
  }

  public String nextToken(String delim) {
    String token = super.nextToken(delim);
    logger.debug("nextToken -> '" + token + "'");
    return token;
  }

  public Object nextElement() {
    Object element = super.nextElement();
    logger.debug("nextElement -> '" + element + "'");
    return element;
  }

  public String[] getTokens() { return tokens; }

  /**
   * With no tokens, index -1 fails the range check in getNthToken, so null is returned.
   */
  public String getLastToken() {
    return getNthToken(tokens.length - 1);
  }

  public String getNthToken(int n) {
    // An out-of-range n yields null rather than an exception.
    if (n < 0 || n >= (getTokensCount())) return null;
    return tokens[n];
  }

  public String getFirstToken() {
    return getNthToken(0);
  }

  /**
   * n must be in 0..count-1, or the array access throws. Null is stored as "", so afterwards
   * getNthToken returns null only for an out-of-range index.
   */
  public void replaceNthToken(int n, String value) {
    tokens[n] = (value != null) ? value : "";
  }

  public void replaceFirstToken(String value) {
    replaceNthToken(0, value);
  }

  public void replaceLastToken(String value) {
    replaceNthToken(tokens.length - 1, value);
  }

  public static String getFirstToken(String str, String delim) {
    return new StringTokenizerUtils(str, delim).getFirstToken();
  }

  public static String getNthToken(String str, String delim, int n) {
    return new StringTokenizerUtils(str, delim).getNthToken(n);
  }

  public static String getLastToken(String str, String delim) {
    return new StringTokenizerUtils(str, delim).getLastToken();
  }
}
