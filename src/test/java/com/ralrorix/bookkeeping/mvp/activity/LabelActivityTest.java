/*
 * Checks the label pager screen and the add-label screen: arrow clicks move the pager, the toolbar
 * title tracks the current page, and the up button finishes each activity.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.support.v7.widget.Toolbar;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.ServerTestBase;
import com.ralrorix.bookkeeping.widget.JellyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LabelActivityTest extends ServerTestBase {

    @Test
    public void arrowsPageAndTheTitleFollowsThePage() {
        LabelActivity activity = Robolectric.setupActivity(LabelActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.tb_Toolbar);
        JellyViewPager pager = activity.findViewById(R.id.myViewPager);
        assertEquals("标签 1", toolbar.getTitle().toString());
        // Each left arrow goes one page forward. The third click finds the last of three pages and
        // stays there, so the title repeats and the index is 2.
        String[] titles = {"标签 2", "标签 3", "标签 3"};
        for (String title : titles) {
            activity.findViewById(R.id.iv_left).performClick();
            assertEquals(title, toolbar.getTitle().toString());
        }
        assertEquals(2, pager.getCurrentItem());
        // The right arrow goes one page back, and the title follows.
        activity.findViewById(R.id.iv_right).performClick();
        assertEquals("标签 2", toolbar.getTitle().toString());
        assertEquals(1, pager.getCurrentItem());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addLabelShowsItsToolbarAndUpCloses() {
        AddLabelActivity activity = Robolectric.setupActivity(AddLabelActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.tb_Toolbar);
        assertEquals("添加标签", toolbar.getTitle().toString());
        // The toolbar carries a navigation icon, and clicking the home item finishes the screen.
        assertTrue(toolbar.getNavigationIcon() != null);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
