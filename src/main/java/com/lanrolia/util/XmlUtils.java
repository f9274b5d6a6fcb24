/*
 * Builds and edits XML in three separate ways: plain string searches that replace, remove or
 * insert one element in XML text; reflection-driven serialization of objects, collections, maps,
 * arrays, numbers and dates into element text; and a parsed W3C DOM document walked through a
 * cursor. Every serializer funnels through genTagValue, which formats one value, and writeElement,
 * which wraps it in a tag. Instance methods use the object's number pattern, date pattern and
 * locale, while static ones use no number pattern and DATE_FORMAT_PATTERN. The cursor fields
 * currentNode and nodeList are shared by all navigation methods, and stepToNode or selectNodes
 * must run before firstChild, nextNode or previousNode because only they create the tree walker.
 */
package com.lanrolia.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.xpath.CachedXPathAPI;
import org.dom4j.io.DOMReader;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlUtils implements ErrorHandler {
	private Element root;
	/**
	 * Cursor used as the context node of every relative XPath query; it starts at the document
	 * element and moves with stepToNode, firstChild, nextNode and previousNode.
	 */
	private Node currentNode;
	/**
	 * Element-only walker rooted at the parent of the last node found by stepToNode; it stays null
	 * until then, unless taken over by the copy constructor.
	 */
	private TreeWalker nodeList;
	private Document docXml;
	/**
	 * Set true once a document is attached and false by any of the three SAX handler callbacks.
	 */
	private boolean docValido = false;
	private CachedXPathAPI xpath = new CachedXPathAPI();
	private static Logger logger = Logger.getLogger(XmlUtils.class);
	public static final String ENC_ISO_8859 = "ISO-8859-1";
	/**
	 * With DecimalFormat, "#0.00" prints 0.5 as 0, the decimal separator, then 50; "###,##0"
	 * groups thousands and rounds half to even, so 2.5 prints as 2 and 3.5 as 4.
	 */
	public static final String NUMBER_PATTERN_2DECIMALS = "#0.00";
	public static final String NUMBER_PATTERN_4DECIMALS = "#0.0000";
	public static final String NUMBER_PRINT_PATTERN = "###,##0";
	public static final String NUMBER_PRINT_PATTERN_2DECIMALS = "###,##0.00";
	public static final String NUMBER_PRINT_PATTERN_4DECIMALS = "###,##0.0000";
	public static final String DATE_FORMAT_PATTERN = "dd/MM/yyyy HH:mm:ss";
	private Locale defaultLocale = Constants.LOCALE_CL;
	private String dateFormatPattern = DATE_FORMAT_PATTERN;
	private String numberFormatPattern = NUMBER_PRINT_PATTERN;
	/**
	 * When true, an array serialized by toXmlString is wrapped in a tag named after its component
	 * class, such as String for a String[]; when false the tag is "array".
	 */
	private boolean arrayMemberNameTag = true;


	public XmlUtils() {
	}

	/**
	 * Sets only the formatting patterns; no document is attached, so the DOM cursor methods have
	 * nothing to work on.
	 */
	public XmlUtils(String numberFormat, String dateFormat) {
		this.numberFormatPattern = numberFormat;
		this.dateFormatPattern = dateFormat;
	}

	/**
	 * Takes the other instance's document and its very TreeWalker object, so moving the walker
	 * through one instance also moves it for the other; format settings are not taken and stay at
	 * their defaults.
	 */
	public XmlUtils(XmlUtils xu) {
		XmlUtilsInit(xu.docXml);
		this.currentNode = xu.currentNode;
		this.nodeList = xu.nodeList;
	}

	public XmlUtils(Document doc) {
		XmlUtilsInit(doc);
	}

	/**
	 * Accepts what getInputSource accepts: an InputStream, a File, a String holding markup, or a
	 * String name passed to FileUtils.getGlobalInputStream.
	 */
	public XmlUtils(Object xmlObject) throws IOException {
		Document doc = getDOMDocument(xmlObject);
		if (doc == null) // the parse error is logged by getDOMDocument
			throw new IOException("XmlUtils -> Can't read an XML document from " + xmlObject);
		XmlUtilsInit(doc);
	}

	/**
	 * Puts the cursor on the document element; nodeList is left as it was, which is null for a new
	 * instance.
	 */
	private void XmlUtilsInit(Document doc) {
		docXml = doc;
		root = docXml.getDocumentElement();
		currentNode = root;
		docValido = true;
	}

	public String asXML() {
		return asXML(docXml);
	}
	
	/**
	 * Converts the W3C tree into a dom4j document with DOMReader and serializes that without
	 * indentation.
	 */
	public String asXML(Document domDocument) {
		DOMReader xmlReader = new DOMReader();
		return xmlReader.read(domDocument).asXML();	
	}

	public String asPrettyXML() {
		return asPrettyXML(docXml);
	}

	/**
	 * Pretty-prints through dom4j into an in-memory stream; if writing fails the exception is
	 * logged and whatever reached the stream so far, possibly nothing, is returned.
	 */
	public String asPrettyXML(Document domDocument) {
		DOMReader xmlReader = new DOMReader();
		OutputStream out = new ByteArrayOutputStream();
		OutputFormat outformat = OutputFormat.createPrettyPrint();
		
		XMLWriter writer = null;
		try {
			writer = new XMLWriter(out, outformat);
			writer.write(xmlReader.read(domDocument));
			writer.flush();
		} catch (Exception ex) {
			logger.error("asPrettyXML -> Exception...", ex);
		}
		return out.toString();
	}
	
	public String replaceElementValue(String xmlString, String nodeName, Object value) {
		return replaceElementValue(1, xmlString, nodeName, value);
	}

	/**
	 * Replaces the given occurrence, counted from 1, of an element written as <name>…</name> or
	 * <name/> without attributes by formatTag(nodeName, value). A hit counts only if '<' precedes
	 * it and '>' or '/' follows it, so </b>, <ab> and <bc> are skipped. Example: "<a><b>1</b></a>"
	 * and "b": idx 4, closing name at 9, idx3 = 11, result "<a>" + "<b>…</b>\n" + "</a>". Bad
	 * arguments or too few occurrences return the input unchanged.
	 */
	public String replaceElementValue(int occurrence, String xmlString, String nodeName, Object value) {
		if (occurrence <= 0 || StringUtils.isNullOrEmpty(xmlString) || StringUtils.isNullOrEmpty(nodeName)) {
			return xmlString;
		}
		
		int occurrenceFound = 0;
		int idx  = 0;
		int idx2 = 0;
		int idx3 = 0;
		while (occurrenceFound < occurrence) {
			idx  = xmlString.indexOf(nodeName, idx3);
			if (idx == -1) {
				return xmlString;
			}
			idx2 = idx+nodeName.length();
			if (xmlString.charAt(idx-1) == '<' && (xmlString.charAt(idx2) == '>' || xmlString.charAt(idx2) == '/')) {
				occurrenceFound++;
				// For <name/> the element ends at idx + name length + 2, just past '>'; otherwise
				// it ends past the next occurrence of the name and one more character for '>'. The
				// next search starts there, so names nested inside the matched element are not
				// counted.
				idx3 = (xmlString.charAt(idx2) == '/' ? idx+1 : xmlString.indexOf(nodeName, idx2))+nodeName.length()+1;	
			} else {
				idx3 = idx2;
			}
		}
		// idx - 1 drops the '<' before the name and idx3 is the first character after the element.
		return (idx == -1 ? xmlString : xmlString.substring(0, idx-1)+formatTag(nodeName, value)+xmlString.substring(idx3));
	}

	/**
	 * Deletes the chosen occurrence with the same matching and end rules as replaceElementValue;
	 * "<a><b/><c/></a>" with "b" gives idx3 = 7 and returns "<a><c/></a>".
	 */
	public String removeElement(int occurrence, String xmlString, String nodeName) {
		if (occurrence <= 0 || GeneralUtil.isNullOrEmpty(xmlString) || GeneralUtil.isNullOrEmpty(nodeName)) {
			return xmlString;
		}
		int idx  = 0;
		int idx2 = 0;
		int idx3 = 0;
		for (int i = 0; i < occurrence; i++) {
			idx = xmlString.indexOf(nodeName, idx3);
			if (idx == -1) {
				return xmlString;
			}
			idx2 = idx+nodeName.length();
			if (xmlString.charAt(idx-1) == '<' && (xmlString.charAt(idx2) == '>' || xmlString.charAt(idx2) == '/')) {
				idx3 = (xmlString.charAt(idx2) == '/' ? idx+1 : xmlString.indexOf(nodeName, idx2))+nodeName.length()+1;
			} else {
				idx3 = idx2; // not this element: search on after it, without counting it
				i--;
			}
		}
		return (idx == -1 ? xmlString : xmlString.substring(0, idx-1)+xmlString.substring(idx3));
	}
	
	/**
	 * String values are wrapped by the static genTag with default formats; the Object overloads
	 * below go through formatXmlElement, which writes the property named tagName read from value,
	 * not value itself, and an empty element when that property can't be read.
	 */
	public String insertElementAfter(String xmlString, String nodeName, String tagName, String value) {
		return insertElementAfter(1, xmlString, nodeName, genTag(tagName, value));
	}

	public String insertElementAfter(int occurrence, String xmlString, String nodeName, String tagName, String value) {
		return insertElementAfter(occurrence, xmlString, nodeName, genTag(tagName, value));
	}

	public String insertElementAfter(String xmlString, String nodeName, String tagName, Object value) {
		return insertElementAfter(1, xmlString, nodeName, formatXmlElement(tagName, value));
	}

	public String insertElementAfter(int occurrence, String xmlString, String nodeName, String tagName, Object value) {
		return insertElementAfter(occurrence, xmlString, nodeName, formatXmlElement(tagName, value));
	}

	/**
	 * Puts value right after the end of the chosen element, found as in replaceElementValue:
	 * "<a><b>1</b></a>", "b" and "<c/>\n" give "<a><b>1</b><c/>\n</a>".
	 */
	private String insertElementAfter(int occurrence, String xmlString, String nodeName, String value) {
		if (occurrence <= 0 || GeneralUtil.isNullOrEmpty(xmlString) || GeneralUtil.isNullOrEmpty(nodeName)) {
			return xmlString;
		}
		int idx  = 0;
		int idx2 = 0;
		int idx3 = 0;
		for (int i = 0; i < occurrence; i++) {
			idx = xmlString.indexOf(nodeName, idx3);
			if (idx == -1) {
				return xmlString;
			}
			idx2 = idx+nodeName.length();
			if (xmlString.charAt(idx-1) == '<' && (xmlString.charAt(idx2) == '>' || xmlString.charAt(idx2) == '/')) {
				idx3 = (xmlString.charAt(idx2) == '/' ? idx+1 : xmlString.indexOf(nodeName, idx2))+nodeName.length()+1;
			} else {
				idx3 = idx2; // not this element: search on after it, without counting it
				i--;
			}
		}
		return (idx == -1 ? xmlString : xmlString.substring(0, idx3)+value+xmlString.substring(idx3));
	}

	public String insertElementBefore(String xmlString, String nodeName, String tagName, String value) {
		return insertElementBefore(1, xmlString, nodeName, genTag(tagName, value));
	}

	public String insertElementBefore(int occurrence, String xmlString, String nodeName, String tagName, String value) {
		return insertElementBefore(occurrence, xmlString, nodeName, genTag(tagName, value));
	}

	public String insertElementBefore(String xmlString, String nodeName, String tagName, Object value) {
		return insertElementBefore(1, xmlString, nodeName, formatXmlElement(tagName, value));
	}
	
	public String insertElementBefore(int occurrence, String xmlString, String nodeName, String tagName, Object value) {
		return insertElementBefore(occurrence, xmlString, nodeName, formatXmlElement(tagName, value));
	}

	/**
	 * Searches for '<' plus the name and accepts a following space, tab, line break, '/' or '>',
	 * so opening tags with attributes count while closing tags never match. Value goes just before
	 * the '<': "<a><b>1</b></a>", "b" and "<c/>\n" give "<a><c/>\n<b>1</b></a>".
	 */
	private String insertElementBefore(int occurrence, String xmlString, String nodeName, String value) {
		if (occurrence <= 0 || GeneralUtil.isNullOrEmpty(xmlString) || GeneralUtil.isNullOrEmpty(nodeName)) {
			return xmlString;
		}
		int idx  = 0;
		int idx2 = 0;
		for (int i = 0; i < occurrence; i++) {
			idx = xmlString.indexOf("<" + nodeName, idx2);
			if (idx == -1) {
				return xmlString;
			}
			// continue searching after the opening tag just found
			idx2 = idx + 1;
			if (" \t\r\n/>".indexOf(xmlString.charAt(idx + nodeName.length() + 1)) == -1) {
				i--; // another tag whose name begins with nodeName: not counted
			}
		}
		return (idx == -1 ? xmlString : xmlString.substring(0, idx)+value+xmlString.substring(idx));
	}
	
	/**
	 * Uses this instance's patterns and array tag naming; no XML declaration is added.
	 */
	public String formatXmlString(Object object) {
		return toXmlString(object, false, this.numberFormatPattern, this.dateFormatPattern,
				           this.defaultLocale, this.arrayMemberNameTag);
	}

	public String formatXmlString(String tagName, Object object) {
		return toXmlString(tagName, object, this.numberFormatPattern, this.dateFormatPattern, this.defaultLocale);
	}

	public String formatXmlElement(String name, Object object) {
		return toXmlElement(name, object, this.numberFormatPattern, this.dateFormatPattern, this.defaultLocale);
	}

	public String formatTag(String tagName, Object value) {
		return genTag(tagName, value, this.numberFormatPattern, this.dateFormatPattern, this.defaultLocale);
	}

	public String formatTag(Object value) {
		return genTag(null, value, this.numberFormatPattern, this.dateFormatPattern, this.defaultLocale);
	}

	public String formatTag(String tagName, double value) {
		return genTag(tagName, new Double(value), this.numberFormatPattern, this.dateFormatPattern, this.defaultLocale);
	}

	public String formatTag(String tagName, float value) {
		return genTag(tagName, new Float(value), this.numberFormatPattern, this.dateFormatPattern, this.defaultLocale);
	}

	public String formatTag(String tagName, long value) {
		return genTag(tagName, new Long(value), this.numberFormatPattern, this.dateFormatPattern, this.defaultLocale);
	}

	public String formatTag(String tagName, int value) {
		return genTag(tagName, new Integer(value), this.numberFormatPattern, this.dateFormatPattern, this.defaultLocale);
	}

	/**
	 * Static serializers pass a null number pattern, so numbers use the default NumberFormat
	 * without grouping, together with DATE_FORMAT_PATTERN and Constants.LOCALE_CL.
	 */
	public static String toXmlElement(String name, Object object) {
		return toXmlElement(name, object, null, DATE_FORMAT_PATTERN, Constants.LOCALE_CL);
	}

	public static String toXmlString(Object object) {
		return toXmlString(object, false);
	}

	public static String toXmlString(Object object, boolean wellFormed) {
		return toXmlString(object, wellFormed, null, DATE_FORMAT_PATTERN, Constants.LOCALE_CL, true);
	}

	public static String toXmlString(String tagName, Object object) {
		return toXmlString(tagName, object, null, DATE_FORMAT_PATTERN, Constants.LOCALE_CL);
	}

	/**
	 * With wellFormed true the output starts with the ISO-8859-1 declaration from genVersion.
	 */
	public static String toXmlString(String tagName, Object object, boolean wellFormed) {
		return (wellFormed ? genVersion(ENC_ISO_8859) : "") + toXmlString(tagName, object, null, DATE_FORMAT_PATTERN, Constants.LOCALE_CL);
	}

	/**
	 * Collections, maps, numbers, dates, arrays and objects without fields become one tag around
	 * genTagValue's text; other objects become one three-space-indented child tag per field from
	 * ObjectUtils.getDeclaredAndInheritedFields, and a field that can't be read is logged and gets
	 * no tag. An Integer 5 gives "<Integer>5</Integer>\n"; a null object gives an empty string.
	 */
	private static String toXmlString(Object object, boolean wellFormed, String numberFormat, String dateFormat,
									  Locale locale, boolean arrayMemberNameTag) {
		if (object == null) {
			logger.error("toXmlString -> null object...");
			return "";
		}
		// The tag is the last dot-separated part of the class name; for an int[] {1, 2} with
		// arrayMemberNameTag true it is int, and the elements, boxed by Array.get, give
		// "<int>\n<Integer>1</Integer>\n<Integer>2</Integer></int>\n".
		String className = StringTokenizerUtils.getLastToken(
							(object.getClass().isArray() ? (arrayMemberNameTag ? object.getClass().getComponentType().getName() : "array") :
																											  object.getClass().getName()), ".");
		StringBuffer buffer = new StringBuffer(wellFormed ? genVersion(ENC_ISO_8859) : "");
		Field fields[] = ObjectUtils.getDeclaredAndInheritedFields(object);
		
		if (Collection.class.isAssignableFrom(object.getClass()) ||
			Map.class.isAssignableFrom(object.getClass()) ||
			Number.class.isAssignableFrom(object.getClass()) ||
			Date.class.isAssignableFrom(object.getClass()) ||
			object.getClass().isArray() ||
	        fields.length == 0) {
			buffer.append(genTag(className, object, numberFormat, dateFormat, locale));	
	
		} else {
			if (fields.length > 0) {
				buffer.append("<" + className + ">\n");
				for (int i=0; i < fields.length; i++) {
					try {
						buffer.append("   ");
						buffer.append(genTag(fields[i].getName(),
										 	 ObjectUtils.getAttribute(object, fields[i].getName(), false),
										 	 numberFormat, dateFormat, locale));
					} catch (Exception ex) {
						logger.debug("toXmlString -> Can't reach field: " + fields[i].getName() + " [" + ex.getClass().getName() + "]");
					}
				}
		    	buffer.append("</" + className + ">\n");	
			}
		
		}
		return buffer.toString();
	}

	/**
	 * With a tag name, a String object is taken as ready content and written as given while any
	 * other object is serialized and then wrapped; without one, the class-named form is returned.
	 */
	private static String toXmlString(String tagName, Object object, String numberFormat, String dateFormat,
									  Locale locale) {
		return (GeneralUtil.isNotNullOrEmpty(tagName)
				    ? writeElement(tagName, (object instanceof String 
				    							? (String) object
				    							: toXmlString(object, false, numberFormat, dateFormat, locale, true)))
					: toXmlString(object, false, numberFormat, dateFormat, locale, true));
	}
	
	/**
	 * Looks up the property called name on object through ObjectUtils.getAttribute and tags it
	 * with that same name; any failure yields the empty element <name/>.
	 */
	private static String toXmlElement(String name, Object object, String numberFormat, String dateFormat,
									   Locale locale) {
		try {
			return genTag(name, ObjectUtils.getAttribute(object, name, false),
					numberFormat,
				    dateFormat,
				    locale);
		} catch (Exception ex) {
			return genTag(name, "");
		}
	}

	/**
	 * Builds an empty template of a class: the tail of its dotted name as the outer tag and each
	 * field declared by the class itself, not inherited ones, as an empty element, such as
	 * "<Point>\n   <x/>\n   <y/>\n</Point>\n"; no declared fields give "<Name/>\n".
	 */
	public static String toXmlString(Class theClass) {
		if (theClass == null) {
			logger.error("toXmlString -> null object...");
			return "";
		}
		String className = StringTokenizerUtils.getLastToken(
							theClass.isArray() ? theClass.getComponentType().getName() : theClass.getName(), ".");
		StringBuffer buffer = new StringBuffer();
		buffer.append("<" + className);
		Field fields[] = theClass.getDeclaredFields();
		if (fields.length > 0) {
			buffer.append(">\n");
			for (int i=0; i < fields.length; i++) {
				try {
					buffer.append("   ");
					buffer.append(genTag(fields[i].getName(), ""));
				} catch (Exception ex) {
					logger.error("toXmlString -> Exception", ex);
				}
			}
	    	buffer.append("</" + className + ">\n");	
		} else {
			buffer.append("/>\n");	
		}
		return buffer.toString();
	}

	public static String genTag(String tagName, Object value) {
		return genTag(tagName, value, null, DATE_FORMAT_PATTERN, Constants.LOCALE_CL);
	}

	public static String genTag(Object value) {
		return genTag(null, value, null, DATE_FORMAT_PATTERN, Constants.LOCALE_CL);
	}

	public static String genTag(String tagName, double value) {
		return genTag(tagName, new Double(value), null, DATE_FORMAT_PATTERN, Constants.LOCALE_CL);
	}

	public static String genTag(String tagName, float value) {
		return genTag(tagName, new Float(value), null, DATE_FORMAT_PATTERN, Constants.LOCALE_CL);
	}

	public static String genTag(String tagName, long value) {
		return genTag(tagName, new Long(value), null, DATE_FORMAT_PATTERN, Constants.LOCALE_CL);
	}

	public static String genTag(String tagName, int value) {
		return genTag(tagName, new Integer(value), null, DATE_FORMAT_PATTERN, Constants.LOCALE_CL);
	}

	/**
	 * A null or empty tagName makes writeElement return the bare formatted text.
	 */
	private static String genTag(String tagName, Object value, String numberFormat, String dateFormat, Locale locale) {
		return writeElement(tagName,
					  		genTagValue(value, numberFormat, dateFormat, locale));
	}

	/**
	 * Null gives empty text. Collection items and array elements are each serialized by
	 * toXmlString with class-named tags and concatenated; map entries become one tag per key, and
	 * a key that is not a String throws ClassCastException. Numbers use DecimalFormat with
	 * Constants.LOCALE_CL symbols or, without a pattern, the ungrouped default NumberFormat; dates
	 * use FormatDate or the default date-only DateFormat; anything else uses toString().
	 */
	private static String genTagValue(Object value, String numberFormat, String dateFormat, Locale locale) {
		String tagValue = "";
		if (value != null) {
			if (value instanceof Collection) {
				StringBuffer buf = new StringBuffer("");
				Iterator it = ((Collection) value).iterator();
				while (it.hasNext()) {
					Object object = it.next();
					buf.append(toXmlString(object, false, numberFormat, dateFormat, locale, true));
				}
				tagValue = buf.toString();
			} else if (value instanceof Map) {
				StringBuffer buffer = new StringBuffer("");
				Iterator it = ((Map) value).keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					buffer.append(genTag(key, ((Map) value).get(key), numberFormat, dateFormat, locale));
				}
				tagValue = buffer.toString();
			} else if (value.getClass().isArray()) {
				StringBuffer buf = new StringBuffer("");
			    for (int i = 0; i < Array.getLength(value); i++) {
					buf.append(toXmlString(Array.get(value, i), false, numberFormat, dateFormat, locale, true));
			    }
			    tagValue = buf.toString();
			} else if (Number.class.isAssignableFrom(value.getClass())) {
				if (numberFormat != null) {
					DecimalFormat df = new DecimalFormat(numberFormat);
					df.setDecimalFormatSymbols(new DecimalFormatSymbols(Constants.LOCALE_CL));
					tagValue = df.format(value);
				} else {
					// The default instance keeps at most three fraction digits, so 1234.56789
					// prints as 1234, the default locale's decimal separator, then 568.
					NumberFormat nf = NumberFormat.getInstance();
					nf.setGroupingUsed(false);
					tagValue = nf.format(value);
				}
			} else if (Date.class.isAssignableFrom(value.getClass())) {
				if (dateFormat != null) {
					tagValue = FormatDate.format((Date) value, dateFormat,
										Constants.LOCALE_CL);
				} else {
					tagValue = DateFormat.getDateInstance().format(value);
				}
			} else {
				tagValue = value.toString();
			}
		}
		return tagValue;
	}

	/**
	 * Non-empty content is trimmed, so " x " in tag n gives "<n>x</n>\n". Content starting with
	 * '<' gets a newline after the opening tag: ("p", "<a>1</a>\n") gives "<p>\n<a>1</a></p>\n".
	 * Empty content gives "<n/>\n", and a missing tag name returns the content plus a newline.
	 */
	private static String writeElement(String tagName, String tagValue) {
		String value = (GeneralUtil.isNotNullOrEmpty(tagValue)) ? tagValue.trim() : tagValue;
		return (GeneralUtil.isNotNullOrEmpty(tagName)
				    ? "<" + tagName
				    		+ ((GeneralUtil.isNotNullOrEmpty(value))
				    				? ">" + (value.startsWith("<") ? "\n" : "") + value + "</" + tagName
				    				: "/")
				    		+ ">\n"
				    : (value.startsWith("<") ? "\n" : "") + value + "\n");
}

	public static String genVersion() {
		return genVersion("");
	}

	/**
	 * An empty or null encoding drops the attribute but keeps the space before it, giving <?xml
	 * version="1.0" ?> and a newline.
	 */
	public static String genVersion(String encoding) {
		return "<?xml version=\"1.0\" "
				+ ((GeneralUtil.isNotNullOrEmpty(encoding)) ? "encoding=\"" + encoding + "\"" : "")
				+ "?>\n";
	}

	/**
	 * Evaluates nodePath with the cursor as context. On an element, moves the cursor there and
	 * builds a new element-only walker rooted at its parent and standing on it, so nextNode and
	 * previousNode move among its sibling elements and firstChild descends. If the path selects a
	 * text or attribute node, the cast fails before node is assigned, and false is returned with
	 * the cursor unchanged.
	 */
	public boolean stepToNode(String nodePath) {
		Node node = null;
		try {
			node = (Element) xpath.selectSingleNode(this.currentNode, nodePath);
			if (node != null) {
				this.currentNode = node;
				this.nodeList = ((DocumentTraversal) this.docXml).createTreeWalker(this.currentNode.getParentNode(), 
											NodeFilter.SHOW_ELEMENT,
						               	    null,
						               	    false);
				this.nodeList.setCurrentNode(this.currentNode);
				logger.debug("stepToNode -> currentNode: " + currentNode.getNodeName());
			}
		} catch (Exception e) {
			logger.error("stepToNode -> Exception: " + e);
			e.printStackTrace();
		}
		logger.debug("stepToNode -> node: " + nodePath);
		return node != null;
	}

	/**
	 * Moves to the first child element of the walker's current node; on false the cursor and
	 * walker stay where they were.
	 */
	public boolean firstChild() {
		return setNode(this.nodeList.firstChild());
	}

	/**
	 * Returns false at the last sibling element, leaving the cursor in place.
	 */
	public boolean nextNode() {
		return setNode(this.nodeList.nextSibling());
	}

	public boolean previousNode() {
		return setNode(this.nodeList.previousSibling());
	}

	/**
	 * The walker shows only elements, so the cast holds; a null result leaves currentNode as it
	 * was.
	 */
	private boolean setNode(Node node) {
		if (node != null) {
			this.currentNode = (Element) node;
			return true;
		} else {
			return false;
		}
	}
	
	public void selectNodes(String nodePath) {
		// the walker stands on the first selected node, as stepToNode leaves it
		stepToNode(nodePath);
	}
	
	public String getNodeName() {
		return this.currentNode.getNodeName();
	}
	
	/**
	 * Returns the first text child of the cursor node, "x" for <a>x<b/>y</a>; with no text child
	 * the lookup gives null, the resulting exception is logged at debug level, and null is
	 * returned.
	 */
	public String getNodeValue() {
			String nodeValue = null;
		try {
			nodeValue = xpath.selectSingleNode(this.currentNode, "text()").getNodeValue();
		} catch (Exception e) {
			logger.debug("getNodeValue -> Exception: " + e);
		}
		return nodeValue;
	}

	/**
	 * nodePath is relative to the cursor and is extended with /text().
	 */
	public String getNodeValue(String nodePath) {
		String value = getNodeValue(this.currentNode, nodePath);
			logger.debug("getNodeValue -> nodePath: " + nodePath + ", value: " + value);
		
		return value;
	}
	
	/**
	 * Overwrites the first text node under nodePath in the parsed document; an element with no
	 * text, such as <b/>, is left unchanged because the null lookup throws and is only logged. The
	 * whole document is then pretty-printed into the debug log.
	 */
	public void replaceNodeValue(String nodePath, String value) {
		logger.debug("replaceNodeValue -> nodePath: " + nodePath + ", value: " + value);
		try {
			Node textNode = xpath.selectSingleNode(this.currentNode, nodePath + "/text()"); // the cursor stays where it is
			logger.debug("replaceNodeValue -> textNode: " + textNode.toString());
			textNode.setNodeValue(value);
		} catch (Exception e) {
			logger.debug("replaceNodeValue -> Exception: " + e);
		}
		logger.debug("replaceNodeValue -> value: " + this.asPrettyXML());
	}

	/**
	 * Formats value as serialized tag text is formatted; with the default "###,##0" pattern a
	 * Double 1234.5 rounds half to even to 1234, written as 1, the Constants.LOCALE_CL grouping
	 * character, then 234.
	 */
	public void replaceNodeValue(String nodePath, Object value) {
		replaceNodeValue(nodePath, genTagValue(value, this.numberFormatPattern, this.dateFormatPattern, this.defaultLocale));
	}
	
	/**
	 * Same lookup against any node, not just the cursor; returns null when nothing matches.
	 */
	public String getNodeValue(Node nodo, String nodePath) {
		String nodeValue = null;
		try {
			nodeValue = xpath.selectSingleNode(nodo, nodePath + "/text()").getNodeValue();
		} catch (Exception e) {
			logger.debug("getNodeValue -> Exception: " + e);
		}
		return nodeValue;
	}

	/**
	 * Parses without validation; any failure, including an unreadable file, is printed and logged
	 * and null is returned. An argument of another type yields a null InputSource, on which the
	 * parse fails, so null is returned too.
	 */
	public static Document getDOMDocument(Object xmlObject) {
		try {
			return getDOMDocument(false, getInputSource(xmlObject));
		} catch (Exception e) {
			logger.error("Excepci\u00f3n en getDOMDocument " + e);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Builds a new factory per call and drops comments. Ignoring element-content whitespace takes
	 * effect only when a DTD is validated; otherwise whitespace text nodes stay, which the
	 * element-only walker skips anyway. Returns null on any parse or configuration failure,
	 * including a factory that rejects one of the features below.
	 */
	public static Document getDOMDocument(boolean validate, InputSource is) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(validate);
			dbf.setIgnoringElementContentWhitespace(true);
			dbf.setIgnoringComments(true);
			// external entities are not resolved
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The handler is a separate instance, so its docValido flag is not the caller's; its
			// error callback rethrows, which makes parse fail and this method return null.
			if (validate) {
				db.setErrorHandler(new XmlUtils());
			}
			Document docXml = db.parse(is);
			return docXml;
		} catch (Exception e) {
			logger.error("getDOMDocument -> Exception: " + e);
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Trimmed text beginning with '<' is read as markup; any other String is handed to
	 * FileUtils.getGlobalInputStream, and any other type gives null.
	 */
	private static InputSource getInputSource(Object streamObject) throws IOException {
		if (streamObject instanceof InputStream) {
			return new InputSource((InputStream) streamObject);

		} else if (streamObject instanceof File) {
			return new InputSource(new FileInputStream((File) streamObject));

		} else if (streamObject instanceof String) {
			if (((String) streamObject).trim().startsWith("<")) {
				return new InputSource(new StringReader((String) streamObject)); // already characters: the declared encoding does not apply
			} else {
				InputStream iStream = FileUtils.getGlobalInputStream((String) streamObject);
				return new InputSource(iStream);
			} 
		}
		return null;
	}
	
	/**
	 * Logs line, column and message of a validity error; warning and fatalError below only log.
	 */
	public void error(SAXParseException spe) throws SAXException {
		this.docValido = false;
		String msg = "Linea     ( " + spe.getLineNumber() + " ), "
				   + "Columna   ( " + spe.getColumnNumber() + " ), "
				   + "Message   ( " + spe.getMessage() + " )";

		logger.error("errorHandler: error -> " + msg);
		throw spe; // an invalid document is not returned
	}

	public void warning(SAXParseException spe) throws SAXException {
		this.docValido = false;

		String msg = "Linea     ( " + spe.getLineNumber() + " ), "
				   + "Columna   ( " + spe.getColumnNumber() + " ), "
				   + "Message   ( " + spe.getMessage() + " )";

		logger.warn("errorHandler: warning -> " + msg);
	}

	public void fatalError(SAXParseException spe) throws SAXException {
		this.docValido = false;

		String msg = "Linea     ( " + spe.getLineNumber() + " ), "
				   + "Columna   ( " + spe.getColumnNumber() + " ), "
				   + "Message   ( " + spe.getMessage() + " )";

		logger.fatal("errorHandler: fatal error -> " + msg);
	}

	public String getDateFormatPattern() {
		return dateFormatPattern;
	}
	public String getNumberFormatPattern() {
		return numberFormatPattern;
	}
	public Locale getDefaultLocale() {
		return defaultLocale;
	}
	
	public boolean isArrayMemberNameTag() {
		return arrayMemberNameTag;
	}

	/**
	 * A null date pattern switches dates to the default date-only DateFormat.
	 */
	public void setDateFormatPattern(String dateFormatPattern) {
		this.dateFormatPattern = dateFormatPattern;
	}

	/**
	 * A null number pattern switches numbers to the ungrouped default NumberFormat.
	 */
	public void setNumberFormatPattern(String numberFormatPattern) {
		this.numberFormatPattern = numberFormatPattern;
	}

	/**
	 * This locale is handed to every formatter call made by this instance.
	 */
	public void setDefaultLocale(Locale defaultLocale) {
		this.defaultLocale = defaultLocale;
	}

	public void setArrayMemberNameTag(boolean arrayMemberNameTag) {
		this.arrayMemberNameTag = arrayMemberNameTag;
	}



}
