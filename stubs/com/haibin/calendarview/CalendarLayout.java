/*
 * Stand-in for CalendarLayout of the com.haibin.calendarview library: a vertical LinearLayout that
 * holds the CalendarView and the content below it. This stand-in never folds the month into a
 * week, so isExpand() is always true.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        return true;
    }
}
