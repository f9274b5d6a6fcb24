package com.lanrolia.util.traductor;

import com.lanrolia.util.GeneralException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>Title: Clase de apoyo para obtner los datos de las tablas </p>
 * <p>Description:
 * Se almacenan los datos en su estado un HashMap, accesible desde el objeto de sesión, se crea mediante la invocación
 * al metodo getTraductor o se recupera si ya existe.
 * </p>
 *
 */

public class DataTranslateUtils {

  /**
   * Recupera de la session el objeto de recogida de datos(TransferTO)
   * 
   * @param request
   * @throws GeneralException
   * @throws Exception
   */
  public static TransferTO getTraductor(HttpServletRequest request) throws GeneralException, Exception {
    // This uses only an existing session and never creates one.
    HttpSession session = request.getSession(false);
    TransferTO trans = null;
    try {
      // Any failure in the lookup, such as an attribute of another type, is treated as a missing
      // attribute.
      trans = (TransferTO)session.getAttribute("schema.traductor");
    }
    catch (Exception ex) {
    }
    // The first call in a session stores a new TransferTO under "schema.traductor", so later calls
    // get that same object back.
    if (trans == null) {
      trans = new TransferTO();
      session.setAttribute("schema.traductor", trans);
    }
    return trans;
  }


  /**
   * Se cambia el TransferTO, el almacen de los datos.
   * 
   * @param request
   * @param trans
   * @throws GeneralException
   * @throws Exception
   */
  public static void setTraductor(HttpServletRequest request, TransferTO trans) throws GeneralException, Exception {
    HttpSession session = request.getSession(false);
    session.setAttribute("schema.traductor", trans);
  }


  /**
   * Metodo estatico para la recuperación de los datos,
   * 
   * @param request La petición.
   * @param claseObjeto El tipo de objeto que se quiere recuperar.(El class del VO)
   * @param claseDelegate La clase que ejecuta la obtención de la información en la BD.
   * @param code El identificador unico del objeto.
   * @return El objeto con el código, se coge de memoria (hashmap) para evitar mas consultar a la BD.
   */
  public static Object getObject(HttpServletRequest request, Class claseObjeto, Class claseDelegate, long code) throws
      GeneralException, Exception {
    TransferTO trans = getTraductor(request);
    // The cache is static in TransferTO, so the lookup does not depend on the session object.
    Object resultado = TransferTO.getDVO(claseObjeto, claseDelegate, code);
    // This marks the class for rereading on the next reloadTraductor, whether or not the code was
    // found.
    TransferTO.setReload(claseObjeto, claseDelegate);
    if (resultado == null) { // No existe el codigo, se refrescan los datos.
      // A code that is not in memory causes a reread of every class marked for reload, then one
      // more lookup. If the code is still missing, the result is null.
      reload(request);
      resultado = TransferTO.getDVO(claseObjeto, claseDelegate, code);
    }
    setTraductor(request, trans);
    return resultado;
  }


  /**
   * Any failure is swallowed, so callers cannot tell whether the data was reread.
   */
  public static void reload(HttpServletRequest request) {
    try {
      TransferTO trans = getTraductor(request);
      TransferTO.reloadTraductor();
      setTraductor(request, trans);
    }
    catch (Exception ex) {}
  }

}
