/*
 * Builds GPS readings (position, speed and course over ground, accuracy, HDOP, simulation state
 * and magnetic variation) from an XML document. mergeFromXML reads the stream as ISO-8859-1
 * through a reader that drops every degree sign, so latitude text reaches setFieldValue as, for
 * example, "N 47 21.500". setFieldValue maps each known tag to a field; latitude and longitude go
 * through parseArc into private arcs. mergeFromXML combines the arcs into position only when both
 * are present. Fields are only overwritten, so values persist across merges when a tag is absent.
 */
package com.beltanex.watchmate.model;

import android.text.TextUtils;
import android.util.Log;

import crush.model.data.COG;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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

public class GPSModel implements FieldSetter {
    public Position position;
    public SOG sog;
    public COG cog;
    public Simulation runningSim;
    /**
     * Boxed Floats so that null means the tag has not been received.
     */
    public Float accuracyMeters;
    public Float HDOP;
    public Variation variation;

    /**
     * Kept separately until both halves exist, then combined into position by mergeFromXML.
     */
    private Position.Arc mLatitude;
    private Position.Arc mLongitude;

    private static final String TAG = "GPSModel";

    private static Map<String,Integer> keyMapping = new HashMap<String, Integer>();
    static {
        keyMapping.put("latitudeText", 1);
        keyMapping.put("longitudeText", 2);
        keyMapping.put("COG", 3);
        keyMapping.put("SOG", 4);
        keyMapping.put("metersAccuracy", 5);
        keyMapping.put("HDOP", 6);
        keyMapping.put("sim", 7);
        keyMapping.put("magvar", 8);
    }

    /**
     * Numeric tags throw NumberFormatException on malformed text, and it propagates out of the SAX
     * parse.
     */
    public void setFieldValue(String fieldName, String text) {
        Integer key = keyMapping.get(fieldName);
        if (key == null || TextUtils.isEmpty(text)) {
            return; // Ignore this tag
        }

        switch (key) {
            case 1:
                mLatitude = parseArc(text);
                break;
            case 2:
                mLongitude = parseArc(text);
                break;
            case 3:
                cog = new COG(Float.parseFloat(text));
                break;
            case 4:
                sog = new SOG(Float.parseFloat(text));
                break;
            case 5:
                accuracyMeters = Float.parseFloat(text);
                break;
            case 6:
                HDOP = Float.parseFloat(text);
                break;
            case 7:
                // The second argument is true for any sim text except exactly "stop".
                runningSim = new Simulation(text, !"stop".equals(text));
                break;
            case 8:
                variation = new Variation(Float.parseFloat(text));
                break;
        }
    }

    /**
     * Expects exactly three space-separated tokens: cardinal letter, whole degrees and decimal
     * minutes. For example, "S 33 52.25" gives Arc(33, 52.25), then negated because of the S. Any
     * other token count returns null, which clears the stored arc, so position is not rebuilt on
     * that merge.
     */
    private Position.Arc parseArc(String in) {
        String tokens[] = in.split(" ");
        Position.Arc result = null;
        if (tokens.length == 3) {
            String tok = tokens[1]; // degrees
            // strip any trailing undefined characters
            while (!Character.isDefined(tok.charAt(tok.length()-1))) {
                tok = tok.substring(0, tok.length() - 1);
            }
            int degrees = Integer.parseInt(tok);
            float minutes = Float.parseFloat(tokens[2]);

            result = new Position.Arc(degrees, minutes);
            // Only 'S' and 'W' negate; any other first character, including 'N', 'E' or a
            // lower-case letter, leaves the value positive.
            char cardinal = tokens[0].charAt(0);
            if ('S' == cardinal || 'W' == cardinal){
                result = result.negate();
            }

        }

        return result;
    }

    public void mergeFromXML(InputStream inputXML) throws IOException, ParserConfigurationException,
    SAXException {
        SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();

        // In ISO-8859-1 the degree sign decodes to char 176, which is the value this reader
        // filters out before SAX sees the text.
        DegreeSignStrippingReader fsr = new DegreeSignStrippingReader(inputXML, "ISO-8859-1");
        InputSource i = new InputSource();
        i.setCharacterStream(fsr);

        saxParser.parse(i, new ParseHandler());

        if (mLatitude != null && mLongitude!=null)
            position = new Position(mLatitude, mLongitude);
    }

    /**
     * Handles parsing events from the XML.  Multiple strings within one character data block
     * are combined into one for processing.
     */
    final class ParseHandler extends DefaultHandler {
        StringBuffer mValue = new StringBuffer();

        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            mValue.setLength(0);
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            mValue.append(ch, start, length);
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Passes text even when it is empty; setFieldValue ignores empty text.
            setFieldValue(qName, mValue.toString());
        }

        public void warning(SAXParseException exception) throws SAXException {
            Log.e(TAG, "Parse warning", exception);
        }

        public void error(SAXParseException exception) throws SAXException {
            Log.e(TAG, "Parse error", exception);
        }

        public void fatalError(SAXParseException exception) throws SAXException {
            Log.e(TAG, "Parse error", exception);
        }
    }

    /**
     * This little reader removes and skips all the degree signs in an input stream.
     */
    private static class DegreeSignStrippingReader extends InputStreamReader {
        public DegreeSignStrippingReader(InputStream in, String charSet) throws UnsupportedEncodingException {
            super(in, charSet);
        }

        @Override
        public int read(char[] cbuf, int offset, int length) throws IOException {
            // Compacts the chunk in place: src scans the characters just read and dest writes back
            // the kept ones. For example, reading "47°" as three chars leaves "47" and returns 2.
            int retval = super.read(cbuf, offset, length);
            if (retval == -1) return -1;
            int src = offset;
            int dest = src;
            int skip = 0;
            while (src < offset+retval) {
                if (cbuf[src] != (char) 176) { // just leave out the degree signs
                    cbuf[dest] = cbuf[src];
                    dest++;
                }
                else {
                    skip++;
                }
                src++;
            }
            return retval - skip;
        }
    }
}
