// Stand-in for the maker's base SDK (com.fw.basemodules), which no registry serves: the local hour of
// a point in time.
package com.fw.basemodules.util;

import java.util.Calendar;

public class TimeUtil {

    public static int getTimeOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
