/*
 * Tests the add and edit note screens against the test server. It covers the checks for empty
 * title and content, saving with the preset label or one picked later, and changing a note. It
 * also toggles the note's collected state with the shine button and deletes with confirmation.
 * Label picks arrive as SelectTagBean posts on the default EventBus. The edit screen is built with
 * frames paused, so each wait for its results goes through until, which moves the main looper on
 * one frame at a time.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.bean.LabelListBean;
import com.ralrorix.bookkeeping.bean.NoteListBean;
import com.ralrorix.bookkeeping.bean.SelectTagBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoteEditTest extends ScreenTestBase {

    /**
     * The editor opened as a list opens it, with the server's first note. Its onPrepareOptionsMenu
     * asks for a new menu every frame and Robolectric runs frames at once, endlessly: frames here
     * come only as {@link #until} lets the clock go on.
     */
    private EditNoteActivity edit() throws Exception {
        // Pausing before setup keeps the menu refresh from running while the activity is created.
        ShadowChoreographer.setPaused(true);
        NoteListBean list = new Gson().fromJson(call("note/list"), NoteListBean.class);
        // The first record of the server's list is passed in, as a list row would pass it.
        Intent intent = new Intent().putExtra("mNoteList", list.getRecordset().get(0));
        return Robolectric.buildActivity(EditNoteActivity.class, intent).setup().get();
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // Moves the main looper on 16 ms, about one frame, before each check, so paused frame
            // callbacks and posted work get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.call();
        });
    }

    private static void untilToast(String text) throws Exception {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addNeedsTitleAndContentThenSaves() throws Exception {
        AddNoteActivity add = Robolectric.buildActivity(AddNoteActivity.class).setup().get();
        shadowOf(add).clickMenuItem(R.id.item_save);
        // Title is checked before content: each save with a missing field only toasts and keeps
        // the screen open.
        assertEquals("标题不允许为空,请添加标题!", ShadowToast.getTextOfLatestToast());
        add.etTitle.setText("t1");
        shadowOf(add).clickMenuItem(R.id.item_save);
        assertEquals("内容不允许为空,请添加内容!", ShadowToast.getTextOfLatestToast());
        add.etContent.setText("c1");
        shadowOf(add).clickMenuItem(R.id.item_save);
        until(add::isFinishing);
        String notes = call("note/list");
        // With no label chosen, the note is saved under category 0.
        assertTrue(notes, notes.contains("\"title\":\"t1\",\"content\":\"c1\",\"categoryId\":\"0\""));
    }

    @Test
    public void aPickedLabelReplacesThePresetOne() throws Exception {
        call("label/add?name=work&imgId=1");
        // The preset label home, with id 7, comes in the intent as a label list row would pass it.
        Intent preset = new Intent().putExtra("mNoteList", new Gson().fromJson("{id:'7',name:'home'}", LabelListBean.RecordsetBean.class));
        AddNoteActivity add = Robolectric.buildActivity(AddNoteActivity.class, preset).setup().get();
        assertEquals("home", add.tvLabel.getText().toString());
        // The posted pick, id 1 named work, overrides the preset, so the note is saved under
        // category 1, not 7.
        EventBus.getDefault().post(new SelectTagBean("1", "work"));
        add.etTitle.setText("t1");
        add.etContent.setText("c1");
        shadowOf(add).clickMenuItem(R.id.item_save);
        until(add::isFinishing);
        assertTrue(call("note/list").contains("\"categoryId\":\"1\""));
    }

    @Test
    public void editChangesTitleContentAndLabel() throws Exception {
        call("label/add?name=work&imgId=1");
        call("note/add?categoryId=0&title=t1&content=c1");
        EditNoteActivity edit = edit();
        assertEquals("t1", edit.etTitle.getText().toString());
        edit.etTitle.setText("t2");
        edit.etContent.setText("c2");
        EventBus.getDefault().post(new SelectTagBean("1", "work"));
        // The pick shows at once in the label text.
        assertEquals("work", edit.tvLabel.getText().toString());
        shadowOf(edit).clickMenuItem(R.id.item_save);
        until(edit::isFinishing);
        String notes = call("note/list");
        // Title, content, category id and category name all change in one save.
        assertTrue(notes, notes.contains("\"title\":\"t2\",\"content\":\"c2\",\"categoryId\":\"1\",\"categoryName\":\"work\""));
    }

    @Test
    public void shineButtonCollectsAndUncollects() throws Exception {
        call("note/add?categoryId=0&title=t1&content=c1");
        EditNoteActivity edit = edit();
        assertFalse(edit.sbCollection.isChecked());
        edit.sbCollection.performClick();
        untilToast("成功收藏!");
        assertTrue(call("note/collection").contains("t1"));
        // Reopening the editor from the server's list shows the note as collected, so the button
        // starts checked.
        edit = edit();
        assertTrue(edit.sbCollection.isChecked());
        edit.sbCollection.performClick();
        untilToast("已取消收藏!");
        assertFalse(call("note/collection").contains("t1"));
        // A third click collects again, so the toggle works in both directions more than once.
        edit.sbCollection.performClick();
        untilToast("成功收藏!");
        assertTrue(call("note/collection").contains("t1"));
    }

    @Test
    public void deleteAsksFirstAndAnUnknownIdFails() throws Exception {
        call("note/add?categoryId=0&title=t1&content=c1");
        EditNoteActivity edit = edit();
        edit.icDelete.performClick();
        clickDialog("取消");
        // Waits for the cancelled dialog to close before checking that the note is still there.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(call("note/list").contains("t1"));
        edit.icDelete.performClick();
        clickDialog("删除");
        until(edit::isFinishing);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        // A page count of zero means the server has no notes left.
        assertTrue(call("note/list").contains("\"pages\":0"));

        // The same note once more: the server no longer knows its id.
        Intent stale = edit.getIntent();
        // A new editor for the deleted note: the server rejects the id, a failure toast shows and
        // the screen stays open.
        edit = Robolectric.buildActivity(EditNoteActivity.class, stale).setup().get();
        edit.icDelete.performClick();
        clickDialog("删除");
        untilToast("删除失败!");
        assertFalse(edit.isFinishing());
    }
}
