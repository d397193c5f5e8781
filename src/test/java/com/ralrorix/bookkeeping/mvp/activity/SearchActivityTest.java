/*
 * Drives SearchActivity against the test server: notes are added through call, a keyword is typed
 * and Enter pressed, and waitFor is given the state the screen must reach, since results arrive
 * after the key press. The first test checks which of the list, the refresh layout and the two
 * empty views show for hits and misses. The second checks that a tap on a row starts
 * EditNoteActivity with action 0 and that the long-press menu's "编辑" starts it with action 1.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ralrorix.bookkeeping.mvp.adapter.NoteListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends ScreenTestBase {

    /**
     * Only a key-down of Enter is dispatched, with no key-up, so the search must start on the
     * key-down.
     */
    private static void search(SearchActivity search, String keyword) {
        search.etSearch.setText(keyword);
        search.etSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void enterFindsTitlesAndContentsElseShowsEmpty() throws Exception {
        // "apple" is in the first title and in the second content, so searching it must find 2
        // notes; "plum" is only a title and "kiwi" is nowhere.
        call("note/add?categoryId=0&title=apple&content=red");
        call("note/add?categoryId=0&title=pear&content=green+apple");
        call("note/add?categoryId=0&title=plum&content=blue");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(search, "apple");
        waitFor(() -> search.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, search.llStatusEmpty.getVisibility());

        search(search, "kiwi");
        // A miss shows the main empty view and hides the refresh layout that holds the list.
        waitFor(() -> search.llMainEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.mRefreshLayout.getVisibility());

        // A hit after a miss must undo the empty state: one row, "plum", with the list shown and
        // the empty view hidden again.
        search(search, "plum");
        waitFor(() -> search.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals("plum", ((NoteListAdapter) search.recyclerView.getAdapter()).getItem(0).getTitle());
        assertEquals(View.VISIBLE, search.mRefreshLayout.getVisibility());
        assertEquals(View.GONE, search.llMainEmpty.getVisibility());
    }

    @Test
    public void oneTapOpensTheNoteAndOneLongPressTheMenu() throws Exception {
        call("note/add?categoryId=0&title=apple&content=red");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(search, "apple");
        waitFor(() -> search.recyclerView.getAdapter().getItemCount() == 1);
        QueryLabelActivityTest.row(search.recyclerView, 0).performClick();
        // getNextStartedActivity takes the intent off the queue, so the later check sees only the
        // one started from the menu.
        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(EditNoteActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(0, edit.getIntExtra("action", -1));
        QueryLabelActivityTest.row(search.recyclerView, 0).performLongClick();
        clickDialog("编辑");
        assertEquals(1, shadowOf(search).getNextStartedActivity().getIntExtra("action", -1));
    }
}
