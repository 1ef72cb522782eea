/*
 * Holds anchor-watch state parsed from an XML document. mergeFromXML runs a SAX parse whose
 * handler collects each element's text and hands the tag name and text to setFieldValue.
 * setFieldValue looks the tag up in keyMapping and overwrites the matching field. Unknown tags and
 * empty text change nothing, so repeated merges accumulate and a tag absent from a later document
 * keeps its earlier value. After each parse, anchorLocation is rebuilt only once both latitude and
 * longitude have been seen, in this merge or an earlier one.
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

/**
 * A model object of the anchor watch as sent to us via XML by the Crush controller.
 */
public class AnchorWatch implements FieldSetter {

    // Control fields
    public boolean alarmsEnabled;
    public boolean alarmTriggered;
    public boolean setAnchor;

    // Configuration fields - output-only for status display
    public float alarmRadiusMeters;
    /**
     * Boxed so that null can mean "not yet received", which lets mergeFromXML avoid building a
     * Position from only one coordinate.
     */
    private Double anchorLatitude;
    private Double anchorLongitude;
    public Position anchorLocation;
    public boolean usingCorrected;

    private static final String TAG = "AnchorWatch";

    // Maps XML tag names into enumerated constant fields
    private static Map<String,Integer> keyMapping = new HashMap<String, Integer>();
    static {
        // The numbers serve only as switch keys in setFieldValue. Key 3 has no case there, so a
        // magneticOrTrueBearing tag is recognised but changes no field.
        keyMapping.put("setAnchor", 1);
        keyMapping.put("alarmRadius", 2);
        keyMapping.put("magneticOrTrueBearing", 3);
        keyMapping.put("alarmsEnabled", 4);
        keyMapping.put("anchorLatitude", 5);
        keyMapping.put("anchorLongitude", 6);
        keyMapping.put("outOfBounds", 9);
        keyMapping.put("usingCorrected", 10);
    }

    /**
     * Boolean tags become true only for the exact text "1"; any other text, such as "true" or "0",
     * gives false. Numeric tags throw NumberFormatException on malformed text, and that exception
     * propagates out of the SAX parse.
     */
    public void setFieldValue(String fieldName, String text) {
        Integer key = keyMapping.get(fieldName);
        if (key == null || TextUtils.isEmpty(text)) {
            return; // Ignore this tag
        }

        switch (key) {
            case 1:
                setAnchor = "1".equals(text);
                break;
            case 2:
                alarmRadiusMeters = Float.parseFloat(text);
                break;

            case 4:
                alarmsEnabled = "1".equals(text);
                break;
            case 5:
                // The value arrives as an integer scaled by 10^7, so the text "473500000" becomes
                // 47.35 degrees.
                anchorLatitude = Double.parseDouble(text) * 1e-7;
                break;
            case 6:
                anchorLongitude = Double.parseDouble(text) * 1e-7;
                break;
            case 9:
                alarmTriggered = "1".equals(text);
                break;
            case 10:
                usingCorrected = "1".equals(text);
        }
    }


    public void mergeFromXML(InputStream inputXML) throws IOException, ParserConfigurationException,
    SAXException {
        SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();

        saxParser.parse(inputXML, new ParseHandler());

        // Both halves are checked for null because either tag may be missing from the documents
        // seen so far.
        if (anchorLatitude != null && anchorLongitude!=null)
            anchorLocation = new Position(anchorLatitude, anchorLongitude);
    }

    /**
     * Handles parsing events from the XML.  Multiple strings within one character data block
     * are combined into one for processing.
     */
    final class ParseHandler extends DefaultHandler {
        StringBuffer mValue = new StringBuffer();

        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            // Resetting at each start tag means a leaf element's end sees only its own text,
            // joined across however many characters() calls the parser makes.
            mValue.setLength(0);
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            mValue.append(ch, start, length);
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Empty text is skipped here as well as in setFieldValue, so whitespace-free container
            // elements never reach the lookup.
            if (mValue.length() > 0)
                setFieldValue(qName, mValue.toString());
        }

        public void warning(SAXParseException exception) throws SAXException {
            Log.e(TAG, "Parse warning", exception);
        }

        /**
         * Errors are only logged, not rethrown, so fields set before a recoverable error keep
         * their new values.
         */
        public void error(SAXParseException exception) throws SAXException {
            Log.e(TAG, "Parse error", exception);
        }

        public void fatalError(SAXParseException exception) throws SAXException {
            Log.e(TAG, "Parse error", exception);
        }
    }
}
