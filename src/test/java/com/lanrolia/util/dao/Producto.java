/*
 * Plain bean with a no-argument constructor and getter and setter pairs for an id, a name and an
 * integer price; the two-argument constructor leaves the id null.
 */
package com.lanrolia.util.dao;

/** An entity of the tests' own application, mapped by Producto.hbm.xml. */
public class Producto {
  private Long id;
  private String nombre;
  private int precio;

  public Producto() {
  }

  public Producto(String nombre, int precio) {
    this.nombre = nombre;
    this.precio = precio;
  }

  public Long getId() { return id; }
  public void setId(Long id) { this.id = id; }
  public String getNombre() { return nombre; }
  public void setNombre(String nombre) { this.nombre = nombre; }
  public int getPrecio() { return precio; }
  public void setPrecio(int precio) { this.precio = precio; }
}
