/*
 * Reads a simulation listing from XML: the text of each simfile element is collected into
 * simFiles, and the text of the sim element names the running simulation. mergeFromXML clears both
 * before parsing, so the result reflects only the latest stream; the text "stop" is never stored
 * in either place.
 */
package com.beltanex.watchmate.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * General sims file
 */
public class Sims {
    /**
     * A simfile with this text is skipped, and a sim with it leaves runningSim as it was, which is
     * null after the reset unless an earlier sim element set it.
     */
    private static final String STOP_SIM_NAME = "stop";
    
    public List<String> simFiles = new ArrayList<String>();

    public String runningSim;

    public void mergeFromXML(InputStream is) throws IOException, ParserConfigurationException, SAXException {
        // Reset to empty
        simFiles = new ArrayList<String>();
        runningSim = null;
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser sp = spf.newSAXParser();
        sp.parse(is, new ParseHandler());
    }

    final class ParseHandler extends DefaultHandler {
        StringBuffer mValue = new StringBuffer();

        public void startElement(String uri, String localName, String qname, Attributes a) throws SAXException {
            // Cleared at each start tag so the captured text belongs to the element that closes
            // next.
            mValue.setLength(0);
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            mValue.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qname) throws SAXException {
            if ("simfile".equals(qname)) {
                String v = mValue.toString();
                // Empty entries and the stop marker are dropped; duplicates are kept in document
                // order.
                if ((v.length() > 0) && (!STOP_SIM_NAME.equals(v))) {
                    simFiles.add(v);
                }
            } else if ("sim".equals(qname) && !STOP_SIM_NAME.equals(mValue.toString())) {
                // If several sim elements appear, the last one that is not "stop" wins; an empty
                // sim element sets runningSim to an empty string.
                runningSim = mValue.toString();
            }

        }

        /**
         * Empty handlers, so the handler rethrows none of the parse problems reported to it.
         */
        public void error(SAXParseException s) throws SAXException {
        }

        public void fatalError(SAXParseException s) throws SAXException {
        }

        public void warning(SAXParseException s) throws SAXException {
        }
    }
}
