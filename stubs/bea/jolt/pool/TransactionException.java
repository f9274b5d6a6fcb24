/* Stand-in for BEA Jolt: a failed Tuxedo transaction. */
package bea.jolt.pool;

public class TransactionException extends ServiceException {

  public TransactionException(String detail) {
    super(detail);
  }
}
