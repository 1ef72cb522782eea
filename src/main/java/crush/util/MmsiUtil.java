/*
 * Classifies an mmsi by its leading digits into one of the IS_* codes. int input is first turned
 * into decimal text, and any string shorter than nine characters is IS_OTHER.
 */
package crush.util;

public class MmsiUtil {
    public static final int IS_SAR = 1;
    public static final int IS_OTHER = 0;
    public static final int IS_HANDHELD = 8;
    public static final int IS_ATON = 991;
    public static final int IS_SART = 970;
    public static final int IS_EPIRB = 974;
    public static final int IS_MOB = 972;
    public static final int IS_SHIP = 2;

    private MmsiUtil() {
    }

    /**
     * Integer.toString drops leading zeros, so 2320001 becomes "2320001", which has seven
     * characters and is classified IS_OTHER.
     */
    public static int is(int mmsi) {
        return is(Integer.toString(mmsi));
    }

    public static boolean isAtoN(String mmsi) {
        return is(mmsi) == IS_ATON;
    }

    /*
     * Classifies an MMSI by its leading digits.
     */
    public static int is(String mmsi) {
        // This length check also keeps the charAt(5) below in range.
        if (mmsi.length() < 9) {
            return IS_OTHER;
        }
        switch (mmsi.charAt(0)) {
            case '0':
                return IS_OTHER;
            case '1':
                // For example, "111234567" gives IS_SAR, while "123456789" gives IS_SHIP.
                return mmsi.startsWith("111") ? IS_SAR : IS_SHIP;
            case '8':
                return IS_HANDHELD;
            case '9':
                // The "99" prefix cannot overlap the three-digit 97x prefixes checked below, so
                // their order does not matter.
                if (mmsi.startsWith("99")) {
                    // the digit at index 5 is read but not checked
                    mmsi.charAt(5);
                    return IS_ATON;
                }
                if (mmsi.startsWith("972")) {
                    return IS_MOB;
                }
                if (mmsi.startsWith("974")) {
                    return IS_EPIRB;
                }
                if (mmsi.startsWith("970")) {
                    return IS_SART;
                }
                return IS_OTHER;
            // First characters '2' through '7', and any other character not handled above, count
            // as a ship.
            default:
                return IS_SHIP;
        }
    }
}
