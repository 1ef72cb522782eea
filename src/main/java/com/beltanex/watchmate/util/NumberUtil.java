/*
 * Parses a decimal int. Null, non-numeric or out-of-range text gives 0, the same result as a real
 * "0".
 */
package com.beltanex.watchmate.util;

public class NumberUtil {

    public static int getSafeInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
        }
        return 0;
    }
}
