/*
 * Reads preference values from XML with a SAX parser into a string map, keyed by each Pref
 * element's prefname attribute and holding that element's text. mergeFromXML adds to the existing
 * map instead of clearing it, so earlier keys stay and a repeated key keeps the last value read;
 * the inner ParseHandler carries the current name and text buffer between SAX callbacks.
 */
package com.beltanex.watchmate.model;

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

public class Preferences {
	
	public Map<String, String> preferences = new HashMap<String, String>();

	public void mergeFromXML(InputStream is) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// External general and parameter entities are turned off, so the parser does not fetch
		// outside content while it reads the stream.
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser sp = spf.newSAXParser();
		sp.parse(is, new ParseHandler());
	}

	final class ParseHandler extends DefaultHandler {
		String name;
		StringBuffer mValue = new StringBuffer();

		public void startElement(String uri, String localName, String qname, Attributes a) throws SAXException {
			if ("Pref".equals(qname)) {
				name = a.getValue("prefname");
			}
			// Reset on every start tag, so the buffer holds only text read since the most recent
			// element began.
			mValue.setLength(0);
		}

		public void characters(char[] ch, int start, int length) throws SAXException {
			mValue.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qname) throws SAXException {
			// A Pref without a prefname is skipped; name is cleared on every closing tag so it
			// cannot carry over to a later element.
			if ("Pref".equals(qname) && (name != null)) {
                preferences.put(name, mValue.toString());
            }
			name = null;
        }
        
        /**
         * Empty bodies: unlike DefaultHandler's fatalError, which rethrows, none of these three
         * callbacks reports anything.
         */
        public void error(SAXParseException s) throws SAXException {
        }

        public void fatalError(SAXParseException s) throws SAXException {
        }
        
        public void warning(SAXParseException s) throws SAXException {
        }
	}
}
