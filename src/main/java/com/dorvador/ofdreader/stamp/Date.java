/*
 * Holds a stamp's date as three Info parts, year, month and day, each with its own key and value;
 * the SortOrder ranks put year first, then month, then day.
 */
package com.dorvador.ofdreader.stamp;

import java.io.Serializable;

/**
 * 日期类
 * 年月日前后顺序和内容是可配的
 */
public class Date implements Serializable {
    @SortOrder(sort = 3)
    private Info day;
    @SortOrder(sort = 2)
    private Info month;
    @SortOrder(sort = 1)
    private Info year;

    public Info getDay() {
        return day;
    }

    public Info getMonth() {
        return month;
    }

    public Info getYear() {
        return year;
    }

    public void setDay(Info day) {
        this.day = day;
    }

    public void setMonth(Info month) {
        this.month = month;
    }

    public void setYear(Info year) {
        this.year = year;
    }
}
