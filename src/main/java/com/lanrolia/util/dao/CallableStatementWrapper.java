package com.lanrolia.util.dao;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A <CODE>CallableStatement</CODE> that delegates to the driver's one. It keeps the command and
 * records every parameter set, which its command string shows and which a serialized copy
 * (<CODE>JdbcUtils.encode()</CODE>) carries; the live statement is not serialized.
 */
public class CallableStatementWrapper implements CallableStatement, Serializable
{
    private String command;
    private LinkedHashMap parameters = new LinkedHashMap();
    private transient CallableStatement statement;

    public CallableStatementWrapper(String command, CallableStatement statement)
    {
        this.command = command;
        this.statement = statement;
    }

    /**
     * @return the command as it was prepared
     */
    public String getExecuteCommand()
    {
        return command;
    }

    /**
     * @return the command followed by the parameters set, by index or name
     */
    public String getCommandString()
    {
        return parameters.isEmpty() ? command : command + " " + parameters;
    }

    private void setParameter(Object key, Object value)
    {
        parameters.put(key, (value == null || value instanceof Serializable) ? value : String.valueOf(value));
    }

    public void setDate(int index, java.util.Date value) throws SQLException
    {
        setDate(index, value != null ? new Date(value.getTime()) : null);
    }

    public void close() throws SQLException
    {
        if (statement != null)
            statement.close();
    }

    public void addBatch() throws SQLException
    {
        statement.addBatch();
    }

    public void addBatch(String value) throws SQLException
    {
        statement.addBatch(value);
    }

    public void cancel() throws SQLException
    {
        statement.cancel();
    }

    public void clearBatch() throws SQLException
    {
        statement.clearBatch();
    }

    public void clearParameters() throws SQLException
    {
        statement.clearParameters();
        parameters.clear();
    }

    public void clearWarnings() throws SQLException
    {
        statement.clearWarnings();
    }

    public void closeOnCompletion() throws SQLException
    {
        statement.closeOnCompletion();
    }

    public int[] executeBatch() throws SQLException
    {
        return statement.executeBatch();
    }

    public ResultSet executeQuery() throws SQLException
    {
        return statement.executeQuery();
    }

    public ResultSet executeQuery(String value) throws SQLException
    {
        return statement.executeQuery(value);
    }

    public int executeUpdate() throws SQLException
    {
        return statement.executeUpdate();
    }

    public int executeUpdate(String value, int[] arg1) throws SQLException
    {
        return statement.executeUpdate(value, arg1);
    }

    public int executeUpdate(String value, String[] arg1) throws SQLException
    {
        return statement.executeUpdate(value, arg1);
    }

    public int executeUpdate(String value, int arg1) throws SQLException
    {
        return statement.executeUpdate(value, arg1);
    }

    public int executeUpdate(String value) throws SQLException
    {
        return statement.executeUpdate(value);
    }

    public boolean execute() throws SQLException
    {
        return statement.execute();
    }

    public boolean execute(String value, int[] arg1) throws SQLException
    {
        return statement.execute(value, arg1);
    }

    public boolean execute(String value, String[] arg1) throws SQLException
    {
        return statement.execute(value, arg1);
    }

    public boolean execute(String value, int arg1) throws SQLException
    {
        return statement.execute(value, arg1);
    }

    public boolean execute(String value) throws SQLException
    {
        return statement.execute(value);
    }

    public Array getArray(String name) throws SQLException
    {
        return statement.getArray(name);
    }

    public Array getArray(int index) throws SQLException
    {
        return statement.getArray(index);
    }

    public BigDecimal getBigDecimal(String name) throws SQLException
    {
        return statement.getBigDecimal(name);
    }

    public BigDecimal getBigDecimal(int index, int value) throws SQLException
    {
        return statement.getBigDecimal(index, value);
    }

    public BigDecimal getBigDecimal(int index) throws SQLException
    {
        return statement.getBigDecimal(index);
    }

    public Blob getBlob(String name) throws SQLException
    {
        return statement.getBlob(name);
    }

    public Blob getBlob(int index) throws SQLException
    {
        return statement.getBlob(index);
    }

    public boolean getBoolean(String name) throws SQLException
    {
        return statement.getBoolean(name);
    }

    public boolean getBoolean(int index) throws SQLException
    {
        return statement.getBoolean(index);
    }

    public byte getByte(String name) throws SQLException
    {
        return statement.getByte(name);
    }

    public byte getByte(int index) throws SQLException
    {
        return statement.getByte(index);
    }

    public byte[] getBytes(String name) throws SQLException
    {
        return statement.getBytes(name);
    }

    public byte[] getBytes(int index) throws SQLException
    {
        return statement.getBytes(index);
    }

    public Reader getCharacterStream(String name) throws SQLException
    {
        return statement.getCharacterStream(name);
    }

    public Reader getCharacterStream(int index) throws SQLException
    {
        return statement.getCharacterStream(index);
    }

    public Clob getClob(String name) throws SQLException
    {
        return statement.getClob(name);
    }

    public Clob getClob(int index) throws SQLException
    {
        return statement.getClob(index);
    }

    public Connection getConnection() throws SQLException
    {
        return statement.getConnection();
    }

    public Date getDate(String name, Calendar value) throws SQLException
    {
        return statement.getDate(name, value);
    }

    public Date getDate(String name) throws SQLException
    {
        return statement.getDate(name);
    }

    public Date getDate(int index, Calendar value) throws SQLException
    {
        return statement.getDate(index, value);
    }

    public Date getDate(int index) throws SQLException
    {
        return statement.getDate(index);
    }

    public double getDouble(String name) throws SQLException
    {
        return statement.getDouble(name);
    }

    public double getDouble(int index) throws SQLException
    {
        return statement.getDouble(index);
    }

    public int getFetchDirection() throws SQLException
    {
        return statement.getFetchDirection();
    }

    public int getFetchSize() throws SQLException
    {
        return statement.getFetchSize();
    }

    public float getFloat(String name) throws SQLException
    {
        return statement.getFloat(name);
    }

    public float getFloat(int index) throws SQLException
    {
        return statement.getFloat(index);
    }

    public ResultSet getGeneratedKeys() throws SQLException
    {
        return statement.getGeneratedKeys();
    }

    public int getInt(String name) throws SQLException
    {
        return statement.getInt(name);
    }

    public int getInt(int index) throws SQLException
    {
        return statement.getInt(index);
    }

    public long getLong(String name) throws SQLException
    {
        return statement.getLong(name);
    }

    public long getLong(int index) throws SQLException
    {
        return statement.getLong(index);
    }

    public int getMaxFieldSize() throws SQLException
    {
        return statement.getMaxFieldSize();
    }

    public int getMaxRows() throws SQLException
    {
        return statement.getMaxRows();
    }

    public ResultSetMetaData getMetaData() throws SQLException
    {
        return statement.getMetaData();
    }

    public boolean getMoreResults() throws SQLException
    {
        return statement.getMoreResults();
    }

    public boolean getMoreResults(int index) throws SQLException
    {
        return statement.getMoreResults(index);
    }

    public Reader getNCharacterStream(String name) throws SQLException
    {
        return statement.getNCharacterStream(name);
    }

    public Reader getNCharacterStream(int index) throws SQLException
    {
        return statement.getNCharacterStream(index);
    }

    public NClob getNClob(String name) throws SQLException
    {
        return statement.getNClob(name);
    }

    public NClob getNClob(int index) throws SQLException
    {
        return statement.getNClob(index);
    }

    public String getNString(String name) throws SQLException
    {
        return statement.getNString(name);
    }

    public String getNString(int index) throws SQLException
    {
        return statement.getNString(index);
    }

    public <T> T getObject(String name, Class<T> value) throws SQLException
    {
        return statement.getObject(name, value);
    }

    public Object getObject(String name, Map<String, Class<?>> value) throws SQLException
    {
        return statement.getObject(name, value);
    }

    public Object getObject(String name) throws SQLException
    {
        return statement.getObject(name);
    }

    public <T> T getObject(int index, Class<T> value) throws SQLException
    {
        return statement.getObject(index, value);
    }

    public Object getObject(int index, Map<String, Class<?>> value) throws SQLException
    {
        return statement.getObject(index, value);
    }

    public Object getObject(int index) throws SQLException
    {
        return statement.getObject(index);
    }

    public ParameterMetaData getParameterMetaData() throws SQLException
    {
        return statement.getParameterMetaData();
    }

    public int getQueryTimeout() throws SQLException
    {
        return statement.getQueryTimeout();
    }

    public Ref getRef(String name) throws SQLException
    {
        return statement.getRef(name);
    }

    public Ref getRef(int index) throws SQLException
    {
        return statement.getRef(index);
    }

    public int getResultSetConcurrency() throws SQLException
    {
        return statement.getResultSetConcurrency();
    }

    public int getResultSetHoldability() throws SQLException
    {
        return statement.getResultSetHoldability();
    }

    public int getResultSetType() throws SQLException
    {
        return statement.getResultSetType();
    }

    public ResultSet getResultSet() throws SQLException
    {
        return statement.getResultSet();
    }

    public RowId getRowId(String name) throws SQLException
    {
        return statement.getRowId(name);
    }

    public RowId getRowId(int index) throws SQLException
    {
        return statement.getRowId(index);
    }

    public SQLXML getSQLXML(String name) throws SQLException
    {
        return statement.getSQLXML(name);
    }

    public SQLXML getSQLXML(int index) throws SQLException
    {
        return statement.getSQLXML(index);
    }

    public short getShort(String name) throws SQLException
    {
        return statement.getShort(name);
    }

    public short getShort(int index) throws SQLException
    {
        return statement.getShort(index);
    }

    public String getString(String name) throws SQLException
    {
        return statement.getString(name);
    }

    public String getString(int index) throws SQLException
    {
        return statement.getString(index);
    }

    public Time getTime(String name, Calendar value) throws SQLException
    {
        return statement.getTime(name, value);
    }

    public Time getTime(String name) throws SQLException
    {
        return statement.getTime(name);
    }

    public Time getTime(int index, Calendar value) throws SQLException
    {
        return statement.getTime(index, value);
    }

    public Time getTime(int index) throws SQLException
    {
        return statement.getTime(index);
    }

    public Timestamp getTimestamp(String name, Calendar value) throws SQLException
    {
        return statement.getTimestamp(name, value);
    }

    public Timestamp getTimestamp(String name) throws SQLException
    {
        return statement.getTimestamp(name);
    }

    public Timestamp getTimestamp(int index, Calendar value) throws SQLException
    {
        return statement.getTimestamp(index, value);
    }

    public Timestamp getTimestamp(int index) throws SQLException
    {
        return statement.getTimestamp(index);
    }

    public URL getURL(String name) throws SQLException
    {
        return statement.getURL(name);
    }

    public URL getURL(int index) throws SQLException
    {
        return statement.getURL(index);
    }

    public int getUpdateCount() throws SQLException
    {
        return statement.getUpdateCount();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        return statement.getWarnings();
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
        return statement.isCloseOnCompletion();
    }

    public boolean isClosed() throws SQLException
    {
        return statement.isClosed();
    }

    public boolean isPoolable() throws SQLException
    {
        return statement.isPoolable();
    }

    public boolean isWrapperFor(Class<?> value) throws SQLException
    {
        return statement.isWrapperFor(value);
    }

    public void registerOutParameter(String name, int value, String arg2) throws SQLException
    {
        statement.registerOutParameter(name, value, arg2);
    }

    public void registerOutParameter(String name, int value, int arg2) throws SQLException
    {
        statement.registerOutParameter(name, value, arg2);
    }

    public void registerOutParameter(String name, int value) throws SQLException
    {
        statement.registerOutParameter(name, value);
    }

    public void registerOutParameter(int index, int value, String arg2) throws SQLException
    {
        statement.registerOutParameter(index, value, arg2);
    }

    public void registerOutParameter(int index, int value, int arg2) throws SQLException
    {
        statement.registerOutParameter(index, value, arg2);
    }

    public void registerOutParameter(int index, int value) throws SQLException
    {
        statement.registerOutParameter(index, value);
    }

    public void setArray(int index, Array value) throws SQLException
    {
        setParameter(index, value);
        statement.setArray(index, value);
    }

    public void setAsciiStream(String name, InputStream value, int arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setAsciiStream(name, value, arg2);
    }

    public void setAsciiStream(String name, InputStream value, long arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setAsciiStream(name, value, arg2);
    }

    public void setAsciiStream(String name, InputStream value) throws SQLException
    {
        setParameter(name, value);
        statement.setAsciiStream(name, value);
    }

    public void setAsciiStream(int index, InputStream value, int arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setAsciiStream(index, value, arg2);
    }

    public void setAsciiStream(int index, InputStream value, long arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setAsciiStream(index, value, arg2);
    }

    public void setAsciiStream(int index, InputStream value) throws SQLException
    {
        setParameter(index, value);
        statement.setAsciiStream(index, value);
    }

    public void setBigDecimal(String name, BigDecimal value) throws SQLException
    {
        setParameter(name, value);
        statement.setBigDecimal(name, value);
    }

    public void setBigDecimal(int index, BigDecimal value) throws SQLException
    {
        setParameter(index, value);
        statement.setBigDecimal(index, value);
    }

    public void setBinaryStream(String name, InputStream value, int arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setBinaryStream(name, value, arg2);
    }

    public void setBinaryStream(String name, InputStream value, long arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setBinaryStream(name, value, arg2);
    }

    public void setBinaryStream(String name, InputStream value) throws SQLException
    {
        setParameter(name, value);
        statement.setBinaryStream(name, value);
    }

    public void setBinaryStream(int index, InputStream value, int arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setBinaryStream(index, value, arg2);
    }

    public void setBinaryStream(int index, InputStream value, long arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setBinaryStream(index, value, arg2);
    }

    public void setBinaryStream(int index, InputStream value) throws SQLException
    {
        setParameter(index, value);
        statement.setBinaryStream(index, value);
    }

    public void setBlob(String name, InputStream value, long arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setBlob(name, value, arg2);
    }

    public void setBlob(String name, InputStream value) throws SQLException
    {
        setParameter(name, value);
        statement.setBlob(name, value);
    }

    public void setBlob(String name, Blob value) throws SQLException
    {
        setParameter(name, value);
        statement.setBlob(name, value);
    }

    public void setBlob(int index, InputStream value, long arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setBlob(index, value, arg2);
    }

    public void setBlob(int index, InputStream value) throws SQLException
    {
        setParameter(index, value);
        statement.setBlob(index, value);
    }

    public void setBlob(int index, Blob value) throws SQLException
    {
        setParameter(index, value);
        statement.setBlob(index, value);
    }

    public void setBoolean(String name, boolean value) throws SQLException
    {
        setParameter(name, value);
        statement.setBoolean(name, value);
    }

    public void setBoolean(int index, boolean value) throws SQLException
    {
        setParameter(index, value);
        statement.setBoolean(index, value);
    }

    public void setByte(String name, byte value) throws SQLException
    {
        setParameter(name, value);
        statement.setByte(name, value);
    }

    public void setByte(int index, byte value) throws SQLException
    {
        setParameter(index, value);
        statement.setByte(index, value);
    }

    public void setBytes(String name, byte[] value) throws SQLException
    {
        setParameter(name, value);
        statement.setBytes(name, value);
    }

    public void setBytes(int index, byte[] value) throws SQLException
    {
        setParameter(index, value);
        statement.setBytes(index, value);
    }

    public void setCharacterStream(String name, Reader value, int arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setCharacterStream(name, value, arg2);
    }

    public void setCharacterStream(String name, Reader value, long arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setCharacterStream(name, value, arg2);
    }

    public void setCharacterStream(String name, Reader value) throws SQLException
    {
        setParameter(name, value);
        statement.setCharacterStream(name, value);
    }

    public void setCharacterStream(int index, Reader value, int arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setCharacterStream(index, value, arg2);
    }

    public void setCharacterStream(int index, Reader value, long arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setCharacterStream(index, value, arg2);
    }

    public void setCharacterStream(int index, Reader value) throws SQLException
    {
        setParameter(index, value);
        statement.setCharacterStream(index, value);
    }

    public void setClob(String name, Reader value, long arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setClob(name, value, arg2);
    }

    public void setClob(String name, Reader value) throws SQLException
    {
        setParameter(name, value);
        statement.setClob(name, value);
    }

    public void setClob(String name, Clob value) throws SQLException
    {
        setParameter(name, value);
        statement.setClob(name, value);
    }

    public void setClob(int index, Reader value, long arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setClob(index, value, arg2);
    }

    public void setClob(int index, Reader value) throws SQLException
    {
        setParameter(index, value);
        statement.setClob(index, value);
    }

    public void setClob(int index, Clob value) throws SQLException
    {
        setParameter(index, value);
        statement.setClob(index, value);
    }

    public void setCursorName(String value) throws SQLException
    {
        statement.setCursorName(value);
    }

    public void setDate(String name, Date value, Calendar arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setDate(name, value, arg2);
    }

    public void setDate(String name, Date value) throws SQLException
    {
        setParameter(name, value);
        statement.setDate(name, value);
    }

    public void setDate(int index, Date value, Calendar arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setDate(index, value, arg2);
    }

    public void setDate(int index, Date value) throws SQLException
    {
        setParameter(index, value);
        statement.setDate(index, value);
    }

    public void setDouble(String name, double value) throws SQLException
    {
        setParameter(name, value);
        statement.setDouble(name, value);
    }

    public void setDouble(int index, double value) throws SQLException
    {
        setParameter(index, value);
        statement.setDouble(index, value);
    }

    public void setEscapeProcessing(boolean value) throws SQLException
    {
        statement.setEscapeProcessing(value);
    }

    public void setFetchDirection(int value) throws SQLException
    {
        statement.setFetchDirection(value);
    }

    public void setFetchSize(int value) throws SQLException
    {
        statement.setFetchSize(value);
    }

    public void setFloat(String name, float value) throws SQLException
    {
        setParameter(name, value);
        statement.setFloat(name, value);
    }

    public void setFloat(int index, float value) throws SQLException
    {
        setParameter(index, value);
        statement.setFloat(index, value);
    }

    public void setInt(String name, int value) throws SQLException
    {
        setParameter(name, value);
        statement.setInt(name, value);
    }

    public void setInt(int index, int value) throws SQLException
    {
        setParameter(index, value);
        statement.setInt(index, value);
    }

    public void setLong(String name, long value) throws SQLException
    {
        setParameter(name, value);
        statement.setLong(name, value);
    }

    public void setLong(int index, long value) throws SQLException
    {
        setParameter(index, value);
        statement.setLong(index, value);
    }

    public void setMaxFieldSize(int value) throws SQLException
    {
        statement.setMaxFieldSize(value);
    }

    public void setMaxRows(int value) throws SQLException
    {
        statement.setMaxRows(value);
    }

    public void setNCharacterStream(String name, Reader value, long arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setNCharacterStream(name, value, arg2);
    }

    public void setNCharacterStream(String name, Reader value) throws SQLException
    {
        setParameter(name, value);
        statement.setNCharacterStream(name, value);
    }

    public void setNCharacterStream(int index, Reader value, long arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setNCharacterStream(index, value, arg2);
    }

    public void setNCharacterStream(int index, Reader value) throws SQLException
    {
        setParameter(index, value);
        statement.setNCharacterStream(index, value);
    }

    public void setNClob(String name, Reader value, long arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setNClob(name, value, arg2);
    }

    public void setNClob(String name, Reader value) throws SQLException
    {
        setParameter(name, value);
        statement.setNClob(name, value);
    }

    public void setNClob(String name, NClob value) throws SQLException
    {
        setParameter(name, value);
        statement.setNClob(name, value);
    }

    public void setNClob(int index, Reader value, long arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setNClob(index, value, arg2);
    }

    public void setNClob(int index, Reader value) throws SQLException
    {
        setParameter(index, value);
        statement.setNClob(index, value);
    }

    public void setNClob(int index, NClob value) throws SQLException
    {
        setParameter(index, value);
        statement.setNClob(index, value);
    }

    public void setNString(String name, String value) throws SQLException
    {
        setParameter(name, value);
        statement.setNString(name, value);
    }

    public void setNString(int index, String value) throws SQLException
    {
        setParameter(index, value);
        statement.setNString(index, value);
    }

    public void setNull(String name, int value, String arg2) throws SQLException
    {
        setParameter(name, null);
        statement.setNull(name, value, arg2);
    }

    public void setNull(String name, int value) throws SQLException
    {
        setParameter(name, null);
        statement.setNull(name, value);
    }

    public void setNull(int index, int value, String arg2) throws SQLException
    {
        setParameter(index, null);
        statement.setNull(index, value, arg2);
    }

    public void setNull(int index, int value) throws SQLException
    {
        setParameter(index, null);
        statement.setNull(index, value);
    }

    public void setObject(String name, Object value, int arg2, int arg3) throws SQLException
    {
        setParameter(name, value);
        statement.setObject(name, value, arg2, arg3);
    }

    public void setObject(String name, Object value, int arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setObject(name, value, arg2);
    }

    public void setObject(String name, Object value) throws SQLException
    {
        setParameter(name, value);
        statement.setObject(name, value);
    }

    public void setObject(int index, Object value, int arg2, int arg3) throws SQLException
    {
        setParameter(index, value);
        statement.setObject(index, value, arg2, arg3);
    }

    public void setObject(int index, Object value, int arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setObject(index, value, arg2);
    }

    public void setObject(int index, Object value) throws SQLException
    {
        setParameter(index, value);
        statement.setObject(index, value);
    }

    public void setPoolable(boolean value) throws SQLException
    {
        statement.setPoolable(value);
    }

    public void setQueryTimeout(int value) throws SQLException
    {
        statement.setQueryTimeout(value);
    }

    public void setRef(int index, Ref value) throws SQLException
    {
        setParameter(index, value);
        statement.setRef(index, value);
    }

    public void setRowId(String name, RowId value) throws SQLException
    {
        setParameter(name, value);
        statement.setRowId(name, value);
    }

    public void setRowId(int index, RowId value) throws SQLException
    {
        setParameter(index, value);
        statement.setRowId(index, value);
    }

    public void setSQLXML(String name, SQLXML value) throws SQLException
    {
        setParameter(name, value);
        statement.setSQLXML(name, value);
    }

    public void setSQLXML(int index, SQLXML value) throws SQLException
    {
        setParameter(index, value);
        statement.setSQLXML(index, value);
    }

    public void setShort(String name, short value) throws SQLException
    {
        setParameter(name, value);
        statement.setShort(name, value);
    }

    public void setShort(int index, short value) throws SQLException
    {
        setParameter(index, value);
        statement.setShort(index, value);
    }

    public void setString(String name, String value) throws SQLException
    {
        setParameter(name, value);
        statement.setString(name, value);
    }

    public void setString(int index, String value) throws SQLException
    {
        setParameter(index, value);
        statement.setString(index, value);
    }

    public void setTime(String name, Time value, Calendar arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setTime(name, value, arg2);
    }

    public void setTime(String name, Time value) throws SQLException
    {
        setParameter(name, value);
        statement.setTime(name, value);
    }

    public void setTime(int index, Time value, Calendar arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setTime(index, value, arg2);
    }

    public void setTime(int index, Time value) throws SQLException
    {
        setParameter(index, value);
        statement.setTime(index, value);
    }

    public void setTimestamp(String name, Timestamp value, Calendar arg2) throws SQLException
    {
        setParameter(name, value);
        statement.setTimestamp(name, value, arg2);
    }

    public void setTimestamp(String name, Timestamp value) throws SQLException
    {
        setParameter(name, value);
        statement.setTimestamp(name, value);
    }

    public void setTimestamp(int index, Timestamp value, Calendar arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setTimestamp(index, value, arg2);
    }

    public void setTimestamp(int index, Timestamp value) throws SQLException
    {
        setParameter(index, value);
        statement.setTimestamp(index, value);
    }

    public void setURL(String name, URL value) throws SQLException
    {
        setParameter(name, value);
        statement.setURL(name, value);
    }

    public void setURL(int index, URL value) throws SQLException
    {
        setParameter(index, value);
        statement.setURL(index, value);
    }

    public void setUnicodeStream(int index, InputStream value, int arg2) throws SQLException
    {
        setParameter(index, value);
        statement.setUnicodeStream(index, value, arg2);
    }

    public <T> T unwrap(Class<T> value) throws SQLException
    {
        return statement.unwrap(value);
    }

    public boolean wasNull() throws SQLException
    {
        return statement.wasNull();
    }
}
