/* Part of the BEA Jolt stand-in: a Tuxedo service, as registered in a SessionPool. */
package bea.jolt.pool;

public interface JoltService {

  Result call(DataSet input) throws ApplicationException;
}
