/*
 * Sends request messages defined in an XML mapping file to a TCP host and parses the reply into a
 * DataSetUtils. prepareCall selects the message definition in the MessageMap superclass.
 * executeCommand formats that definition, sends it over a new socket and parses the reply with the
 * chosen response definition. Host, port and timeout must be set first, by setConnection from a
 * destinations entry or by the setters.
 */
package com.lanrolia.util.dao;

import com.lanrolia.util.DataSetUtils;
import com.lanrolia.util.FormatNumber;
import com.lanrolia.util.FormatString;
import com.lanrolia.util.GeneralException;
import com.lanrolia.util.GeneralUtil;
import com.lanrolia.util.MessageMap;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class SocketUtils
    extends MessageMap
{
    private String host;
    private int port;
    private int timeout;
    /**
     * Once set, it overrides message@responseId for every later executeCommand, because the
     * one-argument prepareCall does not clear it.
     */
    private String responseId;

    public SocketUtils( String mappingFileName) throws GeneralException
    {
        super( mappingFileName);
    }

    public SocketUtils( String mappingFileName, String connectionId) throws GeneralException
    {
        this( mappingFileName);
        // A null or empty connectionId selects the "default" destination.
        setConnection( GeneralUtil.isNotNullOrEmpty(connectionId)?connectionId:"default");
    }

    public void prepareCall( String messageId)
    {
        super.useMessage( messageId);
    }

    public void prepareCall( String messageId, String responseId)
    {
        prepareCall( messageId);
        setResponseId( responseId);
    }

    public DataSetUtils executeCommand( String messageId) throws GeneralException
    {
        prepareCall( messageId);
        return executeCommand();
    }

    public DataSetUtils executeCommand( String messageId, String responseId) throws GeneralException
    {
        prepareCall( messageId, responseId);
        return executeCommand();
    }

    public DataSetUtils executeCommand() throws GeneralException
    {
        double startTime = System.currentTimeMillis();
        logger.debug( "executeCommand: Inicia operación... "+super.getString("message@id"));
        // formatMessage builds the request text from the message selected by prepareCall.
        String replyData = sendMessage( host, port, timeout, formatMessage());
        logger.debug( "executeCommand: Finaliza operación "+super.getString("message@id")+" ["+(System.currentTimeMillis() - startTime)+" ms]");
        logger.debug( "executeCommand -> msgSalida: '"+replyData+"'");
        return parseMessage( replyData, responseId!=null?responseId:super.getString("message@responseId"));
    }

    private String sendMessage( String host, int port, int timeout, String message) throws GeneralException
    {
        try
        {
            com.lanrolia.util.net.SocketUtils sock = new com.lanrolia.util.net.SocketUtils( host, port, timeout);
            sock.setMessageData( message);
            // The socket is closed before success is checked, so it is released whether or not a
            // reply arrived.
            boolean success = sock.sendRequestAndWaitForReply();
            sock.sockClose();
            if ( success)
                return sock.getMessageData();
            else
                throw new GeneralException( this, "", "Timeout!");
        }
        catch ( Exception e)
        {
            // Also catches the timeout GeneralException thrown above and rewraps it under
            // "sendMessage", along with any socket error.
            logger.error( "sendMessage -> Exception: ", e);
            throw new GeneralException( "sendMessage", e);
        }
    }

    public void setConnection( String connectionId)
    {
        logger.debug( "getConnection -> connectionId: "+connectionId);
        // Reads host, port and timeout from the attributes of the connection element whose id
        // matches.
        DataSetUtils connection = xmlUtl.getValueMap( "/destinations/connection[@id='"+connectionId+"']");
        host = connection.getString( "connection@host");
        port = connection.getInt( "connection@port");
        timeout = connection.getInt( "connection@timeout", 0, 5000);
        logger.debug( "getConnection -> connectionId: '"+connectionId+"', ip: '"+host+"', port: "+port+" ["+timeout+"]");
    }

    /**
     * Formats each of the first four dot-separated parts with FormatNumber.format(..., 3); fewer
     * than four parts make nextToken throw NoSuchElementException, and later parts are ignored.
     * Null or empty gives an empty value aligned to width 15.
     */
    public static String formatIpString( String host)
    {
        logger.debug( "formatIpString -> host: "+host);
        if( GeneralUtil.isNullOrEmpty(host))
            return FormatString.alignToLeft( "", 15);
        else
        {
            StringTokenizer st = new StringTokenizer( host, ".");
            return FormatNumber.format( st.nextToken().trim(), 3)+"."+
                   FormatNumber.format( st.nextToken().trim(), 3)+"."+
                   FormatNumber.format( st.nextToken().trim(), 3)+"."+
                   FormatNumber.format( st.nextToken().trim(), 3);
        }
    }

    public int getTimeout()
    {
        return timeout;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public void setResponseId( String responseId)
    {
        this.responseId = responseId;
    }

    public void setTimeout( int timeout)
    {
        this.timeout = timeout;
    }

    public void setHost( String host)
    {
        this.host = host;
    }

    public void setPort( int port)
    {
        this.port = port;
    }

    private static Logger logger = Logger.getLogger( SocketUtils.class);
}
