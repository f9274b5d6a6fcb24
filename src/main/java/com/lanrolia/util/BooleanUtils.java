/*
 * Parses text as a boolean by looking up its trimmed, upper-cased form in a configurable
 * true-values string. The string is read once from the settings file, with a built-in default.
 */
package com.lanrolia.util;

public class BooleanUtils {
  private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(BooleanUtils.class);

  /**
   * Computed once at class load, so later changes to the settings file are not picked up.
   */
  private static String trueValues= getTrueValues();

  public static boolean valueOf(String data) {
    boolean value= false;
    // Null or empty input is false. Any substring of trueValues matches, even a single letter, so
    // "N" is rejected first because it occurs in the default list.
    if (GeneralUtil.isNotNullOrEmpty(data) && !"N".equals(data.trim().toUpperCase())) {
      value= trueValues.indexOf(data.trim().toUpperCase())!=-1;
    }
    logger.debug("valueOf -> '"+data+"': "+value);
    return value;
  }

  public static boolean valueOf(Number data) {
    return valueOf(NumberUtils.toString(data));
  }

  private static String getTrueValues() {
    String trueValuesSetting= null;
    try {
      // The file setting replaces the default when present; a missing entry or a read error falls
      // back to Constants.TRUE_VALUES.
      String trueValuesSettingOnFile= FileSettings.getValue(Constants.settingsFileName, "/schema-settings/general-services/true-values");
      trueValuesSetting= (trueValuesSettingOnFile!=null?trueValuesSettingOnFile:Constants.TRUE_VALUES);
    } catch (Exception ex) {
      logger.error("getTrueValues -> Exception: ", ex);
      trueValuesSetting= Constants.TRUE_VALUES;
    }
    logger.debug("getTrueValues -> trueValuesSetting: "+trueValuesSetting);
    return trueValuesSetting;
  }
}
