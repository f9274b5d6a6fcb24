/* Stand-in for BEA Jolt: an application error a Tuxedo service answers, with its output fields. */
package bea.jolt.pool;

public class ApplicationException extends ServiceException {
  private final int applicationCode;
  private final Result result;

  public ApplicationException(int applicationCode, Result result) {
    super("Tuxedo application error " + applicationCode);
    this.applicationCode = applicationCode;
    this.result = result;
  }

  public int getApplicationCode() {
    return applicationCode;
  }

  public Result getResult() {
    return result;
  }
}
