package com.ralrorix.bookkeeping.mvp.activity;


import com.ralrorix.bookkeeping.ServerTestBase;

import java.lang.reflect.Field;

/** Private fields read by reflection. */
public abstract class ScreenTestBase extends ServerTestBase {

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
