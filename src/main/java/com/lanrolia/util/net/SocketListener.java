package com.lanrolia.util.net;

import com.lanrolia.util.GeneralException;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Enable intalling a listener with instanctiated business delegate class
 */
public class SocketListener {
	private static Logger logger = Logger.getLogger(SocketListener.class);
	private volatile boolean inLoopMode = true; // set by another thread to stop the listener
	private Thread thread;
	private int port;
	private long delay;
	private int timeout;
	private Class clazz;
	private boolean ranOk = false;

	/**
	 * Constructor
	 * 
	 * @param port listen port number
	 * @param timeout maximum time to wait for incoming connections (in miliseconds)
	 * @param clazz business delegate class instantiated for each connection
	 * @throws Exception 
	 */
	public SocketListener( int port, int timeout, Class clazz ) throws Exception {
		// Timeout is in milliseconds and delay is derived as twice the timeout in seconds, e.g.
		// 5000 ms gives delay 10.
		this( port, timeout, timeout*2L/1000, clazz );
	}

	/**
	 * Constructor
	 * 
	 * @param port listen port number
	 * @param delay pause before reading the rest of an incoming message
	 * @param clazz business delegate class instantiated for each connection
	 * @throws Exception 
	 */
	public SocketListener( int port, long delay, Class clazz ) throws Exception {
		// The cast applies to delay before multiplying, so delay is taken as seconds: delay 5
		// gives a 5000 ms accept timeout.
		this( port, (int)delay*1000, delay, clazz );
	}
	
	/**
	 * Constructor
	 * 
	 * @param port listen port number
	 * @param timeout maximum time to wait for incoming connections (in miliseconds)
	 * @param delay pause before reading the rest of an incoming message
	 * @param clazz business delegate class instantiated for each connection
	 * @throws Exception 
	 */
	
	
	public SocketListener( int port, int timeout, long delay, Class clazz ) throws Exception {
		logger.debug( "SocketListener -> A instalar: "+clazz.getName() +" en puerto: "+port
					 +" [timeout: "+timeout+", delay: "+delay+"]" );
		this.port = port;
		this.timeout = timeout;
		this.delay = delay;
		this.clazz = clazz;
		
		Runnable runn = new Runnable() {
			public void run() {								
				try {
					setListener();
					ranOk = true;
				} catch (Exception ex) {
					GeneralException.infoException( ex, logger, "run", true );
				}
			}
		};

		thread = new Thread( runn );
		// The accept loop runs on its own thread, so the constructor returns without waiting for
		// the listener.
		thread.start();
		
		// ranOk is set only after setListener returns, which is after the loop stops, so this
		// normally logs false.
		logger.debug( "SocketListener -> ranOk: "+ranOk );
		
		//Deje esto quieto para situación de fallo
		if (!ranOk){
			
		}
	}

	private void setListener() throws Exception {
		logger.debug( "setListener -> init..." );

		SocketUtils sock = new SocketUtils( port, timeout );
		sock.setReadDelay( delay );
		Class[] par = new Class[] { sock.getClass() };
		Object[] initArgs = new Object[] { sock };
		Method starterMethod=null;

		try {
			// The delegate is started through Thread.start, so clazz must extend Thread and have a
			// public constructor taking SocketUtils.
			starterMethod = Thread.class.getDeclaredMethod( "start", null );
			do {
				// waitMessage returns false when the accept timeout expires, so the loop checks
				// inLoopMode again at least every timeout ms. A timeout of 0 blocks until a
				// connection arrives.
				if( sock.waitMessage() ) {
					// the delegate is a Thread built from the SocketUtils and started per connection
					Object businessDelegate = clazz.getConstructor( par ).newInstance( initArgs );
					starterMethod.invoke( businessDelegate, null );
				}
			} while (isInLoopMode());
		} catch (Exception ex) {
			// Any failure to build or start a delegate ends the loop for all connections. The
			// exception is logged here and again by run.
			GeneralException.infoException( ex, logger, "setListener", true );
			logger.debug( "setListener -> exiting..." );
			throw ex;						
		} finally {
			if( sock != null ) {
				logger.debug( "setListener -> closing socket on port: "
							  +sock.getListenSock().getLocalPort() );
				// Only the server socket is closed here. Accepted sockets belong to the delegates.
				sock.closeServConnection();
			}
		}
	}

	/**
	 * Get the listener port
	 * 
	 * @return listening port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Get values
	 * 
	 * @return true if is in loop mode
	 */
	public boolean isInLoopMode() {
		return inLoopMode;
	}

	/**
	 * Set values
	 * 
	 * @param inLoopMode 
	 */
	public void setInLoopMode (boolean inLoopMode) {
		// Takes effect once the current accept returns on a connection or timeout.
		this.inLoopMode = inLoopMode ;
	}
}
