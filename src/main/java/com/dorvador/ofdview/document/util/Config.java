/*
 * Holds license details, a temp directory, logging choices and a fixed list of plugin names.
 * license and log fill related fields in one call, copyTo passes part of the settings to another
 * Config, and data packs values into a nested map.
 */
package com.dorvador.ofdview.document.util;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Config {

    public enum LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR,
        FATAL;

        /**
         * Compares names without regard to case, so "warn" gives WARN; null or an unknown name
         * such as "trace" falls back to DEBUG.
         */
        public static LogLevel of(String levelString) {
            if (levelString == null) {
                return DEBUG;
            }
            String upperCase = levelString.toUpperCase();
            LogLevel[] logLevels = values();
            for (LogLevel level : logLevels) {
                if (level.toString().toLowerCase(Locale.ENGLISH).equals(upperCase.toLowerCase(Locale.ENGLISH))) {
                    return level;
                }
            }
            return DEBUG;
        }

        /**
         * Maps each level to its name; null gives "DEBUG".
         */
        public static String toString(LogLevel level) {
            if (level == null) {
                return "DEBUG";
            }
            switch (level) {
                case DEBUG:
                    return "DEBUG";
                case INFO:
                    return "INFO";
                case WARN:
                    return "WARN";
                case ERROR:
                    return "ERROR";
                case FATAL:
                    return "FATAL";
                default:
                    return "DEGUB";
            }
        }
    }

    private String TempDir;
    private String ProductName;
    private String LicFile;
    private String LicCode;

    private boolean UseDefaultLogger;
    private LogLevel logLevel;
    /**
     * Sent as-is under "Plugins" by data; no setter changes this list.
     */
    private String[] Plugin = new String[]{
            "ofddom",
            "ofdannot",
            "ofdsign",
            "pdfdom",
            "pdfsign",
            "pdfsignature",
            "pdfconvertor",
            "ofd2pdf",
            "imageconvertor",
            "oesplugin",
            "standardcheck",
            "receipttool",
    };


    /**
     * Copies only log level, logger flag, product name and license file; the target's license code
     * and temp directory stay as they were.
     */
    public void copyTo(Config config) {
        config.setLogLevel(logLevel);
        config.setUseDefaultLogger(UseDefaultLogger);
        config.setProductName(ProductName);
        config.setLicFile(LicFile);
    }

    /**
     * Builds an insertion-ordered map: "License" holds ProductName and LicCode, "IgnoreLog" is the
     * inverse of UseDefaultLogger (true gives false), and "Plugins" holds the plugin array;
     * TempDir, LicFile and logLevel are left out.
     */
    public Map<String, ?> data() {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        Map<String, String> licenseDataMap = new LinkedHashMap<String, String>();
        licenseDataMap.put("ProductName", ProductName);
        licenseDataMap.put("LicCode", LicCode);
        result.put("License", licenseDataMap);
        result.put("IgnoreLog", !UseDefaultLogger);
        result.put("Plugins", Plugin);
        return result;
    }

    public void license(String tempDir, String prodName, String liccode) {
        setProductName(prodName);
        setLicCode(liccode);
        setTempDir(tempDir);
    }

    public void log(LogLevel level, boolean useDefault) {
        setLogLevel(level);
        setUseDefaultLogger(useDefault);
    }


    public void setLicCode(String liccode) {
        this.LicCode = liccode;
    }

    public void setLicFile(String licFile) {
        this.LicFile = licFile;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setProductName(String prodName) {
        this.ProductName = prodName;
    }

    public void setTempDir(String tempDir) {
        this.TempDir = tempDir;
    }

    public void setUseDefaultLogger(boolean useDefaultLogger) {
        this.UseDefaultLogger = useDefaultLogger;
    }
}
