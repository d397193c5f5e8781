/*
 * Stand-in for CalendarView of the com.haibin.calendarview library, which no registry this build
 * reaches serves. A month grid built in code (a week bar, Sunday first, and six rows of day
 * cells) that opens on today.
 * - A tap on a day selects it and reports onDateSelected(day, true); a long press reports
 *   onDateLongClick(day).
 * - A horizontal swipe pages to the next (leftwards) or previous month, selects its first day
 *   (today in today's month) and reports onMonthChange(year, month) and onDateSelected(day, false);
 *   scrollToCurrent pages back to today the same way.
 * - setSchemeDate marks the days found under their Calendar.toString() with their scheme text in
 *   their scheme colour.
 * - showYearSelectLayout(year) shows the twelve months of that year in place of the grid; its
 *   arrows change the year (reporting onYearChange) and a tap on a month pages there.
 * The view changes only between these two layers, so the OnViewChangeListener is never called.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnDateLongClickListener {
        void onDateLongClick(Calendar calendar);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private final Calendar today;
    private Calendar selected;
    private Map<String, Calendar> schemes = new HashMap<>();
    private final TextView[] cells = new TextView[42];
    private final LinearLayout monthLayer;
    private final LinearLayout yearLayer;
    private final TextView yearText;
    private int selectYear;
    private final GestureDetector detector;
    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangeListener onMonthChangeListener;
    private OnYearChangeListener onYearChangeListener;
    private OnDateLongClickListener onDateLongClickListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = date(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = today;

        monthLayer = new LinearLayout(context);
        monthLayer.setOrientation(VERTICAL);
        addView(monthLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout week = row(monthLayer, 32);
        for (char c : "日一二三四五六".toCharArray()) {
            cell(week, String.valueOf(c)).setTextColor(Color.GRAY);
        }
        OnClickListener tap = new OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = (Calendar) v.getTag();
                refresh();
                onDateSelectedListener.onDateSelected(selected, true);
            }
        };
        OnLongClickListener longTap = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onDateLongClickListener.onDateLongClick((Calendar) v.getTag());
                return true;
            }
        };
        for (int i = 0; i < cells.length; i++) {
            LinearLayout days = i % 7 == 0 ? row(monthLayer, 48) : (LinearLayout) cells[i - 1].getParent();
            cells[i] = cell(days, "");
            cells[i].setOnClickListener(tap);
            cells[i].setOnLongClickListener(longTap);
        }

        yearLayer = new LinearLayout(context);
        yearLayer.setOrientation(VERTICAL);
        yearLayer.setVisibility(GONE);
        addView(yearLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout head = row(yearLayer, 48);
        cell(head, "‹").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeYear(-1);
            }
        });
        yearText = cell(head, "");
        cell(head, "›").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeYear(1);
            }
        });
        for (int i = 0; i < 12; i++) {
            final int month = i + 1;
            LinearLayout months = i % 3 == 0 ? row(yearLayer, 56) : (LinearLayout) yearLayer.getChildAt(yearLayer.getChildCount() - 1);
            cell(months, month + "月").setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveTo(selectYear, month);
                }
            });
        }

        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float dx = e2.getX() - e1.getX();
                if (monthLayer.getVisibility() != VISIBLE || Math.abs(dx) < dp(48) || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                int month = selected.getMonth() + (dx < 0 ? 1 : -1);
                moveTo(selected.getYear() + (month > 12 ? 1 : month < 1 ? -1 : 0), (month + 11) % 12 + 1);
                return true;
            }
        });
        refresh();
    }

    /**
     * Every touch also goes through the swipe detector; the lift that ends a swipe reaches the day
     * cells as a cancel, so a swipe never taps a day.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (detector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        onYearChangeListener = listener;
    }

    /**
     * The second argument changes nothing here: a long press never selects the day.
     */
    public void setOnDateLongClickListener(OnDateLongClickListener listener, boolean preventLongPressedSelect) {
        onDateLongClickListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates;
        refresh();
    }

    public void scrollToCurrent() {
        moveTo(today.getYear(), today.getMonth());
    }

    public void showYearSelectLayout(int year) {
        selectYear = year;
        yearText.setText(String.valueOf(year));
        monthLayer.setVisibility(GONE);
        yearLayer.setVisibility(VISIBLE);
    }

    private void changeYear(int step) {
        showYearSelectLayout(selectYear + step);
        onYearChangeListener.onYearChange(selectYear);
    }

    /**
     * Pages to that month and selects its first day, or today in today's month.
     */
    private void moveTo(int year, int month) {
        Calendar day = year == today.getYear() && month == today.getMonth() ? today : date(year, month, 1);
        selected = day;
        yearLayer.setVisibility(GONE);
        monthLayer.setVisibility(VISIBLE);
        refresh();
        onMonthChangeListener.onMonthChange(day.getYear(), day.getMonth());
        onDateSelectedListener.onDateSelected(day, false);
    }

    /**
     * Fills the cells with the days of the selected day's month: today in blue and bold, the
     * selected day on a light background, a marked day with its scheme text below the number.
     */
    private void refresh() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(selected.getYear(), selected.getMonth() - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int d = i - offset + 1;
            cell.setVisibility(d < 1 || d > days ? INVISIBLE : VISIBLE);
            if (d < 1 || d > days) {
                continue;
            }
            Calendar day = date(selected.getYear(), selected.getMonth(), d);
            Calendar mark = schemes.get(day.toString());
            SpannableString text = new SpannableString(mark == null ? String.valueOf(d) : d + "\n" + mark.getScheme());
            if (mark != null) {
                day.setScheme(mark.getScheme());
                day.setSchemeColor(mark.getSchemeColor());
                text.setSpan(new ForegroundColorSpan(mark.getSchemeColor()), text.length() - mark.getScheme().length(), text.length(), 0);
            }
            boolean isToday = day.toString().equals(today.toString());
            cell.setText(text);
            cell.setTag(day);
            cell.setTextColor(isToday ? 0xFF2D8DFE : 0xFF333333);
            cell.setTypeface(null, isToday ? Typeface.BOLD : Typeface.NORMAL);
            cell.setBackgroundColor(day.toString().equals(selected.toString()) ? 0x332D8DFE : Color.TRANSPARENT);
        }
    }

    private static Calendar date(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private LinearLayout row(LinearLayout parent, int heightDp) {
        LinearLayout row = new LinearLayout(getContext());
        parent.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(heightDp)));
        return row;
    }

    private TextView cell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return cell;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
