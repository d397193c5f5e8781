package com.ralrorix.bookkeeping.mvp.activity;

import android.app.Dialog;
import android.content.Intent;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.mvp.model.NoteModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import notesserver.NotesServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutUsActivityTest extends ScreenTestBase {

    /** Restarts the server with this update answer. */
    private void serve(String version, String force, File apk) {
        // The server takes these properties when it starts, so they are set first and cleared in
        // finally, even if start throws, and no later server sees them.
        System.setProperty("update.version", version);
        System.setProperty("update.force", force);
        System.setProperty("update.apk", apk.getPath());
        server.stop();
        try {
            server = NotesServer.start(0);
        } finally {
            System.clearProperty("update.version");
            System.clearProperty("update.force");
            System.clearProperty("update.apk");
        }
        // The restarted server may listen on another port, so the base URL is taken from it again.
        NoteModel.BASE_URL = server.getUrl();
    }

    @Test
    public void versionCopyrightAndUpToDate() throws Exception {
        // The apk only has to exist. Version 1 counts as current, so the check ends with the
        // up-to-date toast and no dialog, even though force is true.
        File apk = File.createTempFile("same", ".apk");
        apk.deleteOnExit();
        serve("1", "true", apk);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("版本 1.0", about.tvVersionName.getText().toString());
        assertEquals("Copyright © 笔记本 版权所有", about.tvCopyright.getText().toString());
        about.findViewById(R.id.ll_check_update).performClick();
        waitFor(() -> "已是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateAsksThenDownloadsAndStartsInstaller() throws Exception {
        File apk = File.createTempFile("new", ".apk");
        apk.deleteOnExit();
        // The content is a marker: the download must copy exactly these bytes into the cache file
        // checked at the end.
        Files.write(apk.toPath(), "new version".getBytes(StandardCharsets.UTF_8));
        serve("99", "false", apk);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The user has let this app install packages.
        shadowOf(about.getPackageManager()).setCanRequestPackageInstalls(true);
        about.findViewById(R.id.ll_check_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog asked = ShadowDialog.getLatestDialog();
        // Cancelling the first prompt must close it and start no activity.
        clickDialog("取消");
        waitFor(() -> !asked.isShowing());
        assertNull(shadowOf(about).getNextStartedActivity());

        about.findViewById(R.id.ll_check_update).performClick();
        // A second check shows a new dialog; waiting until it differs from the first keeps the tap
        // off the old one.
        waitFor(() -> ShadowDialog.getLatestDialog() != asked);
        clickDialog("更新");
        Intent[] install = {null};
        // The one-slot array lets the lambda hand out the intent it found, since a lambda can only
        // capture effectively final locals.
        waitFor(() -> (install[0] = shadowOf(about).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // update.apk in the cache folder is where UpdateUtils saves the download.
        File saved = new File(about.getCacheDir(), "update.apk");
        assertEquals("new version", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void feedbackNeedsTextThenReachesServer() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.cvFeedback.performClick();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        // Saving with no text only shows a toast; the server must have received nothing.
        shadowOf(feedback).clickMenuItem(R.id.item_save);
        assertEquals("反馈意见不允许为空,请添加内容!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getFeedback().isEmpty());
        // An ampersand and non-ASCII characters must reach the server unchanged, which tests how
        // the request encodes the text.
        feedback.etFeedback.setText("很好用 & 谢谢");
        shadowOf(feedback).clickMenuItem(R.id.item_save);
        waitFor(feedback::isFinishing);
        assertEquals("飞速传递中!", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("很好用 & 谢谢"), server.getFeedback());
    }
}
