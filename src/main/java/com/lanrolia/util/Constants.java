/*
 * Shared constants: the settings file name and key paths within it, error code identifiers, the
 * default true-values list for BooleanUtils, and a Spanish (Chile) locale.
 */
package com.lanrolia.util;

public class Constants {

  public static final String settingsFileName = "schema-settings.xml";
  /**
   * Key paths like these are looked up inside settingsFileName through FileSettings.getValue.
   */
  public static final String SETTINGS_XML_HANDLER= "/schema-settings/general-services/xml-settings-handler";
  public static final String SETTINGS_REFRESH_PERIOD= "/schema-settings/general-services/config-refresh";

  public static final String ERR_TUX_UNDEFINED= "TUX-UNDEFINED";
  public static final String ERR_TUX_APPERROR= "TUX-APPERROR";
  public static final String ERR_TUX_ERROR= "TUX-ERROR";
  public static final String ERR_TUX_SESSIONPOOL= "TUX-SESSIONPOOL";
  public static final String ERR_TUX_SERVICE= "TUX-SERVICE";
  public static final String ERR_TUX_TRANSACTION= "TUX-TRANSACTION";
  public static final String ERR_SCH_UNDEFINED= "SCH-UNDEFINED";

  /**
   * BooleanUtils matches input against this by substring, so any fragment of it counts as true.
   */
  public static final String TRUE_VALUES= "ON1YESOKTRUESIVP";

  public static final java.util.Locale LOCALE_CL= new java.util.Locale("es", "CL");

}
