/*
 * Runs iBATIS mapped statements by id through Spring's SqlMapClientTemplate and turns list results
 * into value objects using builder methods that DAOUtils collects from the constructor argument.
 * Parameters are either passed in as a map or built up on the instance: call initParameters first,
 * then setParameter, then one of the overloads without a map, which read that shared map. Because
 * the map and the last raw result are instance fields, every call on the same instance sees and
 * replaces the same state.
 */
package com.lanrolia.util.dao.spring;

import com.lanrolia.util.ArrayListUtils;
import com.lanrolia.util.MapUtils;
import com.lanrolia.util.dao.DAOUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class IbatisUtils extends SqlMapClientDaoSupport {

   private static Logger logger = Logger.getLogger(IbatisUtils.class);
   private HashMap builderMethodMap;
   private String databaseName;
   /**
    * Defaults to true, so a plain initParameters() call seeds the map with "CHAINED_SUPPORT" =
    * "true".
    */
   private boolean chainedMode = true;
   private HashMap parameters;
   /**
    * Holds the raw rows from the most recent queryForList call; each call overwrites it.
    */
   private List serviceOutput;


   public IbatisUtils(Object classInstance){
      this.builderMethodMap = DAOUtils.getValueObjectBuilders(classInstance, MapUtils.class, null);
   }

   public ArrayListUtils queryForList(String idServicio, Class valueObjectToBuild){
      return queryForList(idServicio, parameters, valueObjectToBuild);
   }

   public ArrayListUtils queryForList(String idServicio, HashMap parametros, Class valueObjectToBuild){

      try{
         serviceOutput = this.getSqlMapClientTemplate().queryForList(idServicio, parametros);
         // iterateList gets the raw rows, the target class and the builder map collected in the
         // constructor.
         return DAOUtils.iterateList(serviceOutput, valueObjectToBuild, this.builderMethodMap);
      }
      catch(Exception ex){
         String errMsg="consultar -> Ha ocurrido un error en la ejecucion del servicio 'queryForList': "+idServicio;


         logger.error( errMsg, ex);
         // Spring DataAccessExceptions are rethrown unchanged so callers keep their type; any
         // other failure is wrapped in a RuntimeException whose message names the statement id.
         if (DataAccessException.class.isAssignableFrom(ex.getClass())){
            throw (DataAccessException)ex;
         }
         else{
            throw new RuntimeException(errMsg, ex);
         }
      }
   }

   public Object queryForObject(String idServicio){
      return this.queryForObject(idServicio, parameters);
   }

   public Object queryForObject(String idServicio, HashMap parametros){
      return this.getSqlMapClientTemplate().queryForObject(idServicio, parametros);
   }

   public int update(String idServicio){
      return this.update(idServicio, parameters);
   }

   public int update(String idServicio, HashMap parametros){
      return this.getSqlMapClientTemplate().update(idServicio, parametros);
   }

   public void initParameters(){
      this.initParameters(chainedMode);
   }

   public void initParameters(boolean chainedMode){
      // Each call discards the previous parameters; LinkedHashMap keeps the order in which
      // setParameter added them.
      this.parameters = new LinkedHashMap();

      if (chainedMode){
         this.parameters.put("CHAINED_SUPPORT", String.valueOf(chainedMode));
      }
   }

   /**
    * Needs initParameters to have run first, because parameters starts null and put would throw
    * NullPointerException; setting the same field twice keeps the last value.
    */
   public void setParameter(String fieldName, Object value){
      this.parameters.put(fieldName, value);
   }

   public void setParameter(String fieldName, char value){
      // A char is stored as a one-character String, e.g. 'A' becomes "A".
      this.setParameter(fieldName, String.valueOf(value));
   }

   public void setParameter(String fieldName, double value){
      this.setParameter(fieldName, new Double (value));
   }

   public void setParameter(String fieldName, float value){
      this.setParameter(fieldName, new Float (value));
   }

   public void setParameter(String fieldName, long value){
      this.setParameter(fieldName, new Long (value));
   }

   public void setParameter(String fieldName, int value){
      this.setParameter(fieldName, new Integer (value));
   }

}
