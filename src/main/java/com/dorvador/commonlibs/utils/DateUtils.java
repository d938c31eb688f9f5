/*
 * Turns epoch milliseconds into a Date, and formats a Date by a SimpleDateFormat pattern in the
 * default locale.
 */
package com.dorvador.commonlibs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static Date getTimeStampToDate(long timeStamp) {
        return new Date(timeStamp);
    }

    public static String dateToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
