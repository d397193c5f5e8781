/*
 * Drives the collected-notes screen against the test server. Notes are created and marked
 * collected through server calls, then the activity is started, and each test waits for its list
 * to reach an expected size before touching rows. One test uncollects rows from the list until the
 * empty state shows, then checks the server. The other checks a plain tap, and the long-press
 * menu's edit and confirmed delete.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.ServerTestBase;
import com.ralrorix.bookkeeping.bean.NoteListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.ralrorix.bookkeeping.mvp.activity.QueryLabelActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CollectionActivityTest extends ServerTestBase {

    /**
     * Starts the activity and blocks until the adapter holds rows items, so later row lookups find
     * loaded data rather than an empty list.
     */
    private CollectionActivity start(int rows) throws Exception {
        CollectionActivity activity = Robolectric.setupActivity(CollectionActivity.class);
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
        return activity;
    }

    /**
     * Reads the title text of the bound row at position, laying the list out through row first.
     */
    private static String title(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.tv_note_title)).getText().toString();
    }

    @Test
    public void listsCollectedNotesAndUncollectsUntilEmpty() throws Exception {
        call("note/add?categoryId=0&title=a&content=c");
        call("note/add?categoryId=0&title=b&content=c");
        call("note/add?categoryId=0&title=c&content=c");
        // The notes get ids 1 to 3 in the order added, so a and c are collected and b is not. The
        // list shows the newest first, c above a.
        call("note/collect?id=1&iscollection=1");
        call("note/collect?id=3&iscollection=1");
        CollectionActivity activity = start(2);
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        assertEquals("c", title(rv, 0));
        assertEquals("a", title(rv, 1));
        // The star on a collected row uncollects it, so the list shrinks by one and a toast
        // confirms it.
        row(rv, 0).findViewById(R.id.iv_note_collect).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("已取消收藏!", ShadowToast.getTextOfLatestToast());
        assertEquals("a", title(rv, 0));
        row(rv, 0).findViewById(R.id.iv_note_collect).performClick();
        waitFor(() -> activity.findViewById(R.id.ll_status_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.refreshLayout).getVisibility());
        // Checks the server as well as the screen: no note remains marked collected.
        assertFalse(call("note/list").contains("\"iscollection\":\"1\""));
    }

    @Test
    public void longPressMenuEditsAndDeletes() throws Exception {
        call("note/add?categoryId=0&title=a&content=c");
        call("note/collect?id=1&iscollection=1");
        CollectionActivity activity = start(1);
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        // A plain tap opens the editor with action 0, and exactly one screen is started.
        row(rv, 0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditNoteActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("action", -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(rv, 0).performLongClick();
        // The long press shows a menu; its edit choice opens the editor with action 1 and the
        // tapped note under mNoteList.
        clickDialog("编辑");
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, edit.getIntExtra("action", -1));
        assertEquals("a", ((NoteListBean.RecordsetBean) edit.getSerializableExtra("mNoteList")).getTitle());
        row(rv, 0).performLongClick();
        // The first click picks delete in the menu, and the second confirms it in the dialog that
        // follows.
        clickDialog("删除");
        clickDialog("删除");
        waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> activity.findViewById(R.id.ll_status_empty).getVisibility() == View.VISIBLE);
        assertFalse(call("note/list").contains("\"a\""));
    }
}
