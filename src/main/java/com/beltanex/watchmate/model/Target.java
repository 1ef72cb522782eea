/*
 * Holds one tracked vessel or station and fills it from string key/value pairs, either one at a
 * time through setFieldValue or from an XML document whose element names are the keys.
 * setFieldValue looks each key up in keyMapping, converts the text into the matching field and
 * stamps lastUpdateMillis from the shared static sClock, so sClock must be assigned before any
 * value arrives. The three merge methods copy fields from an earlier snapshot, a details reply or
 * a position report into this object. equals and hashCode use the mmsi alone.
 */
package com.beltanex.watchmate.model;

import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.beltanex.watchmate.R;

import crush.model.data.COG;
import crush.model.data.Heading;
import crush.util.Clock;

import java.io.IOException;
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

public class Target implements FieldSetter {
	private static final String TAG = "Target";

	public static final int TARGET_TYPE_INVALID = 0;
	public static final int TARGET_TYPE_CLASS_A = 1;
	public static final int TARGET_TYPE_CLASS_B = 2;
	public static final int TARGET_TYPE_BASESTATION = 3;
	public static final int TARGET_TYPE_NAVAID = 4;
	public static final int TARGET_TYPE_SAR = 5;
	public static final int TARGET_TYPE_SART = 6;
	public static final int TARGET_TYPE_MOB = 7;
	public static final int TARGET_TYPE_EPIRB = 8;

	public static final int DANGER_STATE_INVALID = 0;
	public static final int DANGER_STATE_NONE = 1;
	public static final int DANGER_STATE_WARNING = 2;
	public static final int DANGER_STATE_DANGER = 3;

	public static final int FILTERED_STATE_INVALID = 0;
	public static final int FILTERED_STATE_HIDE = 1;
	public static final int FILTERED_STATE_SHOW = 2;
	
	public static final int NAV_STATUS_STEAMING = 0;
	public static final int NAV_STATUS_ANCHORED = 1;
	public static final int NAV_STATUS_NOT_UNDER_COMMAND = 2;
	public static final int NAV_STATUS_RESTRICTED_MANEUVERABILITY = 3;
	public static final int NAV_STATUS_CONSTRAINED_BY_DRAUGHT = 4;
	public static final int NAV_STATUS_MOORED = 5;
	public static final int NAV_STATUS_AGROUND = 6;
	public static final int NAV_STATUS_FISHING = 7;
	public static final int NAV_STATUS_SAILING = 8;
	public static final int NAV_STATUS_ACTIVE = 14;
	public static final int NAV_STATUS_TEST = 15;
	
	public String mmsi;
	public String name;
	public String callSign;
	public String vesselTypeString;
	public int vesselType;
	public int targetType;
	public int order;
	public Float cpa;
	public Long tcpa;
	public Float sog;
	public COG cog;
	public Heading hdg;
	public int dangerState = DANGER_STATE_NONE;
	public String rot = "";
	public String alarmType;
	public int filteredState;
	public boolean virtual;
	public Float bearingT;
	public Float rangeNM;
    public int navigationStatus = -1;
    public PointF viewCoordinates = new PointF();

	public long lastUpdateMillis;
	public Location position;
	public String classType;
	public String destination;
	public String etaText;
	public String imo;
	public String draft;
	public TargetSize targetSize;
    public Boolean offPosition;

    /**
     * @return navigation status in text
     */
    public String getNavigationStatusString(Context context) {
        // Indexes the navigationStatusValues array by the numeric status; the unset default of -1,
        // or any index past the end of the array, yields an empty string.
        String[] navigationStatuses = context.getResources().getStringArray(R.array.navigationStatusValues);
        if(navigationStatus >= 0 && navigationStatus <navigationStatuses.length)
            return navigationStatuses[navigationStatus];
        return "";
    }

	/**
	 * Shared by every instance; setFieldValue, mergeDetails, mergePositionReport and mergeFromXML
	 * all read it.
	 */
	public static Clock sClock;
	
	public Target() {}

	/**
	 * Hashing and equality use mmsi only, so two Targets with the same mmsi but different data are
	 * equal; mmsi must be set before either method is called.
	 */
	@Override
	public int hashCode() {
		return mmsi.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Target other = (Target) obj;
		if (!mmsi.equals(other.mmsi))
			return false;
		return true;
	}
	
	/**
	 * Maps incoming key names to the case numbers in setFieldValue; several keys share a number,
	 * e.g. Bearing and BearingTrue both set bearingT, and DangerState and state both set
	 * dangerState.
	 */
	private static Map<String,Integer> keyMapping = new HashMap<String,Integer>();
	
	static {
		keyMapping.put("MMSI",1);
		keyMapping.put("Name",2);
		keyMapping.put("CallSign",3);
		keyMapping.put("VesselTypeString",4);
		keyMapping.put("VesselType",5);
		keyMapping.put("TargetType",6);
		keyMapping.put("Order",7);
		keyMapping.put("TCPA",8);
		keyMapping.put("CPA",9);
		keyMapping.put("Bearing",10);
		keyMapping.put("BearingTrue",10);
		keyMapping.put("Range",11);
		keyMapping.put("SOG",12);
		keyMapping.put("DangerState",13);
		keyMapping.put("state",13);
		keyMapping.put("AlarmType",14);
		keyMapping.put("type",14);
		keyMapping.put("FilteredState",15);
		keyMapping.put("Virtual",16);
		// This second put replaces the one above, so FilteredState is handled by case 17.
		keyMapping.put("FilteredState",17);
		keyMapping.put("COG", 18);
		keyMapping.put("HDG", 19);
		keyMapping.put("ROT", 20);
		keyMapping.put("ClassType", 21);
        keyMapping.put("NavStatus", 22);
		keyMapping.put("Destination", 23);
		keyMapping.put("ETAText", 24);
		keyMapping.put("IMO", 25);
		keyMapping.put("Dimensions", 26);
		keyMapping.put("Draft", 27);
		keyMapping.put("OffPosition", 28);
        keyMapping.put("COG2", 29);
	}
	
	@Override
	public void setFieldValue(String key, String value) {
		// Unknown keys and null or empty values leave the target untouched, including
		// lastUpdateMillis.
		Integer keyId = keyMapping.get(key);
		if(keyId != null && !TextUtils.isEmpty(value)) {
			switch(keyId.intValue()) { 
			case 1: 
				mmsi = value;
				if(name == null) { //use mmsi as name until a name is known
					name = value;
				}
				break;
			case 2: name = value; break;
			case 3: callSign = value; break;
			case 4: vesselTypeString = value; break;
			// The integer and float cases let NumberFormatException reach the caller; only the
			// TCPA case catches it.
			case 5: vesselType = Integer.parseInt(value); break;
			case 6: targetType = Integer.parseInt(value); break;
			case 7: order = Integer.parseInt(value); break;
			// Turns a remaining time given as h:m:s or m:s into an absolute device time in
			// seconds: "01:02:03" gives h=1, m=2, s=3, so tcpa is now plus 3723, while "02:03"
			// takes h as 0 and gives now plus 123.
			case 8: try {
						String[] split = value.split(":");
						final int h,m,s;
						int si = 0;
						if(split.length == 3) {
							h = Integer.parseInt(split[si++]);
						}
						else {
							h = 0;
						}
						m = Integer.parseInt(split[si++]);
						s = Integer.parseInt(split[si++]);
						
						final long nowinSec = sClock.getDeviceTimeMillis()/1000L;
						final long totalSeconds = nowinSec + h * (3600) + m * (60) + s;
						
						tcpa = totalSeconds;
					}
					catch(NumberFormatException nfe) {
						Log.w(TAG,"TCPA format error: " + value);
					}
					break;
			case 9: cpa = Float.parseFloat(value); break;
			case 10: bearingT = Float.parseFloat(value); break;
			case 11: rangeNM = Float.parseFloat(value); break;
			case 12: sog = Float.parseFloat(value); break;
			// Matching ignores case; danger maps to DANGER, warning or threat to WARNING, and any
			// other non-empty text resets to NONE.
			case 13: 
					if("danger".equalsIgnoreCase(value)) {
						dangerState = DANGER_STATE_DANGER;
					}
					else if("warning".equalsIgnoreCase(value) || "threat".equalsIgnoreCase(value)) {
						dangerState = DANGER_STATE_WARNING;
					}
					else {
						dangerState = DANGER_STATE_NONE;
					}
					break;
			case 14: alarmType = value;break;
			// Only a leading '1' counts as true; any other first character gives false.
			case 16: 
					virtual = value.charAt(0) == '1';
					break;
			// Text other than show or hide leaves filteredState as it was.
			case 17: 
					if("show".equalsIgnoreCase(value)) {
						filteredState = FILTERED_STATE_SHOW;
					}
					else if("hide".equalsIgnoreCase(value)) {
						filteredState = FILTERED_STATE_HIDE;
					}
					break;
			// COG and COG2 both replace cog with a new COG object.
			case 18: 
			case 29:
					cog = new COG(Float.parseFloat(value));
					break;
			case 19:
					hdg = new Heading(Float.parseFloat(value));
					break;
			case 20:
					rot = value;
					break;
			case 21:
					classType = value;
					break;
            case 22:
                    navigationStatus = Integer.parseInt(value);
                    break;
			case 23:
					destination = value;
					break;
			case 24:
					etaText = value;
					break;
			case 25:
					imo = value;
					break;
			case 26:
					// Text the size parser cannot read gives a TargetSize with hasSize false
					// rather than null.
					targetSize = TargetSize.parseFromTrasponderString(value);
					break;
			case 27:
					draft = value;
					break;
			case 28:
					offPosition = value.charAt(0) == '1';
					break;
			}
			// Stamped after every mapped key, even when a TCPA format error set no field.
			lastUpdateMillis = sClock.getDeviceTimeMillis();
		}
	}
	
	/**
	 * Carries details from the previous snapshot of the same vessel into this freshly parsed one,
	 * which keeps its own name, sog, cpa, tcpa, bearing and range. cog, virtual and the other
	 * listed fields are taken from the previous object even if this one parsed its own values, and
	 * lastUpdateMillis is copied rather than restamped.
	 */
	public void mergePreviousTarget(Target target) {
		cog = target.cog;
		virtual = target.virtual;
		hdg = target.hdg;
		rot = target.rot;
        navigationStatus = target.navigationStatus;
		lastUpdateMillis = target.lastUpdateMillis;
		destination = target.destination;
		etaText = target.etaText;
		imo = target.imo;
		targetSize = target.targetSize;
		draft = target.draft;
        offPosition = target.offPosition;
		//If we haven't found a better target type, maintain the previous one
		if(targetType == TARGET_TYPE_INVALID)
			targetType = target.targetType;
	}

	/**
	 * Applies a details reply to this existing target; unlike mergePreviousTarget it also takes
	 * cpa and tcpa, and stamps lastUpdateMillis with the current clock instead of copying it.
	 */
	public void mergeDetails(Target details) {
		cog = details.cog;
		virtual = details.virtual;
		hdg = details.hdg;
		rot = details.rot;
		lastUpdateMillis = sClock.getDeviceTimeMillis();
		navigationStatus = details.navigationStatus;
		destination = details.destination;
		etaText = details.etaText;
		imo = details.imo;
		targetSize = details.targetSize;
		draft = details.draft;
		cpa = details.cpa;
		tcpa = details.tcpa;
        offPosition = details.offPosition;
		//If we haven't found a better target type, maintain the previous one
		if(targetType == TARGET_TYPE_INVALID)
			targetType = details.targetType;
	}
	
	/**
	 * Overwrites position, sog and cog from a position report, converting the report's position
	 * into an Android Location.
	 */
	public void mergePositionReport(PositionReport positionReport) {
		position = positionReport.position.toLocation();
		sog = positionReport.sog;
		cog = positionReport.cog;
		lastUpdateMillis = sClock.getDeviceTimeMillis();
	}
	
	/**
	 * Feeds each element's name and text through setFieldValue, then stamps the update time even
	 * if no element matched a key.
	 */
	public void mergeFromXML(InputSource inputSource) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		ParseHandler handler = new ParseHandler();
		parser.parse(inputSource, handler);
		lastUpdateMillis = sClock.getDeviceTimeMillis();
	}
	
	/**
	 * Streams SAX events into setFieldValue. The buffer is cleared at each start tag and collects
	 * character data, and at the end tag it is handed over under the element's qualified name;
	 * names that are not keys, such as a wrapping root element, are ignored by setFieldValue.
	 */
	final class ParseHandler extends DefaultHandler {
		//Place to keep the value for the last parsed element
		StringBuffer mValue = new StringBuffer();

	    public ParseHandler() {
		}

		@Override
	    public void startElement(String uri, String localName, String name,
	                              Attributes attributes) throws SAXException {
	        //Reset the string buffer at the beginning of an element
	        mValue.setLength(0);
	    }

	    @Override
	    public void characters(char[] ch, int start, int length) throws SAXException {
	        //Just collect the data at this point
	        mValue.append(ch, start, length);
	    }

	    @Override
	    public void endElement(String uri, String localName, String name) throws SAXException {
	    	setFieldValue(name, mValue.toString());
	    }

	    /**
	     * Parse problems are only logged here; the handler does not rethrow them.
	     */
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
