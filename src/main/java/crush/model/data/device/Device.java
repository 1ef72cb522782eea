/*
 * Holds device information parsed from JSON and answers capability lookups. buildCapabilitySets
 * copies the raw txCapabilities and productCapabilities arrays into hash sets, and the JSON mapper
 * calls it after parsing. The has-methods read only those sets, so they return false until it has
 * run. The version strings are turned into Version objects in the same step.
 */
package crush.model.data.device;

import crush.model.RetainForSeconds;
import crush.model.data.JsonValueType;
import crush.util.Version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Device information: software versions, model, serial and supported capabilities.
 */
@RetainForSeconds(RetainForSeconds.LONG_TIME)
public class Device extends JsonValueType {

    /**
     * Capability names that hasTxCapability matches against txCapabilities entries by exact,
     * case-sensitive string comparison.
     */
    public static final String TX_CAP_GPS01 = "gpsGm244P";
    public static final String TX_CAP_NMEA2K = "nmea2k";
    public static final String TX_CAP_RX = "onBoardRx";
    public static final String TX_CAP_TX = "onBoardTx";
    public static final String TX_CAP_EXT_RECOVERY = "extRecovery";
    public static final String TX_CAP_VSWR = "vswrMeasure";

    /**
     * Names looked up among productCapabilities through hasProductCapability.
     */
    public static final String PROD_CAP_MOB_ALARM = "mobAlarm";
    public static final String PROD_CAP_CPA_ALARM = "cpaAlarm";
    public static final String PROD_CAP_DSC_CALLING = "dscCalling";
    public static final String PROD_CAP_ANCHOR_WATCH = "anchorWatch";

    /**
     * Filled only by buildCapabilitySets and never cleared, so a second call adds to the earlier
     * entries; duplicates in the arrays collapse to one.
     */
    private final Set<String> mTxCapabilities = new HashSet<>();
    private final Set<String> mProductCapabilities = new HashSet<>();

    /**
     * Model
     */
    public String model = "";

    /**
     * Application software version
     */
    public String appVersionString;

    /**
     * Application software version
     */
    public Version appVersion;

    /**
     * AIS library version
     */
    public String aisVersionString;

    /**
     * AIS library version
     */
    public Version aisVersion;

    public String hwRevision;

    /**
     * Serial
     */
    public String serial = "";

    /**
     * Product type identifier.
     */
    public String productType;

    public String[] txCapabilities;

    /**
     * Device capabilities, such as MOB alarm, etc
     */
    public String[] productCapabilities;

    public boolean txCalibrated;

    public boolean txLocked;

    public int txTemp;

    public boolean hasTxCapability(String capability) {
        synchronized (mTxCapabilities) {
            return mTxCapabilities.contains(capability);
        }
    }

    public boolean hasProductCapability(String capability) {
        // Locks the same monitor as hasTxCapability.
        synchronized (mTxCapabilities) {
            return mProductCapabilities.contains(capability);
        }
    }

    /**
     * Package-private; Device$$JsonObjectMapper in the same package calls it after reading every
     * field.
     */
    void buildCapabilitySets() {
        appVersion = new Version(appVersionString);
        aisVersion = new Version(aisVersionString);
        Collections.addAll(mTxCapabilities, txCapabilities);
        Collections.addAll(mProductCapabilities, productCapabilities);
    }
}
