package com.lanrolia.util.dao;

/**
 * Numeric factory identifiers; each value must stay distinct, and DAOFactoryConstants inherits
 * them.
 */
public class DAOFactoryTypes {
	/** Identifies default Oracle factory.*/
	public static final int ORACLE = 1;
	/** Identifies default IBM DB2 factory.*/
	public static final int DB2 = 2;
	/** Identifies Web Services factory.*/
	public static final int WEBSVC = 3;
	/** Identifies default Sybase factory.*/
	public static final int SYBASE = 4;
	/** Identifies Tuxedo factory.*/
	public static final int TUXEDO = 5;
	/** Identifies Sockets factory.*/
		public static final int SOCKETS = 6;
	/** Identifies Hibernate factory.*/
	public static final int HIBERNATE = 7;	
	/** Identifies Ibatis factory.*/
	public static final int IBATIS = 8;	
}
