/*
 * MapUtils is an insertion-ordered map that returns stored values as typed results, looked up
 * either by key or by a 1-based position in insertion order. Most typed getters come in key and
 * position forms, and their overloads chain toward one that passes the raw value and a default to
 * the shared DataObjectUtils instance, which does the conversion. Position lookups copy the
 * current values into the values Vector on every call, so the position of an entry is its
 * insertion order. The class logger is static and shared, while the converter logs through its own
 * logger, with separate push and pop methods for each.
 */
package com.lanrolia.util;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * <p>
 * <code>MapUtils</code> is a <code>HashMap</code> with many additional
 * utility methods for obtaining data with a specific data type and or a default value.
 * Make use of the methods contained within this class but with caution. It is easy to add more
 * method signatures than necessary, which adds overhead and may affect performance and size.
 * This utility class can be used in the same way that the methods can be used in the JDBC ResultSet.
 * </p>
 * NOTE: It is important to determine your logging strategy when using this class.
 * This class will accept your logging strategy by default.
 *
 * @see DataObjectUtils
 * @see ObjectUtils
 */
public class MapUtils extends LinkedHashMap implements java.io.Serializable
{
  /**
   * Static, so pushLogger or popLogger on any instance changes the level for every MapUtils.
   */
  protected static Logger logger = Logger.getLogger( MapUtils.class );
  /**
   * Captured once, when the instance is created. popLogger always returns to this single saved
   * level, so two pushes followed by one pop go straight back to it. In log4j, getLevel gives null
   * when no level was set on this logger directly, and restoring null makes it inherit again.
   */
  private Level logLevel = logger.getLevel();
  /**
   * Holds the snapshot that getValuesPosition takes. It is refilled before every positional read
   * rather than kept in step with put or remove.
   */
  private Vector values;
  /**
   * Each instance has its own converter, and every typed getter delegates to it. Its logging is
   * controlled by pushDataLogger and popDataLogger, not by pushLogger.
   */
  DataObjectUtils doUtils = new DataObjectUtils( "INFO" );
  
  public MapUtils()
  {
    // Initial capacity of 10, which grows as entries are added.
    this( 10 );
  }

  public MapUtils( Map map )
  {
    // Copies the entries in the source map's iteration order, and that order fixes their positions
    // for getValueAt.
    super( map );
  }

  public MapUtils( int capacity )
  {
    super( capacity );
  }

  public void load( Map map )
  {
    // Clearing first means keys that are absent from the new map do not survive. The positions
    // become the iteration order of the given map.
    super.clear();
    super.putAll( map );
  }

  public void pushLogger( String level )
  {
    // log4j's Level.toLevel(String) falls back to DEBUG for a name it does not recognise.
    pushLogger( Level.toLevel( level ) );
  }

  public void pushLogger( Level level )
  {
    logger.setLevel( level );
  }

  public void popLogger()
  {
    logger.setLevel( logLevel );
  }

  public void pushDataLogger( String level )
  {
    doUtils.pushLogger( level );
  }

  public void pushDataLogger( Level level )
  {
    doUtils.pushLogger( level );
  }

  public void popDataLogger()
  {
    doUtils.popLogger();
  }
  
  public void getValuesPosition()
  {
    // LinkedHashMap values come out in insertion order. Putting an existing key again keeps its
    // old position, while removing and re-adding it moves it to the end.
    values = new Vector( super.values() );
  }

  // Positions are 1-based, as in a JDBC ResultSet
  public Object getValueAt( int idx )
  {
    getValuesPosition(); // the values as they are now: entries may have changed since the last read
    // With keys a, b and c put in that order, getValueAt(2) returns b's value. An idx of 0, a
    // negative idx, or one above size() makes Vector.elementAt throw
    // ArrayIndexOutOfBoundsException.
    return values.elementAt( idx -1 );
  }

  public void setValue( String key, Object value )
  {
    logger.debug( "setValue -> " + key + ": " + value );
    // put replaces the value of an existing key without changing its position.
    put( key, value );
  }

  /**
   * This overloads, and does not override, Map.get(Object). It runs only when the argument's
   * static type is String. Calls through a Map reference, or with an Object argument, use the
   * inherited get and skip the debug log.
   */
  public Object get( String key )
  {
    Object data = super.get( key );
    logger.debug( "get -> " + key + ": " + data );
    return data;
  }

  /**
   * An int argument selects this positional overload over a key lookup. An Integer key would have
   * to be passed as an Object to reach the inherited get.
   */
  public Object get( int idx )
  {
    Object data = getValueAt( idx );
    logger.debug( "get -> " + idx + ": " + data );
    return data;
  }

  public Object getValue( String key )
  {
    return getValue( key, null );
  }

  public Object getValue( String key, Object defVal )
  {
    // super.get is used so that typed reads do not also produce the debug line that get(String)
    // writes.
    return doUtils.getValue( super.get( key ), defVal );
  }

  public Object getValue( int idx )
  {
    return getValue( idx, null );
  }

  public Object getValue( int idx, Object defVal )
  {
    return doUtils.getValue( getValueAt( idx ), defVal );
  }

  public byte[] encode() throws IOException
  {
    return ObjectUtils.encode( this );
  }

  public void decode( byte[] data ) throws IOException, ClassNotFoundException
  {
    // Merges rather than replaces: keys already present but absent from the decoded map stay, and
    // matching keys are overwritten. A decoded object that is not a Map fails here with
    // ClassCastException.
    putAll( ( Map ) ObjectUtils.decode( data ) );
  }

  public BigDecimal getBigDecimal( String key )
  {
    // The cast is needed because a bare null would fit both the String and the BigDecimal
    // overloads.
    return getBigDecimal( key, ( BigDecimal ) null );
  }

  public BigDecimal getBigDecimal( String key, String defVal )
  {
    // The default is parsed before the lookup, even when the key holds a value. A null or
    // non-numeric defVal therefore throws NullPointerException or NumberFormatException whatever
    // the map contains.
    return getBigDecimal( key, new BigDecimal( defVal ) );
  }

  public BigDecimal getBigDecimal( String key, BigDecimal defVal )
  {
    return doUtils.getBigDecimal( super.get( key ), defVal );
  }

  public BigDecimal getBigDecimal( int idx )
  {
    return getBigDecimal( idx, ( BigDecimal ) null );
  }

  public BigDecimal getBigDecimal( int idx, String defVal )
  {
    return getBigDecimal( idx, new BigDecimal( defVal ) );
  }

  public BigDecimal getBigDecimal( int idx, BigDecimal defVal )
  {
    return doUtils.getBigDecimal( getValueAt( idx ), defVal );
  }

  public BigInteger getBigInteger( String key )
  {
    return getBigInteger( key, ( BigInteger ) null );
  }

  public BigInteger getBigInteger( String key, String defVal )
  {
    // As with BigDecimal, the default is parsed eagerly, so a bad default string throws before the
    // stored value is looked at.
    return getBigInteger( key, new BigInteger( defVal ) );
  }

  public BigInteger getBigInteger( String key, BigInteger defVal )
  {
    return doUtils.getBigInteger( super.get( key ), defVal );
  }

  public BigInteger getBigInteger( int idx )
  {
    return getBigInteger( idx, ( BigInteger ) null );
  }

  public BigInteger getBigInteger( int idx, String defVal )
  {
    return getBigInteger( idx, new BigInteger( defVal ) );
  }

  public BigInteger getBigInteger( int idx, BigInteger defVal )
  {
    return doUtils.getBigInteger( getValueAt( idx ), defVal );
  }

  public boolean getBoolean( String key )
  {
    return getBoolean( key, false );
  }

  public boolean getBoolean( String key, boolean defVal )
  {
    // The boolean default is turned into "true" or "false", so that all boolean reads reach the
    // converter through the String-default form.
    return getBoolean( key, String.valueOf( defVal ) );
  }

  public boolean getBoolean( String key, String defVal )
  {
    return doUtils.getBoolean( super.get( key ), defVal );
  }

  public boolean getBoolean( int idx )
  {
    return getBoolean( idx, false );
  }

  public boolean getBoolean( int idx, boolean defVal )
  {
    return getBoolean( idx, String.valueOf( defVal ) );
  }

  public boolean getBoolean( int idx, String defVal )
  {
    return doUtils.getBoolean( getValueAt( idx ), defVal );
  }

  public byte[] getBytes( String key )
  {
    return getBytes( key, ( String ) null );
  }

  public byte[] getBytes( String key, String defVal )
  {
    // The String default becomes bytes in the platform default charset. A null default stays null.
    return getBytes( key, defVal == null ? null : defVal.getBytes() );
  }

  public byte[] getBytes( String key, byte[] defVal )
  {
    return doUtils.getBytes( super.get( key ), defVal );
  }

  public byte[] getBytes( int idx )
  {
    return getBytes( idx, ( String ) null );
  }

  public byte[] getBytes( int idx, String defVal )
  {
    return getBytes( idx, defVal == null ? null : defVal.getBytes() );
  }

  public byte[] getBytes( int idx, byte[] defVal )
  {
    return doUtils.getBytes( getValueAt( idx ), defVal );
  }

  public char getChar( String key )
  {
    // '?' is the default character when no default is given.
    return getChar( key, '?' );
  }

  public char getChar( String key, char defVal )
  {
    return getChar( key, String.valueOf( defVal ) );
  }

  public char getChar( String key, String defVal )
  {
    return doUtils.getChar( super.get( key ), defVal );
  }

  public char getChar( int idx )
  {
    return getChar( idx, '?' );
  }

  public char getChar( int idx, char defVal )
  {
    return getChar( idx, String.valueOf( defVal ) );
  }

  public char getChar( int idx, String defVal )
  {
    return doUtils.getChar( getValueAt( idx ), defVal );
  }


  public Date getDate( String key )
  {
    return getDate( key, ( Date ) null );
  }

  public Date getDate( String key, Date defVal )
  {
    return doUtils.getDate( super.get( key ), defVal );
  }

  /**
   * Returns a <code>java.util.Date</code> from the <code>Map</code>, given
   * the data value is in the format <code>dateFormat</code>.
   * {@link SimpleDateFormat}
   *
   */
  public Date getDate( String dateFormat, String key )
  {
    // The String cast selects the text-default overload, because a bare null would be ambiguous
    // with the Date-default form. Note that the format comes first and the key second.
    return getDate( dateFormat, key, ( String ) null );
  }

  public Date getDate( String dateFormat, String key, Date defVal )
  {
    // The Date default is formatted as text in dateFormat, so it reaches the converter in the same
    // form as a stored string. With "yyyy-MM-dd", for example, the time part of the default is
    // dropped at this step.
    return getDate( dateFormat, key, defVal != null ? new SimpleDateFormat( dateFormat ).format( defVal ) : null );
  }

  public Date getDate( String dateFormat, String key, String defVal )
  {
    return doUtils.getDate( dateFormat, super.get( key ), defVal );
  }

  public Date getDate( int idx )
  {
    return getDate( idx, ( Date ) null );
  }

  public Date getDate( int idx, Date defVal )
  {
    return doUtils.getDate( getValueAt( idx ), defVal );
  }

  public Date getDate( String dateFormat, int idx )
  {
    return getDate( dateFormat, idx, ( String ) null );
  }

  public Date getDate( String dateFormat, int idx, Date defVal )
  {
    // Same as the key form: the default loses any detail that the pattern does not print.
    return getDate( dateFormat, idx, defVal != null ? new SimpleDateFormat( dateFormat ).format( defVal ) : null );
  }

  public Date getDate( String dateFormat, int idx, String defVal )
  {
    return doUtils.getDate( dateFormat, getValueAt( idx ), defVal );
  }

  public double getDouble( String key )
  {
    return getDouble( key, 0.0 );
  }

  public double getDouble( String key, double defVal )
  {
    // For example, the default 0.0 becomes "0.0" before it is handed to the converter.
    return getDouble( key, String.valueOf( defVal ) );
  }

  public double getDouble( String key, String defVal )
  {
    return doUtils.getDouble( super.get( key ), defVal );
  }

  public double getDouble( int idx )
  {
    return getDouble( idx, 0.0 );
  }

  public double getDouble( int idx, double defVal )
  {
    return getDouble( idx, String.valueOf( defVal ) );
  }

  public double getDouble( int idx, String defVal )
  {
    return doUtils.getDouble( getValueAt( idx ), defVal );
  }

  public float getFloat( String key )
  {
    return getFloat( key, 0.0F );
  }

  public float getFloat( String key, float defVal )
  {
    return getFloat( key, String.valueOf( defVal ) );
  }

  public float getFloat( String key, String defVal )
  {
    return doUtils.getFloat( super.get( key ), defVal );
  }

  public float getFloat( int idx )
  {
    return getFloat( idx, 0.0F );
  }

  public float getFloat( int idx, float defVal )
  {
    return getFloat( idx, String.valueOf( defVal ) );
  }

  public float getFloat( int idx, String defVal )
  {
    return doUtils.getFloat( getValueAt( idx ), defVal );
  }

  public int getInt( String key )
  {
    return getInt( key, 0 );
  }

  public int getInt( String key, int defVal )
  {
    return getInt( key, String.valueOf( defVal ) );
  }

  public int getInt( String key, String defVal )
  {
    return doUtils.getInt( super.get( key ), defVal );
  }

  public int getInt( int idx )
  {
    return getInt( idx, 0 );
  }

  public int getInt( int idx, int defVal )
  {
    return getInt( idx, String.valueOf( defVal ) );
  }

  public int getInt( int idx, String defVal )
  {
    return doUtils.getInt( getValueAt( idx ), defVal );
  }

  /**
   * Helper method that returns a <code>List</code> from the <code>Map</code>,
   * using an empty string as the default value.
   *
   * @return A <code>List</code> object.
   */
  public List getList( String key )
  {
    // The key form with a List default passes the List through unchanged, while this one supplies
    // an empty string.
    return getList( key, "" );
  }

  public List getList( String key, List defVal )
  {
    return doUtils.getList( super.get( key ), defVal );
  }

  public List getList( String key, String defVal )
  {
    return doUtils.getList( super.get( key ), defVal );
  }

  public List getList( int idx )
  {
    return getList( idx, "" );
  }

  public List getList( int idx, List defVal )
  {
    // The default list is passed on as a comma separated string
    String listString = "";
    if( defVal != null )
    {
      // Each element is followed by a comma, so the list [a, b] becomes "a,b,", with a trailing
      // comma. A null or empty list gives "".
      for( int i = 0; i < defVal.size(); i++ )
        listString += defVal.get( i ) + ",";
    }
    return doUtils.getList( getValueAt( idx ), listString );
  }

  public List getList( int idx, String defVal )
  {
    return doUtils.getList( getValueAt( idx ), defVal );
  }

  public long getLong( String key )
  {
    return getLong( key, 0 );
  }

  public long getLong( String key, long defVal )
  {
    return getLong( key, String.valueOf( defVal ) );
  }

  public long getLong( String key, String defVal )
  {
    return doUtils.getLong( super.get( key ), defVal );
  }

  public long getLong( int idx )
  {
    return getLong( idx, 0 );
  }

  public long getLong( int idx, long defVal )
  {
    return getLong( idx, String.valueOf( defVal ) );
  }

  public long getLong( int idx, String defVal )
  {
    return doUtils.getLong( getValueAt( idx ), defVal );
  }

  public java.sql.Date getSqlDate( String key )
  {
    return getSqlDate( key, ( java.sql.Date ) null );
  }

  public java.sql.Date getSqlDate( String key, Date defVal )
  {
    // The java.sql.Date keeps the same millisecond value as the java.util.Date it was made from.
    return getSqlDate( key, defVal != null ? new java.sql.Date( defVal.getTime() ) : null );
  }

  public java.sql.Date getSqlDate( String key, java.sql.Date defVal )
  {
    return doUtils.getSqlDate( super.get( key ), defVal );
  }

  /**
   * Returns a <code>java.sql.Date</code> from the <code>Map</code>, given
   * the data value is in the format <code>dateFormat</code>.
   *
   */
  public java.sql.Date getSqlDate( String dateFormat, String key )
  {
    return getSqlDate( dateFormat, key, ( String ) null );
  }

  public java.sql.Date getSqlDate( String dateFormat, String key, java.sql.Date defVal )
  {
    // The default is formatted with dateFormat and then passed as text, like the java.util.Date
    // variants.
    return getSqlDate( dateFormat, key, defVal != null ? new SimpleDateFormat( dateFormat ).format( defVal ) : null );
  }

  public java.sql.Date getSqlDate( String dateFormat, String key, String defVal )
  {
    return doUtils.getSqlDate( dateFormat, super.get( key ), defVal );
  }

  public java.sql.Date getSqlDate( int idx )
  {
    return getSqlDate( idx, ( java.sql.Date ) null );
  }

  public java.sql.Date getSqlDate( int idx, Date defVal )
  {
    // The positional form converts a java.util.Date default to java.sql.Date in the same way as
    // the key form.
    return getSqlDate( idx, defVal != null ? new java.sql.Date( defVal.getTime() ) : null );
  }

  public java.sql.Date getSqlDate( int idx, java.sql.Date defVal )
  {
    return doUtils.getSqlDate( getValueAt( idx ), defVal );
  }

  public java.sql.Date getSqlDate( String dateFormat, int idx )
  {
    return getSqlDate( dateFormat, idx, ( String ) null );
  }

  public java.sql.Date getSqlDate( String dateFormat, int idx, java.sql.Date defVal )
  {
    return getSqlDate( dateFormat, idx, defVal != null ? new SimpleDateFormat( dateFormat ).format( defVal ) : null );
  }

  public java.sql.Date getSqlDate( String dateFormat, int idx, String defVal )
  {
    return doUtils.getSqlDate( dateFormat, getValueAt( idx ), defVal );
  }

  public String getString( String key )
  {
    return getString( key, null );
  }

  public String getString( String key, String defVal )
  {
    return doUtils.getString( super.get( key ), defVal );
  }

  public String getString( int idx )
  {
    return getString( idx, null );
  }

  public String getString( int idx, String defVal )
  {
    return doUtils.getString( getValueAt( idx ), defVal );
  }

  public String getStringTrim( String key )
  {
    return getStringTrim( key, null );
  }

  public String getStringTrim( String key, String defVal )
  {
    return doUtils.getStringTrim( super.get( key ), defVal );
  }

  public String getStringTrim( int idx )
  {
    return getStringTrim( idx, null );
  }

  public String getStringTrim( int idx, String defVal )
  {
    return doUtils.getStringTrim( getValueAt( idx ), defVal );
  }

  public java.sql.Timestamp getTimestamp( String key )
  {
    // A bare null here resolves to the Timestamp overload, because Timestamp extends Date and is
    // therefore the more specific match.
    return getTimestamp( key, null );
  }

  public java.sql.Timestamp getTimestamp( String key, Date defVal )
  {
    return getTimestamp( key, defVal != null ? new java.sql.Timestamp( defVal.getTime() ) : null );
  }

  public java.sql.Timestamp getTimestamp( String key, java.sql.Timestamp defVal )
  {
    return doUtils.getTimestamp( super.get( key ), defVal );
  }

  public java.sql.Timestamp getTimestamp( int idx )
  {
    return getTimestamp( idx, null );
  }

  public java.sql.Timestamp getTimestamp( int idx, Date defVal )
  {
    return getTimestamp( idx, defVal != null ? new java.sql.Timestamp( defVal.getTime() ) : null );
  }

  public java.sql.Timestamp getTimestamp( int idx, java.sql.Timestamp defVal )
  {
    // A Date default reaches this method as a Timestamp with the same millisecond value.
    return doUtils.getTimestamp( getValueAt( idx ), defVal );
  }
}
