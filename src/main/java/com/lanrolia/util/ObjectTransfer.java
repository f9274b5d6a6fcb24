/*
 * Copies bean properties by reflection. Each public isX or getX method of source, other than
 * getClass, is paired with a destination setX whose one parameter type equals the getter's return
 * type, and the value is passed across. Nothing is copied if either object is null.
 */
package com.lanrolia.util;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

public class ObjectTransfer
{
  private static Logger logger = Logger.getLogger(ObjectTransfer.class);

  @SuppressWarnings("unchecked")
  public static void transfer(Object source, Object destination)
  {
    logger.debug("Start Transfer from " + source + " to " + destination);
    if(source != null && destination != null)
    {
      Method[] metodos = source.getClass().getMethods();
      if(metodos != null)
      {
        for(int i = 0; i < metodos.length; i++)
        {
          String metodo = metodos[i].getName();
          if(metodo.startsWith("is") || (metodo.startsWith("get") && !metodo.equals("getClass")))
          {
            try
            {
              Class[] parameter = new Class[1];
              parameter[0] = metodos[i].getReturnType();
              // "isActive" maps to "setActive" and "getName" to "setName"; an int getter needs
              // set(int), not set(Integer).
              Method metodoSet = destination.getClass().getMethod("set" + metodo.substring((metodo.substring(0, 2).equals("is") ? 2 : 3)), parameter);
              Object[] valor = new Object[1];
              valor[0] = metodos[i].invoke(source, null);
              metodoSet.invoke(destination, valor);
            }
            catch(Exception ex)
            {
              // A missing setter, or a call that fails, skips only that property; the remaining
              // properties are still copied.
              logger.debug("Exception en " + metodo + ": " + ex.toString());
            }
          }
        }
      }
    }
  }
}
