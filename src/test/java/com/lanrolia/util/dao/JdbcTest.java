/*
 * Tests the JDBC utilities of several vendors against one in-memory H2 database bound in JNDI as
 * jdbc/Ventas. OracleUtils also runs on jdbc/Oracle, a data source that wraps the same database
 * and records the proxy user. Stored procedures are H2 aliases to this class's static methods, and
 * the test object supplies row builders chosen by the requested result class. The tests cover
 * inserts returning keys, typed setters, encoded statements, vendor error codes, and connection
 * release on failure. They also cover stream helpers, ref cursors and schema-qualified calls. The
 * cliente table is shared by all tests, so counts are checked with lower bounds.
 */
package com.lanrolia.util.dao;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lanrolia.util.ArrayListUtils;
import com.lanrolia.util.ClienteVO;
import com.lanrolia.util.DateUtils;
import com.lanrolia.util.GeneralException;
import com.lanrolia.util.JNDIUtils;

import oracle.jdbc.OracleTypes;
import oracle.standin.OracleStandInDataSource;

/** JdbcUtils and its vendor classes on H2, and OracleUtils on the Oracle stand-in. */
public class JdbcTest {

  /**
   * Kept so tests can read back the proxy user name it records.
   */
  static OracleStandInDataSource oracle;

  @BeforeClass
  public static void database() throws Exception {
    JdbcDataSource h2 = new JdbcDataSource();
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so every test and
    // data source sees the same tables.
    h2.setURL("jdbc:h2:mem:ventas;DB_CLOSE_DELAY=-1");
    try (Connection c = h2.getConnection(); Statement s = c.createStatement()) {
      s.execute("create table cliente(id identity primary key, nombre varchar(20), edad int, alta date)");
      s.execute("create table tipos(s varchar(10), d double, f real, l bigint, n decimal(10,2), i int, "
          + "fecha date, fecha2 date, t time, ts timestamp, b blob, c clob)");
      // Each alias maps an SQL function to a static method below; H2 passes the current connection
      // when the method's first parameter is a Connection.
      s.execute("create alias nuevo_cliente for \"" + JdbcTest.class.getName() + ".nuevoCliente\"");
      s.execute("create alias clientes_por_edad for \"" + JdbcTest.class.getName() + ".clientesPorEdad\"");
      s.execute("create alias contar for \"" + JdbcTest.class.getName() + ".contar\"");
      // The ventas schema gets its own contar and clientes_de_52, so calls prefixed by
      // setDatabaseName resolve.
      s.execute("create schema ventas");
      s.execute("create alias ventas.contar for \"" + JdbcTest.class.getName() + ".contar\"");
      s.execute("create alias ventas.clientes_de_52 for \"" + JdbcTest.class.getName() + ".clientesDe52\"");
    }
    oracle = new OracleStandInDataSource(h2);
    JNDIUtils.bindToContext("jdbc/Ventas", h2);
    JNDIUtils.bindToContext("jdbc/Oracle", oracle);
  }

  /**
   * Inserts with edad 0 and returns the generated id, which executeInsert reads back.
   */
  public static long nuevoCliente(Connection c, String nombre) throws SQLException {
    try (Statement s = c.createStatement()) {
      s.executeUpdate("insert into cliente(nombre, edad) values ('" + nombre + "', 0)", Statement.RETURN_GENERATED_KEYS);
      ResultSet keys = s.getGeneratedKeys();
      keys.next();
      return keys.getLong(1);
    }
  }

  /**
   * The statement is left open because the ResultSet goes back to the caller and must stay
   * readable.
   */
  public static ResultSet clientesPorEdad(Connection c, int edad) throws SQLException {
    return c.createStatement().executeQuery("select nombre, edad, alta from cliente where edad = " + edad + " order by id");
  }

  public static ResultSet clientesDe52(Connection c) throws SQLException {
    return clientesPorEdad(c, 52);
  }

  public static int contar(Connection c) throws SQLException {
    try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("select count(*) from cliente")) {
      rs.next();
      return rs.getInt(1);
    }
  }

  /** Row builder of the tests' own DAO. */
  public ClienteVO buildCliente(ResultSet rs) throws SQLException {
    ClienteVO cliente = new ClienteVO(rs.getString("nombre"), Integer.valueOf(rs.getInt("edad")));
    cliente.setAlta(rs.getDate("alta"));
    return cliente;
  }

  /** Builder from a CallableStatement's OUT parameter. */
  public Long buildTotal(CallableStatement cs) throws SQLException {
    return Long.valueOf(cs.getLong(1));
  }

  @Test
  public void insertUpdateAndQueryWithBuilders() throws Exception {
    SybaseUtils jdbc = new SybaseUtils("jdbc/Ventas", this);
    // Parameter 1 is the function result, so the name goes to 2.
    jdbc.prepareCall("{? = call nuevo_cliente(?)}");
    jdbc.setString(2, "Ana");
    long id = jdbc.executeInsert();
    assertTrue(id > 0);

    // The select returns the new id as pk_cod and executeInsertSL returns it; consecutive identity
    // values make it id + 1.
    jdbc.prepareCall("select id as pk_cod from final table (insert into cliente(nombre, edad) values (?, ?))");
    jdbc.setString(1, "Luis");
    jdbc.setInt(2, 41);
    assertEquals(id + 1, jdbc.executeInsertSL());

    jdbc.prepareCall("update cliente set edad = ?, alta = ? where id = ?");
    jdbc.setInt(1, 30);
    jdbc.setDate(2, DateUtils.getAbsolutDate(2, 1, 2024));
    jdbc.setLong(3, id);
    assertEquals(1, jdbc.executeUpdate());

    // doQuery passes each row to buildCliente; the date 2024-01-02 confirms day 2 and month 1 for
    // getAbsolutDate.
    ArrayListUtils clientes = jdbc.doQuery("select * from cliente where id >= " + id + " order by id", ClienteVO.class);
    assertEquals(2, clientes.size());
    assertEquals("Ana", ((ClienteVO) clientes.getFirst()).getNombre());
    assertEquals("2024-01-02", ((ClienteVO) clientes.getFirst()).getAlta().toString());
    assertEquals(41, ((ClienteVO) clientes.getLast()).getEdad().intValue());

    IngresUtils ingres = new IngresUtils("jdbc/Ventas", this);
    ingres.prepareCall("{? = call contar()}");
    // getStatement exposes the CallableStatement, so the OUT type is registered before
    // executeDataQuery hands it to buildTotal.
    ingres.getStatement().registerOutParameter(1, Types.BIGINT);
    assertTrue(((Long) ingres.executeDataQuery(Long.class)).longValue() >= 2);

    DB2Utils db2 = new DB2Utils("jdbc/Ventas");
    db2.prepareCall("select nombre from cliente where edad = ?");
    db2.setInt(1, 41);
    // Without a result class the ResultSet stays on the utility for manual reading until closeAll.
    db2.executeQuery();
    assertTrue(db2.getResultSet().next());
    assertEquals("Luis", db2.getStringTrim("nombre"));
    assertFalse(db2.getResultSet().next());
    db2.closeAll();

    SqlServerUtils sql = new SqlServerUtils("jdbc/Ventas");
    sql.prepareCall("delete from cliente where nombre = 'nadie'");
    // execute returns false for a statement that yields an update count instead of rows.
    assertFalse(sql.execute());
  }

  @Test
  public void typedSettersAndEncodedStatement() throws Exception {
    OracleUtils jdbc = new OracleUtils("jdbc/Ventas");
    jdbc.prepareCall("insert into tipos values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    jdbc.setString(1, "texto");
    jdbc.setDouble(2, 1.5);
    jdbc.setFloat(3, 2.5f);
    jdbc.setLong(4, 9L);
    jdbc.setBigDecimal(5, new BigDecimal("10.25"));
    jdbc.setInt(6, 7);
    jdbc.setDate(7, java.sql.Date.valueOf("2024-03-04"));
    // getAbsolutDate(5, 3, 2024) reaches the column as 2024-03-05.
    jdbc.setDate(8, DateUtils.getAbsolutDate(5, 3, 2024));
    jdbc.setTime(9, Time.valueOf("10:11:12"));
    jdbc.setTimestamp(10, Timestamp.valueOf("2024-03-04 10:11:12"));
    jdbc.setBlob(11, new SerialBlob(new byte[] {1, 2}));
    jdbc.setClob(12, new SerialClob("clob".toCharArray()));

    // encode and decode carry the command and its bound parameters to a second instance, whose
    // wrapper lists them as index=value after the SQL; the copy is closed unexecuted, while the
    // original still runs the insert.
    OracleUtils copy = new OracleUtils("jdbc/Ventas");
    copy.decode(jdbc.encode());
    String command = ((CallableStatementWrapper) copy.getStatement()).getCommandString();
    assertTrue(command, command.startsWith("insert into tipos values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) {1=texto, 2=1.5, 3=2.5, 4=9, 5=10.25, 6=7, 7=2024-03-04, 8=2024-03-05"));
    copy.closeAll();
    assertEquals(1, jdbc.executeUpdate());

    jdbc.prepareCall("select * from tipos");
    jdbc.executeQuery();
    ResultSet rs = jdbc.getResultSet();
    assertTrue(rs.next());
    // Reading every column back confirms each setter kept its value; the blob bytes are compared
    // separately.
    assertEquals("texto|1.5|2.5|9|10.25|7|2024-03-04|2024-03-05|10:11:12|2024-03-04 10:11:12.0|clob",
        rs.getString(1) + "|" + rs.getDouble(2) + "|" + rs.getFloat(3) + "|" + rs.getLong(4) + "|" + rs.getBigDecimal(5) + "|"
        + rs.getInt(6) + "|" + rs.getDate(7) + "|" + rs.getDate(8) + "|" + rs.getTime(9) + "|" + rs.getTimestamp(10) + "|"
        + rs.getString(12));
    assertArrayEquals(new byte[] {1, 2}, rs.getBytes(11));
    jdbc.closeAll();
  }

  @Test
  public void vendorErrorKeysAndMissingDataSource() throws Exception {
    // Each vendor prefixes the SQLException's vendor code, and a null exception gives the
    // UNDEFINED suffix.
    SQLException ex = new SQLException("falla", "42000", 942);
    assertEquals("ORA-942", OracleUtils.getErrorCode(ex));
    assertEquals("DB2-942", DB2Utils.getErrorCode(ex));
    assertEquals("INGRES-942", IngresUtils.getErrorCode(ex));
    assertEquals("SQL-942", SqlServerUtils.getErrorCode(ex));
    assertEquals("SYB-942", SybaseUtils.getErrorCode(ex));
    assertEquals("ORA-UNDEFINED", OracleUtils.getErrorCode(null));

    try {
      // A failure inside doQuery comes back as a GeneralException with the vendor prefix and the
      // driver's code.
      new DB2Utils("jdbc/Ventas").doQuery("select * from no_existe", ClienteVO.class);
      fail("no such table");
    } catch (GeneralException expected) {
      assertEquals("DB2-42102", expected.getErrorCode());
    }
    // The pool opens the same named database; zero active connections after the failed statement
    // shows the connection was given back.
    org.h2.jdbcx.JdbcConnectionPool pool = org.h2.jdbcx.JdbcConnectionPool.create("jdbc:h2:mem:ventas", "", "");
    JNDIUtils.bindToContext("jdbc/Pool", pool);
    try {
      new DB2Utils("jdbc/Pool").executeQuery("selec nada", ClienteVO.class);
      fail("not SQL");
    } catch (GeneralException expected) {
      assertEquals(0, pool.getActiveConnections());
    }
    try {
      // An unbound JNDI name fails as early as prepareCall.
      new OracleUtils("jdbc/NoExiste").prepareCall("select 1");
      fail("unbound DataSource");
    } catch (GeneralException expected) {
      assertEquals("SCH_DATASOURCECONEXIONFAILED", expected.getErrorCode());
    }
  }

  @Test
  public void streamHelpers() throws Exception {
    // Each helper gives null for null input; the SequenceInputStream case shows getAsciiString
    // reads until the stream ends, across both parts.
    assertEquals("hola", JdbcUtils.getAsciiString(JdbcUtils.getAsciiStream("hola")));
    assertArrayEquals(new byte[] {3, 4}, JdbcUtils.getByteArray(JdbcUtils.getBinaryStream(new byte[] {3, 4})));
    assertNull(JdbcUtils.getBinaryStream(null));
    assertNull(JdbcUtils.getByteArray(null));
    assertNull(JdbcUtils.getAsciiString(null));
    assertEquals("abcd", JdbcUtils.getAsciiString(new java.io.SequenceInputStream(JdbcUtils.getAsciiStream("ab"), JdbcUtils.getAsciiStream("cd"))));
  }

  @Test
  public void oracleRefCursorProxyUserAndSchema() throws Exception {
    // Adds Eva aged 52, the single client with that age the cursor checks expect.
    SybaseUtils sybase = new SybaseUtils("jdbc/Ventas");
    sybase.prepareCall("select id as pk_cod from final table (insert into cliente(nombre, edad) values ('Eva', 52))");
    sybase.executeInsertSL();
    OracleUtils jdbc = new OracleUtils("jdbc/Oracle", this);
    // The user name is handed to the data source as the proxy user, which it records.
    jdbc.setDbUserName("vendedor");
    jdbc.prepareCall("{? = call clientes_por_edad(?)}");
    jdbc.setInt(2, 52);
    // Without any registered OUT parameter, executeQuery with a class still returns the rows built
    // by buildCliente.
    Collection clientes = jdbc.executeQuery(ClienteVO.class);
    assertEquals("vendedor", oracle.getProxyUserName());
    Iterator it = clientes.iterator();
    assertEquals("Eva", ((ClienteVO) it.next()).getNombre());
    assertFalse(it.hasNext());

    jdbc.prepareCall("{? = call clientes_por_edad(?)}");
    // Registering the CURSOR type makes executeDataQuery return the raw ResultSet.
    jdbc.getStatement().registerOutParameter(1, OracleTypes.CURSOR);
    jdbc.setInt(2, 52);
    ResultSet cursor = (ResultSet) jdbc.executeDataQuery();
    assertTrue(cursor.next());
    assertEquals("Eva", cursor.getString("nombre"));
    jdbc.closeAll();

    // setDatabaseName prefixes the procedure with the schema, as getExecuteCommand shows.
    jdbc.setDatabaseName("ventas");
    jdbc.setDbUserName(null);
    jdbc.prepareCall("{? = call contar()}");
    assertEquals("{? = call ventas.contar()}", ((CallableStatementWrapper) jdbc.getStatement()).getExecuteCommand());
    jdbc.getStatement().registerOutParameter(1, Types.INTEGER);
    assertTrue(jdbc.getStatement().execute());
    assertTrue(jdbc.getStatement().getInt(1) >= 1);
    jdbc.closeAll();

    jdbc.setDbUserName("gerente");
    // The one-call executeQuery prepares and runs the statement; the ventas prefix still applies,
    // so the schema's clientes_de_52 runs under the new proxy user.
    it = jdbc.executeQuery("{? = call clientes_de_52()}", ClienteVO.class).iterator();
    assertEquals("gerente", oracle.getProxyUserName());
    assertEquals("Eva", ((ClienteVO) it.next()).getNombre());
  }
}
