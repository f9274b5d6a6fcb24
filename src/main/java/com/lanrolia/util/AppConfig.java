/*
 * Base for application configuration that finds a settings file and an errors file, checks that
 * both exist, and then hands them to a subclass. appInit() resolves the names from the
 * schema-settings.xml entries, then from two JNDI names each, and passes them to appInit(String,
 * String). That method validates the names, stores them in static fields, then calls setFileNames
 * and config in that order. The static getValue and getError read keys from those files and
 * resolve the names on first use if appInit never ran, so they share the static fields with every
 * instance.
 */
package com.lanrolia.util;

import com.lanrolia.patterns.ResourceLocator;
import com.lanrolia.patterns.exception.ServiceLocatorException;

import javax.naming.NamingException;

public abstract class AppConfig {

    static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(AppConfig.class);

    /**
     * Per-instance reason for the last failed check, written by checkFileNames and read only for
     * the error log in appInit.
     */
    private String errorMsg = null;
    /**
     * Static and shared across all subclasses, so the last successful appInit decides which file
     * getValue reads.
     */
    public static String APP_SETTINGS = null;
    public static String APP_ERRORS = null;

    public AppConfig() {
        logger.debug("AppConfig: Constructor...");
    }

    public boolean appInit(String settingsFileName, String errorsFileName) {

        logger.debug("appInit -> isAlreadyConfigured: " + this.isAlreadyConfigured());
        // The base isAlreadyConfigured always returns false, so unless a subclass overrides it
        // every call reconfigures.
        if (!this.isAlreadyConfigured()) {
            if (checkFileNames(settingsFileName, errorsFileName)) {
                logger.debug("appInit: configuring application with " + settingsFileName + " and " + errorsFileName);

                // The statics are set before setFileNames and config, so config can already call
                // getValue and getError against the new files.
                AppConfig.APP_SETTINGS = settingsFileName;
                AppConfig.APP_ERRORS = errorsFileName;

                setFileNames(settingsFileName, errorsFileName);
                config();
                return true;
            } else {
                logger.error("appInit: initialization error: " + getErrorMsg());
                return false;
            }
        } else {
            // Already configured: returns true without validating or storing the given names.
            return true;
        }
    }

    public boolean appInit() {

        logger.debug("appInit -> isAlreadyConfigured: " + this.isAlreadyConfigured());
        if (!this.isAlreadyConfigured()) {
            // file names from the settings file or the JNDI environment
            String settingsFileName = null;
            String errorsFileName = null;
            // If the settings lookup throws, both names stay null; if only the errors lookup
            // throws, the settings name is kept. Either way the call below fails validation and
            // returns false rather than throwing.
            try {
                settingsFileName = lookupSettingsFileName();
                errorsFileName = lookupErrorsFileName();
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("appInit: initialization error: " + e.getMessage(), e);
            }
            return appInit(settingsFileName, errorsFileName);
        } else {
            return true;
        }
    }

    /**
     * Configures the application once the file names are set.
     */
    public abstract void config();

    /**
     * Sets the file names used for configuration.
     */
    public abstract void setFileNames(String settingsFileName, String errorsFileName);

    /**
     * Default is false; a subclass overrides it to make appInit skip reconfiguration.
     */
    public boolean isAlreadyConfigured() {
        return false;
    }

    /**
     * Resolution order: the default-settings-filename entry in schema-settings.xml, then JNDI
     * "java:comp/env/settingsFileName", then "java:comp/env/AppSettings"; the first non-null value
     * wins, and null means none was found.
     */
    private static String lookupSettingsFileName() throws NamingException, ServiceLocatorException {
        String settingsFileName = FileSettings.getValue(Constants.settingsFileName, "/schema-settings/general-services/default-settings-filename");
        ResourceLocator resourceLocator = ResourceLocator.getInstance();
        if (settingsFileName == null) {
            settingsFileName = (String) resourceLocator.findResource("java:comp/env/settingsFileName");
        }
        if (settingsFileName == null) {
            settingsFileName = (String) resourceLocator.findResource("java:comp/env/AppSettings");
        }
        return settingsFileName;
    }

    /**
     * Same order as the settings lookup, with the default-errors-filename entry and the JNDI names
     * errorsFileName then AppErrors.
     */
    private static String lookupErrorsFileName() throws NamingException, ServiceLocatorException {
        String errorsFileName = FileSettings.getValue(Constants.settingsFileName, "/schema-settings/general-services/default-errors-filename");
        ResourceLocator resourceLocator = ResourceLocator.getInstance();
        if (errorsFileName == null) {
            errorsFileName = (String) resourceLocator.findResource("java:comp/env/errorsFileName");
        }
        if (errorsFileName == null) {
            errorsFileName = (String) resourceLocator.findResource("java:comp/env/AppErrors");
        }
        return errorsFileName;
    }

    private boolean checkFileNames(String settingsFileName, String errorsFileName) {

        errorMsg = null; // a failed earlier call does not count
        // Checks run in order and the first failure wins, e.g. an existing settings file with a
        // null errors name gives "Set \"errorsFileName\" properly!".
        if (settingsFileName == null) {
            errorMsg = "Set \"settingsFileName\" properly!";
        } else if (FileUtils.getGlobalFile(settingsFileName) == null) {
            errorMsg = "Can't find file " + settingsFileName;
        } else if (errorsFileName == null) {
            errorMsg = "Set \"errorsFileName\" properly!";
        } else if (FileUtils.getGlobalFile(errorsFileName) == null) {
            errorMsg = "Can't find file " + errorsFileName;
        }

        return errorMsg == null;
    }

    private String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Resolves the settings name on first use and caches it in APP_SETTINGS. If the lookup throws
     * it is reported through GeneralException.infoException and the read proceeds with whatever
     * name is set; a null lookup result is retried on the next call.
     */
    public static String getValue(String key) {
        try {
            if (AppConfig.APP_SETTINGS == null) {
                AppConfig.APP_SETTINGS = lookupSettingsFileName();
            }
        } catch (Exception ex) {
            GeneralException.infoException(ex, logger, "getValue", true);
        }
        return FileSettings.getValue(AppConfig.APP_SETTINGS, key);
    }

    /**
     * Mirrors getValue for the errors file, caching the name in APP_ERRORS.
     */
    public static String getError(String errorCode) {

        try {
            if (AppConfig.APP_ERRORS == null) {
                AppConfig.APP_ERRORS = lookupErrorsFileName();
            }
        } catch (Exception ex) {
            GeneralException.infoException(ex, logger, "getError", true);
        }
        return FileSettings.getValue(AppConfig.APP_ERRORS, errorCode);
    }
}
