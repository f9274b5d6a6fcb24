/*
 * Converts between text messages and field maps, using message layouts read from an XML file. The
 * constructor loads that file through XmlBeansUtils. getMessageMap picks a message element by id,
 * and getRefIdMaps expands each field that points at another message into prefixed subfields.
 * useMessage and setMessage load that layout into this object and fill in values, and
 * formatMessage then renders the fields in childrenList order. parseMessage goes the other way: it
 * slices a string into a separate map. pushSuperLogger sets the shared DataSetUtils logger to the
 * layout's debug-level, and popSuperLogger restores the level saved when this object was built.
 */
package com.lanrolia.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MessageMap extends DataSetUtils
{
  private static Logger logger = Logger.getLogger(MessageMap.class);
  
  /**
   * Captured by the field initializer, before the constructor body runs; popSuperLogger writes
   * this value back, so a level set on DataSetUtils.logger in between is overwritten.
   */
  private Level superLogLevel = DataSetUtils.logger.getLevel();
  private String mappingFileName;
  protected XmlBeansUtils xmlUtl;
  
  /**
   * Key holding a message's comma-separated field names in output order, e.g. "hdr,amount";
   * setMessage, formatMessage, parseMessage and getRefIdMaps all walk this list.
   */
  private static final String CHILDREN_LIST = "message@childrenList"; 
  
  public MessageMap(String mappingFileName) throws GeneralException
  {
    loadMappingFile(mappingFileName);
  }
  
  public void loadMappingFile(String mappingFileName) throws GeneralException
  {
    try
    {
      logger.debug("MessageMap -> mappingFileName: " + mappingFileName);
      this.mappingFileName = mappingFileName;
      // Any failure opening or reading the file surfaces as GeneralException; the name is stored
      // first, so getMappingFileName returns it even when loading fails.
      xmlUtl = new XmlBeansUtils(FileUtils.getGlobalInputStream(mappingFileName));
    }
    catch(Exception ex)
    {
      throw new GeneralException(this, ex);
    }
  }
  
  public void useMessage(String messageId)
  {
    super.load(getMessageMap(messageId));
  }

  @SuppressWarnings("unchecked")
  private DataSetUtils getMessageMap(String messageId)
  {
    logger.debug("getMessageMap -> message: " + messageId);
    // Selects the message element whose id attribute equals messageId; the id is inserted between
    // the XPath quotes as given.
    DataSetUtils messageMap = xmlUtl.getChildrenMap("/message-formats/message[@id='"+messageId+"']");
    getRefIdMaps(messageMap);
    
    return messageMap;
  }
  
  /*
   * Replaces every child carrying a "@refid" attribute with the fields of the referenced message.
   */
  private DataSetUtils getRefIdMaps(DataSetUtils messageMap)
  {
    logger.debug("getRefIdMaps -> Checking for substitutions...");
    pushSuperLogger();
   
    // The list drives the loop, while the string is rewritten and stored back after each
    // substitution, so the two stay in step.
    String childrenString = messageMap.getString(CHILDREN_LIST);
    List<String> children = messageMap.getList(CHILDREN_LIST);
    for(int i = 0; i < children.size(); i++)
    {
      String childName = children.get(i);
      String attributeKey = childName + "@refid";
      if(messageMap.containsKey(attributeKey))
      {
        logger.debug("getRefIdMaps -> Substituting " + attributeKey + " with \"" + messageMap.getString(attributeKey) + "\" message...");
        DataSetUtils refMap = xmlUtl.getChildrenMap("/message-formats/message[@id='"+messageMap.getString(attributeKey)+"']");
        pushSuperLogger();
        Iterator it = refMap.keySet().iterator();
        popSuperLogger();
        int length = 0;
        while(it.hasNext())
        {
          String key = (String) it.next();
          // Attributes of the referenced message itself are skipped; each field key is copied
          // under the child's name, e.g. "code@length" becomes "hdr.code@length".
          if(!key.startsWith("message@"))
          {
            messageMap.setValue(childName + "." + key, refMap.getValue(key));
            if(key.endsWith("@length"))
            {
              length += refMap.getInt(key);
            }
          }
        }
        pushSuperLogger();
        // Room the referenced message declares but its fields don't use becomes a filler field:
        // message@length 20 with fields of 8 and 7 gives a 5-character "hdr.filler" of
        // message@filler (space by default), placed last.
        int fillerLength = refMap.getInt("message@length") - length;
        if(fillerLength > 0)
        {
          messageMap.setValue(childName + ".filler", getStringOfChars(fillerLength, refMap.getChar("message@filler", ' ')));
          messageMap.setValue(childName + ".filler@length", String.valueOf(fillerLength));
          refMap.setValue(CHILDREN_LIST, refMap.getValue(CHILDREN_LIST) + ",filler");
        }
        
        messageMap.setValue(childName + "@length", String.valueOf(refMap.getInt("message@length")));
        String refChildrenString = "";
        for(it = refMap.getList(CHILDREN_LIST).iterator(); it.hasNext();)
        {
          refChildrenString += ("," + childName + "." + ((String)it.next()));
        }
        refMap.setValue(CHILDREN_LIST, refChildrenString.substring(1));
        // The prefixed names go in at index i, ahead of the placeholder child that the later
        // remove drops; i-- makes the loop revisit index i, so a subfield with its own refid gets
        // expanded too.
        children.addAll(i, refMap.getList(CHILDREN_LIST));
        // Padding with commas matches only whole names, and the index found equals the name's
        // start in the unpadded string: "a,hdr,b" gives 2 in ",a,hdr,b,", which is also where
        // "hdr" starts.
        int position = ("," + childrenString + ",").indexOf("," + childName + ","); // the whole name, not a part of another
        childrenString = childrenString.substring(0, position) + refMap.getString(CHILDREN_LIST) +
                                childrenString.substring(position + childName.length());
        messageMap.setValue(CHILDREN_LIST, childrenString);
        logger.debug("getRefIdMaps -> childrenString: " + childrenString);
        // The placeholder's value, refid and description are dropped; only its @length, set to the
        // referenced total, and the prefixed subfields remain.
        messageMap.remove(childName);
        messageMap.remove(attributeKey);
        messageMap.remove(childName + "@description");
        children.remove(childName);
        i--;
      }
    }
    
    popSuperLogger();
    return messageMap;
  }
  
  public void setMessage(String messageId, Object object)
  {
    useMessage(messageId);
    // Each field name is read from object via ObjectUtils.getAttribute; a name the object can't
    // supply keeps whatever value the layout gave it.
    List<String> children = super.getList(CHILDREN_LIST);
    for(int i = 0; i < children.size(); i++)
    {
      try
      {
        super.setValue(children.get(i), ObjectUtils.getAttribute(object, children.get(i)));
      }
      catch(Exception ex)
      {
        logger.debug("setMessage -> " + children.get(i) + " is not an attribute of " + object.getClass().getName());
      }
    }
  }
  
  public String formatMessage()
  {
    pushSuperLogger();
    String delim = super.getString("message@delim", "");
    
    StringBuffer message = new StringBuffer();
    List<String> children = super.getList(CHILDREN_LIST);
    for(int i = 0; i < children.size(); i++)
    {
      // With a delimiter, every field is prefixed by it and the substring below strips the first
      // one: fields "A" and "B" with "|" give "|A|B", then "A|B".
      message.append((GeneralUtil.isNullOrEmpty(delim)) ? getFormattedField(children.get(i)) : delim+getFormattedField(children.get(i)));
    }
    String messageString = message.toString().substring((GeneralUtil.isNullOrEmpty(delim)) ? 0 : delim.length());
    // The joined text is left-aligned with message@filler against message@length, and it is both
    // stored under message@data and returned.
    messageString = FormatString.alignToLeft(messageString, super.getInt("message@length", 0, messageString.length()), super.getChar("message@filler", ' '));
    super.setValue("message@data", messageString);
    
    popSuperLogger();
    return messageString;
  }
  
  public DataSetUtils parseMessage(String messageData, String messageId) throws GeneralException
  {
    try
    {
      // Works on a fresh map from the layout, not on this object, so parsing leaves a message
      // loaded by useMessage untouched.
      DataSetUtils messageMap = getMessageMap(messageId);
      int idx = 0;
      pushSuperLogger();
      
      List<String> children = messageMap.getList(CHILDREN_LIST);
      for(int i = 0; i < children.size(); i++)
      {
        String fieldName = children.get(i);
        int length = messageMap.getInt(fieldName+"@length");
        boolean trimValues = messageMap.getBoolean(fieldName+"@trim", true);
        // Fields are taken back to back from idx: lengths 3 and 5 take characters 0-2, then 3-7; a
        // string shorter than the total throws, and that ends as a GeneralException.
        String fieldData = messageData.substring(idx, idx+length);
        
        String fieldType = messageMap.getString(fieldName+"@type", "alfa");
        String fieldFormat = messageMap.getString(fieldName+"@format");
        
        // A date field with a format is stored as a Date, with its text under @text; every other
        // type ("alfa" by default) stays a string, trimmed unless @trim is false.
        if("date".equalsIgnoreCase(fieldType) && GeneralUtil.isNotNullOrEmpty(fieldFormat))
        {
          SimpleDateFormat sdf = new SimpleDateFormat(fieldFormat);
          messageMap.setValue(fieldName, sdf.parse((trimValues) ? fieldData.trim() : fieldData));
          messageMap.setValue(fieldName + "@text", (trimValues) ? fieldData.trim() : fieldData);
        }
        else
        {
          messageMap.setValue(fieldName, (trimValues) ? fieldData.trim() : fieldData);
        }
        logger.debug("parseMessage -> " + fieldName + ": '" + fieldData + "'"  + " [" + fieldData.length() + "]" + " -> " + messageMap.getValue(fieldName));
        
        idx += length;
      }
      
      messageMap.setValue("message@data", messageData);
      
      popSuperLogger();
      return messageMap;
    }
    catch(Exception ex)
    {
      popSuperLogger();
      throw new GeneralException(this, ex);
    }
  }
  
  private String getFormattedField(String fieldName)
  {
    pushSuperLogger();
    String data = "";
    Object field = super.getValue(fieldName);
    String type = super.getString(fieldName + "@type", "alfa");
    int length = super.getInt(fieldName + "@length");
    String format = super.getString(fieldName + "@format");
    // Number fields default to a '0' filler and right alignment; all other types default to a
    // space and left alignment.
    char filler = super.getChar(fieldName + "@filler", ("number".equals(type)) ? '0' : ' ');
    String align = super.getString(fieldName + "@align", ("number".equals(type)) ? "right" : "left");
    boolean applyLocale = super.getBoolean(fieldName + "@locale", false);
    
    // a date or hex field left empty by the layout counts as unset
    if(field != null && !("".equals(field) && ("date".equalsIgnoreCase(type) || "hex".equalsIgnoreCase(type))))
    {
      if("number".equalsIgnoreCase(type))
      {
        // Without @format the pattern "#" drops decimals, e.g. 12.6 becomes "13"; with @locale
        // true the symbols come from Constants.LOCALE_CL.
        DecimalFormat df = new DecimalFormat((GeneralUtil.isNotNullOrEmpty(format)) ? format : "#");
        if(applyLocale)
        {
          df.setDecimalFormatSymbols(new DecimalFormatSymbols(Constants.LOCALE_CL));
        }
        data = df.format(super.getDouble(fieldName, 0.0));
      }
      else if("date".equalsIgnoreCase(type))
      {
        data = FormatDate.format(super.getDate(format, fieldName), (GeneralUtil.isNotNullOrEmpty(format)) ? format : "ddMMyyyy");
      }
      else if("hex".equalsIgnoreCase(type))
      {
        // The parsed bytes become a String in the platform charset: "41" yields the single byte
        // 0x41, and "141" is read as "0141".
        String hex = super.getString(fieldName);
        data = new String(HexFormat.of().parseHex(hex.length() % 2 == 0 ? hex : "0" + hex)); // one byte per two digits, leading zeros kept
      }
      else
      {
        data = super.getString(fieldName);
      }
      
      // Only "left", in any case, aligns left; any other @align value aligns right.
      data = "left".equalsIgnoreCase(align) ? FormatString.alignToLeft(data, length, filler) : FormatString.alignToRight(data, length, filler);
      logger.debug("getFormattedField -> " + fieldName + ": " + field + " -> '" + data + "'");
      popSuperLogger();
      return data;
    }
    else
    {
      // A null value, or an empty date or hex value, becomes length copies of the filler, e.g. six
      // spaces for an unset alfa field of length 6.
      return getStringOfChars(length, filler);
    }
  }
  
  private String getStringOfChars(int size, char c)
  {
    // A size of zero gives an empty string; a negative size throws NegativeArraySizeException.
    char[] chars = new char[size];
    Arrays.fill(chars, c);
    return new String(chars);
  }
  
  private void pushSuperLogger()
  {
    // Level.toLevel turns a missing or unrecognised debug-level into DEBUG.
    DataSetUtils.logger.setLevel(Level.toLevel(xmlUtl.getValue("/message-formats/common/debug-level")));
  }
  
  private void popSuperLogger()
  {
    DataSetUtils.logger.setLevel(superLogLevel);
  }
  
  public String getMappingFileName()
  {
    return mappingFileName;
  }
}
