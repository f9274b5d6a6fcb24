/* Stand-in for BEA Jolt: a failed service call, such as an unknown service. */
package bea.jolt.pool;

public class ServiceException extends RuntimeException {

  public ServiceException(String detail) {
    super(detail);
  }

  public String getStringErrorDetail() {
    return getMessage();
  }
}
