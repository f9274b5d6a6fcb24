/* Stand-in for BEA Jolt: a session pool that runs the services registered in it by name. */
package bea.jolt.pool;

import java.util.Hashtable;

public class SessionPool {
  private final Hashtable services = new Hashtable();

  public void addService(String name, JoltService service) {
    services.put(name, service);
  }

  public Result call(String service, DataSet input, Transaction transaction) {
    JoltService called = (JoltService) services.get(service);
    if (called == null) throw new ServiceException("No such service: " + service);
    return called.call(input);
  }
}
