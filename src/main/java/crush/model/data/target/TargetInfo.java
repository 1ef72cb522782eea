/*
 * Holds one target's mmsi and positioning device code, plus up to four optional extension objects:
 * aToN, classA, mob and vessel. Each extension is left null unless the parsed JSON carried an
 * object under its key. The nested classes are plain field holders that their own JsonObjectMapper
 * classes in this package read and write.
 */
package crush.model.data.target;

import crush.model.RetainForSeconds;
import crush.model.data.JsonValueType;

/**
 * The annotation argument is 60 * 60, which is 3600 seconds.
 */
@RetainForSeconds(60 * 60)
public class TargetInfo extends JsonValueType {

  /**
   * These are the codes stored in positioningDevice. The values 9 to 14 have no constant here.
   */
  public static final int POSITIONING_DEVICE_UNKNOWN = 0;
  public static final int POSITIONING_DEVICE_GPS = 1;
  public static final int POSITIONING_DEVICE_GLONASS = 2;
  public static final int POSITIONING_DEVICE_COMBINED = 3;
  public static final int POSITIONING_DEVICE_LORAN = 4;
  public static final int POSITIONING_DEVICE_CHAYKA = 5;
  public static final int POSITIONING_DEVICE_INS = 6;
  public static final int POSITIONING_DEVICE_SURVEYED = 7;
  public static final int POSITIONING_DEVICE_GALILEO = 8;
  public static final int POSITIONING_DEVICE_INTERNAL_GNSS = 15;

  /**
   * mmsi is boxed so that an absent value stays null and is left out on serialize.
   * positioningDevice, by contrast, is always written.
   */
  public Integer mmsi;

  public int positioningDevice;

  public ClassAExtension classA;

  public MobExtension mob;

  public VesselExtension vessel;

  public AtoNExtension aToN;

  public static final class MobExtension {
    public Long firstReportTime;
  }

  public static final class VesselExtension {
    public int type;

    public String typeMeaning;

    public TargetDimension dimension;
  }

  public static final class AtoNExtension {

    /**
     * These are the codes 0 to 31 for the type field below, consecutive with no gaps.
     */
    public static final int TYPE_UNSPECIFIED = 0;
    public static final int TYPE_REFERENCE_POINT = 1;
    public static final int TYPE_RACON = 2;
    public static final int TYPE_FIXED_STRUCTURE = 3;
    public static final int TYPE_EMERGENCY_WRECK_BUOY = 4;
    public static final int TYPE_LIGHT_WITHOUT_SECTORS = 5;
    public static final int TYPE_LIGHT_WITH_SECTORS = 6;
    public static final int TYPE_LEADING_LIGHT_FRONT = 7;
    public static final int TYPE_LEADING_LIGHT_REAR = 8;
    public static final int TYPE_BEACON_CARDINAL_N = 9;
    public static final int TYPE_BEACON_CARDINAL_E = 10;
    public static final int TYPE_BEACON_CARDINAL_S = 11;
    public static final int TYPE_BEACON_CARDINAL_W = 12;
    public static final int TYPE_BEACON_PORT = 13;
    public static final int TYPE_BEACON_STARBOARD = 14;
    public static final int TYPE_BEACON_PREFERRED_CHANNEL_PORT = 15;
    public static final int TYPE_BEACON_PREFERRED_CHANNEL_STARBOARD = 16;
    public static final int TYPE_BEACON_ISOLATED_DANGER = 17;
    public static final int TYPE_BEACON_SAFE_WATER = 18;
    public static final int TYPE_BEACON_SPECIAL_MARK = 19;
    public static final int TYPE_CARDINAL_N = 20;
    public static final int TYPE_CARDINAL_E = 21;
    public static final int TYPE_CARDINAL_S = 22;
    public static final int TYPE_CARDINAL_W = 23;
    public static final int TYPE_PORT = 24;
    public static final int TYPE_STARBOARD = 25;
    public static final int TYPE_PREFERRED_CHANNEL_PORT = 26;
    public static final int TYPE_PREFERRED_CHANNEL_STARBOARD = 27;
    public static final int TYPE_ISOLATED_DANGER = 28;
    public static final int TYPE_SAFE_WATER = 29;
    public static final int TYPE_SPECIAL_MARK = 30;
    public static final int TYPE_LIGHT_VESSEL = 31;

    /**
     * All three flags default to false when their keys are missing from the JSON.
     */
    public boolean virtual;

    public boolean assignedMode;

    public boolean raimInUse;

    public int type;

    public TargetDimension dimension;
  }

  public static final class ClassAExtension {

    public String voyageIMO;

    public String voyageDestination;

    /**
     * voyageDraft is boxed like mmsi, so a missing draft is null rather than 0.
     */
    public Float voyageDraft;

    public String voyageETA;

  }
}
