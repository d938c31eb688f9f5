/*
 * Static helpers turn dates and epoch milliseconds into display strings, building a new
 * SimpleDateFormat on each call with the default locale and time zone. formatDateLabel sorts a
 * timestamp into a bucket relative to now through the isSame* checks. formatRelativeTime picks a
 * unit from the elapsed time and falls back to formatDate for older times.
 */
package com.dorvador.ofdreader.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtil {
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String currentYear() {
        return new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));
    }

    /**
     * 日期分类
     */
    public static String formatDateLabel(Context mContext, long timeMillis) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        Calendar fileCreatedTime = Calendar.getInstance();
        fileCreatedTime.setTimeInMillis(timeMillis);

        // The checks run narrowest first, so a timestamp from today gets the day label even though
        // it also shares the week and month. A timestamp from an earlier month falls through to
        // its year and month in yyyy/MM form.
        if (isSameDay(today, fileCreatedTime)) {
            return "今天";
        } else if (isSameWeek(today, fileCreatedTime)) {
            return "本周";
        } else if (isSameMonth(today, fileCreatedTime)) {
            return "本月";
        } else {
            Date date = new Date(timeMillis);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
            String formattedTime = sdf.format(date);
            return formattedTime;
        }
    }

    public static String formatRelativeTime(Date time) {
        long now = System.currentTimeMillis();
        long diff = now - time.getTime();

        long minutes = 60 * 1000;
        long hours = 60 * minutes;
        long days = 24 * hours;

        // A time in the future gives a negative diff and lands in this first branch. Example: a
        // diff of 90 minutes fails the first two tests and gives 90/60 = 1 hour. A diff of 45 days
        // is past the 30-day bound and falls through to yyyy-MM-dd.
        if (diff < minutes) {
            return "刚刚";
        } else if (diff >= minutes && diff < hours) {
            return (int) (diff / minutes) + "分钟前";
        } else if (diff < days && diff >= minutes * 60.0f) {
            return (int) (diff / hours) + "小时前";
        } else if (diff < days * 30.0f && diff >= hours * 24.0f) {
            return (int) (diff / days) + "天前";
        } else {
            return formatDate(time);
        }
    }

    /**
     * Tell if two Calendar instances are on the same day.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * Tell if two Calendar instances are in the same month.
     */
    public static boolean isSameMonth(Calendar cal1, Calendar cal2) {
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH));
    }

    /**
     * Tell if two Calendar instances are in the same week.
     */
    public static boolean isSameWeek(Calendar cal1, Calendar cal2) {
        // Week numbers follow the default Calendar's first-day-of-week settings.
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR));
    }
}
