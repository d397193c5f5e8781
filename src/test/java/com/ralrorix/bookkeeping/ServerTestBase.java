package com.ralrorix.bookkeeping;

import android.os.Looper;

import com.ralrorix.bookkeeping.mvp.model.NoteModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import notesserver.NotesServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test gets its own notes-server stand-in on a free loopback port, with the app pointed at it.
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
}
