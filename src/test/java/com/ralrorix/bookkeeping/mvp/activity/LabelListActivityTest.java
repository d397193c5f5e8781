/*
 * Exercises the label list screen against the test server. It covers adding a label through the
 * icon-and-name dialog, sliding a row open to reach its edit and delete buttons, and the refusals
 * for missing input and for labels that may not be deleted. The toolbar title carries the label
 * count, so waiting on it is how the tests know a server round trip has reloaded the list. The
 * last test follows a label pick, from the add-note screen and from the main screen, through to a
 * saved note in that label's category.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.ServerTestBase;
import com.ralrorix.bookkeeping.bean.LabelListBean;
import com.ralrorix.bookkeeping.mvp.adapter.LabelListAdapter;
import com.ralrorix.bookkeeping.slideswaphelper.PlusItemSlideCallback;
import com.ralrorix.bookkeeping.slideswaphelper.WItemTouchHelperPlus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ralrorix.bookkeeping.mvp.activity.QueryLabelActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LabelListActivityTest extends ServerTestBase {

    /**
     * Polls until the toolbar reads the given title. String.valueOf turns a title not yet set into
     * "null" rather than throwing, so polling can start before the first load.
     */
    private static void waitForTitle(LabelListActivity activity, String title) throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.tb_Toolbar);
        waitFor(() -> title.equals(String.valueOf(toolbar.getTitle())));
    }

    /** In the open SelectLabelDialog: picks the icon at index (none for -1), types the name, confirms. */
    private static void fillDialog(int icon, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (icon >= 0) {
            ((ViewGroup) dialog.findViewById(R.id.gl_label_icon)).getChildAt(icon).performClick();
        }
        ((EditText) dialog.findViewById(R.id.et_label_name)).setText(name);
        dialog.findViewById(R.id.btn_label_confirm).performClick();
    }

    /**
     * Compares the row's name and the resource id its icon drawable was created from. This ties
     * dialog icon indexes to images: index 2 gives ic_diary and index 0 gives ic_travel in these
     * tests.
     */
    private static void assertRow(View row, String name, int icon) {
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_label_name)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_label_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void addSlideEditAndDeleteALabel() throws Exception {
        LabelListActivity activity = Robolectric.setupActivity(LabelListActivity.class);
        waitForTitle(activity, "我的标签(0)");
        RecyclerView rv = activity.findViewById(R.id.mRecyclerView);
        // The save menu item opens the add dialog rather than saving anything.
        shadowOf(activity).clickMenuItem(R.id.item_save);
        fillDialog(2, "Trip");
        waitForTitle(activity, "我的标签(1)");
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        assertRow(row(rv, 0), "Trip", R.mipmap.ic_diary);

        // the slide: the foreground moves aside by the buttons' width and stays open when let go
        assertTrue(rv.getItemDecorationAt(0) instanceof WItemTouchHelperPlus);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(0);
        View front = holder.itemView.findViewWithTag("itemView");
        // The row's first child is the button strip behind the foreground; its width is how far
        // the foreground must move for the buttons to show.
        int buttons = ((ViewGroup) holder.itemView).getChildAt(0).getWidth();
        // A fresh callback with the same tag stands in for the one attached to the list, so the
        // drag can be driven by direct calls.
        PlusItemSlideCallback callback = new PlusItemSlideCallback("itemView");
        callback.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_SWIPE);
        // First an active drag to 60% of the button width, then the same offset with
        // isCurrentlyActive false as the finger lifts. The foreground must end fully open at
        // -buttons, within 0.1 pixels.
        callback.onChildDraw(new Canvas(), rv, holder, -buttons * 0.6f, 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        callback.onChildDraw(new Canvas(), rv, holder, -buttons * 0.6f, 0, ItemTouchHelper.ACTION_STATE_SWIPE, false);
        assertEquals(-buttons, front.getTranslationX(), 0.1f);

        holder.itemView.findViewById(R.id.btn_label_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The edit dialog opens prefilled with the row's name and with the icon at index 2
        // selected.
        assertEquals("Trip", ((EditText) dialog.findViewById(R.id.et_label_name)).getText().toString());
        assertTrue(((ViewGroup) dialog.findViewById(R.id.gl_label_icon)).getChildAt(2).isSelected());
        fillDialog(0, "Home");
        waitFor(() -> "编辑成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The toast can come before the list rebinds, so the row text is awaited separately.
        waitFor(() -> "Home".equals(((TextView) row(rv, 0).findViewById(R.id.tv_label_name)).getText().toString()));
        assertRow(row(rv, 0), "Home", R.mipmap.ic_travel);

        row(rv, 0).findViewById(R.id.btn_label_delete).performClick();
        // Cancelling the confirmation leaves the label on the server.
        clickDialog("取消");
        assertTrue(call("label/list").contains("Home"));
        row(rv, 0).findViewById(R.id.btn_label_delete).performClick();
        clickDialog("删除");
        waitForTitle(activity, "我的标签(0)");
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rulesOfAddDeleteAndTap() throws Exception {
        LabelListActivity activity = Robolectric.setupActivity(LabelListActivity.class);
        waitForTitle(activity, "我的标签(0)");
        shadowOf(activity).clickMenuItem(R.id.item_save);
        // With no icon picked, the dialog refuses: it shows the hint toast, stays open and sends
        // nothing to the server.
        fillDialog(-1, "Trip");
        assertEquals("请选择图标并输入标签名称", ShadowToast.getTextOfLatestToast());
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add.isShowing());
        assertFalse(call("label/list").contains("Trip"));

        RecyclerView rv = activity.findViewById(R.id.mRecyclerView);
        ((LabelListAdapter) rv.getAdapter()).updateSource(new Gson().fromJson(
                "{recordset:[{id:'5',name:'Sys',imgId:'" + R.mipmap.ic_work + "',category_type:'1'}]}", LabelListBean.class));
        row(rv, 0).findViewById(R.id.btn_label_delete).performClick();
        assertEquals("此标签暂无删除", ShadowToast.getTextOfLatestToast());
        // No confirmation dialog was opened: the latest dialog is still the add dialog from
        // before.
        assertSame(add, ShadowDialog.getLatestDialog());

        // Tapping a row's foreground, in a list started without an action, opens that label's
        // notes and leaves the list open.
        row(rv, 0).findViewWithTag("itemView").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QueryLabelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Sys", ((LabelListBean.RecordsetBean) intent.getSerializableExtra("mNoteList")).getName());
        assertFalse(activity.isFinishing());
    }

    /** Taps the only label in a list started by intent, and saves a note in the AddNoteActivity then holding it. */
    private static void pickAndSave(Intent listIntent, AddNoteActivity add, String title) throws Exception {
        // Builds the list from the picker intent and taps its only label; in both picking modes
        // the list then finishes.
        LabelListActivity list = Robolectric.buildActivity(LabelListActivity.class, listIntent).setup().get();
        waitForTitle(list, "我的标签(1)");
        row((RecyclerView) list.findViewById(R.id.mRecyclerView), 0).findViewWithTag("itemView").performClick();
        assertTrue(list.isFinishing());
        // A null add means the pick came from the main screen, so the list starts a new add-note
        // screen, which is then built from that intent. Otherwise the already open add-note screen
        // shows the picked label itself.
        if (add == null) {
            Intent open = shadowOf(list).getNextStartedActivity();
            assertEquals(AddNoteActivity.class.getName(), open.getComponent().getClassName());
            add = Robolectric.buildActivity(AddNoteActivity.class, open).setup().get();
        }
        AddNoteActivity note = add;
        assertEquals("Work", ((TextView) note.findViewById(R.id.tv_label)).getText().toString());
        ((EditText) note.findViewById(R.id.et_title)).setText(title);
        ((EditText) note.findViewById(R.id.et_content)).setText("c");
        shadowOf(note).clickMenuItem(R.id.item_save);
        waitFor(note::isFinishing);
        // Work is the first label added, so it has category id 1, and the saved note must be
        // listed there.
        assertTrue(call("note/category?categoryId=1").contains("\"" + title + "\""));
    }

    @Test
    public void pickALabelFromAddNoteAndFromMain() throws Exception {
        call("label/add?name=Work&imgId=" + R.mipmap.ic_work);
        AddNoteActivity add = Robolectric.setupActivity(AddNoteActivity.class);
        add.findViewById(R.id.tv_label).performClick();
        Intent select = shadowOf(add).getNextStartedActivity();
        // From the add-note screen the list is opened in select mode; from the main screen, below,
        // it opens in mainSelect mode.
        assertEquals("select", select.getStringExtra("action"));
        pickAndSave(select, add, "first");

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.fb_label).performClick();
        Intent mainSelect = shadowOf(main).getNextStartedActivity();
        assertEquals("mainSelect", mainSelect.getStringExtra("action"));
        pickAndSave(mainSelect, null, "second");
    }
}
