/*
 * Holds transmitter status as public fields, filled by merging XML documents. mergeFromXML runs a
 * SAX parse whose ParseHandler collects each element's text and passes the element name and text
 * to setFieldValue, which looks the name up in keyMapping and converts the text into the matching
 * field. A channelStatus element opens a fresh ChannelStatus in the shared tempChannelStatus
 * field, its child elements fill it, and its end tag appends it to channels. deviceStatus
 * condenses the warning flags and VSWR state into one OK, WARN or ERROR value.
 */
package com.beltanex.watchmate.model;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Contains transmitter status information
 */
public class TxStatus implements FieldSetter {
    private static final String TAG = "Target";
    private static final String CHANNEL_STATUS = "channelStatus";

    // TRANSMITTER STATUS
    public static final int TRANSMITTER_STATUS_OK = 0;
    public static final int TRANSMITTER_STATUS_WARN = 1;
    public static final int TRANSMITTER_STATUS_ERROR = 2;

    // VSWR STATUS
    public static final int STATUS_VSWR_OK = 0;
    public static final int STATUS_VSWR_WARN = 1;
    public static final int STATUS_VSWR_ERROR = 2;
    public static final int STATUS_VSWR_UNKNOWN = 3;

    // NMEA2000 STATUS
    public static final int N2K_STATUS_UNSUPPORTED = -1;
    public static final int N2K_STATUS_ON = 0;
    public static final int N2K_STATUS_WARNING = 1;
    public static final int N2K_STATUS_OFF = 2;

    // EXTERNAL SWITCH FUNCTION
    public static final int EXTERNAL_SWITCH_FUNCTION_INVALID = -1;
    public static final int EXTERNAL_SWITCH_SILENT_MODE = 0;
    public static final int EXTERNAL_SWITCH_SAFETY_MESSAGE = 1;
    public static final int EXTERNAL_SWITCH_MUTE_ALARMS = 2;
    public static final int EXTERNAL_SWITCH_RESET_ANCHOR_WATCH = 3;

    // CHANNEL MODE
    public static final int CHANNEL_MODE_INVALID = -1;
    public static final int CHANNEL_MODE_RX = 0;
    public static final int CHANNEL_MODE_RX_TX = 1;
    public static final int CHANNEL_MODE_DSC = 2;

    // FIELDS PARSED FROM TX STATUS XML
    public static class ChannelStatus {
        public float frequency;
        public int rssi;
        public int rxCount;
        public int txCount;
        public int mode;
    }

    public boolean warnMMSI;
    public boolean warnSilent;
    public boolean warnStartup;
    public boolean warnGPS;
    public boolean warnPosReportSent;

    public int statusVSWR;
    public int valueVSWR;
    public boolean antennaInUse;

    public boolean gpsSBAS;
    public boolean gpsSmooth;
    public boolean gpsFastUpdate;
    public int nmeaInBaud;
    public int nmeaOutBaud;

    public boolean externalAlarm;
    /**
     * Starts empty with room for two entries. Each merged channelStatus is appended and nothing
     * here clears the list, so merging a two-channel document twice leaves four entries.
     */
    public List<ChannelStatus> channels = new ArrayList<>(2);

    /**
     * Stays N2K_STATUS_UNSUPPORTED (-1) unless an n2kBus element supplies a value;
     * externalSwitchFunction likewise stays -1 without an extSwitchFunc element.
     */
    public int n2kStatus = N2K_STATUS_UNSUPPORTED;
    public int n2kPosRateMillis;
    public int n2kCogRateMillis;

    public boolean nmeaEchoGPS;
    public boolean nmeaEchoNMEA;
    public boolean nmeaEchoN2K;
    public boolean nmeaEchoAIS;
    public boolean nmeaEchoVDO;

    public boolean extSwitchState;
    public int externalSwitchFunction = EXTERNAL_SWITCH_FUNCTION_INVALID;

    /**
     * Maps an XML element name to the case number that setFieldValue switches on. Names missing
     * from the map are ignored, so wrapper and unknown elements need no special handling.
     */
    private static Map<String, Integer> keyMapping = new HashMap<>();
    static {
        keyMapping.put("warnMMSI", 1);
        keyMapping.put("warnSilent", 2);
        keyMapping.put("warnStartup", 3);
        keyMapping.put("warnGPS", 4);
        keyMapping.put("warnPosReportSent", 5);
        keyMapping.put("statusVSWR", 6);
        keyMapping.put("valueVSWR", 7);
        keyMapping.put("antennaInUse", 8);
        keyMapping.put("gpsSBAS", 9);
        keyMapping.put("gpsSmooth", 10);
        keyMapping.put("nmeaInBaud", 11);
        keyMapping.put("nmeaOutBaud", 12);
        keyMapping.put("externalAlarm", 13);
        keyMapping.put("frequency", 14);
        keyMapping.put("mode", 15);
        keyMapping.put("rssi", 16);
        keyMapping.put("rxCount", 17);
        keyMapping.put("txCount", 18);
        keyMapping.put("n2kBus", 19);
        keyMapping.put("n2kPosRate", 20);
        keyMapping.put("n2kCogRate", 21);
        keyMapping.put("nmeaEcho", 22);
        keyMapping.put("gpsFastUpdate", 23);
        keyMapping.put("nmeaEchoAIS", 24);
        keyMapping.put("nmeaEchoGPS", 25);
        keyMapping.put("nmeaEchoN2K", 26);
        keyMapping.put("nmeaEchoNMEA", 27);
        keyMapping.put("extSwitchFunc", 28);
        keyMapping.put("nmeaEchoVDO", 29);
        keyMapping.put("extSwitchState", 30);
    }

    /**
     * Determine the overall transmitter status from component status information
     *
     * Transmitter state is one of:
     *      TRANSMITTER_STATUS_OK,
     *      TRANSMITTER_STATUS_WARN,
     *      TRANSMITTER_STATUS_ERROR
     */
    public int deviceStatus() {
        // Any of these four warnings outranks the antenna state; warnSilent is not consulted. For
        // example, warnGPS set with STATUS_VSWR_OK still gives TRANSMITTER_STATUS_ERROR.
        if (warnMMSI || warnGPS || warnPosReportSent || warnStartup) {
            return TRANSMITTER_STATUS_ERROR;
        }

        // Only VSWR error and warning change the result. With no warning flags set, statusVSWR 1
        // gives WARN, while 3 (unknown) or any other number falls through to OK.
        switch (statusVSWR) {
            case STATUS_VSWR_ERROR:
                return TRANSMITTER_STATUS_ERROR;
            case STATUS_VSWR_WARN:
                return TRANSMITTER_STATUS_WARN;
        }

        return TRANSMITTER_STATUS_OK;
    }

    /**
     * Channel being built while the parser is inside a channelStatus element. Cases 14 to 18 of
     * setFieldValue write into it, so those field names only apply between a channelStatus start
     * tag and its end tag.
     */
    private ChannelStatus tempChannelStatus;

    @Override
    public void setFieldValue(String fieldName, String value) {
        Integer id = keyMapping.get(fieldName);
        // Unknown names and empty text leave the current value untouched, which is how a merge
        // updates only the fields a document contains.
        if (id == null || TextUtils.isEmpty(value)) {
            return;
        }

        switch (id) {
            case 1:
                // Flags become true only for the exact text "1"; "0", "true" or "1 " all give
                // false.
                warnMMSI = "1".equals(value);
                break;
            case 2:
                warnSilent = "1".equals(value);
                break;
            case 3:
                warnStartup = "1".equals(value);
                break;
            case 4:
                warnGPS = "1".equals(value);
                break;
            case 5:
                warnPosReportSent = "1".equals(value);
                break;

            case 6:
                // Numeric fields use parseInt, so non-numeric text throws NumberFormatException,
                // which propagates out of setFieldValue and, during a merge, out of mergeFromXML.
                statusVSWR = Integer.parseInt(value);
                break;
            case 7:
                valueVSWR = Integer.parseInt(value);
                break;
            case 8:
                antennaInUse = "1".equals(value);
                break;

            case 9:
                gpsSBAS = "1".equals(value);
                break;
            case 10:
                gpsSmooth = "1".equals(value);
                break;
            case 11:
                nmeaInBaud = Integer.parseInt(value);
                break;
            case 12:
                nmeaOutBaud = Integer.parseInt(value);
                break;

            case 13:
                // Unlike the other flags, this one is true for any non-empty text except "0"; for
                // example, "2" gives true.
                externalAlarm = !"0".equals(value);
                break;

            case 14:
                tempChannelStatus.frequency = Float.parseFloat(value);
                break;
            case 15:
                tempChannelStatus.mode = Integer.parseInt(value);
                break;
            case 16:
                tempChannelStatus.rssi = Integer.parseInt(value);
                break;
            case 17:
                tempChannelStatus.rxCount = Integer.parseInt(value);
                break;
            case 18:
                tempChannelStatus.txCount = Integer.parseInt(value);
                break;

            case 19:
                n2kStatus = Integer.parseInt(value);
                break;
            case 20:
                n2kPosRateMillis = Integer.parseInt(value);
                break;
            case 21:
                n2kCogRateMillis = Integer.parseInt(value);
                break;

            case 23:
                gpsFastUpdate = "1".equals(value);
                break;

            case 24:
                nmeaEchoAIS = "1".equals(value);
                break;
            case 25:
                nmeaEchoGPS = "1".equals(value);
                break;
            case 26:
                nmeaEchoN2K = "1".equals(value);
                break;
            case 27:
                nmeaEchoNMEA = "1".equals(value);
                break;

            case 28:
                externalSwitchFunction = Integer.parseInt(value);
                break;

            case 29:
                nmeaEchoVDO = "1".equals(value);
                break;

            case 30:
                extSwitchState = "1".equals(value);
                break;
        }
    }

    /**
     * Merge transmitter status information from InputStream containing
     * tx status as XML
     *
     * @param source InputStream containing tx status XML
     *
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    public void mergeFromXML(InputStream source)
            throws IOException, ParserConfigurationException, SAXException {
        // Creates a new factory and parser on each call. The handler writes straight into this
        // object, so fields the document omits keep their earlier values.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        sp.parse(source, new ParseHandler());
    }

    final class ParseHandler extends DefaultHandler {
        /**
         * Text of the most recently opened element, reset at every start tag. For a wrapper
         * element, the end tag therefore sees only the text that followed its last child.
         */
        StringBuffer mValue = new StringBuffer();

        // External entities are never loaded
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri
                , String localName
                , String qName
                , Attributes attributes) throws SAXException {

            mValue.setLength(0);

            if (CHANNEL_STATUS.equals(qName)) {
                tempChannelStatus = new ChannelStatus();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            mValue.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // Closing a channel appends the finished ChannelStatus and returns early, so
            // channelStatus itself never reaches setFieldValue. The null check skips an end tag
            // that had no matching start.
            if (CHANNEL_STATUS.equals(qName) && tempChannelStatus != null) {
                channels.add(tempChannelStatus);
                tempChannelStatus = null;
                return;
            }

            // Whitespace from wrapper elements also arrives here and is dropped because those
            // names are unmapped. Text is not trimmed, so <warnGPS> 1 </warnGPS> reads as false.
            if (mValue.length() > 0) {
                setFieldValue(qName, mValue.toString());
            }
        }

        @Override
        public void warning(SAXParseException e) throws SAXException {
            // Problems are only logged; returning without rethrowing lets parsing continue past
            // warnings and recoverable errors.
            Log.e(TAG, "Parse warning", e);
        }

        @Override
        public void error(SAXParseException e) throws SAXException {
            Log.e(TAG, "Parse error", e);
        }

        @Override
        public void fatalError(SAXParseException e) throws SAXException {
            Log.e(TAG, "Parse error", e);
        }
    }
}
