package com.lanrolia.util;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Column store: each key maps to a Vector holding one value per row, and the getters without an
 * idx read the row at getIndex(). The int-pos getters reach a key by its 1-based place in
 * insertion order, which LinkedHashMap keeps. Putting an existing key again does not move it.
 */
public class DataSetUtils extends LinkedHashMap implements Serializable {
    /**
     * Static, so pushLogger and popLogger change the level for every instance of this class at
     * once.
     */
    protected static Logger logger = Logger.getLogger(DataSetUtils.class);
    private int      m_index = 0;
    private int      m_rowCount = 0;
    /**
     * Captured when the instance is built, so popLogger restores the level seen at construction,
     * not the level before the latest push. If another instance had already pushed, that pushed
     * level is what gets restored. A null here, meaning an inherited level, makes popLogger return
     * the logger to inheriting.
     */
    private Level    m_logLevel = logger.getLevel();
    /**
     * Snapshot of the map values, rebuilt on every positional read; it goes stale as soon as a key
     * is added.
     */
    private Vector   m_values;

    /**
     * Per-instance converter: every typed getter hands it the raw value or default, and
     * pushDataLogger and popDataLogger act on it alone.
     */
    DataObjectUtils doUtils = new DataObjectUtils( "INFO" ); 

    public DataSetUtils() { this( 10 ); }

    public DataSetUtils(int initialCapacity) { super(initialCapacity);  }

    /**
     * @param m
     */
    public void load( Map m ) {
            // Replaces every entry, but the row index and row count are kept. Values are read back
            // with a cast to Vector, so each value in m should be a Vector or reads of that key
            // throw ClassCastException.
            super.clear();
            // The positions used by the int-pos getters follow the iteration order of m, so a map
            // with no defined order gives no defined positions.
            super.putAll( m );
    }

    /**
     * @param logLevel
     */
    public void pushLogger( String logLevel ) {
        // Level.toLevel maps an unrecognized name to DEBUG.
        pushLogger( Level.toLevel( logLevel ) );
    }

    /**
     * @param logLevel
     */
    public void pushLogger( Level logLevel ) {
        logger.setLevel( logLevel );
    }

    public void popLogger( ) {
        // No stack is kept: several pushes are undone by one pop, and a pop without a push still
        // resets the level.
        logger.setLevel( m_logLevel );
    }

    /**
     * @param dataLogLevel
     */
    public void pushDataLogger( String dataLogLevel ) {
        doUtils.pushLogger( dataLogLevel );
    }

    /**
     * @param dataLogLevel
     */
    public void pushDataLogger( Level dataLogLevel ) {
        doUtils.pushLogger( dataLogLevel );
    }

    public void popDataLogger( ) {
        doUtils.popLogger( );
    }

    /**
     * Despite the name, returns nothing; it refreshes m_values for getValueAt.
     */
    public void getValuesPosition( ) {
        m_values = new Vector( super.values() );
    }

    /**
     * @param pos int, 1-based position
     * @return Object
     */
    public Object getValueAt( int pos ) {
        getValuesPosition( ); // the values as they are now: keys may have been set since the last read
        // pos is 1-based over keys in first-insertion order. After setting "a" then "b", pos 1 is
        // the Vector of "a" and pos 2 that of "b". Position 0 or a position past the key count
        // throws ArrayIndexOutOfBoundsException.
        return m_values.elementAt( pos-1 );
    }

    /**
     * @param key String
     * @param value Object
     */
    public void setValue( String key, Object value ) {
        // Writes into the current row given by getIndex().
        setValue( key, getIndex(), value );
    }

    /**
     * @param key String
     * @param idx int
     * @param value Object
     */
    public void setValue( String key, int idx, Object value ) {
        logger.debug( "setValue -> " + key + "[" + idx + "]: " + value );

        Vector values = (Vector) super.get( key );
        if ( values == null ) {
            // Starts with capacity 1 and grows by 5 slots at a time.
            values = new Vector(1,5);
            // A new key goes to the end of the insertion order, so existing positions do not
            // shift.
            put( key, values );
        }
        // setSize pads with nulls so any row can be written first. With size 2 and idx 4 the
        // Vector grows to 5, and slots 2 and 3 hold null. A negative idx skips this, and
        // setElementAt throws ArrayIndexOutOfBoundsException, whereas the getters return their
        // default for it.
        if ( idx >= values.size() ) values.setSize( idx + 1 );
        values.setElementAt( value, idx );
    }

    /**
     * @param key String
     * @param idx int
     * @return Object
     */
    public Object getValue( String key, int idx, Object defVal ) {
        Object data = null;
        // The cast sits outside the try, so a key holding anything but a Vector (possible after
        // load or decode) throws ClassCastException rather than returning defVal.
        Vector values = (Vector) super.get( key );
        try {
            // A missing key or an empty Vector yields defVal, and an idx out of range is caught
            // below and also yields defVal. A slot that exists but holds null, such as padding
            // left by setValue, returns null and not defVal.
            data = ( values != null && values.size() != 0 ) ? values.elementAt( idx ) : defVal;
        } catch( Exception ex ) {
            data = defVal;
            logger.debug( "getValue -> " + key + "[" + idx + "]: Exception!", ex );
        }

        return data;
    }

    /**
     * @param key String
     * @return Object
     */
    public Object getValue( String key, Object defVal ) {
        return getValue( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @return Object
     */
    public Object getValue( String key, int idx ) {
        // A primitive int as second argument always selects this idx overload, never
        // getValue(String, Object). getValue("k", 5) reads row 5 with a null default; box
        // explicitly to pass an Integer default.
        return getValue( key, idx, null );
    }

    /**
     * @param key String
     * @return Object
     */
    public Object getValue( String key ) {
        return getValue( key, getIndex(), null );
    }

    /**
     * @param pos int
     * @return Object
     */
    public Object getValue( int pos ) {
        return getValue( pos, null );
    }

    /**
     * @param pos int
     * @return Object
     */
    public Object getValue( int pos, Object defVal ) {
        return getValue( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return Object
     */
    public Object getValue( int pos, int idx ) {
        return getValue( pos, idx, null );
    }

    /**
     * @param pos int
     * @param idx int
     * @return Object
     */
    public Object getValue( int pos, int idx, Object defVal ) {
        Object data = null;
        // getValueAt runs outside the try, so a position below 1 or above the key count throws
        // ArrayIndexOutOfBoundsException instead of falling back to defVal. A position whose value
        // is not a Vector throws ClassCastException. Only a bad row index is turned into the
        // default here.
        Vector values = (Vector) getValueAt( pos );
        try {
            data = ( values != null && values.size() != 0 ) ? values.elementAt( idx ) : defVal;
        } catch( Exception ex ) {
            data = defVal;
            logger.debug( "getValue -> " + pos + "[" + idx + "]: Exception!", ex );
        }
        return data;
    }

    /**
     * @param key String
     * @return int
     */
    public int getCount( String key ) {
        // Counts slots, including null padding left by setValue, so it can exceed the number of
        // values actually written. It is 0 for an unknown key, and a non-Vector value throws
        // ClassCastException.
        Vector values = (Vector) super.get( key );
        if ( values == null ) return 0;

        return values.size();
    }

    /**
     * Encode the object into a binary representation.
     */
    public byte[] encode() throws IOException {
        return ObjectUtils.encode( this );
    }

    /**
     * Decode a binary representation and add its entries to this object.
     */
    public void decode( byte[] dataBytes ) throws IOException, ClassNotFoundException {
        // Unlike load, this merges: decoded keys replace entries of the same name and all other
        // entries stay. The decoded object must be a Map or the cast throws ClassCastException.
        // The row index and row count are left unchanged.
        putAll( (Map) ObjectUtils.decode( dataBytes ) );
    }

    /**
     * @param key String
     * @return BigDecimal
     */
    public BigDecimal getBigDecimal( String key ) {
        return getBigDecimal( key, getIndex() );
    }

    /**
     * @param key String
     * @return BigDecimal
     */
    public BigDecimal getBigDecimal( String key, BigDecimal defVal ) {
        return getBigDecimal( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return BigDecimal
     */
    public BigDecimal getBigDecimal( String key, int idx ) {
        // The cast picks the BigDecimal overload; a bare null would be ambiguous between the
        // String and BigDecimal versions and would not compile.
        return getBigDecimal( key, idx, (BigDecimal) null );
    }

    /**
     * @param key String
     * @param idx int
     * @return BigDecimal
     */
    public BigDecimal getBigDecimal( String key, int idx, String defVal ) {
        // The default is parsed before the lookup, so a null or non-numeric defVal throws
        // NullPointerException or NumberFormatException even when the key holds a value.
        return getBigDecimal( key, idx, new BigDecimal( defVal ) );
    }

    /**
     * @param key String
     * @param idx int
     * @return BigDecimal
     */
    public BigDecimal getBigDecimal( String key, int idx, BigDecimal defVal ) {
        String  logMsg     = "getBigDecimal -> " + key + "[" + idx + "]: ";
        // defVal is handed to getValue as the fallback, so both a stored value and the default go
        // through doUtils.getBigDecimal.
        Object  data       = getValue( key, idx, defVal );
        BigDecimal value   = doUtils.getBigDecimal( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return BigDecimal
     */
    public BigDecimal getBigDecimal( int pos ) {
        return getBigDecimal( pos, getIndex() );
    }

    /**
     * @param pos int
     * @return BigDecimal
     */
    public BigDecimal getBigDecimal( int pos, BigDecimal defVal ) {
        return getBigDecimal( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return BigDecimal
     */
    public BigDecimal getBigDecimal( int pos, int idx ) {
        return getBigDecimal( pos, idx, (BigDecimal) null );
    }

    /**
     * @param pos int
     * @param idx int
     * @return BigDecimal
     */
    public BigDecimal getBigDecimal( int pos, int idx, String defVal ) {
        // Same eager parsing of the default as the key version: a bad defVal throws even when a
        // value is present.
        return getBigDecimal( pos, idx, new BigDecimal( defVal ) );
    }

    /**
     * @param pos int
     * @param idx int
     * @return BigDecimal
     */
    public BigDecimal getBigDecimal( int pos, int idx, BigDecimal defVal ) {
        String  logMsg     = "getBigDecimal -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        BigDecimal value   = doUtils.getBigDecimal( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return BigInteger
     */
    public BigInteger getBigInteger( String key ) {
        return getBigInteger( key, getIndex() );
    }

    /**
     * @param key String
     * @return BigInteger
     */
    public BigInteger getBigInteger( String key, BigInteger defVal ) {
        return getBigInteger( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return BigInteger
     */
    public BigInteger getBigInteger( String key, int idx ) {
        return getBigInteger( key, idx, (BigInteger) null );
    }

    /**
     * @param key String
     * @param idx int
     * @return BigInteger
     */
    public BigInteger getBigInteger( String key, int idx, String defVal ) {
        // The default is parsed before the lookup; a null or non-numeric defVal throws even when
        // the key holds a value.
        return getBigInteger( key, idx, new BigInteger( defVal ) );
    }

    /**
     * @param key String
     * @param idx int
     * @return BigInteger
     */
    public BigInteger getBigInteger( String key, int idx, BigInteger defVal ) {
        String  logMsg     = "getBigInteger -> " + key + "[" + idx + "]: ";
        Object  data       = getValue( key, idx, defVal );
        BigInteger value   = doUtils.getBigInteger( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return BigInteger
     */
    public BigInteger getBigInteger( int pos ) {
        return getBigInteger( pos, getIndex() );
    }

    /**
     * @param pos int
     * @return BigInteger
     */
    public BigInteger getBigInteger( int pos, BigInteger defVal ) {
        return getBigInteger( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return BigInteger
     */
    public BigInteger getBigInteger( int pos, int idx ) {
        return getBigInteger( pos, idx, (BigInteger) null );
    }

    /**
     * @param pos int
     * @param idx int
     * @return BigInteger
     */
    public BigInteger getBigInteger( int pos, int idx, String defVal ) {
        return getBigInteger( pos, idx, new BigInteger( defVal ) );
    }

    /**
     * @param pos int
     * @param idx int
     * @return BigInteger
     */
    public BigInteger getBigInteger( int pos, int idx, BigInteger defVal ) {
        String  logMsg     = "getBigInteger -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        BigInteger value   = doUtils.getBigInteger( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return boolean
     */
    public boolean getBoolean( String key ) {
        return getBoolean( key, getIndex() );
    }

    /**
     * @param key String
     * @return boolean
     */
    public boolean getBoolean( String key, boolean defVal ) {
        return getBoolean( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return boolean
     */
    public boolean getBoolean( String key, int idx ) {
        return getBoolean( key, idx, false );
    }

    /**
     * @param key String
     * @param idx int
     * @return boolean
     */
    public boolean getBoolean( String key, int idx, boolean defVal ) {
        // The boolean default travels as "true" or "false" and goes through the same doUtils
        // conversion as stored values.
        return getBoolean( key, idx, String.valueOf( defVal ) );
    }

    /**
     * @param key String
     * @param idx int
     * @return boolean
     */
    public boolean getBoolean( String key, int idx, String defVal ) {
        String  logMsg   = "getBoolean -> " + key + "[" + idx + "]: ";
        Object  data     = getValue( key, idx, defVal );
        boolean value    = doUtils.getBoolean( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return boolean
     */
    public boolean getBoolean( int pos ) {
        return getBoolean( pos, getIndex() );
    }

    /**
     * @param pos int
     * @return boolean
     */
    public boolean getBoolean( int pos, boolean defVal ) {
        return getBoolean( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return boolean
     */
    public boolean getBoolean( int pos, int idx ) {
        return getBoolean( pos, idx, false );
    }

    /**
     * @param pos int
     * @param idx int
     * @return boolean
     */
    public boolean getBoolean( int pos, int idx, boolean defVal ) {
        return getBoolean( pos, idx, String.valueOf( defVal ) );
    }

    /**
     * @param pos int
     * @param idx int
     * @return boolean
     */
    public boolean getBoolean( int pos, int idx, String defVal ) {
        String  logMsg   = "getBoolean -> " + pos + "[" + idx + "]: ";
        Object  data     = getValue( pos, idx, defVal );
        boolean value    = doUtils.getBoolean( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return byte[]
     */
    public byte[] getBytes( String key ) {
        return getBytes( key, getIndex() );
    }

    /**
     * @param key String
     * @return byte[]
     */
    public byte[] getBytes( String key, byte[] defVal ) {
        return getBytes( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return byte[]
     */
    public byte[] getBytes( String key, int idx ) {
        return getBytes( key, idx, (byte[]) null );
    }

    /**
     * @param key String
     * @param idx int
     * @return byte[]
     */
    public byte[] getBytes( String key, int idx, String defVal ) {
        // String.getBytes uses the platform default charset, so the default bytes can differ
        // between machines. A null defVal throws NullPointerException.
        return getBytes( key, idx, defVal.getBytes() );
    }

    /**
     * @param key String
     * @param idx int
     * @return byte[]
     */
    public byte[] getBytes( String key, int idx, byte[] defVal ) {
        String  logMsg     = "getBytes -> " + key + "[" + idx + "]: ";
        Object  data       = getValue( key, idx, defVal );
        byte[]  value      = doUtils.getBytes( data );

        // A byte[] prints as its type and identity hash, not its contents.
        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return byte[]
     */
    public byte[] getBytes( int pos ) {
        return getBytes( pos, getIndex() );
    }

    /**
     * @param pos int
     * @return byte[]
     */
    public byte[] getBytes( int pos, byte[] defVal ) {
        return getBytes( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return byte[]
     */
    public byte[] getBytes( int pos, int idx ) {
        return getBytes( pos, idx, (byte[]) null );
    }

    /**
     * @param pos int
     * @param idx int
     * @return byte[]
     */
    public byte[] getBytes( int pos, int idx, String defVal ) {
        return getBytes( pos, idx, defVal.getBytes() );
    }

    /**
     * @param pos int
     * @param idx int
     * @return byte[]
     */
    public byte[] getBytes( int pos, int idx, byte[] defVal ) {
        String  logMsg     = "getBytes -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        byte[]  value      = doUtils.getBytes( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return char
     */
    public char getChar( String key ) {
        return getChar( key, getIndex() );
    }

    /**
     * @param key String
     * @return char
     */
    public char getChar( String key, char defVal ) {
        return getChar( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return char
     */
    public char getChar( String key, int idx ) {
        // '?' is the fallback when no default is given.
        return getChar( key, idx, '?' );
    }

    /**
     * @param key String
     * @param idx int
     * @return char
     */
    public char getChar( String key, int idx, char defVal ) {
        // The char default travels as a one-character String, e.g. '?' becomes "?".
        return getChar( key, idx, String.valueOf( defVal ) );
    }

    /**
     * @param key String
     * @param idx int
     * @return char
     */
    public char getChar( String key, int idx, String defVal ) {
        String  logMsg     = "getChar -> " + key + "[" + idx + "]: ";
        Object  data       = getValue( key, idx, defVal );
        char    value      = doUtils.getChar( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return char
     */
    public char getChar( int pos ) {
        return getChar( pos, getIndex() );
    }

    /**
     * @param pos int
     * @return char
     */
    public char getChar( int pos, char defVal ) {
        return getChar( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return char
     */
    public char getChar( int pos, int idx ) {
        return getChar( pos, idx, '?' );
    }

    /**
     * @param pos int
     * @param idx int
     * @return char
     */
    public char getChar( int pos, int idx, char defVal ) {
        return getChar( pos, idx, String.valueOf( defVal ) );
    }

    /**
     * @param pos int
     * @param idx int
     * @return char
     */
    public char getChar( int pos, int idx, String defVal ) {
        String  logMsg     = "getChar -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        char    value      = doUtils.getChar( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return Date
     */
    public Date getDate( String key ) {
        return getDate( key, getIndex() );
    }

    /**
     * @param key String
     * @return Date
     */
    public Date getDate( String key, Date defVal ) {
        return getDate( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return Date
     */
    public Date getDate( String key, int idx ) {
        return getDate( key, idx, (Date) null );
    }

    /**
     * @param key String
     * @param idx int
     * @return Date
     */
    public Date getDate( String key, int idx, Date defVal ) {
        String  logMsg     = "getDate -> " + key + "[" + idx + "]: ";
        Object  data       = getValue( key, idx, defVal );
        Date    value      = doUtils.getDate( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param dateFormat String
     * @param key String
     * @return Date
     */
    public Date getDate( String dateFormat, String key ) {
        return getDate( dateFormat, key, getIndex() );
    }

    /**
     * @param dateFormat String
     * @param key String
     * @return Date
     */
    public Date getDate( String dateFormat, String key, String defVal ) {
        return getDate( dateFormat, key, getIndex(), defVal );
    }

    /**
     * @param dateFormat String
     * @param key String
     * @return Date
     */
    public Date getDate( String dateFormat, String key, Date defVal ) {
        return getDate( dateFormat, key, getIndex(), defVal );
    }

    /**
     * @param dateFormat String
     * @param key String
     * @param idx int
     * @return Date
     */
    public Date getDate( String dateFormat, String key, int idx ) {
        return getDate( dateFormat, key, idx, (String) null );
    }

    /**
     * @param dateFormat String
     * @param key String
     * @param idx int
     * @return Date
     */
    public Date getDate( String dateFormat, String key, int idx, Date defVal ) {
        // The default Date is formatted with the same pattern that will read the stored text, so
        // it goes through the same conversion as stored values. The round trip keeps only what the
        // pattern prints: with "yyyy-MM-dd" the time of day of the default is dropped. A null
        // defVal throws here rather than meaning no default.
        return getDate( dateFormat, key, idx, new SimpleDateFormat( dateFormat ).format( defVal ) );
    }

    /**
     * @param key String
     * @param idx int
     * @return Date
     */
    public Date getDate( String dateFormat, String key, int idx, String defVal ) {
        String  logMsg     = "getDate -> " + key + "[" + idx + "]: ";
        Object  data       = getValue( key, idx, defVal );
        Date    value      = doUtils.getDate( dateFormat, data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return Date
     */
    public Date getDate( int pos ) {
        return getDate( pos, getIndex() );
    }

    /**
     * @param pos int
     * @return Date
     */
    public Date getDate( int pos, Date defVal ) {
        return getDate( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return Date
     */
    public Date getDate( int pos, int idx ) {
        return getDate( pos, idx, (Date) null );
    }

    /**
     * @param pos int
     * @param idx int
     * @return Date
     */
    public Date getDate( int pos, int idx, Date defVal ) {
        String  logMsg     = "getDate -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        Date    value      = doUtils.getDate( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @param defVal String
     * @return Date
     */
    public Date getDate( String dateFormat, int pos, String defVal ) {
        return getDate( dateFormat, pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return Date
     */
    public Date getDate( String dateFormat, int pos, int idx ) {
        return getDate( dateFormat, pos, idx, (String) null );
    }

    /**
     * @param pos int
     * @param idx int
     * @param defVal Date
     * @return Date
     */
    public Date getDate( String dateFormat, int pos, int idx, Date defVal ) {
        // As in the key version, the default is formatted with dateFormat first, so a null defVal
        // throws and parts the pattern does not print are lost.
        return getDate( dateFormat, pos, idx, new SimpleDateFormat( dateFormat ).format( defVal ) );
    }

    /**
     * @param pos int
     * @param idx int
     * @param defVal String
     * @return Date
     */
    public Date getDate( String dateFormat, int pos, int idx, String defVal ) {
        String  logMsg     = "getDate -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        Date    value      = doUtils.getDate( dateFormat, data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return double
     */
    public double getDouble( String key ) {
        return getDouble( key, getIndex() );
    }

    /**
     * @param key String
     * @return double
     */
    public double getDouble( String key, double defVal ) {
        return getDouble( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return double
     */
    public double getDouble( String key, int idx ) {
        return getDouble( key, idx, 0.0 );
    }

    /**
     * @param key String
     * @param idx int
     * @return double
     */
    public double getDouble( String key, int idx, double defVal ) {
        // The default is turned into text first, 0.0 becoming "0.0", and then converted by doUtils
        // like a stored value.
        return getDouble( key, idx, String.valueOf( defVal ) );
    }

    /**
     * @param key String
     * @param idx int
     * @return double
     */
    public double getDouble( String key, int idx, String defVal ) {
        String  logMsg     = "getDouble -> " + key + "[" + idx + "]: ";
        Object  data       = getValue( key, idx, defVal );
        double  value      = doUtils.getDouble( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return double
     */
    public double getDouble( int pos ) {
        return getDouble( pos, getIndex() );
    }

    /**
     * @param pos int
     * @return double
     */
    public double getDouble( int pos, double defVal ) {
        return getDouble( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return double
     */
    public double getDouble( int pos, int idx ) {
        return getDouble( pos, idx, 0.0 );
    }

    /**
     * @param pos int
     * @param idx int
     * @return double
     */
    public double getDouble( int pos, int idx, double defVal ) {
        return getDouble( pos, idx, String.valueOf( defVal ) );
    }

    /**
     * @param pos int
     * @param idx int
     * @return double
     */
    public double getDouble( int pos, int idx, String defVal ) {
        String  logMsg     = "getDouble -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        double  value      = doUtils.getDouble( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return float
     */
    public float getFloat( String key ) {
        return getFloat( key, getIndex() );
    }

    /**
     * @param key String
     * @return float
     */
    public float getFloat( String key, float defVal ) {
        return getFloat( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return float
     */
    public float getFloat( String key, int idx ) {
        return getFloat( key, idx, 0.0f );
    }

    /**
     * @param key String
     * @param idx int
     * @return float
     */
    public float getFloat( String key, int idx, float defVal ) {
        return getFloat( key, idx, String.valueOf( defVal ) );
    }

    /**
     * @param key String
     * @param idx int
     * @return float
     */
    public float getFloat( String key, int idx, String defVal ) {
        String  logMsg     = "getFloat -> " + key + "[" + idx + "]: ";
        Object  data       = getValue( key, idx, defVal );
        float   value      = doUtils.getFloat( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return float
     */
    public float getFloat( int pos ) {
        return getFloat( pos, getIndex() );
    }

    /**
     * @param pos int
     * @return float
     */
    public float getFloat( int pos, float defVal ) {
        return getFloat( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return float
     */
    public float getFloat( int pos, int idx ) {
        return getFloat( pos, idx, 0.0f );
    }

    /**
     * @param pos int
     * @param idx int
     * @return float
     */
    public float getFloat( int pos, int idx, float defVal ) {
        return getFloat( pos, idx, String.valueOf( defVal ) );
    }

    /**
     * @param pos int
     * @param idx int
     * @return float
     */
    public float getFloat( int pos, int idx, String defVal ) {
        String  logMsg     = "getFloat -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        float   value      = doUtils.getFloat( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return int
     */
    public int getInt( String key ) {
        // There is no getInt(String, int defVal) overload because (String, int) already means the
        // row index. getInt("k", 5) reads row 5 with default 0.
        return getInt( key, getIndex(), 0 );
    }

    /**
     * @param key String
     * @param idx int
     * @return int
     */
    public int getInt( String key, int idx ) {
        return getInt( key, idx, 0 );
    }

    /**
     * @param key String
     * @param idx int
     * @return int
     */
    public int getInt( String key, int idx, int defVal ) {
        return getInt( key, idx, String.valueOf( defVal ) );
    }

    /**
     * @param key String
     * @param idx int
     * @return int
     */
    public int getInt( String key, int idx, String defVal ) {
        String  logMsg     = "getInt -> " + key + "[" + idx + "]: ";
        Object  data       = getValue( key, idx, defVal );
        int     value      = doUtils.getInt( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return int
     */
    public int getInt( int pos ) {
        return getInt( pos, getIndex(), 0 );
    }

    /**
     * @param pos int
     * @param idx int
     * @return int
     */
    public int getInt( int pos, int idx ) {
        return getInt( pos, idx, 0 );
    }

    /**
     * @param pos int
     * @param idx int
     * @return int
     */
    public int getInt( int pos, int idx, int defVal ) {
        return getInt( pos, idx, String.valueOf( defVal ) );
    }

    /**
     * @param pos int
     * @param idx int
     * @return int
     */
    public int getInt( int pos, int idx, String defVal ) {
        String  logMsg     = "getInt -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        int     value      = doUtils.getInt( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return List
     */
    public List getList( String key ) {
        return getList( key, getIndex() );
    }

    /**
     * @param key String
     * @param idx int
     * @return List
     */
    public List getList( String key, int idx ) {
        // Without a default, the empty string is what doUtils.getList receives when the slot is
        // missing.
        return getList( key, idx, "" );
    }

    /**
     * @param key String
     * @return List
     */
    public List getList( String key, List defVal ) {
        return getList( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return List
     */
    public List getList( String key, int idx, List defVal ) {
        String  logMsg     = "getList -> " + key + "[" + idx + "]: ";
        Object  data       = getValue( key, idx, defVal );
        List    value      = doUtils.getList( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @param idx int
     * @return List
     */
    public List getList( String key, int idx, String defVal ) {
        // Same steps as the List-default version; only the type of defVal differs.
        String  logMsg     = "getList -> " + key + "[" + idx + "]: ";
        Object  data       = getValue( key, idx, defVal );
        List    value      = doUtils.getList( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return List
     */
    public List getList( int pos ) {
        return getList( pos, getIndex() );
    }

    /**
     * @param pos int
     * @param idx int
     * @return List
     */
    public List getList( int pos, int idx ) {
        return getList( pos, idx, "" );
    }

    /**
     * @param pos int
     * @return List
     */
    public List getList( int pos, List defVal ) {
        return getList( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return List
     */
    public List getList( int pos, int idx, List defVal ) {
        String  logMsg     = "getList -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        List    value      = doUtils.getList( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @param idx int
     * @return List
     */
    public List getList( int pos, int idx, String defVal ) {
        String  logMsg     = "getList -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        List    value      = doUtils.getList( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return long
     */
    public long getLong( String key ) {
        return getLong( key, getIndex() );
    }

    /**
     * @param key String
     * @return long
     */
    public long getLong( String key, long defVal ) {
        return getLong( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return long
     */
    public long getLong( String key, int idx ) {
        return getLong( key, idx, 0L );
    }

    /**
     * @param key String
     * @param idx int
     * @return long
     */
    public long getLong( String key, int idx, long defVal ) {
        return getLong( key, idx, String.valueOf( defVal ) );
    }

    /**
     * @param key String
     * @param idx int
     * @return long
     */
    public long getLong( String key, int idx, String defVal ) {
        String  logMsg     = "getLong -> " + key + "[" + idx + "]: ";
        Object  data       = getValue( key, idx, defVal );
        long    value      = doUtils.getLong( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return long
     */
    public long getLong( int pos ) {
        return getLong( pos, getIndex() );
    }

    /**
     * @param pos int
     * @return long
     */
    public long getLong( int pos, long defVal ) {
        return getLong( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return long
     */
    public long getLong( int pos, int idx ) {
        return getLong( pos, idx, 0L );
    }

    /**
     * @param pos int
     * @param idx int
     * @return long
     */
    public long getLong( int pos, int idx, long defVal ) {
        return getLong( pos, idx, String.valueOf( defVal ) );
    }

    /**
     * @param pos int
     * @param idx int
     * @return long
     */
    public long getLong( int pos, int idx, String defVal ) {
        String  logMsg     = "getLong -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        long    value      = doUtils.getLong( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( String key ) {
        return getSqlDate( key, getIndex() );
    }

    /**
     * @param key String
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( String key, java.util.Date defVal ) {
        // The java.util.Date default keeps its millisecond value, and a null defVal throws
        // NullPointerException. A java.sql.Date argument picks the more specific overload below,
        // which accepts null.
        return getSqlDate( key, getIndex(), new java.sql.Date( defVal.getTime() ) );
    }

    /**
     * @param key String
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( String key, java.sql.Date defVal ) {
        return getSqlDate( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( String key, int idx ) {
        return getSqlDate( key, idx, (java.sql.Date) null );
    }

    /**
     * @param key String
     * @param idx int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( String key, int idx, java.util.Date defVal ) {
        return getSqlDate( key, idx, new java.sql.Date( defVal.getTime() ) );
    }

    /**
     * @param key String
     * @param idx int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( String key, int idx, java.sql.Date defVal ) {
        String         logMsg     = "getSqlDate -> " + key + "[" + idx + "]: ";
        Object         data       = getValue( key, idx, defVal );
        java.sql.Date  value      = doUtils.getSqlDate( data );
    
        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param dateFormat String
     * @param key String
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( String dateFormat, String key, java.sql.Date defVal ) {
        return getSqlDate( dateFormat, key, getIndex(), defVal );
    }

    /**
     * @param dateFormat String
     * @param key String
     * @param idx int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( String dateFormat, String key, int idx ) {
        // The (String) null cast picks the String-default overload, whose defaults are already
        // text in dateFormat.
        return getSqlDate( dateFormat, key, idx, (String) null );
    }

    /**
     * @param dateFormat String
     * @param key String
     * @param idx int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( String dateFormat, String key, int idx, java.sql.Date defVal ) {
        // The java.sql.Date default is turned into text in dateFormat; a null defVal throws here.
        return getSqlDate( dateFormat, key, idx, new SimpleDateFormat( dateFormat ).format( defVal ) );
    }

    /**
     * @param key String
     * @param idx int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( String dateFormat, String key, int idx, String defVal ) {
        String         logMsg     = "getSqlDate -> " + key + "[" + idx + "]: ";
        Object         data       = getValue( key, idx, defVal );
        java.sql.Date  value      = doUtils.getSqlDate( dateFormat, data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( int pos ) {
        return getSqlDate( pos, getIndex() );
    }

    /**
     * @param pos int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( int pos, java.util.Date defVal ) {
        return getSqlDate( pos, getIndex(), new java.sql.Date( defVal.getTime() ) );
    }

    /**
     * @param pos int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( int pos, java.sql.Date defVal ) {
        return getSqlDate( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( int pos, int idx ) {
        return getSqlDate( pos, idx, (java.sql.Date) null );
    }

    /**
     * @param pos int
     * @param idx int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( int pos, int idx, java.util.Date defVal ) {
        return getSqlDate( pos, idx, new java.sql.Date( defVal.getTime() ) );
    }

    /**
     * @param pos int
     * @param idx int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( int pos, int idx, java.sql.Date defVal ) {
        String         logMsg     = "getSqlDate -> " + pos + "[" + idx + "]: ";
        Object         data       = getValue( pos, idx, defVal );
        java.sql.Date  value      = doUtils.getSqlDate( data );
    
        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param dateFormat String
     * @param pos int
     * @param idx int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( String dateFormat, int pos, int idx ) {
        return getSqlDate( dateFormat, pos, idx, (String) null );
    }

    /**
     * @param dateFormat String
     * @param pos int
     * @param idx int
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( String dateFormat, int pos, int idx, java.sql.Date defVal ) {
        return getSqlDate( dateFormat, pos, idx, new SimpleDateFormat( dateFormat ).format( defVal ) );
    }

    /**
     * @param dateFormat String
     * @param pos int
     * @param idx int
     * @param defVal String
     * @return java.sql.Date
     */
    public java.sql.Date getSqlDate( String dateFormat, int pos, int idx, String defVal ) {
        String         logMsg     = "getSqlDate -> " + pos + "[" + idx + "]: ";
        Object         data       = getValue( pos, idx, defVal );
        java.sql.Date  value      = doUtils.getSqlDate( dateFormat, data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return String
     */
    public String getString( String key ) {
        return getString( key, getIndex() );
    }

    /**
     * @param key String
     * @return String
     */
    public String getString( String key, String defVal ) {
        return getString( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return String
     */
    public String getString( String key, int idx ) {
        return getString( key, idx, (String) null );
    }

    /**
     * @param key String
     * @param idx int
     * @return String
     */
    public String getString( String key, int idx, String defVal) {
        String  logMsg     = "getString -> " + key + "[" + idx + "]: ";
        Object  data       = getValue( key, idx, defVal );
        String  value      = doUtils.getString( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return String
     */
    public String getString( int pos ) {
        return getString( pos, getIndex() );
    }

    /**
     * @param pos int
     * @return String
     */
    public String getString( int pos, String defVal ) {
        return getString( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return String
     */
    public String getString( int pos, int idx ) {
        return getString( pos, idx, (String) null );
    }

    /**
     * @param pos int
     * @param idx int
     * @return String
     */
    public String getString( int pos, int idx, String defVal ) {
        String  logMsg     = "getString -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        String  value      = doUtils.getString( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return String
     */
    public String getStringTrim( String key ) {
        return getStringTrim( key, getIndex() );
    }

    /**
     * @param key String
     * @return String
     */
    public String getStringTrim( String key, String defVal ) {
        return getStringTrim( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return String
     */
    public String getStringTrim( String key, int idx ) {
        return getStringTrim( key, idx, (String) null );
    }

    /**
     * @param key String
     * @param idx int
     * @return String
     */
    public String getStringTrim( String key, int idx, String defVal ) {
        String  logMsg     = "getStringTrim -> " + key + "[" + idx + "]: ";
        Object  data       = getValue( key, idx, defVal );
        String  value      = doUtils.getStringTrim( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return String
     */
    public String getStringTrim( int pos ) {
        return getStringTrim( pos, getIndex() );
    }

    /**
     * @param pos int
     * @return String
     */
    public String getStringTrim( int pos, String defVal ) {
        return getStringTrim( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return String
     */
    public String getStringTrim( int pos, int idx ) {
        return getStringTrim( pos, idx, (String) null );
    }

    /**
     * @param pos int
     * @param idx int
     * @return String
     */
    public String getStringTrim( int pos, int idx, String defVal ) {
        String  logMsg     = "getStringTrim -> " + pos + "[" + idx + "]: ";
        Object  data       = getValue( pos, idx, defVal );
        String  value      = doUtils.getStringTrim( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param key String
     * @return Timestamp
     */
    public Timestamp getTimestamp( String key ) {
        return getTimestamp( key, getIndex() );
    }

    /**
     * @param key String
     * @return Timestamp
     */
    public Timestamp getTimestamp( String key, java.util.Date defVal ) {
        // A java.sql.Date is not a Timestamp, so this call resolves to the java.util.Date overload
        // below, which wraps the value again as a Timestamp. The millisecond value passes through
        // unchanged. A null defVal throws NullPointerException here.
        return getTimestamp( key, getIndex(), new java.sql.Date( defVal.getTime() ) );
    }

    /**
     * @param key String
     * @return Timestamp
     */
    public Timestamp getTimestamp( String key, Timestamp defVal ) {
        return getTimestamp( key, getIndex(), defVal );
    }

    /**
     * @param key String
     * @param idx int
     * @return Timestamp
     */
    public Timestamp getTimestamp( String key, int idx ) {
        return getTimestamp( key, idx, (Timestamp) null );
    }

    /**
     * @param key String
     * @param idx int
     * @return Timestamp
     */
    public Timestamp getTimestamp( String key, int idx, java.util.Date defVal ) {
        return getTimestamp( key, idx, new Timestamp( defVal.getTime() ) );
    }

    /**
     * @param key String
     * @param idx int
     * @return Timestamp
     */
    public Timestamp getTimestamp( String key, int idx, Timestamp defVal ) {
        String      logMsg     = "getTimestamp -> " + key + "[" + idx + "]: ";
        Object      data       = getValue( key, idx, defVal );
        Timestamp   value      = doUtils.getTimestamp( data );

        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @param pos int
     * @return Timestamp
     */
    public Timestamp getTimestamp( int pos ) {
        return getTimestamp( pos, getIndex() );
    }

    /**
     * @param pos int
     * @return Timestamp
     */
    public Timestamp getTimestamp( int pos, java.util.Date defVal ) {
        // Same double wrapping as the key version: java.sql.Date, then Timestamp, with the
        // milliseconds kept; a null defVal throws NullPointerException.
        return getTimestamp( pos, getIndex(), new java.sql.Date( defVal.getTime() ) );
    }

    /**
     * @param pos int
     * @return Timestamp
     */
    public Timestamp getTimestamp( int pos, Timestamp defVal ) {
        return getTimestamp( pos, getIndex(), defVal );
    }

    /**
     * @param pos int
     * @param idx int
     * @return Timestamp
     */
    public Timestamp getTimestamp( int pos, int idx ) {
        return getTimestamp( pos, idx, (Timestamp) null );
    }

    /**
     * @param pos int
     * @param idx int
     * @return Timestamp
     */
    public Timestamp getTimestamp( int pos, int idx, java.util.Date defVal ) {
        return getTimestamp( pos, idx, new Timestamp( defVal.getTime() ) );
    }

    /**
     * @param pos int
     * @param idx int
     * @return Timestamp
     */
    public Timestamp getTimestamp( int pos, int idx, Timestamp defVal ) {
        String      logMsg     = "getTimestamp -> " + pos + "[" + idx + "]: ";
        Object      data       = getValue( pos, idx, defVal );
        Timestamp   value      = doUtils.getTimestamp( data );
    
        logger.debug( logMsg + "'" + data + "' -> value: " + value );

        return value;
    }

    /**
     * @return int
     */
    public int getIndex( ) {
        return m_index;
    }

    /**
     * @return int
     */
    public int getRowCount( ) {
        // Only setRowCount changes this; setValue, load and decode leave it as is, so it need not
        // match any Vector size.
        return m_rowCount;
    }

    /**
     * @param idx int
     */
    public void setIndex( int idx ) {
        // Not checked. A negative or too-large index makes the getters return their default, while
        // setValue throws for a negative one and pads for a large one.
        m_index = idx;
    }

    /**
     * @param rowCount int
     */
    public void setRowCount( int rowCount ) {
        m_rowCount = rowCount;
    }
}
