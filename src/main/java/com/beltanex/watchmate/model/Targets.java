/*
 * Builds one snapshot of targets from an XML stream. Each Target or Alarm element becomes a Target
 * filled from its child elements, and it is kept only if it has an mmsi, bearing, range and a
 * valid target type. Kept targets are indexed by mmsi and also held in a set sorted by order,
 * which drives iteration and size. After parsing, mergeFromXML turns each stored target's bearing
 * and range from the given observer position into a latitude and longitude.
 */
package com.beltanex.watchmate.model;

import android.annotation.SuppressLint;
import android.location.Location;
import android.util.Log;

import crush.model.data.ObservedPosition;

import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A collection of targets that facilitates parsing from XML and posting
 * to the Otto event bus.
 */
@SuppressLint("NewApi")
public class Targets implements Iterable<Target> {

	private static final String TAG = "Targets";
	private static final String TARGET="Target";
	private static final String ALARM = "Alarm";

    /**
     * Sorts by order, then by mmsi, so two targets with equal order still count as distinct in the
     * TreeSet, which drops any element that compares as zero.
     */
    private static final Comparator<Target> SORT_BY_ORDER = new Comparator<Target>() {
        @Override
        public int compare(Target lhs, Target rhs) {
            if (lhs.order != rhs.order)
                return Integer.compare(lhs.order, rhs.order);
            return lhs.mmsi.compareTo(rhs.mmsi);
        }
    };
	private final SortedSet<Target> mTargetsSortedByOrder = new TreeSet<>(SORT_BY_ORDER);
	private final Map<String,Target> mTargetsByMMSI = new HashMap<String,Target>();
	/**
	 * Observer position set at the start of each mergeFromXML and used as the origin for the
	 * bearings.
	 */
	Location mRelativePosition;

	public int size() {
		return mTargetsSortedByOrder.size();
	}
	
	public Target getTargetByMMSI(String mmsi) {
		return mTargetsByMMSI.get(mmsi);
	}
	
	@Override
	public Iterator<Target> iterator() {
		return mTargetsSortedByOrder.iterator();
	}
	
	public void mergeFromXML(ObservedPosition relativePosition, 
			InputStream inputStream) throws IOException, ParserConfigurationException, SAXException {
		// Must be set before translateBearingsToPositions runs, because that method projects from
		// it.
		mRelativePosition = new Location("");
		mRelativePosition.setLatitude(relativePosition.latitude);
		mRelativePosition.setLongitude(relativePosition.longitude);
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		ParseHandler handler = new ParseHandler();
		parser.parse(inputStream, handler);
		
		translateBearingsToPositions();
	}

	/**
	 * Flat projection: latitude moves by range times cos(bearing) over 60, and longitude by range
	 * times sin(bearing) over 60 times cos(latitude). At latitude 60 the longitude factor is 30,
	 * so a target 6 NM away on bearing 90 sits 0.2 degrees east with no change in latitude.
	 */
	private void translateBearingsToPositions() {
		final double CONV_FACTOR = 60; //nautical miles per latitude degree
		double longitudeConversionFactor = CONV_FACTOR * Math.cos(Math.toRadians(mRelativePosition.getLatitude()));
		
		for (Target target : mTargetsByMMSI.values()) {
			if(target.mmsi != null && target.bearingT != null && target.rangeNM != null) {
				
				//Where Bearing is measured in degrees, and Range is measured in nautical miles
				double bearingRad = Math.toRadians(target.bearingT);
				
				target.position = new Location("");
				
                double latDelta = target.rangeNM * Math.cos(bearingRad) / CONV_FACTOR;
                target.position.setLatitude(mRelativePosition.getLatitude() + latDelta);
                double longDelta = target.rangeNM * Math.sin(bearingRad) / longitudeConversionFactor;
				target.position.setLongitude(mRelativePosition.getLongitude() + longDelta);
			}
		}
	}
	
	/**
	 * currentTarget holds the target being built between its opening and closing tag; it is null
	 * outside them, so elements there are skipped.
	 */
	final class ParseHandler extends DefaultHandler {
		//Place to keep the value for the last parsed element
		StringBuffer value = new StringBuffer();
		Target currentTarget = null;

	    public ParseHandler() {
		}

		@Override
	    public void startElement(String uri, String localName, String name,
	                              Attributes attributes) throws SAXException {
			
	    	// An Alarm element carries MMSI, state and type as attributes and is always marked
	    	// shown; a missing attribute gives a null value, which setFieldValue ignores.
	    	if(TARGET.equals(name) || ALARM.equals(name)) {
	    		currentTarget = new Target();
	    	
	    		if(ALARM.equals(name)) {
	    			currentTarget.setFieldValue("MMSI", attributes.getValue("MMSI"));
	    			currentTarget.setFieldValue("state", attributes.getValue("state"));
	    			currentTarget.setFieldValue("type", attributes.getValue("type"));
	    			currentTarget.setFieldValue("FilteredState", "show");
	    		}
	    	}

	        //Reset the string buffer at the beginning of an element
	        value.setLength(0);
	    }

	    @Override
	    public void characters(char[] ch, int start, int length) throws SAXException {
	        //Just collect the data at this point
	        value.append(ch, start, length);
	    }

	    @Override
	    public void endElement(String uri, String localName, String name) throws SAXException {
	    	if(TARGET.equals(name) || ALARM.equals(name)) {
	    		// Targets that fail validation are dropped silently, so an Alarm without Bearing,
	    		// Range and TargetType children is discarded.
	    		if(validTarget(currentTarget)) {
	    			mTargetsByMMSI.put(currentTarget.mmsi, currentTarget);
	    			mTargetsSortedByOrder.add(currentTarget);
	    		}
	    		currentTarget = null;
	    	}
	    	else if(currentTarget != null && value.length() > 0) {
	    		currentTarget.setFieldValue(name, value.toString());
	    	}
	    }

		private boolean validTarget(Target target) {
			return target.mmsi != null
					&& target.bearingT != null
					&& target.rangeNM != null
					&& target.targetType != Target.TARGET_TYPE_INVALID;
		}

	    @Override
	    public void warning(SAXParseException exception) throws SAXException {
	        Log.e(TAG, "Parse warning", exception);
	    }

	    @Override
	    public void error(SAXParseException exception) throws SAXException {
	        Log.e(TAG, "Parse error", exception);
	    }

	    @Override
	    public void fatalError(SAXParseException exception) throws SAXException {
	        Log.e(TAG, "Parse error", exception);
	    }
	}
}
