/*
 * Picks a drawable resource id for a target's icon from its target type and, for class A and B
 * targets, from its numeric vessel type code; it returns 0 when no icon applies.
 */
package com.beltanex.watchmate.util;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.model.Target;

/**
 * Android specific formatting.
 */
public class AndroidFormatUtil {

    public static int getVesselTypeIconId(Target target){
        switch(target.targetType){
            // SAR, SART and MOB targets
            case Target.TARGET_TYPE_SAR:
            case Target.TARGET_TYPE_SART:
            case Target.TARGET_TYPE_MOB:
                // SAR, SART and MOB targets get the vessel_sart icon when they are active or in
                // danger; a target that is neither gets the test icon.
                if((target.navigationStatus == Target.NAV_STATUS_ACTIVE) || (target.dangerState == Target.DANGER_STATE_DANGER)){
                    return R.drawable.vessel_sart;
                }

                return R.drawable.vessel_sart_test;
            case Target.TARGET_TYPE_NAVAID:
                return R.drawable.aton_00_day;
            case Target.TARGET_TYPE_CLASS_A:
            case Target.TARGET_TYPE_CLASS_B:
                switch(target.vesselType){
                    case 30: return R.drawable.vessel_30;
                    case 31: return R.drawable.vessel_31;
                    case 36: return R.drawable.vessel_36;
                    case 37: return R.drawable.vessel_37;
                    case 52: return R.drawable.vessel_52;
                    case 77: return R.drawable.vessel_77;
                    default: {
                        // Unlisted codes below 90, negative ones included, share the vessel_77
                        // icon: 60 gives vessel_77, while 95 gives 0.
                        if (target.vesselType < 90) {
                            return R.drawable.vessel_77;
                        }
                        return 0;
                    }
                }
        }
        // Target types with no case here, such as EPIRB, reach this line and get 0. Class A and B
        // targets never reach it, because every branch of the inner switch returns.
        return 0;
    }
}
