/*
 * Implements every ResultSet method by calling the same method, with the same arguments, on the
 * result set given to the constructor, and hands back its result or exception unchanged. The
 * wrapper keeps no cursor, buffer or state of its own. Position, pending row updates, warnings and
 * the open or closed state all live in the inner result set. Calls made directly on that object
 * are therefore seen through the wrapper, and calls on the wrapper are seen on that object. The
 * class and its methods are not final, so a subclass can override single methods and inherit the
 * forwarding for the rest.
 */
package com.lanrolia.util.dao;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A <CODE>ResultSet</CODE> that delegates to the driver's one.
 */
public class ResultSetWrapper implements ResultSet
{
    /**
     * The only field. It is set once by the constructor and never reassigned, so one wrapper
     * always forwards to the same inner result set.
     */
    private ResultSet resultSet;

    /**
     * No null check is made: a wrapper built on null is created without error, and its first call
     * of any method throws NullPointerException.
     */
    public ResultSetWrapper(ResultSet resultSet)
    {
        this.resultSet = resultSet;
    }

    /**
     * Cursor moves such as absolute, afterLast, beforeFirst, first, last, previous and relative
     * are decided by the inner result set. Under the ResultSet contract, absolute(-1) goes to the
     * last row and absolute(0) to before the first. A forward-only result set refuses these moves
     * with an SQLException raised there, not here.
     */
    public boolean absolute(int row) throws SQLException
    {
        return resultSet.absolute(row);
    }

    public void afterLast() throws SQLException
    {
        resultSet.afterLast();
    }

    public void beforeFirst() throws SQLException
    {
        resultSet.beforeFirst();
    }

    /**
     * Drops the values that update methods set on the current row and that updateRow has not yet
     * written. It has an effect only when it comes before updateRow.
     */
    public void cancelRowUpdates() throws SQLException
    {
        resultSet.cancelRowUpdates();
    }

    /**
     * Clears the chain that getWarnings hands back; because both methods forward, the wrapper and
     * the inner result set see the same chain.
     */
    public void clearWarnings() throws SQLException
    {
        resultSet.clearWarnings();
    }

    /**
     * Closing through the wrapper closes the inner result set itself, and the wrapper holds no
     * other resource. Afterwards, calls other than close and isClosed fail in the driver with
     * SQLException.
     */
    public void close() throws SQLException
    {
        resultSet.close();
    }

    public void deleteRow() throws SQLException
    {
        resultSet.deleteRow();
    }

    /**
     * Turns a column label into the 1-based index that the int overloads take; how labels match,
     * for example by letter case, is the driver's rule.
     */
    public int findColumn(String columnLabel) throws SQLException
    {
        return resultSet.findColumn(columnLabel);
    }

    public boolean first() throws SQLException
    {
        return resultSet.first();
    }

    /**
     * Each getter comes as a pair, one by label and one by 1-based index, and both forward the
     * same way. A column the driver does not know ends in the driver's SQLException, never in a
     * null made here.
     */
    public Array getArray(String name) throws SQLException
    {
        return resultSet.getArray(name);
    }

    public Array getArray(int index) throws SQLException
    {
        return resultSet.getArray(index);
    }

    public InputStream getAsciiStream(String name) throws SQLException
    {
        return resultSet.getAsciiStream(name);
    }

    public InputStream getAsciiStream(int index) throws SQLException
    {
        return resultSet.getAsciiStream(index);
    }

    /**
     * The scale overloads pass scale on as given, so any rounding to it happens in the driver; the
     * overloads without a scale leave the scale to the value the driver returns.
     */
    public BigDecimal getBigDecimal(String name, int scale) throws SQLException
    {
        return resultSet.getBigDecimal(name, scale);
    }

    public BigDecimal getBigDecimal(String name) throws SQLException
    {
        return resultSet.getBigDecimal(name);
    }

    public BigDecimal getBigDecimal(int index, int scale) throws SQLException
    {
        return resultSet.getBigDecimal(index, scale);
    }

    public BigDecimal getBigDecimal(int index) throws SQLException
    {
        return resultSet.getBigDecimal(index);
    }

    /**
     * Streams, readers, Blob and Clob values come straight from the driver and belong to its
     * current row. As with a direct call, a stream is to be read before the cursor moves or
     * another column of the row is read.
     */
    public InputStream getBinaryStream(String name) throws SQLException
    {
        return resultSet.getBinaryStream(name);
    }

    public InputStream getBinaryStream(int index) throws SQLException
    {
        return resultSet.getBinaryStream(index);
    }

    public Blob getBlob(String name) throws SQLException
    {
        return resultSet.getBlob(name);
    }

    public Blob getBlob(int index) throws SQLException
    {
        return resultSet.getBlob(index);
    }

    /**
     * For SQL NULL, the primitive getters such as getBoolean, getByte, getInt or getDouble return
     * false or zero from the driver. Only wasNull, at the end of this class, tells that case apart
     * from a stored zero.
     */
    public boolean getBoolean(String name) throws SQLException
    {
        return resultSet.getBoolean(name);
    }

    public boolean getBoolean(int index) throws SQLException
    {
        return resultSet.getBoolean(index);
    }

    public byte getByte(String name) throws SQLException
    {
        return resultSet.getByte(name);
    }

    public byte getByte(int index) throws SQLException
    {
        return resultSet.getByte(index);
    }

    public byte[] getBytes(String name) throws SQLException
    {
        return resultSet.getBytes(name);
    }

    public byte[] getBytes(int index) throws SQLException
    {
        return resultSet.getBytes(index);
    }

    public Reader getCharacterStream(String name) throws SQLException
    {
        return resultSet.getCharacterStream(name);
    }

    public Reader getCharacterStream(int index) throws SQLException
    {
        return resultSet.getCharacterStream(index);
    }

    public Clob getClob(String name) throws SQLException
    {
        return resultSet.getClob(name);
    }

    public Clob getClob(int index) throws SQLException
    {
        return resultSet.getClob(index);
    }

    /**
     * Type, concurrency, holdability, fetch direction and fetch size are read from the inner
     * result set, so they show how the driver set it up; this class chooses none of them.
     */
    public int getConcurrency() throws SQLException
    {
        return resultSet.getConcurrency();
    }

    public String getCursorName() throws SQLException
    {
        return resultSet.getCursorName();
    }

    /**
     * The Calendar overloads let the driver build the value in that calendar's time zone, while
     * the plain ones use the driver's default. The calendar object is passed on untouched.
     */
    public Date getDate(String name, Calendar calendar) throws SQLException
    {
        return resultSet.getDate(name, calendar);
    }

    public Date getDate(String name) throws SQLException
    {
        return resultSet.getDate(name);
    }

    public Date getDate(int index, Calendar calendar) throws SQLException
    {
        return resultSet.getDate(index, calendar);
    }

    public Date getDate(int index) throws SQLException
    {
        return resultSet.getDate(index);
    }

    public double getDouble(String name) throws SQLException
    {
        return resultSet.getDouble(name);
    }

    public double getDouble(int index) throws SQLException
    {
        return resultSet.getDouble(index);
    }

    public int getFetchDirection() throws SQLException
    {
        return resultSet.getFetchDirection();
    }

    public int getFetchSize() throws SQLException
    {
        return resultSet.getFetchSize();
    }

    public float getFloat(String name) throws SQLException
    {
        return resultSet.getFloat(name);
    }

    public float getFloat(int index) throws SQLException
    {
        return resultSet.getFloat(index);
    }

    public int getHoldability() throws SQLException
    {
        return resultSet.getHoldability();
    }

    public int getInt(String name) throws SQLException
    {
        return resultSet.getInt(name);
    }

    public int getInt(int index) throws SQLException
    {
        return resultSet.getInt(index);
    }

    public long getLong(String name) throws SQLException
    {
        return resultSet.getLong(name);
    }

    public long getLong(int index) throws SQLException
    {
        return resultSet.getLong(index);
    }

    /**
     * Metadata comes from the driver as it is. Its column numbers match the index overloads of
     * this class because both describe the same inner result set.
     */
    public ResultSetMetaData getMetaData() throws SQLException
    {
        return resultSet.getMetaData();
    }

    /**
     * The N variants read national character data and forward exactly like their plain
     * counterparts, one by label and one by index.
     */
    public Reader getNCharacterStream(String name) throws SQLException
    {
        return resultSet.getNCharacterStream(name);
    }

    public Reader getNCharacterStream(int index) throws SQLException
    {
        return resultSet.getNCharacterStream(index);
    }

    public NClob getNClob(String name) throws SQLException
    {
        return resultSet.getNClob(name);
    }

    public NClob getNClob(int index) throws SQLException
    {
        return resultSet.getNClob(index);
    }

    public String getNString(String name) throws SQLException
    {
        return resultSet.getNString(name);
    }

    public String getNString(int index) throws SQLException
    {
        return resultSet.getNString(index);
    }

    /**
     * The Class overload asks the driver for a value of that type, and the Map overload hands over
     * a type map for user-defined SQL types. Neither casts nor converts here, so an unsupported
     * type ends in the driver's SQLException.
     */
    public <T> T getObject(String name, Class<T> type) throws SQLException
    {
        return resultSet.getObject(name, type);
    }

    public Object getObject(String name, Map<String, Class<?>> map) throws SQLException
    {
        return resultSet.getObject(name, map);
    }

    public Object getObject(String name) throws SQLException
    {
        return resultSet.getObject(name);
    }

    public <T> T getObject(int index, Class<T> type) throws SQLException
    {
        return resultSet.getObject(index, type);
    }

    public Object getObject(int index, Map<String, Class<?>> map) throws SQLException
    {
        return resultSet.getObject(index, map);
    }

    public Object getObject(int index) throws SQLException
    {
        return resultSet.getObject(index);
    }

    public Ref getRef(String name) throws SQLException
    {
        return resultSet.getRef(name);
    }

    public Ref getRef(int index) throws SQLException
    {
        return resultSet.getRef(index);
    }

    public RowId getRowId(String name) throws SQLException
    {
        return resultSet.getRowId(name);
    }

    public RowId getRowId(int index) throws SQLException
    {
        return resultSet.getRowId(index);
    }

    /**
     * Row numbers come from the inner cursor and are 1-based; 0 means there is no current row, for
     * example before the first row or after the last.
     */
    public int getRow() throws SQLException
    {
        return resultSet.getRow();
    }

    public SQLXML getSQLXML(String name) throws SQLException
    {
        return resultSet.getSQLXML(name);
    }

    public SQLXML getSQLXML(int index) throws SQLException
    {
        return resultSet.getSQLXML(index);
    }

    public short getShort(String name) throws SQLException
    {
        return resultSet.getShort(name);
    }

    public short getShort(int index) throws SQLException
    {
        return resultSet.getShort(index);
    }

    /**
     * Returns the driver's statement, not a wrapped one. Closing that statement closes the inner
     * result set, which the wrapper then reports through isClosed.
     */
    public Statement getStatement() throws SQLException
    {
        return resultSet.getStatement();
    }

    public String getString(String name) throws SQLException
    {
        return resultSet.getString(name);
    }

    public String getString(int index) throws SQLException
    {
        return resultSet.getString(index);
    }

    public Time getTime(String name, Calendar calendar) throws SQLException
    {
        return resultSet.getTime(name, calendar);
    }

    public Time getTime(String name) throws SQLException
    {
        return resultSet.getTime(name);
    }

    public Time getTime(int index, Calendar calendar) throws SQLException
    {
        return resultSet.getTime(index, calendar);
    }

    public Time getTime(int index) throws SQLException
    {
        return resultSet.getTime(index);
    }

    public Timestamp getTimestamp(String name, Calendar calendar) throws SQLException
    {
        return resultSet.getTimestamp(name, calendar);
    }

    public Timestamp getTimestamp(String name) throws SQLException
    {
        return resultSet.getTimestamp(name);
    }

    public Timestamp getTimestamp(int index, Calendar calendar) throws SQLException
    {
        return resultSet.getTimestamp(index, calendar);
    }

    public Timestamp getTimestamp(int index) throws SQLException
    {
        return resultSet.getTimestamp(index);
    }

    public int getType() throws SQLException
    {
        return resultSet.getType();
    }

    public URL getURL(String name) throws SQLException
    {
        return resultSet.getURL(name);
    }

    public URL getURL(int index) throws SQLException
    {
        return resultSet.getURL(index);
    }

    public InputStream getUnicodeStream(String name) throws SQLException
    {
        return resultSet.getUnicodeStream(name);
    }

    public InputStream getUnicodeStream(int index) throws SQLException
    {
        return resultSet.getUnicodeStream(index);
    }

    /**
     * Returns the warning chain kept by the inner result set; warnings raised by calls made
     * through the wrapper and by direct calls end up in the same chain.
     */
    public SQLWarning getWarnings() throws SQLException
    {
        return resultSet.getWarnings();
    }

    /**
     * A new row is written in this order: moveToInsertRow, update calls on the columns, insertRow,
     * then moveToCurrentRow to return to the row where the cursor was. Each step runs on the inner
     * result set.
     */
    public void insertRow() throws SQLException
    {
        resultSet.insertRow();
    }

    /**
     * The position checks read the inner cursor, so they change whenever that cursor moves,
     * whether the move goes through this wrapper or not.
     */
    public boolean isAfterLast() throws SQLException
    {
        return resultSet.isAfterLast();
    }

    public boolean isBeforeFirst() throws SQLException
    {
        return resultSet.isBeforeFirst();
    }

    public boolean isClosed() throws SQLException
    {
        return resultSet.isClosed();
    }

    public boolean isFirst() throws SQLException
    {
        return resultSet.isFirst();
    }

    public boolean isLast() throws SQLException
    {
        return resultSet.isLast();
    }

    /**
     * isWrapperFor and unwrap are answered by the inner result set, so this object never offers
     * itself: unwrap(ResultSetWrapper.class) is judged by the driver's object rather than
     * returning this wrapper.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return resultSet.isWrapperFor(iface);
    }

    public boolean last() throws SQLException
    {
        return resultSet.last();
    }

    public void moveToCurrentRow() throws SQLException
    {
        resultSet.moveToCurrentRow();
    }

    public void moveToInsertRow() throws SQLException
    {
        resultSet.moveToInsertRow();
    }

    /**
     * Returns false once the rows are used up. A loop over the wrapper reads exactly the rows that
     * the inner cursor passes.
     */
    public boolean next() throws SQLException
    {
        return resultSet.next();
    }

    public boolean previous() throws SQLException
    {
        return resultSet.previous();
    }

    public void refreshRow() throws SQLException
    {
        resultSet.refreshRow();
    }

    public boolean relative(int rows) throws SQLException
    {
        return resultSet.relative(rows);
    }

    /**
     * rowDeleted, rowInserted and rowUpdated report only what the driver can detect for its result
     * set type; the wrapper adds no tracking of its own.
     */
    public boolean rowDeleted() throws SQLException
    {
        return resultSet.rowDeleted();
    }

    public boolean rowInserted() throws SQLException
    {
        return resultSet.rowInserted();
    }

    public boolean rowUpdated() throws SQLException
    {
        return resultSet.rowUpdated();
    }

    /**
     * Fetch hints are passed on as they are. The driver may ignore them, or refuse values such as
     * a negative fetch size with SQLException.
     */
    public void setFetchDirection(int value) throws SQLException
    {
        resultSet.setFetchDirection(value);
    }

    public void setFetchSize(int value) throws SQLException
    {
        resultSet.setFetchSize(value);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return resultSet.unwrap(iface);
    }

    /**
     * Update methods change only the inner result set's copy of the current row, or of the insert
     * row after moveToInsertRow. Nothing reaches the database until updateRow or insertRow, and a
     * read-only result set refuses these calls in the driver.
     */
    public void updateArray(String name, Array value) throws SQLException
    {
        resultSet.updateArray(name, value);
    }

    public void updateArray(int index, Array value) throws SQLException
    {
        resultSet.updateArray(index, value);
    }

    /**
     * The int and long length overloads stay separate, and each one calls the driver's overload
     * with the same signature, so no length is narrowed or widened here. The overloads without a
     * length leave the end of the stream for the driver to find.
     */
    public void updateAsciiStream(String name, InputStream value, int length) throws SQLException
    {
        resultSet.updateAsciiStream(name, value, length);
    }

    public void updateAsciiStream(String name, InputStream value, long length) throws SQLException
    {
        resultSet.updateAsciiStream(name, value, length);
    }

    public void updateAsciiStream(String name, InputStream value) throws SQLException
    {
        resultSet.updateAsciiStream(name, value);
    }

    public void updateAsciiStream(int index, InputStream value, int length) throws SQLException
    {
        resultSet.updateAsciiStream(index, value, length);
    }

    public void updateAsciiStream(int index, InputStream value, long length) throws SQLException
    {
        resultSet.updateAsciiStream(index, value, length);
    }

    public void updateAsciiStream(int index, InputStream value) throws SQLException
    {
        resultSet.updateAsciiStream(index, value);
    }

    public void updateBigDecimal(String name, BigDecimal value) throws SQLException
    {
        resultSet.updateBigDecimal(name, value);
    }

    public void updateBigDecimal(int index, BigDecimal value) throws SQLException
    {
        resultSet.updateBigDecimal(index, value);
    }

    public void updateBinaryStream(String name, InputStream value, int length) throws SQLException
    {
        resultSet.updateBinaryStream(name, value, length);
    }

    public void updateBinaryStream(String name, InputStream value, long length) throws SQLException
    {
        resultSet.updateBinaryStream(name, value, length);
    }

    public void updateBinaryStream(String name, InputStream value) throws SQLException
    {
        resultSet.updateBinaryStream(name, value);
    }

    public void updateBinaryStream(int index, InputStream value, int length) throws SQLException
    {
        resultSet.updateBinaryStream(index, value, length);
    }

    public void updateBinaryStream(int index, InputStream value, long length) throws SQLException
    {
        resultSet.updateBinaryStream(index, value, length);
    }

    public void updateBinaryStream(int index, InputStream value) throws SQLException
    {
        resultSet.updateBinaryStream(index, value);
    }

    /**
     * Blob and Clob updates accept a ready object, a stream or reader, or a stream or reader with
     * a length; each form is forwarded to the matching driver overload.
     */
    public void updateBlob(String name, InputStream value, long length) throws SQLException
    {
        resultSet.updateBlob(name, value, length);
    }

    public void updateBlob(String name, InputStream value) throws SQLException
    {
        resultSet.updateBlob(name, value);
    }

    public void updateBlob(String name, Blob value) throws SQLException
    {
        resultSet.updateBlob(name, value);
    }

    public void updateBlob(int index, InputStream value, long length) throws SQLException
    {
        resultSet.updateBlob(index, value, length);
    }

    public void updateBlob(int index, InputStream value) throws SQLException
    {
        resultSet.updateBlob(index, value);
    }

    public void updateBlob(int index, Blob value) throws SQLException
    {
        resultSet.updateBlob(index, value);
    }

    public void updateBoolean(String name, boolean value) throws SQLException
    {
        resultSet.updateBoolean(name, value);
    }

    public void updateBoolean(int index, boolean value) throws SQLException
    {
        resultSet.updateBoolean(index, value);
    }

    public void updateByte(String name, byte value) throws SQLException
    {
        resultSet.updateByte(name, value);
    }

    public void updateByte(int index, byte value) throws SQLException
    {
        resultSet.updateByte(index, value);
    }

    public void updateBytes(String name, byte[] value) throws SQLException
    {
        resultSet.updateBytes(name, value);
    }

    public void updateBytes(int index, byte[] value) throws SQLException
    {
        resultSet.updateBytes(index, value);
    }

    public void updateCharacterStream(String name, Reader value, int length) throws SQLException
    {
        resultSet.updateCharacterStream(name, value, length);
    }

    public void updateCharacterStream(String name, Reader value, long length) throws SQLException
    {
        resultSet.updateCharacterStream(name, value, length);
    }

    public void updateCharacterStream(String name, Reader value) throws SQLException
    {
        resultSet.updateCharacterStream(name, value);
    }

    public void updateCharacterStream(int index, Reader value, int length) throws SQLException
    {
        resultSet.updateCharacterStream(index, value, length);
    }

    public void updateCharacterStream(int index, Reader value, long length) throws SQLException
    {
        resultSet.updateCharacterStream(index, value, length);
    }

    public void updateCharacterStream(int index, Reader value) throws SQLException
    {
        resultSet.updateCharacterStream(index, value);
    }

    public void updateClob(String name, Reader value, long length) throws SQLException
    {
        resultSet.updateClob(name, value, length);
    }

    public void updateClob(String name, Reader value) throws SQLException
    {
        resultSet.updateClob(name, value);
    }

    public void updateClob(String name, Clob value) throws SQLException
    {
        resultSet.updateClob(name, value);
    }

    public void updateClob(int index, Reader value, long length) throws SQLException
    {
        resultSet.updateClob(index, value, length);
    }

    public void updateClob(int index, Reader value) throws SQLException
    {
        resultSet.updateClob(index, value);
    }

    public void updateClob(int index, Clob value) throws SQLException
    {
        resultSet.updateClob(index, value);
    }

    public void updateDate(String name, Date value) throws SQLException
    {
        resultSet.updateDate(name, value);
    }

    public void updateDate(int index, Date value) throws SQLException
    {
        resultSet.updateDate(index, value);
    }

    public void updateDouble(String name, double value) throws SQLException
    {
        resultSet.updateDouble(name, value);
    }

    public void updateDouble(int index, double value) throws SQLException
    {
        resultSet.updateDouble(index, value);
    }

    public void updateFloat(String name, float value) throws SQLException
    {
        resultSet.updateFloat(name, value);
    }

    public void updateFloat(int index, float value) throws SQLException
    {
        resultSet.updateFloat(index, value);
    }

    public void updateInt(String name, int value) throws SQLException
    {
        resultSet.updateInt(name, value);
    }

    public void updateInt(int index, int value) throws SQLException
    {
        resultSet.updateInt(index, value);
    }

    public void updateLong(String name, long value) throws SQLException
    {
        resultSet.updateLong(name, value);
    }

    public void updateLong(int index, long value) throws SQLException
    {
        resultSet.updateLong(index, value);
    }

    public void updateNCharacterStream(String name, Reader value, long length) throws SQLException
    {
        resultSet.updateNCharacterStream(name, value, length);
    }

    public void updateNCharacterStream(String name, Reader value) throws SQLException
    {
        resultSet.updateNCharacterStream(name, value);
    }

    public void updateNCharacterStream(int index, Reader value, long length) throws SQLException
    {
        resultSet.updateNCharacterStream(index, value, length);
    }

    public void updateNCharacterStream(int index, Reader value) throws SQLException
    {
        resultSet.updateNCharacterStream(index, value);
    }

    public void updateNClob(String name, Reader value, long length) throws SQLException
    {
        resultSet.updateNClob(name, value, length);
    }

    public void updateNClob(String name, Reader value) throws SQLException
    {
        resultSet.updateNClob(name, value);
    }

    public void updateNClob(String name, NClob value) throws SQLException
    {
        resultSet.updateNClob(name, value);
    }

    public void updateNClob(int index, Reader value, long length) throws SQLException
    {
        resultSet.updateNClob(index, value, length);
    }

    public void updateNClob(int index, Reader value) throws SQLException
    {
        resultSet.updateNClob(index, value);
    }

    public void updateNClob(int index, NClob value) throws SQLException
    {
        resultSet.updateNClob(index, value);
    }

    public void updateNString(String name, String value) throws SQLException
    {
        resultSet.updateNString(name, value);
    }

    public void updateNString(int index, String value) throws SQLException
    {
        resultSet.updateNString(index, value);
    }

    /**
     * Sets the column to SQL NULL in the row buffer; updateRow or insertRow writes it together
     * with the other updates.
     */
    public void updateNull(String name) throws SQLException
    {
        resultSet.updateNull(name);
    }

    public void updateNull(int index) throws SQLException
    {
        resultSet.updateNull(index);
    }

    /**
     * scaleOrLength is passed on unchanged. The driver reads it as the number of digits after the
     * point for BigDecimal values, or as the data length for InputStream and Reader values.
     */
    public void updateObject(String name, Object value, int scaleOrLength) throws SQLException
    {
        resultSet.updateObject(name, value, scaleOrLength);
    }

    public void updateObject(String name, Object value) throws SQLException
    {
        resultSet.updateObject(name, value);
    }

    public void updateObject(int index, Object value, int scaleOrLength) throws SQLException
    {
        resultSet.updateObject(index, value, scaleOrLength);
    }

    public void updateObject(int index, Object value) throws SQLException
    {
        resultSet.updateObject(index, value);
    }

    public void updateRef(String name, Ref value) throws SQLException
    {
        resultSet.updateRef(name, value);
    }

    public void updateRef(int index, Ref value) throws SQLException
    {
        resultSet.updateRef(index, value);
    }

    public void updateRowId(String name, RowId value) throws SQLException
    {
        resultSet.updateRowId(name, value);
    }

    public void updateRowId(int index, RowId value) throws SQLException
    {
        resultSet.updateRowId(index, value);
    }

    /**
     * Writes the pending updates of the current row to the database. It does not work on the
     * insert row, where insertRow is the matching call, and the pending values are lost if the
     * cursor moves first.
     */
    public void updateRow() throws SQLException
    {
        resultSet.updateRow();
    }

    public void updateSQLXML(String name, SQLXML value) throws SQLException
    {
        resultSet.updateSQLXML(name, value);
    }

    public void updateSQLXML(int index, SQLXML value) throws SQLException
    {
        resultSet.updateSQLXML(index, value);
    }

    public void updateShort(String name, short value) throws SQLException
    {
        resultSet.updateShort(name, value);
    }

    public void updateShort(int index, short value) throws SQLException
    {
        resultSet.updateShort(index, value);
    }

    /**
     * A null value passed to updateString or to any other update method goes to the driver as it
     * is; what is stored for it is decided there.
     */
    public void updateString(String name, String value) throws SQLException
    {
        resultSet.updateString(name, value);
    }

    public void updateString(int index, String value) throws SQLException
    {
        resultSet.updateString(index, value);
    }

    public void updateTime(String name, Time value) throws SQLException
    {
        resultSet.updateTime(name, value);
    }

    public void updateTime(int index, Time value) throws SQLException
    {
        resultSet.updateTime(index, value);
    }

    public void updateTimestamp(String name, Timestamp value) throws SQLException
    {
        resultSet.updateTimestamp(name, value);
    }

    public void updateTimestamp(int index, Timestamp value) throws SQLException
    {
        resultSet.updateTimestamp(index, value);
    }

    /**
     * Reports whether the last column read on the inner result set was SQL NULL, so it has to come
     * right after the getter it checks, with no other read in between. A read made directly on the
     * inner result set also counts, because both share one cursor.
     */
    public boolean wasNull() throws SQLException
    {
        return resultSet.wasNull();
    }
}
