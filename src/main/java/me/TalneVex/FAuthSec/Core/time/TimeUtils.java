package me.TalneVex.FAuthSec.Core.time;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Epoch milliseconds, read from a calendar in the zone.
     */
    public static long getCurrentTime(String zone) {
        return Calendar.getInstance(TimeZone.getTimeZone(zone)).getTimeInMillis();
    }

}
