/* Stand-in for BEA Jolt: the output fields of a Tuxedo service, with its application code. */
package bea.jolt.pool;

public class Result extends DataSet {
  private final int applicationCode;

  public Result(int applicationCode) {
    this.applicationCode = applicationCode;
  }

  public int getApplicationCode() {
    return applicationCode;
  }
}
