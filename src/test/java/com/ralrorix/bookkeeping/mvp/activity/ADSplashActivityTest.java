/*
 * Tests the splash screen's consent flow. Without the box ticked, next shows a refusal toast and
 * goes nowhere. Once consent is given, it is remembered, so a later start skips the overlay. Ad
 * types 1 and 5 and a stopped server all still lead on to MainActivity. The policy link opens the
 * policy with the app's name.
 */
package com.ralrorix.bookkeeping.mvp.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrorix.bookkeeping.R;
import com.ralrorix.bookkeeping.ServerTestBase;
import com.ralrorix.bookkeeping.mvp.model.NoteModel;
import com.utils.lib.activity.PrivacyPolicyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import notesserver.NotesServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ADSplashActivityTest extends ServerTestBase {

    /**
     * Ad handling may wait on timers, so each round moves the main looper clock on by a second
     * before checking whether the splash has finished; the activity it then started must be
     * MainActivity.
     */
    private static void assertGoesToMain(ADSplashActivity a) throws Exception {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return a.isFinishing();
        });
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Ticks the box before pressing next; pressing next first only shows the toast, as the first
     * test checks.
     */
    private static ADSplashActivity consent() {
        ADSplashActivity a = Robolectric.buildActivity(ADSplashActivity.class).setup().get();
        a.findViewById(R.id.u_tv_checkBox).performClick();
        a.findViewById(R.id.u_tv_next).performClick();
        return a;
    }

    @Test
    public void consentStoredThenAdType2GoesToMainAndLaterStartSkipsOverlay() throws Exception {
        ADSplashActivity a = Robolectric.buildActivity(ADSplashActivity.class).setup().get();
        View overlay = a.findViewById(R.id.u_ll_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        a.findViewById(R.id.u_tv_next).performClick();
        assertEquals("您还未同意个人信息保护政策", ShadowToast.getTextOfLatestToast());
        // Runs the queued work once, so any navigation would already have happened before the test
        // asserts that none did.
        waitFor(() -> true);
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.u_tv_checkBox).performClick();
        a.findViewById(R.id.u_tv_next).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A second instance in the same test finds the stored consent, so its overlay starts out
        // hidden.
        ADSplashActivity b = Robolectric.buildActivity(ADSplashActivity.class).setup().get();
        assertEquals(View.GONE, b.findViewById(R.id.u_ll_layout).getVisibility());
        assertGoesToMain(b);
    }

    @Test
    public void adType1ThroughSplashAdOtherTypesAndFailureGoOnByOnNoAd() throws Exception {
        // For each type the server is restarted with adtype set only while it starts. Clearing the
        // property at once keeps it away from later servers, and the base URL is read again
        // because the port changes.
        for (String type : new String[]{"1", "5"}) {
            server.stop();
            System.setProperty("adtype", type);
            server = NotesServer.start(0);
            System.clearProperty("adtype");
            NoteModel.BASE_URL = server.getUrl();
            assertGoesToMain(consent());
        }
        // With the server stopped the ad request fails, and the splash must still go on to
        // MainActivity.
        server.stop();
        assertGoesToMain(consent());
    }

    @Test
    public void policyLinkOpensPolicyWithAppNameAndBackCloses() {
        ADSplashActivity a = Robolectric.buildActivity(ADSplashActivity.class).setup().get();
        a.findViewById(R.id.u_tv_yinshi).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is replayed into PrivacyPolicyActivity, so whatever extras the
        // splash put on it reach the policy screen.
        PrivacyPolicyActivity p = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        String text = ((TextView) p.findViewById(R.id.u_tv_content)).getText().toString();
        assertTrue(text.startsWith("笔记本个人信息保护政策"));
        // The app name must have replaced the placeholder in the policy text.
        assertFalse(text.contains("XXX"));
        p.findViewById(R.id.u_iv_back).performClick();
        assertTrue(p.isFinishing());
    }
}
