/*
 * Date formatting helpers: today's date as month-day plus a Chinese weekday name, and a timestamp
 * string cut down to its month and day.
 */
package com.dravania.shequcsip.phone.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 帮助类
 */
public class DateUtils2 {
    public static String formatToday() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd E", Locale.CHINA);
        return sdf.format(date);
    }

    /**
     * Parses text shaped like year-month-day hour:minute:second and returns only "MM-dd". Text
     * that fails to parse comes back unchanged, so callers still get a displayable string.
     */
    static public String formatMonthDay(String dateStr) {
        SimpleDateFormat df = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        Date dt;
        try {
            dt = df.parse(dateStr);
        } catch (ParseException pe) {
            pe.printStackTrace();
            return dateStr;
        }
        SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");

        return monthDayFormat.format(dt);
    }
}
