package com.ralrorix.bookkeeping;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorix.bookkeeping.mvp.model.NoteModel;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import notesserver.NotesServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test gets its own notes-server stand-in on a free loopback port, with the app pointed at it,
 * and starts clean of the static state that an earlier test of the same sandbox left behind.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected NotesServer server;

    @Before
    public void startServer() throws Exception {
        server = NotesServer.start(0);
        NoteModel.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * ButterKnife ignores taps until a runnable posted by the last tap runs; FileProvider keeps the roots
     * of an earlier test's data folder; screens left open stay subscribed to the default EventBus.
     */
    @Before
    @After
    public void cleanStatics() throws Exception {
        staticField(butterknife.internal.DebouncingOnClickListener.class, "enabled").set(null, true);
        ((Map<?, ?>) staticField(android.support.v4.content.FileProvider.class, "sCache").get(null)).clear();
        staticField(EventBus.class, "defaultInstance").set(null, null);
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** One request to the server (query parameters, ASCII values); its JSON answer. */
    public static String call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(NoteModel.BASE_URL + pathAndQuery).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Taps the button with this text in the latest dialog, which must be showing. */
    public static void clickDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(tap(dialog.getWindow().getDecorView(), text));
    }

    private static boolean tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
