/*
 * Fills a vessel record from string key/value pairs, set one at a time or read from an XML stream.
 * mergeFromXML runs a SAX parse on the calling thread. The inner handler passes every attribute's
 * name and value, and every element's name and collected text, to setFieldValue. setFieldValue
 * looks the key up in a fixed table and writes the matching field. Unknown keys and empty values
 * are dropped, so a parse only overwrites fields the input supplies and leaves the rest as they
 * were.
 */
package com.beltanex.watchmate.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class Vessel implements FieldSetter {

    private static final String TAG = "VesselControl";

    /**
     * Maps each accepted key to the case number in setFieldValue's switch, so a new key needs both
     * an entry here and a matching case.
     */
    private static Map<String, Integer> keyMapping = new HashMap<>();

    static {
        keyMapping.put("MMSI", 1);
        keyMapping.put("Name", 2);
        keyMapping.put("CallSign", 3);
        keyMapping.put("VesselType", 4);
        keyMapping.put("a", 5);
        keyMapping.put("b", 6);
        keyMapping.put("c", 7);
        keyMapping.put("d", 8);
    }

    public String mmsi;
    public String name;
    public String callSign;
    public int vesselType;
    public float a;
    public float b;
    public float c;
    public float d;

    public void setFieldValue(String key, String value) {
        Integer paramId = keyMapping.get(key);

        // Null or empty values are skipped, so input never clears a field. Values are not trimmed,
        // so whitespace-only text still reaches the switch.
        if (paramId != null && !TextUtils.isEmpty(value)) {
            switch (paramId) {
                case 1:
                    this.mmsi = value;
                    break;
                case 2:
                    this.name = value;
                    break;
                case 3:
                    this.callSign = value;
                    break;
                case 4:
                    // Integer.parseInt throws NumberFormatException on non-numeric text, including
                    // padded text such as " 5", and the exception leaves this method.
                    // Float.parseFloat below accepts surrounding whitespace.
                    this.vesselType = Integer.parseInt(value);
                    break;
                case 5:
                    this.a = Float.parseFloat(value);
                    break;
                case 6:
                    this.b = Float.parseFloat(value);
                    break;
                case 7:
                    this.c = Float.parseFloat(value);
                    break;
                case 8:
                    this.d = Float.parseFloat(value);
                    break;
            }
        }
    }

    public void mergeFromXML(InputStream inputStream) throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Keep external entities out of the parse where the parser supports it
        try {
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException | SAXException e) {
            Log.w(TAG, "External entity features not supported", e);
        }
        SAXParser sp = spf.newSAXParser();
        sp.parse(inputStream, new ParseHandler());
    }

    final class ParseHandler extends DefaultHandler {

        /**
         * Holds the text seen since the most recent start tag. Characters can arrive in several
         * chunks, so they are appended here and only read at the end tag.
         */
        StringBuffer mValue = new StringBuffer();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            for (int i = 0; i < attributes.getLength(); i++) {
                String attrName = attributes.getQName(i);
                String value = attributes.getValue(i);
                setFieldValue(attrName, value);
            }
            // Cleared after the attributes are handled, so an element's text starts empty. At a
            // parent's end tag the buffer holds whatever followed the last start tag, such as a
            // child's text plus trailing whitespace.
            mValue.setLength(0);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            mValue.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            setFieldValue(qName, mValue.toString());
        }

        @Override
        public void warning(SAXParseException e) throws SAXException {
            Log.e(TAG, "Parse warning", e);
        }

        @Override
        public void error(SAXParseException e) throws SAXException {
            // Recoverable errors are logged and parsing carries on instead of throwing.
            Log.e(TAG, "Parse error", e);
        }

        @Override
        public void fatalError(SAXParseException e) throws SAXException {
            Log.e(TAG, "Parse error", e);
        }
    }
}
