package com.ralrorix.bookkeeping.mvp.activity;


import com.ralrorix.bookkeeping.ServerTestBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;

/** A fresh EventBus for every test, and private fields read by reflection. */
public abstract class ScreenTestBase extends ServerTestBase {

    /** Screens left open by a test stay subscribed: each test gets a new default EventBus. */
    @Before
    @After
    public void newEventBus() throws Exception {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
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
}
