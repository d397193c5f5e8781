package com.ralrorix.bookkeeping.mvp.activity;

import android.view.View;

import com.ralrorix.bookkeeping.ServerTestBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/** Seeds and reads the stand-in server directly, and taps LemonHello dialog buttons. */
public abstract class ScreenTestBase extends ServerTestBase {

    /** Screens left open by a test stay subscribed: each test gets a new default EventBus. */
    @Before
    @After
    public void newEventBus() throws Exception {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** One request to the server (query parameters, ASCII values); its JSON answer. */
    protected String call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(server.getUrl() + pathAndQuery).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A private field's value, looked up from the object's class upwards. */
    protected static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) {
                    throw e;
                }
            }
        }
    }

    /** Taps the latest dialog's button with this text (buttons come after title and content). */
    protected static void clickDialog(String text) {
        ArrayList<View> views = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(views.size() - 1).performClick();
    }
}
