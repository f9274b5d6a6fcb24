/*
 * Runs the example end to end. It loads settings through an AppConfig subclass and creates a table
 * in an in-memory H2 database. It binds that database in JNDI, then inserts two rows and reads
 * them back through DB2Utils, with buildCliente as the row builder. Last, it fills and prints a
 * message laid out by mensajes.xml. The steps depend on each other in order: the table must exist
 * and the data source must be bound before DB2Utils looks it up by name.
 */
package com.lanrolia.ejemplo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import org.h2.jdbcx.JdbcDataSource;

import com.lanrolia.util.AppConfig;
import com.lanrolia.util.ClienteVO;
import com.lanrolia.util.DateUtils;
import com.lanrolia.util.JNDIUtils;
import com.lanrolia.util.MessageMap;
import com.lanrolia.util.dao.DB2Utils;

/**
 * The README's example: initialises the settings, stores and reads rows through a JdbcUtils
 * vendor class with a row builder, and formats a fixed-width message.
 */
public class Ejemplo {

  /**
   * Both overrides do nothing; the subclass gives main an AppConfig instance to call appInit on,
   * with the file names passed in directly.
   */
  static class Aplicacion extends AppConfig {
    public void config() {}

    public void setFileNames(String settingsFileName, String errorsFileName) {}
  }

  /** Row builder: one ClienteVO per row. */
  public ClienteVO buildCliente(ResultSet rs) throws SQLException {
    // The column names must match the table created in main; edad is read as a primitive int and
    // boxed for the ClienteVO constructor.
    return new ClienteVO(rs.getString("nombre"), Integer.valueOf(rs.getInt("edad")));
  }

  public static void main(String[] args) throws Exception {
    new Aplicacion().appInit("app-settings.properties", "errors.properties");
    System.out.println("Aplicacion: " + AppConfig.getValue("app.name"));

    JdbcDataSource h2 = new JdbcDataSource();
    // DB_CLOSE_DELAY=-1 keeps the in-memory database open after its last connection closes.
    // Without it, the table created in the try block below would be gone before DB2Utils connects.
    h2.setURL("jdbc:h2:mem:ejemplo;DB_CLOSE_DELAY=-1");
    try (Connection c = h2.getConnection()) {
      c.createStatement().execute("create table cliente(nombre varchar(20), edad int)");
    }
    // This JNDI name must be the one given to DB2Utils below, which reaches the database only
    // through it.
    JNDIUtils.bindToContext("jdbc/Ejemplo", h2);

    DB2Utils db = new DB2Utils("jdbc/Ejemplo", new Ejemplo());
    String[] nombres = {"Ana", "Luis"};
    for (int i = 0; i < nombres.length; i++) {
      // Each row prepares the statement again before binding the 1-based parameters. The ages come
      // out as 30 + 11 * 0 = 30 for Ana and 30 + 11 * 1 = 41 for Luis.
      db.prepareCall("insert into cliente values (?, ?)");
      db.setString(1, nombres[i]);
      db.setInt(2, 30 + 11 * i);
      System.out.println("Insertado " + nombres[i] + ": " + db.executeUpdate() + " fila");
    }
    // Ordering by nombre prints Ana before Luis; each element is built by buildCliente on this
    // Ejemplo instance.
    for (Iterator it = db.doQuery("select * from cliente order by nombre", ClienteVO.class).iterator(); it.hasNext();) {
      ClienteVO cliente = (ClienteVO) it.next();
      System.out.println("Cliente " + cliente.getNombre() + ", " + cliente.getEdad() + " anos");
    }

    MessageMap mensaje = new MessageMap("mensajes.xml");
    mensaje.useMessage("consulta");
    mensaje.setValue("nombre", "Ana");
    mensaje.setValue("edad", "30");
    // Arguments are day, month, year, so this is 2 January 2024.
    mensaje.setValue("alta", DateUtils.getAbsolutDate(2, 1, 2024));
    System.out.println("Mensaje: [" + mensaje.formatMessage() + "]");
  }
}
