package com.beltanex.watchmate.xponder;

import android.text.TextUtils;
import android.util.Log;

import com.beltanex.watchmate.ais.AisMessage;
import com.beltanex.watchmate.ais.AisMessageException;
import com.beltanex.watchmate.ais.SentenceException;
import com.beltanex.watchmate.ais.SixbitException;
import com.beltanex.watchmate.ais.Vdm;
import com.beltanex.watchmate.ais.VesselPositionMessage;
import com.beltanex.watchmate.model.Constants;
import com.beltanex.watchmate.model.GpsStatus;
import com.beltanex.watchmate.model.Position;
import com.beltanex.watchmate.model.PositionReport;
import com.beltanex.watchmate.model.RelativeWind;
import com.beltanex.watchmate.model.SOG;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.beltanex.watchmate.model.Variation;
import com.beltanex.watchmate.model.events.DeviceKey;
import com.beltanex.watchmate.model.events.SwitchUpgradePortRequestEvent;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.model.data.COG;
import crush.model.data.Heading;
import crush.model.data.sensors.Depth;

import java.util.Set;

/**
 * Decodes one NMEA line per call and posts typed model objects to the bus. VDM fragments, the
 * pending GPS status and the DPT flag carry over between calls, so lines must arrive in stream
 * order.
 */
public class NMEADecoderPublisher {

  private static final String TAG = "NMEADecoderPublisher";
  private final Bus mBus;

  // Used in MWV and VWR parsing
  private static final float KPH_TO_KNOTS = 0.539957f;
  /**
   * 10 km/h × 0.539957 ≈ 5.40 kn; 10 m/s × 1.94384 ≈ 19.44 kn.
   */
  private static final float MPS_TO_KNOTS = 1.94384f;

  private Vdm mVdm = null;
  private GpsStatus mGPSStatus = null; // reused object since parsing of GSA and GSV are spread across two sentences.
  private boolean hasDPT;
  private TransponderCapabilities mTransponderCapabilities = null;

  // to avoid GC overhead of creating an exception every time one is thrown
  // we create one once at the class level, and reuse the single static
  // instance for every occurence.
  private final static EmptyValueException EMPTY_VALUE_EXCEPTION = new EmptyValueException();

  NMEADecoderPublisher(Bus bus) {
    mBus = bus;
    // Registration lets on(TransponderCapabilities) receive updates. Until one arrives,
    // capabilities stay null and every fallback parser runs.
    mBus.register(this);
  }

  @SuppressWarnings("UnusedDeclaration") // called via reflection.
  @Subscribe
  public void on(TransponderCapabilities capabilities) {
    mTransponderCapabilities = capabilities;
  }

  /**
   * Clears the DPT flag so DBT depths are published again until the next DPT arrives.
   */
  void reset() {
    hasDPT = false;
  }

  void decodeAndPublish(String nmeaSentence, Set<String> nmeamutelist) {
    if (nmeaSentence == null) {
      return;
    }

    // These lines are not NMEA; they go onto the bus as an upgrade-port event.
    if (nmeaSentence.startsWith("UPGD_OK")) {
      mBus.post(new SwitchUpgradePortRequestEvent(nmeaSentence));
      return;
    }

    if (nmeaSentence.startsWith("$") || nmeaSentence.startsWith("!")) {

      // remove checksum if it exists
      if (nmeaSentence.length() >= 3 && nmeaSentence.charAt(nmeaSentence.length() - 3) == '*') {
        nmeaSentence = nmeaSentence.substring(0, nmeaSentence.length() - 3);
      }

      try {
        final String[] sentenceParts = nmeaSentence.split(",");
        // Keeps only the last three characters, so the talker prefix is ignored: "$GPRMC" and
        // "$IIRMC" both give "RMC", and "!AIVDM" gives "VDM".
        String sentenceType = sentenceParts[0].substring(sentenceParts[0].length() - 3);

        if (nmeamutelist.contains(sentenceType)) {
          return;
        }

        // These codes only drive the dispatch below. Their values carry no meaning but must stay
        // distinct.
        final int MWV = 7;
        final int VWR = 6;
        final int RMC = 10;
        final int HDM = 4;
        final int HDG = 5;
        final int VTG = 3;
        final int GLL = 0;
        final int GSA = 1;
        final int GSV = 2;
        final int VDM = 11;
        final int VSP = 12;
        final int DPT = 9;
        final int DBT = 8;
        int sentenceTypeCode;

        switch (sentenceType) {
          case "MWV":
            sentenceTypeCode = MWV;
            break;
          case "VWR":
            sentenceTypeCode = VWR;
            break;
          case "RMC":
            sentenceTypeCode = RMC;
            break;
          case "HDM":
            sentenceTypeCode = HDM;
            break;
          case "HDG":
            sentenceTypeCode = HDG;
            break;
          case "VTG":
            sentenceTypeCode = VTG;
            break;
          case "GLL":
            sentenceTypeCode = GLL;
            break;
          case "GSA":
            sentenceTypeCode = GSA;
            break;
          case "GSV":
            sentenceTypeCode = GSV;
            break;
          case "VDM":
            sentenceTypeCode = VDM;
            break;
          case "VSP":
            sentenceTypeCode = VSP;
            break;
          case "DPT":
            sentenceTypeCode = DPT;
            break;
          case "DBT":
            sentenceTypeCode = DBT;
            break;
          default:
            sentenceTypeCode = -1;
            break;
        }

        switch (sentenceTypeCode) {
          case GLL:
            parseGLL(sentenceParts);
            break;
          case GSA:
            parseGSA(sentenceParts);
            break;
          case GSV:
            parseGSV(sentenceParts);
            break;
          case VTG:
            parseVTG(sentenceParts);
            break;
          case MWV:
            parseMWV(sentenceParts);
            break;
          case VWR:
            parseVWR(sentenceParts);
            break;
          case RMC:
            parseRMC(sentenceParts);
            break;
          case HDM:
            parseHDM(sentenceParts);
            break;
          case HDG:
            parseHDG(sentenceParts);
            break;
          case VDM:
            // Vdm parses its own fields, so it gets the whole line without the checksum.
            parseVDM(nmeaSentence);
            break;
          case VSP:
            parsePVSP(sentenceParts);
            break;
          case DPT:
            parseDPT(sentenceParts);
            break;
          case DBT:
            parseDBT(sentenceParts);
            break;
          default:
            break; // unrecognized sentences are ignored.
        }
      } catch (EmptyValueException e) {
        // do nothing, this is okay, parse the next line please.
      } catch (Exception e) {
        Log.w(TAG, "Bad NMEA sentence: [" + e.getMessage() + "] " + nmeaSentence);
      }
    }
  }

  /**
   * A "KDGST" line posts field 3 as a DeviceKey. One with fewer than four fields throws, and the
   * caller logs it.
   */
  private void parsePVSP(String[] sentence) {
    if (sentence.length < 2) {
      return;
    }
    String command = sentence[1];
    if (command.equals("KDGST")) {
      mBus.post(new DeviceKey(sentence[3]));
    }
  }

  /**
   * AIS messages can span several fragments. mVdm persists across calls until parse() reports
   * completion, and is discarded after a complete message or any error so the next fragment starts
   * fresh.
   */
  private void parseVDM(String nmeaSentence) {
    try {
      if (mVdm == null) {
        mVdm = new Vdm();
      }

      boolean done = mVdm.parse(nmeaSentence);

      if (done) {

        AisMessage message = AisMessage.getInstance(mVdm);

        if (message instanceof VesselPositionMessage) {
          VesselPositionMessage pos = (VesselPositionMessage) message;
          if (pos.isMessageValid()) {
            // Only a subset of information is used from the Vessel Position Report
            // message.
            PositionReport report = new PositionReport();
            report.mmsi = Integer.toString(message.getUserId());
            report.position = pos.getPosition();
            report.cog = new COG(pos.getCOG());
            report.sog = pos.getSOG();
            mBus.post(report);
          }
        }
        mVdm = null;
      }
    } catch (AisMessageException | SixbitException | SentenceException e) {
      mVdm = null;
      Log.e(TAG, "Error parsing VDM message", e);
    }
  }

  /**
   * An empty fix type keeps the previous value. All known satellites are deactivated first so that
   * only PRNs listed in fields 3–14 (at most 12) end up active. A line with fewer than 15 fields
   * throws.
   */
  private void parseGSA(String[] nmeaParts) {
    if (mGPSStatus == null) {
      mGPSStatus = new GpsStatus();
    }

    try {
      mGPSStatus.fixType = parseInt(nmeaParts[2]);
    } catch (EmptyValueException e) { /* do nothing */ }


    for (GpsStatus.Satellite satellite : mGPSStatus.satellites.values()) {
      satellite.active = false; // reset all satellite status in preparation to receive GSA
    }

    // only elements 3-14 represent the list of satellite Ids that are active for
    // this sentence.
    int length = 15;
    for (int i = 3; i < length; i++) {
      if (nmeaParts[i].length() > 0) {

        String prn = nmeaParts[i];
        GpsStatus.Satellite satellite = mGPSStatus.satellites.get(prn);
        if (satellite == null) {
          satellite = new GpsStatus.Satellite();
          satellite.prn = prn;
          mGPSStatus.satellites.put(prn, satellite);
        }
        satellite.active = true; // this is an active satellite.
      }
    }

    // GPS Status messages are only sent once both a GSA and a complete GSV have been received.
    mGPSStatus.hasGSA = true;
    if (mGPSStatus.hasGSV) {
      mBus.post(mGPSStatus);
      mGPSStatus = null;
    }
  }

  /**
   * Fields are 1 sentence count, 2 sentence number, 3 satellite count, then groups of PRN,
   * elevation, azimuth and SNR. Empty numbers become 0.
   */
  private void parseGSV(String[] nmeaParts) throws EmptyValueException {
    int i = 1;
    if (mGPSStatus == null) {
      mGPSStatus = new GpsStatus();
    }
    int numSentences = parseInt(nmeaParts[i++]);
    int sentence = parseInt(nmeaParts[i++]);
    i++; // skip number of satellites

    while (i < nmeaParts.length) {

      String prn = nmeaParts[i++];

      if (prn.length() > 0) {
        GpsStatus.Satellite satellite = mGPSStatus.satellites.get(prn);
        if (satellite == null) {
          satellite = new GpsStatus.Satellite();
          satellite.prn = prn;
          mGPSStatus.satellites.put(prn, satellite);
        }
        // we only update state we know about. GSV has 4 sets of data regarding OTHER satellites
        // that are visible, however these might not be the same as the GSA indicating the
        // satellites used in calculating position.
        satellite.elevation = i < nmeaParts.length ? parseInt(nmeaParts[i++], 0) : 0;
        satellite.azimuth = i < nmeaParts.length ? parseInt(nmeaParts[i++], 0) : 0;
        // String.split drops trailing empty strings, so an empty SNR at the end of the line is
        // absent rather than "".
        if (i < nmeaParts.length) {
          satellite.signal = parseInt(nmeaParts[i++], 0);
        } else {
          satellite.signal = 0; // sanity check on receivers that incorrectly send empty numbers
        }
      }
    }

    // GPS Status messages are only sent once both a GSA and the last GSV sentence have been received.
    mGPSStatus.hasGSV = sentence == numSentences;
    if (mGPSStatus.hasGSA && mGPSStatus.hasGSV) {
      mBus.post(mGPSStatus);
      mGPSStatus = null;
    }
  }

  /**
   * Ignored once any DPT has been seen since reset(). Only uses field 3 when field 4 is "M"
   * (metres).
   */
  private void parseDBT(String[] nmeaParts) throws EmptyValueException {
    if (hasDPT) {
      return;
    }

    if (nmeaParts.length <= 4 || !"M".equals(nmeaParts[4])) {
      return;
    }

    Depth depth = new Depth();
    depth.dbtDepth = parseFloat(nmeaParts[3]);
    depth.correctedDepth = depth.dbtDepth;
    depth.datum = 0;
    mBus.post(depth);
  }

  private void parseDPT(String[] nmeaParts) throws EmptyValueException {
    hasDPT = true;

    Depth depth = new Depth();
    // split drops a trailing empty offset, so "$SDDPT,5.0," yields two fields. With an offset,
    // corrected depth is depth plus offset: 5.0 and -0.5 give 4.5.
    if (nmeaParts.length == 2 || TextUtils.isEmpty(nmeaParts[2])) {
      depth.dbtDepth = parseFloat(nmeaParts[1]);
      depth.correctedDepth = depth.dbtDepth;
      depth.datum = 0;
    } else {
      depth.dbtDepth = parseFloat(nmeaParts[1]);
      depth.correctedDepth = parseFloat(nmeaParts[2]) + depth.dbtDepth;
      depth.datum = 0;
      depth.inferDatum();
    }
    mBus.post(depth);
  }

  /**
   * Speed is taken from the first non-empty field: knots (3), m/s (5), then km/h (7). Side must be
   * L or R, otherwise nothing is posted.
   */
  private void parseVWR(String[] nmeaParts) {

    float speedKnots;
    if (!TextUtils.isEmpty(nmeaParts[3])) {
      speedKnots = Float.parseFloat(nmeaParts[3]);
    } else if (!TextUtils.isEmpty(nmeaParts[5])) {
      speedKnots = Float.parseFloat(nmeaParts[5]) * MPS_TO_KNOTS;
    } else if (!TextUtils.isEmpty(nmeaParts[7])) {
      speedKnots = Float.parseFloat(nmeaParts[7]) * KPH_TO_KNOTS;
    } else {
      return;
    }

    char side = nmeaParts[2].charAt(0);
    int portStarboard;
    switch (side) {
      case 'l':
      case 'L':
        portStarboard = Constants.PORT;
        break;
      case 'r':
      case 'R':
        portStarboard = Constants.STARBOARD;
        break;
      default:
        return;
    }
    float angle = Float.parseFloat(nmeaParts[1]);

    mBus.post(new RelativeWind(speedKnots, angle, portStarboard));
  }

  /**
   * Only an empty speed returns quietly. Units other than "K" or "M", including "N" or empty, are
   * taken as knots.
   */
  private void parseMWV(String[] nmeaParts) {

    // Wind speed
    if (TextUtils.isEmpty(nmeaParts[3])) {
      return;
    }
    float speed = Float.parseFloat(nmeaParts[3]);

    // Speed unit
    String units = nmeaParts[4];
    if (units.length() > 0) {
      if ("K".equals(units)) {
        speed *= KPH_TO_KNOTS;
      } else if ("M".equals(units)) {
        speed *= MPS_TO_KNOTS;
      }
    }

    // Angle (degrees) can come in for example as 213.2 degrees, we will bound this to 0-180
    float mwvDegrees = Float.parseFloat(nmeaParts[1]);
    int side = Constants.STARBOARD;
    // Folds a clockwise angle into 0–180 with a side: 213.2 becomes 146.8 to port.
    if (mwvDegrees > 180f) {
      mwvDegrees = 360f - mwvDegrees;
      side = Constants.PORT;
    }

    mBus.post(new RelativeWind(speed, mwvDegrees, side));
  }

  private void parseGLL(String[] nmeaParts) {
    // This is a fallback position report. If the transponder supports
    // v3 anchor watch, don't bother updating the gll position information.
    if ((mTransponderCapabilities != null) && mTransponderCapabilities.v3AnchorWatch) {
      return;
    }

    Position.Arc lat = fromString(nmeaParts[1]);
    Position.Arc lon = fromString(nmeaParts[3]);

    if ("s".equalsIgnoreCase(nmeaParts[2])) lat = lat.negate();
    if ("w".equalsIgnoreCase(nmeaParts[4])) lon = lon.negate();

    mBus.post(new Position(lat, lon));
  }

  private void parseVTG(String[] nmeaParts) throws EmptyValueException {
    // This is a fallback COG/SOG report. If we're connected to a
    // method of getting position reports that is more valuable (like
    // position history for breadcrumbs), don't bother updating the
    // vtg values.
    if ((mTransponderCapabilities != null) && mTransponderCapabilities.breadCrumbs) {
      return;
    }

    float cog = parseFloat(nmeaParts[1]); // COG
    // the SOG field position depends on whether the reference flag "T" is present.
    float sog = "T".equalsIgnoreCase(nmeaParts[2]) ? parseFloat(nmeaParts[5]) : parseFloat(nmeaParts[3]); // SOG (kts)

    mBus.post(new COG(cog));
    mBus.post(new SOG(sog));
  }

  private void parseRMC(String[] nmeaParts) throws EmptyValueException {
    // This is a fallback COG/SOG report. If we're connected to a
    // method of getting position reports that is more valuable (like
    // position history for breadcrumbs), don't bother updating the
    // rmc values.
    if ((mTransponderCapabilities != null) && mTransponderCapabilities.breadCrumbs) {
      return;
    }

    // An empty SOG or COG posts nothing. An empty variation still lets COG and SOG through.
    float sog = parseFloat(nmeaParts[7]); // SOG (kts)
    float cog = parseFloat(nmeaParts[8]); // COG (true)

    mBus.post(new COG(cog));
    mBus.post(new SOG(sog));

    try { // empty string for missing
      float variation = parseFloat(nmeaParts[10]);
      // West is negative: "3.1","W" gives -3.1.
      variation = "W".equalsIgnoreCase(nmeaParts[11]) ? -variation : variation;
      mBus.post(new Variation(variation));
    } catch (EmptyValueException e) {
      // variation missing, nothing to post.
    }
  }

  private void parseHDM(String[] nmeaParts) throws EmptyValueException {
    // This is a fallback heading report. If the transponder supports
    // breadcrumbs, don't bother updating the heading values.
    if ((mTransponderCapabilities != null) && mTransponderCapabilities.breadCrumbs) {
      return;
    }

    float heading = parseFloat(nmeaParts[1]);
    mBus.post(new Heading(heading));
  }

  private void parseHDG(String[] nmeaParts) throws EmptyValueException {
    // This is a fallback heading report. If the transponder supports
    // breadcrumbs, don't bother updating the heading values.
    if ((mTransponderCapabilities != null) && mTransponderCapabilities.breadCrumbs) {
      return;
    }

    float heading = parseFloat(nmeaParts[1]);
    mBus.post(new Heading(heading));
  }

  /**
   * Parses ddmm.mmm or dddmm.mmm; the two digits before the point start the minutes. "4807.038" →
   * 48 + 7.038/60 ≈ 48.1173; "01131.000" → 11 + 31/60 ≈ 11.5167.
   */
  private static Position.Arc fromString(String nmeaLat) {
    int idx = nmeaLat.indexOf('.') - 2;
    float minutes = Float.parseFloat(nmeaLat.substring(idx));
    int degrees = Integer.parseInt(nmeaLat.substring(0, idx));
    return new Position.Arc(degrees + minutes / 60.0);
  }

  /**
   * Empty throws the shared EmptyValueException; a non-numeric value throws NumberFormatException.
   */
  private static int parseInt(String s) throws EmptyValueException {
    if (s.length() == 0) {
      throw EMPTY_VALUE_EXCEPTION;
    }
    return Integer.parseInt(s);
  }

  private static int parseInt(String s, int defValue) {
    if (s.length() == 0) {
      return defValue;
    }
    return Integer.parseInt(s);
  }

  private static float parseFloat(String s) throws EmptyValueException {
    if (s.length() == 0) {
      throw EMPTY_VALUE_EXCEPTION;
    }
    return Float.parseFloat(s);
  }

  /**
   * The single shared instance carries the stack trace of where it was created, not of where it is
   * thrown.
   */
  private static class EmptyValueException extends Exception {
  }
}
