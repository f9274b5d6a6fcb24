/*
 * Stand-in for an Oracle database, which can't be had here: a DataSource over any other
 * DataSource (H2 in the tests). Its connections implement oracle.jdbc.OracleConnection, where
 * openProxySession succeeds and changes nothing else, and their callable statements answer
 * getObject(i) for an OUT parameter registered as OracleTypes.CURSOR (-10) with the statement's
 * result set. Every other call goes to the underlying database.
 */
package oracle.standin;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.jdbc.OracleConnection;

public class OracleStandInDataSource implements DataSource {

  public static final int CURSOR = -10;

  private final DataSource database;
  private String proxyUserName;

  public OracleStandInDataSource(DataSource database) {
    this.database = database;
  }

  /** The user of the last proxy session opened on one of its connections. */
  public String getProxyUserName() {
    return proxyUserName;
  }

  public Connection getConnection() throws SQLException {
    return oracleConnection(database.getConnection());
  }

  public Connection getConnection(String user, String password) throws SQLException {
    return oracleConnection(database.getConnection(user, password));
  }

  private Connection oracleConnection(final Connection connection) {
    return (Connection) Proxy.newProxyInstance(OracleConnection.class.getClassLoader(), new Class[] {OracleConnection.class},
        new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("openProxySession")) {
              proxyUserName = ((Properties) args[1]).getProperty("PROXY_USER_NAME");
              return null;
            }
            Object result = call(connection, method, args);
            return (result instanceof CallableStatement) ? cursorStatement((CallableStatement) result) : result;
          }
        });
  }

  private CallableStatement cursorStatement(final CallableStatement statement) {
    final Set cursors = new HashSet();
    return (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {CallableStatement.class},
        new InvocationHandler() {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only the two-argument register and one-argument get are caught, by index. Cursors
            // registered or read by name reach the underlying driver unchanged, and every cursor
            // answers with the one current result set, whereas Oracle's driver gives each cursor
            // its own.
            if (method.getName().equals("registerOutParameter") && args.length == 2 && args[1].equals(Integer.valueOf(CURSOR))) {
              cursors.add(args[0]);
              statement.registerOutParameter(((Integer) args[0]).intValue(), Types.OTHER);
              return null;
            }
            if (method.getName().equals("getObject") && args.length == 1 && cursors.contains(args[0])) {
              return statement.getResultSet();
            }
            return call(statement, method, args);
          }
        });
  }

  private static Object call(Object target, Method method, Object[] args) throws Throwable {
    // OracleConnection methods that Connection lacks, apart from openProxySession, throw
    // SQLFeatureNotSupportedException here, whereas Oracle's driver runs them.
    if (!method.getDeclaringClass().isInstance(target)) {
      throw new SQLFeatureNotSupportedException(method.getName() + " is not in this Oracle stand-in");
    }
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException ex) {
      throw ex.getTargetException();
    }
  }

  public PrintWriter getLogWriter() throws SQLException {
    return database.getLogWriter();
  }

  public void setLogWriter(PrintWriter out) throws SQLException {
    database.setLogWriter(out);
  }

  public void setLoginTimeout(int seconds) throws SQLException {
    database.setLoginTimeout(seconds);
  }

  public int getLoginTimeout() throws SQLException {
    return database.getLoginTimeout();
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    return database.getParentLogger();
  }

  public <T> T unwrap(Class<T> type) throws SQLException {
    return database.unwrap(type);
  }

  public boolean isWrapperFor(Class<?> type) throws SQLException {
    return database.isWrapperFor(type);
  }
}
