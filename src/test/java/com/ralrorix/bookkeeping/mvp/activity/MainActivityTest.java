/*
 * Tests the main notes list against the test server, largely through the activity's own fields. It
 * covers paging in steps of ten, pull-to-refresh and the refresh event posted on EventBus. It also
 * covers the empty state, double back to exit and the presenter releasing the view on destroy. The
 * rest checks the add and edit screens the list opens, and the toast when loading fails after the
 * server stops.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.bean.MessageBean;
import com.ralrorix.bookkeeping.bean.NoteListBean;
import com.ralrorix.bookkeeping.mvp.adapter.NoteListAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ScreenTestBase {

    /**
     * Reads the title from the adapter's data rather than from a bound row, so no layout is
     * needed.
     */
    private static String title(RecyclerView list, int position) {
        return ((NoteListAdapter) list.getAdapter()).getItem(position).getTitle();
    }

    /** A drag down the list and release, as a finger pulls to refresh. */
    static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // Y positions of the finger: a press at 10, moves down to 600, and a release at the same
        // 600. Each event comes 20 ms after the last, all at the view's horizontal centre.
        int[] ys = {10, 40, 200, 600, 600};
        for (int i = 0; i < ys.length; i++) {
            // The first event is the press, the last the release, and those between are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, v.getWidth() / 2f, ys[i], 0));
        }
    }

    @Test
    public void pagesLoadMorePullToRefreshAndRefreshEvent() throws Exception {
        for (int i = 1; i <= 12; i++) {
            call("note/add?categoryId=0&content=c&title=n" + i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.recyclerView;
        // Twelve notes exist but the first page holds ten, newest first, and the title counts the
        // loaded rows.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("全部笔记(10)", main.tbToolbar.getTitle().toString());
        assertEquals("n12", title(list, 0));
        // Reaching the tenth row loads the next page, bringing the list to all twelve.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("n1", title(list, 11));

        // The new note appears only after a refresh, so the list is scrolled back to the top,
        // where a pull can start.
        call("note/add?categoryId=0&content=c&title=n13");
        list.scrollToPosition(0);
        waitFor(() -> true);
        pull(main.mRefreshLayout);
        assertTrue(main.mRefreshLayout.isRefreshing());
        // The spinner's end of animation calls the listener; Robolectric draws no frames to end it.
        ((SwipeRefreshLayout.OnRefreshListener) field(main.mRefreshLayout, "mListener")).onRefresh();
        // The refreshed list has n13 on top and the spinner has stopped.
        waitFor(() -> title(list, 0).equals("n13") && !main.mRefreshLayout.isRefreshing());

        call("note/add?categoryId=0&content=c&title=n14");
        // A refresh message posted on the default EventBus also reloads the list.
        EventBus.getDefault().post(new MessageBean("refresh"));
        waitFor(() -> title(list, 0).equals("n14"));
    }

    @Test
    public void emptyStateBaseAndBackTwice() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> main.llStatusEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.mRefreshLayout.getVisibility());
        assertEquals("全部笔记(0)", main.tbToolbar.getTitle().toString());
        // The status bar is tinted with the primary colour.
        assertEquals(main.getResources().getColor(R.color.colorPrimary), main.getWindow().getStatusBarColor());
        main.showErr("出错了");
        assertEquals("出错了", ShadowToast.getTextOfLatestToast());
        Object presenter = field(main, "presenter");
        // The presenter holds the activity as its view while it lives, and drops it on destroy.
        assertEquals(main, field(presenter, "mView"));

        // The first back press only shows the exit hint; a second one finishes.
        main.onBackPressed();
        assertEquals(main.getString(R.string.msg_app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        controller.destroy();
        assertNull(field(presenter, "mView"));
    }

    @Test
    public void opensAddAndEditAndShowsFailedLoad() throws Exception {
        call("note/add?categoryId=0&content=c&title=n1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.recyclerView.getAdapter().getItemCount() == 1);
        // The note button opens the add screen in addNote mode.
        main.fbNote.performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddNoteActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("addNote", add.getStringExtra("action"));
        View row = main.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditNoteActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("n1", ((NoteListBean.RecordsetBean) edit.getSerializableExtra("mNoteList")).getTitle());
        row.performLongClick();
        clickDialog("取消");

        // With the server gone the refresh fails: a load-failure toast shows and pull-to-refresh
        // is disabled.
        server.stop();
        EventBus.getDefault().post(new MessageBean("refresh"));
        waitFor(() -> "加载失败，请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.mRefreshLayout.isEnabled());
    }
}
