/*
 * Runs one screen of the app to look at it, not to check it. It points NoteModel at a fresh
 * server, builds the chosen activity through its whole lifecycle, and lets the main looper run for
 * about 1.5 seconds so network answers land. It then walks the visible view tree and prints its
 * texts. A screenshot is drawn only when the native graphics mode is configured, and the server is
 * stopped at the end.
 */
package com.ralrorix.bookkeeping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorix.bookkeeping.mvp.model.NoteModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.FileOutputStream;

import notesserver.NotesServer;

/**
 * The README's start command (not part of the test run): starts the notes-server stand-in, then the
 * launcher activity from the manifest (or -Dactivity=class name) under Robolectric as its host, prints
 * the texts the screen shows and, with -Drobolectric.graphicsMode=NATIVE (x86_64 Linux only), saves a
 * screenshot (-Dshot, default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // 0 asks for a free port, as in ServerTestBase; the base URL must be set before the
        // activity makes its first request.
        NotesServer server = NotesServer.start(0);
        NoteModel.BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity");
        // A missing or empty activity property falls back to the manifest's launcher intent;
        // otherwise the name is resolved against this app's package.
        Intent intent = name == null || name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        // buildActivity needs a Class, so the class named in the intent is loaded by reflection.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Each pass idles the main looper once (waitFor with an always-true condition returns
        // after one idle), and the pause gives answers from OkHttp's threads time to be posted.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            ServerTestBase.waitFor(() -> true);
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getName() + " shows:");
        print(root);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            String shot = System.getProperty("shot", "target/screen.png");
            // The decor view has its size from the layout pass done during setup; createBitmap
            // rejects a width or height of zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + shot);
        }
        server.stop();
    }

    private static void print(View view) {
        // Hidden and gone subtrees are skipped whole, so only texts that are on screen get
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
