/*
 * Holds the connected device's type, versions and serial number parsed from XML. mergeFromXML
 * decodes the stream as ISO-8859-1, and SAX events then pass each element's tag and text to
 * setFieldValue. setFieldValue stores the text for the four known tags. Fields start as
 * placeholder strings and are overwritten only by non-empty values, so a tag missing from the
 * document keeps the placeholder or a value from an earlier merge.
 */
package com.beltanex.watchmate.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class DeviceModel implements FieldSetter {

    /**
     * These placeholders remain visible until a matching tag with non-empty text arrives.
     */
    public String type = "<unknown>"; // connectedDeviceType
    public String uiVersion = "0.0.0"; // connectedDeviceUiVersion
    public String txVersion = "0.0.0"; // connectedDeviceTxVersion
    public String serialNumber = "<unknown>"; // connectedDeviceSerialNumber

    private static final String TAG = "DeviceModel";

    // Maps XML tag names into enumerated constant fields
    private static Map<String,Integer> keyMapping = new HashMap<String, Integer>();
    static {
        keyMapping.put("connectedDeviceType", 1);
        keyMapping.put("connectedDeviceUiVersion", 2);
        keyMapping.put("connectedDeviceTxVersion", 3);
        keyMapping.put("connectedDeviceSerialNumber", 4);
    }

    /**
     * Text is stored verbatim, without trimming, so any whitespace inside the element becomes part
     * of the field.
     */
    public void setFieldValue(String fieldName, String text) {
        Integer key = keyMapping.get(fieldName);
        if (key == null || TextUtils.isEmpty(text)) {
            return; // Ignore this tag
        }

        switch (key) {
            case 1:
                type = text;
                break;
            case 2:
                uiVersion = text;
                break;

            case 3:
                txVersion = text;
                break;
            case 4:
                serialNumber = text;
                break;

        }
    }

    public void mergeFromXML(InputStream inputXML) throws IOException, ParserConfigurationException,
            SAXException {
        SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();

        // Because a character stream is supplied, the parser uses this decoding instead of any
        // encoding declared in the XML prolog.
        InputStreamReader isr = new InputStreamReader(inputXML, "ISO-8859-1");
        InputSource i = new InputSource();
        i.setCharacterStream(isr);

        saxParser.parse(i, new ParseHandler());
    }

    /**
     * Handles parsing events from the XML.  Multiple strings within one character data block
     * are combined into one for processing.
     */
    final class ParseHandler extends DefaultHandler {
        StringBuffer mValue = new StringBuffer();

        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            // Cleared at each start tag so that a leaf element's text is not mixed with earlier
            // text; several characters() calls for one element are joined.
            mValue.setLength(0);
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            mValue.append(ch, start, length);
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Empty text is passed through here, and setFieldValue discards it.
            setFieldValue(qName, mValue.toString());
        }

        public void warning(SAXParseException exception) throws SAXException {
            Log.e(TAG, "Parse warning", exception);
        }

        public void error(SAXParseException exception) throws SAXException {
            // Errors are logged, not thrown, so fields set before a recoverable error stay
            // updated.
            Log.e(TAG, "Parse error", exception);
        }

        public void fatalError(SAXParseException exception) throws SAXException {
            Log.e(TAG, "Parse error", exception);
        }
    }
}
