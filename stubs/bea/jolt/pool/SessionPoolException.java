/* Stand-in for BEA Jolt: a session pool that can't serve a call. */
package bea.jolt.pool;

public class SessionPoolException extends RuntimeException {
  private final int applicationCode;

  public SessionPoolException(int applicationCode) {
    super("Jolt session pool error " + applicationCode);
    this.applicationCode = applicationCode;
  }

  public int getApplicationCode() {
    return applicationCode;
  }
}
