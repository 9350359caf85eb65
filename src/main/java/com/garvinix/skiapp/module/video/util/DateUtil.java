/*
 * Calendar helper that counts two dates as the same day when year and day-of-year both match; a
 * null on either side never matches.
 */
package com.garvinix.skiapp.module.video.util;

import java.util.Calendar;

public class DateUtil {

    public static boolean isSameDay(Calendar calendarA, Calendar calendarB) {
        return calendarA != null && calendarB != null && calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR) && calendarA.get(Calendar.DAY_OF_YEAR) == calendarB.get(Calendar.DAY_OF_YEAR);
    }
}
