/*
 * Tests the calendar screen against the server. Days with notes get a mark, and tapping a day
 * lists its notes or shows the empty state. The year picker, a swipe and the today button each
 * change the month and reload its marks, and deleting a note reloads its day and month. Notes are
 * added through the server, then re-dated by reflection. Views are found by walking the visible
 * tree, either for a day's Calendar tag or for a given text.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.ralrorix.bookkeeping.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import notesserver.NotesServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CalendarActivityTest extends ServerTestBase {

    private static final LocalDate TODAY = LocalDate.now();
    /**
     * A different year from today's, so its November and December never show today's note.
     */
    private static final int YEAR = TODAY.getYear() - 1;

    /** Adds a note through the server, then moves it to that date (the server dates notes today). */
    private void seed(String date) throws Exception {
        new URL(server.getUrl() + "note/add?title=t&content=c").openStream().close();
        // notes is the server's private map. The loop keeps its last value, taken to be the note
        // just added, so this relies on the map keeping insertion order.
        Field notes = NotesServer.class.getDeclaredField("notes");
        notes.setAccessible(true);
        Object note = null;
        for (Object n : ((Map<?, ?>) notes.get(server)).values()) {
            note = n;
        }
        Field created = note.getClass().getDeclaredField("createDate");
        created.setAccessible(true);
        // Dates are yyyy-MM-dd strings, as LocalDate.toString gives them.
        created.set(note, date);
    }

    private static TextView find(View v, Predicate<TextView> p) {
        // Invisible subtrees are skipped, so only days and texts that are on screen can match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && p.test((TextView) v)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), p);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static TextView day(CalendarActivity a, int d) {
        // Day cells are told apart from other texts by the Calendar they carry as their tag.
        return find(a.mCalendarView, t -> t.getTag() instanceof Calendar && ((Calendar) t.getTag()).getDay() == d);
    }

    private static TextView text(View root, String s) {
        return find(root, t -> t.getText().toString().equals(s));
    }

    private static boolean marked(CalendarActivity a, int d) {
        // A day that has notes shows text ending in 记.
        return day(a, d).getText().toString().endsWith("记");
    }

    /** Opens the calendar once this month's marks (a note today) and today's notes have arrived. */
    private CalendarActivity open() throws Exception {
        seed(TODAY.toString());
        CalendarActivity a = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // Waits for both the mark on today and the single listed note, since each arrives later
        // from the server.
        waitFor(() -> marked(a, TODAY.getDayOfMonth()) && a.mRecyclerView.getAdapter().getItemCount() == 1);
        return a;
    }

    /** Opens the year select, goes to the previous year and picks that month. */
    private static void pickMonthOfLastYear(CalendarActivity a, int month) {
        a.mTextMonthDay.performClick();
        // ‹ in the year select goes back one year; the header must then show that year alone.
        text(a.mCalendarView, "‹").performClick();
        assertEquals(String.valueOf(YEAR), a.mTextMonthDay.getText().toString());
        text(a.mCalendarView, month + "月").performClick();
    }

    @Test
    public void todayMarkedAndTapListsNotesOrEmptyState() throws Exception {
        CalendarActivity a = open();
        assertEquals(View.VISIBLE, a.nestedScrollView.getVisibility());
        waitFor(() -> a.mRecyclerView.getChildCount() == 1);
        a.mRecyclerView.getChildAt(0).performClick();
        assertEquals(EditNoteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Picks a day in this month other than today, which has no note: day 1, or day 2 when
        // today is the 1st.
        day(a, TODAY.getDayOfMonth() == 1 ? 2 : 1).performClick();
        waitFor(() -> a.llStatusEmpty.getVisibility() == View.VISIBLE && a.nestedScrollView.getVisibility() == View.GONE);
    }

    @Test
    public void yearSelectPagingAndTodayReloadMarks() throws Exception {
        seed(YEAR + "-11-18");
        seed(YEAR + "-12-20");
        CalendarActivity a = open();
        pickMonthOfLastYear(a, 11);
        assertEquals("11月1日", a.mTextMonthDay.getText().toString());
        waitFor(() -> marked(a, 18));
        long t = SystemClock.uptimeMillis();
        // Dragging left from x=400 to x=100 within 100 ms pages the calendar on to the next month.
        a.mCalendarView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        a.mCalendarView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 250, 100, 0));
        a.mCalendarView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals("12月1日", a.mTextMonthDay.getText().toString());
        // December's marks replace November's: the 20th is marked and the 18th no longer is.
        waitFor(() -> marked(a, 20) && !marked(a, 18));

        a.flCurrent.performClick();
        // The today button goes back to today's month and day, and that month's marks must load
        // again.
        assertEquals(TODAY.getMonthValue() + "月" + TODAY.getDayOfMonth() + "日", a.mTextMonthDay.getText().toString());
        waitFor(() -> marked(a, TODAY.getDayOfMonth()));
    }

    @Test
    public void deletingADecemberNoteReloadsThatDayAndMonth() throws Exception {
        // Two notes on the same day, so after one is deleted the day keeps its mark and the list
        // keeps one entry.
        seed(YEAR + "-12-18");
        seed(YEAR + "-12-18");
        CalendarActivity a = open();
        pickMonthOfLastYear(a, 12);
        waitFor(() -> marked(a, 18));
        day(a, 18).performClick();
        waitFor(() -> a.mRecyclerView.getChildCount() == 2);
        // Clearing the marks first means a mark on the 18th afterwards can only come from the
        // reload after the delete.
        a.mCalendarView.setSchemeDate(new HashMap<>());
        // A long press opens the dialog that offers the delete choice.
        a.mRecyclerView.getChildAt(0).performLongClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast())
                && a.mRecyclerView.getAdapter().getItemCount() == 1 && marked(a, 18));
    }
}
