/*
 * Tests the small static helpers for strings, request parameters and session attributes, numbers,
 * booleans, dates and tokens. Date parsing is reached through DataObjectUtils, and IP formatting
 * through SocketUtils. Each assertion pins one behaviour, such as which occurrence is replaced,
 * whether token indexes count from zero, and which defaults apply when input is empty or missing.
 */
package com.lanrolia.util;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/** The small helpers, and the Format classes through their callers. */
public class HelpersTest {

  @Test
  public void stringUtils() {
    assertNull(StringUtils.changeBlankToNull(""));
    assertEquals("Hola Mundo", StringUtils.toProperCase("hOLA mUNDO"));
    // Only letters change case; leading and doubled spaces are kept.
    assertEquals(" Hola  Mundo", StringUtils.toProperCase(" hOLA  mUNDO"));
    assertEquals("a-b-c", StringUtils.replaceAll("a.b.c", '.', "-"));
    // The second "." is replaced, so occurrence numbers start at 1.
    assertEquals("a.b-c", StringUtils.replaceOccurrence(2, "a.b.c", ".", "-"));
    // Returns the zero-based indexes of each match: 1 and 3 in "a.b.c".
    assertArrayEquals(new int[] {1, 3}, StringUtils.getOccurrences("a.b.c", "."));
    assertEquals("ab", StringUtils.firstSubstring("abc", 2));
    // Accents are removed, and Ñ becomes N.
    assertEquals("Nandu", StringUtils.toNoAccents("Ñandú"));
  }

  @Test
  public void generalUtilWithRequestAndSession() {
    MockHttpServletRequest request = new MockHttpServletRequest();
    request.addParameter("n", "7");
    request.addParameter("vacio", "");
    // The default's type selects the overload and the return type; an empty parameter counts as
    // missing and gets the default.
    assertEquals(7, GeneralUtil.getParameter(request, "n", 0));
    assertEquals("def", GeneralUtil.getParameter(request, "vacio", "def"));
    assertEquals(2.5, GeneralUtil.getParameter(request, "x", 2.5), 0);

    MockHttpSession session = new MockHttpSession();
    session.setAttribute("tmp.a", "1");
    session.setAttribute("tmp.b", "2");
    session.setAttribute("userForm", "form");
    // Returns the value of the attribute whose name ends with "Form".
    assertEquals("form", GeneralUtil.getAttributeEndingWith(session, "Form"));
    // Removes attributes whose names start with "tmp." and leaves userForm.
    GeneralUtil.cleanAttributesLike(session, "tmp.");
    assertNull(session.getAttribute("tmp.a"));
    assertEquals("form", session.getAttribute("userForm"));

    // 1 to 5 January fits a 5-day range, while 1 to 9 January does not.
    assertTrue(GeneralUtil.checkDateRange(DateUtils.getDate(1, 1, 2024), DateUtils.getDate(5, 1, 2024), 5));
    assertFalse(GeneralUtil.checkDateRange(DateUtils.getDate(1, 1, 2024), DateUtils.getDate(9, 1, 2024), 5));
  }

  @Test
  public void numbersAndBooleans() {
    assertEquals(0, NumberUtils.getIntValue(null));
    assertEquals(2.35, NumberUtils.round(2.346, 2), 0);
    // A float as large as 1.0E8 comes back unchanged after rounding to 2 places.
    assertEquals(1.0E8f, NumberUtils.round(1.0E8f, 2), 0);
    // A comma makes the text not a number; "1.5" parses.
    assertTrue(NumberUtils.isNaN("1,2x"));
    assertFalse(NumberUtils.isNaN("1.5"));
    assertTrue(BooleanUtils.valueOf("si"));
    assertTrue(BooleanUtils.valueOf(Integer.valueOf(1)));
    assertFalse(BooleanUtils.valueOf("n"));
    // Surrounding spaces are ignored and the case does not matter.
    assertFalse(BooleanUtils.valueOf(" N "));
    assertFalse(BooleanUtils.valueOf("no"));
  }

  @Test
  public void datesThroughFormatDate() {
    Calendar time = Calendar.getInstance();
    // Arguments are hour, minute and second.
    time.setTime(DateUtils.getTime(12, 30, 5));
    assertEquals(12, time.get(Calendar.HOUR_OF_DAY));
    assertEquals(30, time.get(Calendar.MINUTE));
    // The later date comes first: 1 to 5 January gives 4 days.
    assertEquals(4, DateUtils.getDaysBetween(DateUtils.getAbsolutDate(5, 1, 2024), DateUtils.getAbsolutDate(1, 1, 2024)));
    // The built date has no milliseconds.
    assertEquals(0, DateUtils.getAbsolutDate(5, 1, 2024).getTime() % 1000);

    DataObjectUtils data = new DataObjectUtils("DEBUG");
    // A null pattern makes the parser use dd/MM/yyyy.
    assertEquals(DateUtils.getAbsolutDate(25, 12, 2024).getTime() / 1000, data.getSqlDate(null, "25/12/2024").getTime() / 1000);
    try {
      data.getSqlDate(null, "2024-12-25");
      fail("a date out of pattern");
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void tokensAndIpThroughFormatNumber() {
    // With ";" as delimiter there are 3 tokens.
    StringTokenizerUtils st = new StringTokenizerUtils("a;b;c", ";");
    assertEquals(3, st.getTokensCount());
    assertEquals("c", st.getLastToken());
    // Token indexes count from 0, so index 3 is past the last token and yields null.
    assertNull(st.getNthToken(3));
    // A null replacement leaves an empty first token.
    st.replaceFirstToken(null);
    assertEquals("", st.getFirstToken());
    assertEquals("b", StringTokenizerUtils.getNthToken("a;b;c", ";", 1));
    // Without a delimiter, tokens split on whitespace.
    StringTokenizerUtils tokens = new StringTokenizerUtils("x y");
    assertEquals("x", tokens.nextToken());

    // Each octet is padded with leading zeros to three digits; empty input gives 15 spaces, the
    // width of a formatted address.
    assertEquals("010.001.020.003", com.lanrolia.util.dao.SocketUtils.formatIpString("10.1.20.3"));
    assertEquals("               ", com.lanrolia.util.dao.SocketUtils.formatIpString(""));
  }
}
