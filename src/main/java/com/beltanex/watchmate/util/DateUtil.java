package com.beltanex.watchmate.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * True for times before "now minus two calendar days" in the default time zone. At 10:00 on
     * the 5th the cutoff is 10:00 on the 3rd, and that exact time is not old.
     */
    public static boolean wasAWhileAgo(long time) {
        //Treat time as old if it isn't a valid one (less than 1)
        if (time < 1) {
            return true;
        }

        Date date = new Date();
        Date bcRcvdDate = new Date();
        bcRcvdDate.setTime(time);
        Calendar bcRcvdCal = Calendar.getInstance();
        bcRcvdCal.setTime(bcRcvdDate);

        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(date);

        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.setTime(date);
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);

        //if our bc time is more than two days old, this is too old
        return !(bcRcvdCal.compareTo(twoDaysAgo) >= 0);

    }
}
