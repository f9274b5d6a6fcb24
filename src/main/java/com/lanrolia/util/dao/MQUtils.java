/*
 * Sends and receives string messages on IBM MQ queues through a client connection to a queue
 * manager. Queue manager settings and queue names come from the configuration loaded by the
 * JmsMqConfig superclass. sendMessage, getMessage and getMessageCount each connect (or reuse a
 * still-connected manager held in qManager) and open a queue just for that one operation. They
 * close the queue, then disconnect unless keepOpenQM is set. mqObjectsMap caches both per-manager
 * connection properties and resolved queue names under their ids, while the static mqSend and
 * mqReceive do the MQ work on any connected manager.
 */
package com.lanrolia.util.dao;

import com.ibm.mq.MQC;
import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;
import com.ibm.mq.MQQueueManager;
import com.lanrolia.util.DataSetUtils;
import com.lanrolia.util.GeneralUtil;
import com.lanrolia.util.JmsMqConfig;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class MQUtils
    extends JmsMqConfig
{
    /**
     * Default get options: block up to the wait interval, and have the queue manager convert the
     * data to the receiver's character set and encoding.
     */
    public static final int GMO_WAIT_CONVERT = MQC.MQGMO_WAIT | MQC.MQGMO_CONVERT;
    /**
     * Waits without conversion, for use with setMessageOptions when the payload must arrive as
     * stored.
     */
    public static final int GMO_WAIT = MQC.MQGMO_WAIT;
    /**
     * Get options passed to mqReceive by getMessage and mqExecute.
     */
    int messageOptions = GMO_WAIT_CONVERT;
    /**
     * Message id left by the last put in mqExecute, which the following get then uses to select
     * its reply.
     */
    private byte[] msgId;
    /**
     * Get wait interval in seconds; mqReceive multiplies it by 1000, and with the default 0 a
     * waiting get returns at once when no message is there.
     */
    private int waitInt;
    /**
     * Configuration entry id of the manager; set by doConnectQManager and read by the no-argument
     * connectQManager.
     */
    private String queueManagerId;

    /**
     * Manager shared by the instance methods; each connect call may replace it, but a
     * still-connected one is reused.
     */
    private MQQueueManager qManager;
    /**
     * When true, doDisconnectQManager leaves the manager connected so later calls reuse it.
     */
    private boolean keepOpenQM = false;
    /**
     * Holds two kinds of entries under their config ids: a Hashtable of connection properties per
     * manager id and a queue name String per queue id.
     */
    protected HashMap mqObjectsMap = new HashMap();

    public MQUtils( String settingsFileName)
        throws Exception
    {
        super( settingsFileName);
    }
    public void sendMessage( String qNameId, String message) throws Exception
    {
        sendMessage( qNameId, message, null);
    }

    /**
     * A non-null msgId is a JMS-style id string turned into MQ bytes by getMQId; null lets the
     * queue manager generate the id.
     */
    public void sendMessage( String qNameId, String message, String msgId) throws Exception
    {
        qManager = connectQManager();
        mqSend( qManager, getQueueName( qNameId), message, msgId);
        doDisconnectQManager( qManager);
    }

    /**
     * Falls back to the "default" entry when queueManagerId is null or empty.
     */
    public MQQueueManager connectQManager() throws Exception
    {
        return qManager!=null&&qManager.isConnected()?qManager:doConnectQManager( GeneralUtil.isNotNullOrEmpty(queueManagerId)?queueManagerId:"default");
    }

    /**
     * An already connected manager is returned as is, even when qmanagerId names a different
     * entry.
     */
    public MQQueueManager connectQManager( String qmanagerId) throws Exception
    {
        return qManager!=null&&qManager.isConnected()?qManager:doConnectQManager( qmanagerId);
    }

    private MQQueueManager doConnectQManager( String qmanagerId) throws Exception
    {
        // Recorded before the lookup so later no-argument connects use this same entry.
        queueManagerId = qmanagerId;
        Hashtable qmProperties = (Hashtable)mqObjectsMap.get( qmanagerId);
        if ( qmProperties==null)
        {
            // Reads the children of the mq-qmanager element whose id matches; port defaults to
            // 1414, and user and password to empty strings.
            DataSetUtils qmanagerMap = xmlUtl.getChildrenMap( "/mq-qmanager[@id='"+qmanagerId+"']");
            qmProperties = new Hashtable();
            qmProperties.put( "queueManager", qmanagerMap.getString("queue-manager"));
            qmProperties.put( "hostname", qmanagerMap.getString("host-name"));
            qmProperties.put( "port", Integer.valueOf(qmanagerMap.getString("port", "1414")));
            qmProperties.put( "channel", qmanagerMap.getString("channel"));
            qmProperties.put( "userID", qmanagerMap.getString("user", ""));
            qmProperties.put( "password", qmanagerMap.getString("passwd", ""));
            // Requests a client (network) connection rather than a local bindings one.
            qmProperties.put( "transport", "MQSeries Client");
            mqObjectsMap.put( qmanagerId, qmProperties);
        }
        return mqConnect( (String)qmProperties.get("queueManager"), qmProperties);
    }

    /**
     * Resolves a queue id through getQueueNameMQ and caches the name; a null result is stored as
     * null and so is looked up again next time.
     */
    private String getQueueName( String queueId)
    {
        String queueName = (String)mqObjectsMap.get( queueId);
        if ( queueName==null)
        {
            queueName = getQueueNameMQ( queueId);
            mqObjectsMap.put( queueId, queueName);
        }
        return queueName;
    }

    /**
     * Clears keepOpenQM first so the disconnect really happens.
     */
    public void disconnectQManager() throws MQException
    {
        keepOpenQM = false;
        doDisconnectQManager( qManager);
    }

    private void doDisconnectQManager( MQQueueManager qMgr) throws MQException
    {
        if ( !isKeepOpenQM() && qMgr!=null)
        {
            qMgr.disconnect();
            qMgr.close();
        }
    }

    /**
     * Sets the process-wide MQEnvironment fields and then connects; synchronized so concurrent
     * callers cannot interleave their settings before the manager is created.
     */
    public synchronized static MQQueueManager mqConnect( String hostname, int port, String qManager, String channel, String user, String pass)
        throws MQException
    {
        MQEnvironment.hostname = hostname;
        MQEnvironment.port = port;
        MQEnvironment.channel = channel;
        MQEnvironment.userID = user;
        MQEnvironment.password = pass;

        MQQueueManager qMgr = new MQQueueManager( qManager);
        return qMgr;
    }

    /**
     * Connects with a per-connection properties table and leaves MQEnvironment untouched.
     */
    public static MQQueueManager mqConnect( String qManager, Hashtable properties ) throws MQException
    {
        MQQueueManager qMgr = new MQQueueManager( qManager, properties);
        return qMgr;
    }

    private static byte[] mqSend( MQQueueManager qMgr, String qnRequerimiento, String msgBuffer, String JMSMessageId) throws MQException, IOException
    {
        byte[] bytes = null;
        if ( JMSMessageId!=null)
        {
            logger.debug( "mqSend antes conversion: "+JMSMessageId);
            bytes = getMQId(JMSMessageId);
            logger.debug( "mqSend despues conversion: "+bytes+" -> "+String.valueOf(bytes));
        }
        return mqSend( qMgr, qnRequerimiento, msgBuffer, bytes);
    }

    /**
     * Puts msgBuffer as a string-format message and returns the id the put left on the message,
     * which the queue manager generates when MQMI_NONE was set.
     */
    public static byte[] mqSend( MQQueueManager qMgr, String qnRequerimiento, String msgBuffer, byte[] msgId) throws MQException, IOException
    {
        MQMessage mqMsg = new MQMessage();
        mqMsg.writeString( msgBuffer);

        if ( msgId!=null)
            mqMsg.messageId = msgId;
        else
            mqMsg.messageId = MQC.MQMI_NONE;
        mqMsg.correlationId = MQC.MQCI_NONE;
        // String format lets a receiver using MQGMO_CONVERT have the text converted.
        mqMsg.format = MQC.MQFMT_STRING;

        MQQueue qObj = mqOpenOutputQueue( qMgr, qnRequerimiento);

        MQPutMessageOptions pmo = new MQPutMessageOptions();
        qObj.put( mqMsg, pmo);

        qObj.close();

        logger.debug( "mqSend -> correlationId: " + mqMsg.correlationId);

        return mqMsg.messageId;
    }

    /**
     * Skips the first three characters and parses the rest as hex. BigInteger.toByteArray prepends
     * a zero sign byte when the top bit is set, so a 24-byte id starting with a byte of 0x80 or
     * more yields 25 bytes and the first is dropped; leading zero bytes are lost in the parse,
     * giving fewer than 24.
     */
    private static byte[] getMQId( String JMSMessageId)
    {
        BigInteger bigInt = new BigInteger( JMSMessageId.substring(3), 16);
        byte[] bytes = bigInt.toByteArray();
        return bytes.length==25?Arrays.copyOfRange( bytes, 1, 25):bytes;
    }

    public String getMessage( String qName) throws Exception
    {
        return getMessage( qName, null);
    }

    /**
     * Checks only the queue depth; no message is read or removed.
     */
    public boolean isAnyMessage( String qName) throws Exception
    {
        return getMessageCount( qName)>0;
    }

    /**
     * The count is the depth at that instant and can change before any later get.
     */
    public int getMessageCount( String qName) throws Exception
    {
        String rqName = getQueueName( qName);
        qManager = connectQManager();
        MQQueue qObj = mqOpenInputQueue( qManager, rqName);
        int messageCount = qObj.getCurrentDepth();
        qObj.close();
        doDisconnectQManager( qManager);
        logger.debug( "getMessageCount -> queue '"+qName+"' ["+rqName+"]: "+messageCount);
        return messageCount;
    }

    public String getMessage( String qName, byte[] msgId) throws Exception
    {
        qManager = connectQManager();
        String message = mqReceive( qManager, getQueueName( qName), messageOptions, msgId, waitInt);
        doDisconnectQManager( qManager);
        return message;
    }

    private static MQQueue mqOpenInputQueue( MQQueueManager qMgr, String qName) throws MQException
    {
        int openOptions = MQC.MQOO_INPUT_AS_Q_DEF | MQC.MQOO_INQUIRE | MQC.MQOO_FAIL_IF_QUIESCING;
        return mqOpenQueue( qMgr, openOptions, qName);
    }

    private static MQQueue mqOpenOutputQueue( MQQueueManager qMgr, String qName) throws MQException
    {
        int openOptions = MQC.MQOO_INQUIRE | MQC.MQOO_OUTPUT | MQC.MQOO_FAIL_IF_QUIESCING;
        return mqOpenQueue( qMgr, openOptions, qName);
    }

    private static MQQueue mqOpenQueue( MQQueueManager qMgr, int openOptions, String qName) throws MQException
    {
        MQQueue qObj = qMgr.accessQueue( qName, openOptions, null, null, null);
        return qObj;
    }

    /**
     * The wait is given in milliseconds, so waitInt 5 becomes 5000. MQ matches against the
     * messageId and correlationId preset on the empty message, so a given msgId fetches only the
     * message with that id.
     */
    public static String mqReceive( MQQueueManager qMgr, String qName, int messageOptions, byte[] msgId, int waitInt) throws MQException, IOException
    {
        MQMessage retrievedMessage = new MQMessage();
        retrievedMessage.messageId = msgId;
        retrievedMessage.correlationId = MQC.MQCI_NONE;
        retrievedMessage.format = MQC.MQFMT_STRING;

        MQQueue qObj = mqOpenInputQueue( qMgr, qName);

        MQGetMessageOptions gmo = new MQGetMessageOptions();
        gmo.options = messageOptions;
        gmo.waitInterval = waitInt*1000;

        try
        {
            // Throws MQException when no matching message arrives within the wait interval.
            qObj.get( retrievedMessage, gmo);
            int bufferLength = retrievedMessage.getMessageLength();
            return retrievedMessage.readString( bufferLength);
        }
        finally
        {
            // Runs whether the get succeeds or throws, so the queue handle is closed on every
            // path.
            qObj.close();
        }
    }

    /**
     * Request/reply round trip: puts the request, keeps the resulting id in msgId, then waits on
     * the reply queue for a message carrying that id.
     */
    private String mqExecute( MQQueueManager qMgr, String qnRequerimiento, String msgBuffer, String qnRespuesta, byte[] msgId, int waitInt) throws MQException, IOException
    {
        this.msgId = mqSend( qMgr, qnRequerimiento, msgBuffer, msgId);
        return mqReceive( qMgr, qnRespuesta, messageOptions, this.msgId, waitInt);
    }

    public byte[] getMsgId()
    {
        return msgId;
    }

    public int getWaitInt()
    {
        return waitInt;
    }

    public String getQueueManagerId()
    {
        return queueManagerId;
    }

    public boolean isKeepOpenQM()
    {
        return keepOpenQM;
    }

    public int getMessageOptions()
    {
        return messageOptions;
    }

    public void setMsgId( byte[] msgId)
    {
        this.msgId = msgId;
    }

    public void setWaitInt( int waitInt)
    {
        this.waitInt = waitInt;
    }

    public void setQueueManagerId( String queueManagerId)
    {
        this.queueManagerId = queueManagerId;
    }

    public void setKeepOpenQM( boolean keepOpenQM)
    {
        this.keepOpenQM = keepOpenQM;
    }

    /**
     * Expects MQGMO option bits, such as GMO_WAIT or GMO_WAIT_CONVERT.
     */
    public void setMessageOptions( int messageOptions)
    {
        this.messageOptions = messageOptions;
    }

    private static Logger logger = Logger.getLogger( MQUtils.class);
}
