/*
 * Turns an AIS target into user-facing text, using string resources from the Context given at
 * construction and overriding the methods of crush.util.TargetUtil. getBestTargetName tries the
 * reported name, then the call sign, then getBestTargetTypeDescription. That method decodes the
 * two-digit vessel type and, when the type is missing or not decoded, hands off to getAisTypeName,
 * which classifies the MMSI.
 */
package crush.android.util;

import android.content.Context;
import android.text.TextUtils;

import crush.android.R;
import crush.model.data.target.Target;
import crush.model.data.target.TargetInfo;
import crush.util.MmsiUtil;

public class AndroidTargetUtil extends crush.util.TargetUtil {

    /**
     * Resolves every string these methods return, and is kept for the object's lifetime.
     */
    private final Context mContext;

    public AndroidTargetUtil(Context context) {
        mContext = context;
    }

    @Override
    public CharSequence getAisTypeName(Target target) {
        // intValue unboxes target.mmsi, so a target with a null mmsi throws NullPointerException
        // here.
        switch (MmsiUtil.is(target.mmsi.intValue())) {
            case MmsiUtil.IS_SAR:
                return mContext.getString(R.string.ais_type_sar);
            case MmsiUtil.IS_SHIP:
                return mContext.getString(R.string.ais_type_vessel);
            case MmsiUtil.IS_HANDHELD:
                return mContext.getString(R.string.ais_type_handheld);
            case MmsiUtil.IS_SART:
                return mContext.getString(R.string.ais_type_sart);
            case MmsiUtil.IS_MOB:
                return mContext.getString(R.string.ais_type_mob);
            case MmsiUtil.IS_EPIRB:
                return mContext.getString(R.string.ais_type_epirb);
            case MmsiUtil.IS_ATON:
                // Short-circuiting keeps this null-safe: a missing info or aToN counts as a
                // physical aid.
                boolean virtual = (target.info != null) &&
                        (target.info.aToN != null) &&
                        target.info.aToN.virtual;
                return mContext.getString(virtual ? R.string.ais_type_virtual_nav_aid : R.string.ais_type_nav_aid);
            default:
                return mContext.getString(R.string.ais_type_other);
        }
    }

    @Override
    public CharSequence getBestTargetTypeDescription(Target target) {
        TargetInfo info = target.info;
        if (info != null && info.vessel != null) {
            int vesselType = info.vessel.type;
            // Only codes 10 to 99 are decoded; 0 or 105, say, go straight to the MMSI category.
            if (vesselType < 10 || vesselType > 99) return getAisTypeName(target);
            // The tens digit selects the class and the units digit the subtype: 84 gives first 8
            // (tanker), and 37 gives first 3, second 7 (pleasure).
            int first = vesselType / 10;
            int second = vesselType % 10;

            switch (first) {
                case 6: return mContext.getString(R.string.ship_type_passenger);
                case 7: return mContext.getString(R.string.ship_type_cargo);
                case 8: return mContext.getString(R.string.ship_type_tanker);
                // Every code from 20 to 29 and from 40 to 49 maps to hazardous cargo, whatever the
                // units digit.
                case 2:
                case 4: return mContext.getString(R.string.ship_type_hazardous_cargo);
                // Class 5 has no single string, so breaking out leads to the units-digit checks
                // below.
                case 5: break;
                case 3:
                    switch (second) {
                        case 0: return mContext.getString(R.string.ship_type_fishing);
                        case 1:
                        case 2: return mContext.getString(R.string.ship_type_towing);
                        case 3: return mContext.getString(R.string.ship_type_dredging);
                        case 4: return mContext.getString(R.string.ship_type_diving);
                        case 5: return mContext.getString(R.string.ship_type_military);
                        case 6: return mContext.getString(R.string.ship_type_sailing);
                        case 7: return mContext.getString(R.string.ship_type_pleasure);
                        // Codes 38 and 39 break here, and the outer break then also reaches the
                        // units-digit checks.
                        default: break;
                    }
                    break;
                default: return getAisTypeName(target);
            }
            // Only 5x, 38 and 39 arrive here: 50 gives pilot and 38 medical, while 56, 57 and 59
            // match nothing and end at the MMSI name.
            if (second == 0) return mContext.getString(R.string.ship_type_pilot);
            if (second == 1) return mContext.getString(R.string.ship_type_sar);
            if (second == 2) return mContext.getString(R.string.ship_type_tug);
            if (second == 3) return mContext.getString(R.string.ship_type_tender);
            if (second == 4) return mContext.getString(R.string.ship_type_anti_pollution);
            if (second == 5) return mContext.getString(R.string.ship_type_police);
            if (second == 8) return mContext.getString(R.string.ship_type_medical);
        }
        return getAisTypeName(target);
    }

    @Override
    public CharSequence getBestTargetName(Target target) {
        if (target.name != null) {
            // isEmpty is true for null and for zero length, so a blank name falls through to the
            // call sign.
            if (!TextUtils.isEmpty(target.name.name)) {
                return target.name.name;
            } else if (!TextUtils.isEmpty(target.name.callSign)) {
                return target.name.callSign;
            }
        }

        return getBestTargetTypeDescription(target);
    }
}
