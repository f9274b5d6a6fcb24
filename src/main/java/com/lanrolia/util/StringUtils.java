/*
 * Static String helpers with no shared state: blank-to-null normalization, null defaults, case
 * changes, substring replacement, occurrence search, truncation and accent stripping. The replace
 * and search methods use GeneralUtil's null-or-empty checks as guards. When a guard fails they
 * return their input unchanged, or an empty result.
 */
package com.lanrolia.util;

import java.util.ArrayList;

/**
 * Utility class to standardize handling of String objects.
 */
public class StringUtils {

  /**
   *
   *IF data IS zero-length String THEN
   *  return null
   *ELSE
   *  return data
   *ENDIF
   */
  public static String changeBlankToNull(String data) {
    if (data == null)
      return null;

    // Only a zero-length string becomes null; whitespace-only strings are kept.
    if (data.compareTo("") == 0)
      return null;

    return data;
  }

  /**
   *
   *return a String array in which any zero-length String
   *is replaced with null
   */
  public static String[] changeBlankToNull(String[] data) {
    if (data == null)
      return null;

    // The array is modified in place, and the same reference is returned.
    for (int i = 0; i < data.length; i++) {
      if ((data[i] != null) && (data[i].compareTo("") == 0))
        data[i] = null;
    }

    return data;
  }

  public static boolean isNullOrEmpty(String data) {
    return !isNotNullOrEmpty(data);
  }

  public static boolean isNotNullOrEmpty(String data) {
    return (data != null) && (!data.equals(""));
  }

  public static String setString(String data) {
    return setString(data, "");
  }

  public static String setString(String data, String defaultValue) {
    return data != null ? data : defaultValue;
  }

  public static String toProperCase(String data) {
    if (data == null) return data;

    String newString = "";
    // Splitting on single spaces turns a double space into an empty word, which adds a space and
    // keeps the spacing. Trailing empty words are dropped by split, so "hello  WORLD " becomes
    // "Hello  World".
    String[] words = data.split(" ");
    for (int i = 0; i < words.length; i++)
        newString += " " + (words[i].length() == 0 ? "" : Character.toUpperCase(words[i].charAt(0)) +
                           words[i].substring(1).toLowerCase());

    // Strips the leading space that the loop adds before the first word. For "" the split gives
    // one empty word, newString is " ", and the result is "".
    return (newString.length() > 0) ? newString.substring(1) : newString;
  }

  public static String capitalizeFirstLetter(String data) {
    // data must be non-null and non-empty, or charAt(0) throws.
    return Character.toUpperCase(data.charAt(0)) + data.substring(1);
  }

  public static String replace(String data, String pattern, String replacement) {
    return replaceAll(data, pattern, replacement);
  }

  public static String replaceAll(String data, String pattern, String replacement) {
    if (GeneralUtil.isNullOrEmpty(data) ||
        GeneralUtil.isNullOrEmpty(pattern) ||
        replacement == null)
      return data;

    int index = data.indexOf(pattern);
    while(index != -1) {
      data = data.substring(0, index) + replacement + data.substring(index + pattern.length());
      // Searching resumes after the inserted replacement, so a replacement that contains the
      // pattern is never reprocessed: ("aa", "a", "ba") gives "baa", then "baba".
      index = data.indexOf(pattern, index + replacement.length());
    }

    return data;
  }
  public static String replaceAll(String data, char pattern, String replacement) {
    return replaceAll(data, String.valueOf(pattern), replacement);
  }
  public static String replaceAll(String data, String pattern, char replacement) {
    return replaceAll(data, pattern, String.valueOf(replacement));
  }

  public static String replaceOccurrence(int occurrence, String srcString, String pattern, String value) {
    int idx = 0;
    int idx2 = 0;
    int occurrenceFound = 0;

    if ((occurrence <= 0) ||
        GeneralUtil.isNullOrEmpty(srcString) ||
        GeneralUtil.isNullOrEmpty(pattern))
      return srcString;

    // idx2 moves only one past each hit, so overlapping matches count. With (2, "aaa", "aa", "X")
    // the hits are at 0 and then 1, giving "aX".
    while (occurrenceFound < occurrence) {
      idx = srcString.indexOf(pattern, idx2);
      if (idx == -1) return srcString;

      // If fewer than occurrence matches exist, the source is returned unchanged.
      idx2 = idx + 1;
      occurrenceFound++;
    }

    return (idx == -1) ? srcString : srcString.substring(0, idx) + value + srcString.substring(idx + pattern.length());

  }

  public static int[] getOccurrences(String srcString, String pattern){
    int idx = 0;
    ArrayList list = new ArrayList();
    if(GeneralUtil.isNotNullOrEmpty(srcString) && GeneralUtil.isNotNullOrEmpty(pattern))
      while (idx < srcString.length()) {
        // Advancing idx by one also finds overlapping matches: ("aaa", "aa") gives [0, 1].
        if((idx = srcString.indexOf(pattern, idx)) == -1) break;
        list.add(new Integer(idx++));
      }
    // If either input is null or empty, or nothing matches, the list stays empty and a zero-length
    // array is returned.
    int[] ocurrences = new int[list.size()];
    for(int i=0;i<ocurrences.length;i++)
      ocurrences[i] = ((Integer)list.get(i)).intValue();
    return ocurrences;
  }
  public static String firstSubstring(String str, int length){
    if(GeneralUtil.isNotNullOrEmpty(str)){
      int strLength = str.length();

      // length must be non-negative, or substring throws. A string shorter than length is returned
      // whole.
      return str.substring(0, strLength > length ? length : strLength);
    }else return "";
  }
  /**
   * Retorna el String en su equivalente de caracteres ASCII evitando caracteres acentuados
   * perdiendo informacion durante la conversion
   */
  public static String toNoAccents(String str) {
    // String.replaceAll treats its first argument as a regex, but these single letters have no
    // special meaning. Only the listed acute vowels and ñ are mapped, other characters pass
    // through, and a null str throws.
    return str.replaceAll("á", "a").
        replaceAll("é", "e").
        replaceAll("í", "i").
        replaceAll("ó", "o").
        replaceAll("ú", "u").
        replaceAll("ñ", "n").
        replaceAll("Á", "A").replaceAll("É", "E").replaceAll("Í", "I").replaceAll("Ó", "O").replaceAll("Ú", "U").replaceAll("Ñ", "N");
  }
}
