/* Stand-in for BEA Jolt: a Tuxedo transaction (the stand-in runs every call on its own). */
package bea.jolt.pool;

public class Transaction {
}
