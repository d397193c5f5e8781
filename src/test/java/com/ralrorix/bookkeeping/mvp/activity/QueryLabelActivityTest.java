/*
 * Tests the screen listing one label's notes against the test server. It loads only that label's
 * notes, ten at a time, refreshes on pull, toggles collection from a row's star and deletes after
 * confirmation. It also opens other screens from its buttons and menu. The label reaches the
 * screen as a LabelListBean row in the intent, and its name heads the toolbar title with the count
 * of loaded notes. row is shared with the other tests in this package.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.bean.LabelListBean;
import com.ralrorix.bookkeeping.mvp.view.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QueryLabelActivityTest extends ScreenTestBase {

    /** Asks the notes server directly (its routes take query parameters too). */
    /** Lays the list out so that the row at position is bound, and returns it. */
    static View row(RecyclerView rv, int position) {
        // Scrolling first puts position inside the range the next layout binds.
        rv.scrollToPosition(position);
        // An exact 480 by 800 measure and layout give the list a size in Robolectric so rows are
        // created. If the row still is not bound, findViewHolderForAdapterPosition returns null
        // and the lookup throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private QueryLabelActivity start(String labelId) {
        // Gson builds the label with only an id and the name Work; the id selects which category's
        // notes load.
        Intent intent = new Intent().putExtra("mNoteList", new Gson().fromJson("{id:'" + labelId + "',name:'Work'}", LabelListBean.RecordsetBean.class));
        return Robolectric.buildActivity(QueryLabelActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheLabelsNotesAndLoadsTheNextPageAtTheLastRow() throws Exception {
        call("label/add?name=Work&imgId=1");
        // A note in another category, 9, must not appear in the label's list.
        call("note/add?categoryId=9&title=other&content=c");
        for (int i = 1; i <= 12; i++) {
            call("note/add?categoryId=1&title=t" + i + "&content=c" + i);
        }
        QueryLabelActivity activity = start("1");
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        Toolbar toolbar = activity.findViewById(R.id.tb_Toolbar);
        // Ten of the twelve notes load, newest first.
        assertEquals("Work(10)", toolbar.getTitle().toString());
        assertEquals("t12", ((TextView) row(rv, 0).findViewById(R.id.tv_note_title)).getText().toString());
        RefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        MainActivityTest.pull(refresh);
        assertTrue(refresh.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        // Binding the last row of the page loads the next page.
        row(rv, 9);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals("t1", ((TextView) row(rv, 11).findViewById(R.id.tv_note_title)).getText().toString());
    }

    @Test
    public void oneTapEditsAndRowCollectTogglesAndLongPressDeletesAfterConfirmation() throws Exception {
        call("label/add?name=Work&imgId=1");
        call("note/add?categoryId=1&title=a&content=c");
        call("note/add?categoryId=1&title=b&content=c");
        QueryLabelActivity activity = start("1");
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // The top row is b, the newer note; its star collects it and then shows as selected.
        row(rv, 0).findViewById(R.id.iv_note_collect).performClick();
        waitFor(() -> "成功收藏!".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> row(rv, 0).findViewById(R.id.iv_note_collect).isSelected());
        assertTrue(call("note/collection").contains("\"title\":\"b\""));
        row(rv, 0).findViewById(R.id.iv_note_collect).performClick();
        waitFor(() -> "已取消收藏!".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !row(rv, 0).findViewById(R.id.iv_note_collect).isSelected());

        row(rv, 0).performClick();
        assertEquals(EditNoteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(rv, 0).performLongClick();
        clickDialog("取消");
        assertTrue(call("note/category?categoryId=1").contains("\"b\""));
        row(rv, 0).performLongClick();
        // The note with id 3 is deleted on the server first, so the confirmed delete of the top
        // row fails with a failure toast.
        call("note/delete?id=3");
        clickDialog("删除");
        waitFor(() -> "删除失败!".equals(ShadowToast.getTextOfLatestToast()));
        // The second row's delete succeeds, and the reloaded list is empty, with the refresh
        // layout hidden behind the empty state.
        row(rv, 1).performLongClick();
        clickDialog("删除");
        waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> activity.findViewById(R.id.ll_status_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.refreshLayout).getVisibility());
    }

    @Test
    public void menuAndButtonsOpenTheirScreens() throws Exception {
        QueryLabelActivity activity = start("1");
        waitFor(() -> activity.findViewById(R.id.ll_status_empty).getVisibility() == View.VISIBLE);
        assertEquals("Work(0)", ((Toolbar) activity.findViewById(R.id.tb_Toolbar)).getTitle().toString());
        activity.findViewById(R.id.fb_note).performClick();
        assertEquals(AddNoteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Runs pending main-thread work before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.fb_label).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LabelListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mainSelect", intent.getStringExtra("action"));
        // Each menu item, in this order, must be handled and must start the screen at the same
        // index in screens.
        int[] items = {R.id.item_search, R.id.item_label, R.id.item_collection, R.id.item_about};
        Class<?>[] screens = {SearchActivity.class, LabelListActivity.class, CollectionActivity.class, AboutUsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
