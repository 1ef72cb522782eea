/*
 * Static helpers that pick display text for an AIS target, with the Context for string resources
 * passed on every call. getBestTargetName prefers the name, then the call sign, then
 * getBestTargetTypeDescription. That method decodes the two-digit vessel type and falls back to
 * getAisTypeName, a lookup from the MMSI category.
 */
package crush.android.util;

import android.content.Context;
import android.text.TextUtils;

import crush.android.R;
import crush.model.data.target.Target;
import crush.model.data.target.TargetInfo;
import crush.util.MmsiUtil;

public class TargetUtil {

    /**
     * 31 and 32 are the codes the decoder below maps to the towing string.
     */
    public static final int VESSEL_TYPE_TUG1 = 31;
    public static final int VESSEL_TYPE_TUG2 = 32;
    /**
     * 36 decodes as tens 3, units 6, which gives the sailing string.
     */
    public static final int VESSEL_TYPE_SAILING = 36;
    /**
     * 52 decodes as tens 5, units 2, which yields the tug string.
     */
    public static final int VESSEL_TYPE_TOWING = 52;

    public static CharSequence getAisTypeName(Context context, Target target) {
        // Unboxing target.mmsi means a null mmsi throws NullPointerException; the resulting
        // category selects the string.
        switch (MmsiUtil.is(target.mmsi.intValue())) {
            case MmsiUtil.IS_SAR:
                return context.getString(R.string.ais_type_sar);
            case MmsiUtil.IS_SHIP:
                return context.getString(R.string.ais_type_vessel);
            case MmsiUtil.IS_HANDHELD:
                return context.getString(R.string.ais_type_handheld);
            case MmsiUtil.IS_SART:
                return context.getString(R.string.ais_type_sart);
            case MmsiUtil.IS_MOB:
                return context.getString(R.string.ais_type_mob);
            case MmsiUtil.IS_EPIRB:
                return context.getString(R.string.ais_type_epirb);
            case MmsiUtil.IS_ATON:
                // The aid counts as virtual only when info, aToN and its flag are all present and
                // true; otherwise the plain nav aid string is used.
                boolean virtual = (target.info != null) &&
                        (target.info.aToN != null) &&
                        target.info.aToN.virtual;
                return context.getString(virtual ? R.string.ais_type_virtual_nav_aid : R.string.ais_type_nav_aid);
            default:
                return context.getString(R.string.ais_type_other);
        }
    }

    public static CharSequence getBestTargetTypeDescription(Context context, Target target) {
        TargetInfo info = target.info;
        if (info != null && info.vessel != null) {
            //TODO: simplify
            int vesselType = info.vessel.type;
            // Out-of-range codes such as 5 or 120 skip decoding and use the MMSI category.
            if (vesselType < 10 || vesselType > 99) return getAisTypeName(context, target);
            // For 71, first is 7 and the result is cargo; for 33, the inner switch gives dredging.
            int first = vesselType / 10;
            int second = vesselType % 10;

            switch (first) {
                case 6: return context.getString(R.string.ship_type_passenger);
                case 7: return context.getString(R.string.ship_type_cargo);
                case 8: return context.getString(R.string.ship_type_tanker);
                case 2:
                case 4: return context.getString(R.string.ship_type_hazardous_cargo);
                // Class 5 leaves the switch, to be resolved by its units digit.
                case 5: break;
                case 3:
                    switch (second) {
                        case 0: return context.getString(R.string.ship_type_fishing);
                        case 1:
                        case 2: return context.getString(R.string.ship_type_towing);
                        case 3: return context.getString(R.string.ship_type_dredging);
                        case 4: return context.getString(R.string.ship_type_diving);
                        case 5: return context.getString(R.string.ship_type_military);
                        case 6: return context.getString(R.string.ship_type_sailing);
                        case 7: return context.getString(R.string.ship_type_pleasure);
                        default: break;
                    }
                    // 38 and 39 leave both switches and reach the units-digit checks too.
                    break;
                default: return getAisTypeName(context, target);
            }
            // Only 5x, 38 and 39 get here: 55 gives police, while 39 matches nothing and drops to
            // the MMSI name.
            if (second == 0) return context.getString(R.string.ship_type_pilot);
            if (second == 1) return context.getString(R.string.ship_type_sar);
            if (second == 2) return context.getString(R.string.ship_type_tug);
            if (second == 3) return context.getString(R.string.ship_type_tender);
            if (second == 4) return context.getString(R.string.ship_type_anti_pollution);
            if (second == 5) return context.getString(R.string.ship_type_police);
            if (second == 8) return context.getString(R.string.ship_type_medical);
        }
        return getAisTypeName(context, target);
    }

    public static CharSequence getBestTargetName(Context context, Target target) {
        // The call sign is used only when the name is null or empty; with no name object, both are
        // skipped.
        if (target.name != null) {
            if (!TextUtils.isEmpty(target.name.name)) {
                return target.name.name;
            } else if (!TextUtils.isEmpty(target.name.callSign)) {
                return target.name.callSign;
            }
        }

        return getBestTargetTypeDescription(context, target);
    }
}
