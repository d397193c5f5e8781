/*
 * Gson shape of the note/days answer for one year and month. Each record names one day, with year,
 * month and day held as strings.
 */
package com.ralrorix.bookkeeping.bean;

import java.util.List;

/**
 * The days of a month that hold notes.
 */
public class TimeListBean {

    private List<RecordsetBean> recordset;

    public List<RecordsetBean> getRecordset() {
        return recordset;
    }

    public static class RecordsetBean {

        private String year;
        private String month;
        private String day;

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public String getDay() {
            return day;
        }
    }
}
