package com.lanrolia.util.net;

import com.lanrolia.util.GeneralException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Socket Utilities
 *
 */
public class SocketUtils {
	private static Logger logger = Logger.getLogger( SocketUtils.class );
	/**
	 * Milliseconds, used as SO_TIMEOUT on both server and client sockets. 0 means waiting forever.
	 */
	private int timeOut;
	/**
	 * Pause in ms before draining the rest of a message. It defaults to timeout/10000, e.g. 30000
	 * gives 3, and anything under 10000 gives 0.
	 */
	private long readDelay;
	private String msgData;
	private ServerSocket listenSock;
	private Socket connectedSock;

	/**
	 * Constructor
	 *
	 * @param timeout socket timeout (in miliseconds)
  */
  public SocketUtils( int timeout ) {
		//delay = one milisecond cada 10 segundos
		readDelay = timeout/10000;
		timeOut = timeout;
  }

	/**
	 * Constructor
	 *
	 * @param sock connected socket
	 * @param timeout socket timeout (in miliseconds)
	 */
	public SocketUtils( Socket sock, int timeout ) {
		this( timeout );
	connectedSock = sock;
	}

	/**
	 * Constructor
	 *
	 * @param sock instance to copy
	 */
	public SocketUtils( SocketUtils sock ) {
	// References are shared, not cloned, so closing a socket through either instance closes it for
	// both.
	readDelay = sock.readDelay;
		timeOut = sock.timeOut;
	connectedSock = sock.connectedSock;
	msgData = sock.msgData;
	listenSock = sock.listenSock;
	}

	/**
	 * Constructor
	 *
	 * @param port listen port number
	 * @param timeout socket timeout (in miliseconds)
	 * @throws GeneralException if the server socket can't be set
	 */
	public SocketUtils( int port, int timeout ) throws GeneralException {
		this( timeout );
		listenSock = setServConnection( port );
	}

	/**
	 * Constructor
	 *
	 * @param port port number
	 * @param timeout socket timeout (in miliseconds)
	 * @param host host to connect to
	 * @throws GeneralException if the connection is refused
	 */
	public SocketUtils( String host, int port, int timeout )
										   throws GeneralException {
		this( timeout );
		connectedSock = setSocketConnection( host, port );
	}

	/**
	 * Set values
	 *
	 * @param delay pause before reading the rest of a message
	 */
	public void setReadDelay( long delay ) {
		readDelay = delay;
	}

	/**
	 * Set values
	 *
	 * @param msg message data
	 */
	public void setMessageData( String msg ) {
		msgData = msg;
	}

	/**
	 * Get values
	 *
	 * @return the data
	 */
	public String getMessageData() {
		return msgData;
	}

	private ServerSocket setServConnection( int port ) throws GeneralException {
		ServerSocket servSock = null;

		try {
			servSock = new ServerSocket( port );
			servSock.setSoTimeout( timeOut );
		} catch (Exception ex) {
			GeneralException.infoException( ex, logger, "setServConnection", true );
	  	// The cause is only logged. Callers get a fixed message.
	  	throw new GeneralException( this, "", "Can't set Server Socket" );
		}

		return servSock;
	}

	private Socket setSocketConnection( String host, int port ) throws GeneralException {
		Socket sock = null;

		try {
			sock = new Socket( host, port );
			sock.setSoTimeout( timeOut );
		} catch (Exception ex) {
			GeneralException.infoException( ex, logger, "setSocketConnection", true );
			throw new GeneralException( this, "", "Connection refused" );
		}

		return sock;
	}

	/**
	 * Read the stream data on received socket and returns it's contains
	 *
	 * @param sock socket implementation
	 * @return message data
	 */
	public String getMessage ( Socket sock ) {

		try {
			// Reset first so a failure to open the stream returns null. A failed or short read
			// instead returns whatever was read, possibly "".
			msgData = null;
			DataInputStream inStr = new DataInputStream( new BufferedInputStream(sock.getInputStream()));
			msgData = readTheMessage( inStr );
			logger.debug( "getMessage -> "+msgData );
		} catch (Exception ex) {
			GeneralException.infoException( ex, logger, "getMessage", true );
		}

		return msgData;
	}

	/**
	 * Read the stream data on received socket and returns it's contains
	 *
	 * @return message data
	 */
	public String getMessage (){
		return getMessage( connectedSock );
	}

	private String readTheMessage ( DataInputStream inStr ) {
		StringBuffer msgBuffer = new StringBuffer ();

		try {

			// Loop treat the data as bytes
			msgBuffer.append ( String.valueOf((char)inStr.readByte()) );
			// The first readByte blocks until data, EOF or timeout. The pause lets the rest
			// arrive, since the message ends when nothing is buffered after it.
			Thread.sleep( readDelay );
			// At least two bytes are read. The second read blocks even when nothing is buffered.
			do {
				// Bytes are sign-extended to chars: 0x41 gives 'A', 0xE9 gives U+FFE9.
				msgBuffer.append( String.valueOf((char) inStr.readByte()) );
			} while ( inStr.available() > 0 );

			logger.debug( "readTheMessage -> msgBuffer[" + msgBuffer.length() + "]: " + msgBuffer );

		} catch (EOFException ex) {

		} catch (Exception ex) {
			GeneralException.infoException( ex, logger, "readTheMessage", true );
		}

		return msgBuffer.toString();
	}

	/**
	 * Send a message to a socket connection
	 *
	 * @param sock socket implementation
	 * @param message message to send
	 * @return true on success
	 */
	public boolean sendMessage ( Socket sock, String message ) {

		try {

			// The stream is not closed, because closing it would close the socket before a reply
			// can be read.
			BufferedOutputStream outStr = new BufferedOutputStream( sock.getOutputStream() );
			logger.debug( "sendMessage -> A escribir bytes ["+message.length()+"]: "+message );
			// Uses the platform default charset. The logged length counts chars and can differ
			// from bytes.length.
			byte[] bytes = message.getBytes();
			outStr.write( bytes, 0, bytes.length );
			outStr.flush();
			logger.debug( "sendMessage -> Escribió "+message.length()+" bytes" );

			return true;
		} catch (Exception ex) {
			GeneralException.infoException( ex, logger, "sendMessage", true );

			return false;
		}
	}

	/**
	 * Send a message to the current socket connection
	 *
	 * @param message message to send
	 * @return true on success
	 */
	public boolean sendMessage ( String message ){
		return sendMessage( connectedSock, message );
	}

	/**
	 * Close the server connection
	 *
	 * @param sock server connection
	 * @return true on success
	 */
	public boolean closeServConnection( ServerSocket sock ) {

		try {
			sock.close();
			return true;
		} catch (Exception ex) {
			GeneralException.infoException( ex, logger, "closeServConnection", true );

			return false;
		}
	}

	/**
	 * Close the server connection
	 *
	 * @return true on success
	 */
	public boolean closeServConnection() {
		return closeServConnection(listenSock);
	}

	/**
	 * Close a socket
	 *
	 * @param sock socket implementation
	 * @return true on success
	 */
	public boolean sockClose( Socket sock ) {

		try {
			sock.close();
			return true;
		} catch (Exception ex) {
			GeneralException.infoException( ex, logger, "sockClose", true );

			return false;
		}
	}

	/**
	 * Close a socket
	 *
	 * @return true on success
	 */
	public boolean sockClose() {
		return sockClose(connectedSock);
	}

	/**
	 * Wait until a message arrives
	 *
	 * @param servSock server connection
	 * @return true on success
	 */
	public boolean waitMessage( ServerSocket servSock ) {

		try {
			// Cleared so a timed-out or failed accept reports false rather than the previous
			// connection.
			connectedSock = null;
			connectedSock = servSock.accept();
			logger .debug("waitMessage -> llega un mensaje...");
		} catch (Exception ex) {}

		// Timeouts, a closed or null server socket and any other error all give false with nothing
		// logged.
		return (connectedSock != null);
	}

	/**
	 * Wait until a message arrives
	 *
	 * @return true on success
	 */
	public boolean waitMessage() {
	 return waitMessage(listenSock);
	}

	/**
	 * Send a request and wait for a reply
	 *
	 * @return true on success
	 */
	public boolean  sendRequestAndWaitForReply() {
		logger.debug( "sendRequestAndWaitForReply -> Msg: "+msgData );
		try {
		if( ( connectedSock != null)
				&& ( sendMessage( connectedSock, msgData ) ) ) {
			msgData = getMessage( connectedSock );
			// One request per connection: the socket is closed after the reply, and only a
			// non-empty reply counts as success.
			connectedSock.close();
			return ( ( msgData != null ) && ( msgData.length() != 0 ) );
		}
		} catch (Exception ex) {
			GeneralException.infoException( ex, logger, "sendRequestAndWaitForReply", true );
		}
		return false;
	}

	/**
	 * Send a request and wait for a reply
	 *
	 * @param host host ip
	 * @param port port number
	 * @return true on success
	 * @throws GeneralException if the connection is refused
	 */
	public boolean sendRequestAndWaitForReply( String host, int port )
							  throws GeneralException {
		connectedSock = setSocketConnection( host, port );

		return sendRequestAndWaitForReply();
	}

	/**
	 * Send a request
	 *
	 * @param host host ip
	 * @param port port number
	 * @return true on success
	 */
	public boolean sendRequest( String host, int port ) {
		Socket sockHost = null;
		try {
			sockHost = new Socket( host, port );
			if ( ! sendMessage( sockHost, msgData ) )
				return false;
		sockHost.close();
		return true;
		} catch (Exception ex) {
			GeneralException.infoException( ex, logger, "sendRequest", true );
		} finally {
			if ( sockHost != null )
				sockClose( sockHost ); // no effect once closed
		}

		return false;
	}

	private boolean getReply() {
		// The reply comes as a new inbound connection on listenSock, so this needs an instance
		// built with a listen port.
		if ( waitMessage() ) {
				msgData = getMessage();
		} else {
			msgData = null; // no reply: what is left is the request sent
		}

		// When no connection arrived, connectedSock is null. The close then fails inside sockClose
		// and is only logged.
		sockClose( connectedSock );
		logger.debug( "msgData: "+msgData );

		return ( msgData != null );
	}

	/**
	 * Send a request and wait for a reply
	 *
	 * @param host host ip
	 * @param port port number
	 * @return true on success
	 */
	public boolean sendRequestAndGetReply( String host, int port ) {
		// The request and the reply use separate connections: outbound to host:port, then inbound
		// on listenSock.
		if ( sendRequest( host, port ) )
			return getReply();

		return false;
	}

	public ServerSocket getListenSock() {
		return listenSock;
	}

	public Socket getConnectedSock() {
		return connectedSock;
	}

}
