package com.aaron.android.codelibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and time helpers.
 */
public class DateUtils {

    /**
     * Style of {@link #formatDate(long, int, String)} for the date only, e.g. 20160131; any other
     * style (e.g. 3) gives date and time, e.g. 2016-01-31 08:30:00.
     */
    private static final int STYLE_DATE = 5;

    /**
     * Now, in seconds since the epoch.
     */
    public static long currentDataSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Now, in milliseconds since the epoch.
     */
    public static long currentDateMilliseconds() {
        return System.currentTimeMillis();
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Formats a time in one of the styles above, the date parts joined by separator.
     */
    public static String formatDate(long millis, int style, String separator) {
        String datePattern = "yyyy" + separator + "MM" + separator + "dd";
        String pattern = style == STYLE_DATE ? datePattern : datePattern + " HH:mm:ss";
        return formatDate(pattern, new Date(millis));
    }

    /**
     * Today in the given style, without separator (style 5: yyyyMMdd).
     */
    public static String formatcurrentDate(int style) {
        return formatDate(System.currentTimeMillis(), style, "");
    }

    /**
     * A duration as days, hours, minutes and seconds.
     */
    public static String formatDuring(long millis) {
        long days = millis / (1000 * 60 * 60 * 24);
        long hours = (millis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (millis % (1000 * 60)) / 1000;
        return days + " days " + hours + " hours " + minutes + " minutes " + seconds + " seconds";
    }

    /**
     * A countdown as mm:ss, or HH:mm:ss from one hour up.
     */
    public static String formatTime(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Parses text with the pattern; null when it does not match.
     */
    public static Date parseString(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The same time one day later.
     */
    public static Date nextDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }
}
