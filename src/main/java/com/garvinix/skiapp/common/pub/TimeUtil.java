package com.garvinix.skiapp.common.pub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Current date parts, and date texts reformatted. Input dates may be "yyyy-M-d", "yyyy-MM-dd",
 * with or without " HH:mm[:ss]"; a text that cannot be parsed is returned unchanged.
 */
public class TimeUtil {
    private static final TimeUtil instance = new TimeUtil();
    private static final String[] PATTERNS = {"yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d"};

    public static TimeUtil getInstance() {
        return instance;
    }

    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1-12. */
    public int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** 0-23. */
    public int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date.trim());
            } catch (ParseException e) {
                // try the next, shorter pattern
            }
        }
        return null;
    }

    /** The date in the given pattern, e.g. format("2024-1-5", "yyyy-MM-dd") is "2024-01-05". */
    public static String format(String date, String pattern) {
        Date d = parse(date);
        return d == null ? date : new SimpleDateFormat(pattern, Locale.US).format(d);
    }

    /** A sport date as shown in lists and titles: "yyyy-MM-dd". */
    public static String getDate(String date) {
        return format(date, "yyyy-MM-dd");
    }

    /** Now, in the given pattern. */
    public static String getStandardDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * The date moved by amount units, in the given pattern. field 0 means days; any other value is
     * a Calendar field constant.
     */
    public static String dateAdd(int amount, String date, String pattern, int field) {
        Date d = parse(date);
        if (d == null) {
            return date;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(field == 0 ? Calendar.DAY_OF_MONTH : field, amount);
        return new SimpleDateFormat(pattern, Locale.US).format(cal.getTime());
    }
}
