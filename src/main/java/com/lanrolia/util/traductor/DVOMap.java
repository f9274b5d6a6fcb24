package com.lanrolia.util.traductor;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Esta clase servirá para mantener todos los datos necesarios para la 
 * traduccion de datos.
 * 
 */

public class DVOMap implements Serializable {

    /**
     * Mapa de datos de la tabla.
     */
  private HashMap map = null;
  /**
   * Para saber si hay que volver a leer la tabla.
   */
  private boolean reload = false;
  /**
   * La clase delegada para leer los datos de la tabla.
   */
  private Class delegate;

  /**
   * 
   * @param delegate Clase delegada.
   */
  public DVOMap (Class delegate) {
    // TransferTO.readTable creates an instance of this class and calls the method named "getLista"
    // plus the table name on it.
    this.delegate = delegate;
  }

  /**
   * Obtiene el map de valors.
   */
  public HashMap getMap() {
    // This is null until TransferTO stores the table read for this class.
    return (this.map);
  }

  /**
   * Estable el mapa de valores que este objeto incluye.
   */
  public void setMap (HashMap map) {
    this.map = map;
  }

  /**
   * Para saber si se leen los datos de la tabla o no.
   */
  public boolean isReload() {
    return (this.reload);
  }

  /**
   * TransferTO.reloadTraductor rereads only the maps that have this flag set, and it clears the
   * flag before reading.
   */
  public void setReload (boolean reload) {
    this.reload = reload;
  }
  
  /**
   * @return La clase delegada para obtner los datos.
   */
  public Class getDelegate() {
    return this.delegate;
  }
  
  /**
   * Se estable la clase, para poder ejecutar el Delegate invocando por reflexividad
   * el metodo "getLista"+ (nombre de la clase(VO desde donde se ha llamado, cuando
   * necesita refrescar los datos).
   * @param delegate
   */
  public void setDelegate(Class delegate) {
    this.delegate = delegate;
  }
  
}
