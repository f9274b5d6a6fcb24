/*
 * Declares persistence operations with no implementation here; most take just the object, cargar
 * and obtener return one found by a numeric oid and its Class, and replicar also takes Hibernate's
 * ReplicationMode.
 */
package com.lanrolia.util.dao;

import org.hibernate.ReplicationMode;

public interface HibernateOperations {
    public void initialize(Object object);

    public void guardar(Object object);

    public void regrabar(Object object);

    public void persistir(Object object);

    public void actualizar(Object object);

    public void actualizarMerge(Object object);

    public void borrar(Object object);

    public void descartar(Object object);

    public void refrescar(Object object);

    public Object cargar(long oid, Class clazz);

    public Object obtener(long oid, Class clazz);

    public void replicar(Object object, ReplicationMode replicationMode);
}
