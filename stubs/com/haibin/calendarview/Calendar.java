/*
 * Stand-in for Calendar of the com.haibin.calendarview library, which no registry this build
 * reaches serves: one day (year, month 1-12, day) with an optional scheme mark (text and colour).
 * toString gives "yyyyMMdd", the key under which setSchemeDate looks the day up. getLunar gives
 * the Chinese lunar day ("初一" .. "三十") from android.icu's ChineseCalendar.
 */
package com.haibin.calendarview;

import android.icu.util.ChineseCalendar;

public class Calendar {

    private static final String[] LUNAR_TENS = {"初", "十", "廿"};
    private static final String[] LUNAR_UNITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private int year;
    private int month;
    private int day;
    private String scheme;
    private int schemeColor;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public String getLunar() {
        java.util.Calendar solar = java.util.Calendar.getInstance();
        solar.clear();
        solar.set(year, month - 1, day);
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(solar.getTimeInMillis());
        int d = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        if (d % 10 == 0) {
            return d == 10 ? "初十" : d == 20 ? "二十" : "三十";
        }
        return LUNAR_TENS[d / 10] + LUNAR_UNITS[d % 10];
    }

    @Override
    public String toString() {
        return String.valueOf(year * 10000 + month * 100 + day);
    }
}
