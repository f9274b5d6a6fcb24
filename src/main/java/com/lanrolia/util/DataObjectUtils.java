package com.lanrolia.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DataObjectUtils implements Serializable {
    protected static Logger logger = Logger.getLogger(DataObjectUtils.class);
    private Level logLevel = logger.getLevel();

    public DataObjectUtils(String level) {
        this(Level.toLevel(level));
    }

    public DataObjectUtils(Level level) {
        pushLogger(level);
    }

    public void pushLogger(String level) {
        pushLogger(Level.toLevel(level));
    }

    public void pushLogger(Level level) {
        logger.setLevel(level);
    }

    public void popLogger() {
        logger.setLevel(logLevel);
    }

    public Object getValue(Object data, Object defval) {
        Object object = data != null ? data : defval;
        return object;
    }

    public BigDecimal getBigDecimal(Object data) {
        return getBigDecimal(data, (BigDecimal) null);
    }

    public BigDecimal getBigDecimal(Object data, String defVal) {
        return getBigDecimal(data, new BigDecimal(defVal));
    }

    public BigDecimal getBigDecimal(Object data, BigDecimal defVal) {
        String logMsg = "getBigDecimal -> ";
        BigDecimal value;
        Object object = getValue(data, defVal);
        if (object == null) value = null;
        else if (BigDecimal.class.isAssignableFrom(object.getClass()))
            value = (BigDecimal) object;
        else {
            logMsg += "'" + object + "'";
            try {
                value = StringUtils.isNotNullOrEmpty(object.toString()) ? new BigDecimal(object.toString().trim()) : defVal;
            } catch (RuntimeException ex) {
                logger.error(logMsg, ex);
                throw ex;
            }
        }
        logger.debug(logMsg + " -> value: " + value);
        return value;
    }

    public BigInteger getBigInteger(Object data) {
        return getBigInteger(data, (BigInteger) null);
    }

    public BigInteger getBigInteger(Object data, String defVal) {
        return getBigInteger(data, new BigInteger(defVal));
    }

    public BigInteger getBigInteger(Object data, BigInteger defVal) {
        String logMsg = "getBigInteger -> ";
        BigInteger value;
        Object object = getValue(data, defVal);
        if (object == null) value = null;
        else if (BigInteger.class.isAssignableFrom(object.getClass()))
            value = (BigInteger) object;
        else {
            logMsg += "'" + object + "'";
            try {
                value = StringUtils.isNotNullOrEmpty(object.toString()) ? new BigInteger(object.toString().trim()) : defVal;
            } catch (RuntimeException ex) {
                logger.error(logMsg, ex);
                throw ex;
            }
        }
        logger.debug(logMsg + " -> value: " + value);
        return value;
    }

    public boolean getBoolean(Object data) {
        return getBoolean(data, false);
    }

    public boolean getBoolean(Object data, boolean defVal) {
        return getBoolean(data, String.valueOf(defVal));
    }

    public boolean getBoolean(Object data, String defVal) {
        String logMsg = "getBoolean -> ";
        boolean value;
        Object object = getValue(data, defVal);
        if (object == null) value = false;
        else if (Boolean.class.isAssignableFrom(object.getClass()))
            value = ((Boolean) object).booleanValue();
        else {
            logMsg += "'" + (String) object + "'";
            try {
                value = BooleanUtils.valueOf(StringUtils.isNotNullOrEmpty((String) object) ? ((String) object).trim() : defVal);
            } catch (RuntimeException ex) {
                logger.error(logMsg, ex);
                throw ex;
            }
        }
        logger.debug(logMsg + " -> value: " + value);
        return value;
    }

    public byte[] getBytes(Object data) {
        return getBytes(data, (byte[]) null);
    }

    public byte[] getBytes(Object data, String defVal) {
        return getBytes(data, defVal.getBytes());
    }

    public byte[] getBytes(Object data, byte[] defVal) {
        String logMsg = "getBytes -> ";
        byte[] value;
        Object object = getValue(data, defVal);
        if (object == null) value = null;
        else if (object.getClass().isArray() && byte.class.isAssignableFrom(object.getClass().getComponentType()))
            value = (byte[]) object;
        else {
            logMsg += "'" + (String) object + "'";
            try {
                value = StringUtils.isNotNullOrEmpty((String) object) ? ((String) object).getBytes() : defVal;
            } catch (NullPointerException ex) {
                logger.error(logMsg, ex);
                throw ex;
            }
        }
        logger.debug(logMsg + " -> value: " + value);
        return value;
    }

    public char getChar(Object data) {
        return getChar(data, '?');
    }

    public char getChar(Object data, char defVal) {
        return getChar(data, String.valueOf(defVal));
    }

    public char getChar(Object data, String defVal)  {
        char value = '?';
        String logMsg = "getChar -> ";
        Object object = getValue(data, defVal);
        if (object == null) value = '?';
        else if (Character.class.isAssignableFrom(object.getClass()) && ((Character) object).charValue()!='\u0000')
            value = ((Character) object).charValue();
        else {
            logMsg += "'" + (String) object + "'";
            try {
                value = (StringUtils.isNotNullOrEmpty((String) object) ? (String) object : defVal).charAt(0);
            } catch (IndexOutOfBoundsException ex) {
                logger.error(logMsg, ex);
                throw ex;
            }
        }
        logger.debug(logMsg + " -> value: '" + value + "'");
        return value;
    }

    public Date getDate(Object data) {
        return getDate(data, (Date) null);
    }

    public Date getDate(Object data, Date defVal) {
        Date value = (Date) getValue(data, defVal);
        logger.debug("getDate -> " + value);
        return value;
    }

    public Date getDate(String dateFormat, Object data) {
        return getDate(dateFormat, data, (String) null);
    }

    public Date getDate(String dateFormat, Object data, Date defVal) {
        return getDate(dateFormat, data, (new SimpleDateFormat(dateFormat)).format(defVal));
    }

    public Date getDate(String dateFormat, Object data, String defVal) {
        Date value = null;
        String logMsg = "getDate -> ";
        Object object = getValue(data, defVal);
        if (object == null) {
            logger.error(logMsg + " null");
            throw new IllegalArgumentException("Can't parse date string, value is null...");
        } else if (Date.class.isAssignableFrom(object.getClass()))
            value = (Date) object;
        else {
            logMsg += "'" + (String) object + "'";
            try {
                ParsePosition pos = new ParsePosition(0);
                value = dateFormat != null ?
                        (new SimpleDateFormat(dateFormat)).parse((StringUtils.isNotNullOrEmpty((String) object)
                                ? (String) object : defVal).trim(), pos) :
                        FormatDate.parse(StringUtils.isNotNullOrEmpty((String) object)
                                ? (String) object : defVal);
                if (value == null) throw new ParseException("Can't parse date string, dateFormat is wrong at position: " + pos.getErrorIndex(), pos.getErrorIndex());
            } catch (ParseException ex) {
                logger.error(logMsg, ex);
                throw new IllegalArgumentException(ex.getMessage());
            }
        }
        logger.debug(logMsg + " -> value: " + value);
        return value;
    }

    public double getDouble(Object data) {
        return getDouble(data, 0.0d);
    }

    public double getDouble(Object data, double defVal) {
        return getDouble(data, String.valueOf(defVal));
    }

    public double getDouble(Object data, String defVal) {
        double value = 0.0d;
        String logMsg = "getDouble -> ";
        Object object = getValue(data, defVal);
        if (object == null) value = 0.0d;
        else if (Number.class.isAssignableFrom(object.getClass()))
            value = ((Number) object).doubleValue();
        else {
            logMsg += "'" + object + "'";
            try {
                value = Double.parseDouble(StringUtils.isNotNullOrEmpty(object.toString()) ? object.toString().trim().replace(',', '.') : defVal);
            } catch (NumberFormatException ex) {
                logger.error(logMsg, ex);
                throw ex;
            }
        }
        logger.debug(logMsg + " -> value: " + value);
        return value;
    }

    public float getFloat(Object data) {
        return getFloat(data, 0.0f);
    }

    public float getFloat(Object data, float defVal) {
        return getFloat(data, String.valueOf(defVal));
    }

    public float getFloat(Object data, String defVal) {
        float value = 0.0f;
        String logMsg = "getFloat -> ";
        Object object = getValue(data, defVal);
        if (object == null) value = 0.0f;
        else if (Number.class.isAssignableFrom(object.getClass()))
            value = ((Number) object).floatValue();
        else {
            logMsg += "'" + object + "'";
            try {
                value = Float.parseFloat(StringUtils.isNotNullOrEmpty(object.toString()) ? object.toString().trim().replace(',', '.') : defVal);
            } catch (NumberFormatException ex) {
                logger.error(logMsg, ex);
                throw ex;
            }
        }
        logger.debug(logMsg + " -> value: " + value);
        return value;
    }

    public int getInt(Object data) {
        return getInt(data, 0);
    }

    public int getInt(Object data, int defVal) {
        return getInt(data, String.valueOf(defVal));
    }

    public int getInt(Object data, String defVal) {
        int value = 0;
        String logMsg = "getInt -> ";
        Object object = getValue(data, defVal);
        if (object == null) value = 0;
        else if (Number.class.isAssignableFrom(object.getClass()))
            value = ((Number) object).intValue();
        else {
            logMsg += "'" + object + "'";
            try {
                value = Integer.parseInt(StringUtils.isNotNullOrEmpty(object.toString()) ? object.toString().trim() : defVal);
            } catch (NumberFormatException ex) {
                logger.error(logMsg, ex);
                throw ex;
            }
        }
        logger.debug(logMsg + " -> value: " + value);
        return value;
    }

    public List getList(Object data) {
        return getList(data, "");
    }

    public List getList(Object data, List defVal) {
        String listString = "";
        if (defVal != null) {
            for (int i=0; i < defVal.size(); i++) {
                listString += defVal.get(i) + ",";
            }
        }
        return getList(data, listString);
    }

    public List getList(Object data, String defVal) {
        List value;
        String logMsg = "getList -> ";
        Object object = getValue(data, defVal);
        if (object == null) value = null;
        else if (List.class.isAssignableFrom(object.getClass()))
            value = (List) object;
        else {
            logMsg += "'" + (String) object + "'";
            value = new ArrayList();
            StringTokenizer st = new StringTokenizer(StringUtils.isNotNullOrEmpty((String) object) ? (String) object : defVal, " ,;:");
            while (st.hasMoreTokens()) value.add(st.nextToken());
        }
        logger.debug(logMsg + " -> value: " + value);
        return value;
    }

    public long getLong(Object data) {
        return getLong(data, 0L);
    }

    public long getLong(Object data, long defVal) {
        return getLong(data, String.valueOf(defVal));
    }

    public long getLong(Object data, String defVal) {
        long value = 0L;
        String logMsg = "getLong -> ";
        Object object = getValue(data, defVal);
        if (object == null) value = 0L;
        else if (Number.class.isAssignableFrom(object.getClass())) value = ((Number) object).longValue();
        else {
            logMsg += "'" + object + "'";
            try {
                value = Long.parseLong(StringUtils.isNotNullOrEmpty(object.toString()) ? object.toString().trim() : defVal);
            } catch (NumberFormatException ex) {
                logger.error(logMsg, ex);
                throw ex;
            }
        }
        logger.debug(logMsg + " -> value: " + value);
        return value;
    }

    public java.sql.Date getSqlDate(Object data) {
        return getSqlDate(data, (java.sql.Date) null);
    }

    public java.sql.Date getSqlDate(Object data, Date defVal) {
        return getSqlDate(data, new java.sql.Date(defVal.getTime()));
    }

    public java.sql.Date getSqlDate(Object data, java.sql.Date defVal) {
        java.sql.Date sqlDate = null;
        Object object = getValue(data, defVal);
        if (object != null) {
            if (java.sql.Date.class.isAssignableFrom(object.getClass()))
                sqlDate = (java.sql.Date) object;
            else if (Date.class.isAssignableFrom(object.getClass()))
                sqlDate = new java.sql.Date(((Date) object).getTime());
        }
        logger.debug("getSqlDate -> " + sqlDate);
        return sqlDate;
    }

    public java.sql.Date getSqlDate(String dateFormat, Object data) {
        return getSqlDate(dateFormat, data, (String) null);
    }

    public java.sql.Date getSqlDate(String dateFormat, Object data, java.sql.Date defVal)  {
        return getSqlDate(dateFormat, data, (new SimpleDateFormat(dateFormat)).format(defVal));
    }

    public java.sql.Date getSqlDate(String dateFormat, Object data, String defVal)  {
        java.sql.Date value = null;
        String logMsg = "getSqlDate -> ";
        Object object = getValue(data, defVal);
        if (object == null) {
            logger.error(logMsg + " null");
            throw new IllegalArgumentException("Can't parse date string, value is null...");
        } else if (java.sql.Date.class.isAssignableFrom(object.getClass())) {
            value = (java.sql.Date) object;
        } else if (Date.class.isAssignableFrom(object.getClass())) {
            value = new java.sql.Date(((Date) object).getTime());
        } else {
            logMsg += "'" + (String) object + "'";
            try {
                ParsePosition pos = new ParsePosition(0);
                Date parsed = dateFormat != null ?
                        (new SimpleDateFormat(dateFormat)).parse(
                            StringUtils.isNotNullOrEmpty((String) object)
                                ? ((String) object).trim() : defVal, pos) :
                        FormatDate.parse(StringUtils.isNotNullOrEmpty((String) object)
                                ? ((String) object).trim() : defVal);
                value = parsed != null ? new java.sql.Date(parsed.getTime()) : null;
                if (value == null) throw new ParseException("Can't parse date string, dateFormat is wrong at position: " + pos.getErrorIndex(), pos.getErrorIndex());
            } catch (ParseException ex) {
                logger.error(logMsg, ex);
                throw new IllegalArgumentException(ex.getMessage());
            }
        }
        logger.debug(logMsg + " -> value: " + value);
        return value;
    }

    public String getString(Object data) {
        return getString(data, null);
    }

    public String getString(Object data, String defVal) {
        String value = (String) getValue(data, defVal);
        logger.debug("getString -> '" + data + "' -> '" + value + "'");
        return value;
    }

    public String getStringTrim(Object data) {
        return getStringTrim(data, null);
    }

    public String getStringTrim(Object data, String defVal) {
        String value = (String) getValue(data, defVal);
        if (value != null) value = value.trim();
        logger.debug("getStringTrim -> '" + data + "' -> '" + value + "'");
        return value;
    }

    public Timestamp getTimestamp(Object data) {
        return getTimestamp(data, null);
    }

    public Timestamp getTimestamp(Object data, Date defVal) {
        return getTimestamp(data, new Timestamp(defVal.getTime()));
    }

    public Timestamp getTimestamp(Object data, Timestamp defVal) {
        Timestamp timestamp = null;
        Object object = getValue(data, defVal);
        if (object != null) {
            if (Timestamp.class.isAssignableFrom(object.getClass())) {
                timestamp = (Timestamp) object;
            } else if (Date.class.isAssignableFrom(object.getClass())) {
                timestamp = new Timestamp(((Date) object).getTime());
            }
        }
        logger.debug("getTimestamp -> " + timestamp);
        return timestamp;
    }
}
