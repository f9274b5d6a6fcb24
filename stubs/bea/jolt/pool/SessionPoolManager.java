/* Stand-in for BEA Jolt: the session pools, by name. */
package bea.jolt.pool;

import java.util.Hashtable;

public class SessionPoolManager {
  public static Hashtable poolmgr = new Hashtable();
}
