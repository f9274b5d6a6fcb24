/*
 * Serializable JavaBean holding a client's name, age, start date and active flag, built either
 * empty or with name and age only.
 */
package com.lanrolia.util;

import java.io.Serializable;
import java.util.Date;

/** A value object of the tests' own application. */
public class ClienteVO implements Serializable {
  private String nombre;
  /**
   * Boxed so that the age stays null on an object built with the no-argument constructor.
   */
  private Integer edad;
  private Date alta;
  private boolean activo;

  public ClienteVO() {
  }

  public ClienteVO(String nombre, Integer edad) {
    this.nombre = nombre;
    this.edad = edad;
  }

  public String getNombre() { return nombre; }
  public void setNombre(String nombre) { this.nombre = nombre; }
  public Integer getEdad() { return edad; }
  public void setEdad(Integer edad) { this.edad = edad; }
  public Date getAlta() { return alta; }
  public void setAlta(Date alta) { this.alta = alta; }
  public boolean isActivo() { return activo; }
  public void setActivo(boolean activo) { this.activo = activo; }
}
