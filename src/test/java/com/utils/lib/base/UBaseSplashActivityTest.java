/*
 * Runs Probe, the example splash screen, through the consent overlay and then the splash request,
 * pointing the request at the test server. The server's answer is chosen by the splash.status
 * property, which is set only while the server starts. Probe records the type passed to starMain,
 * and each test checks which path the screen took by that number. The tests cover the privacy
 * link, an own-image splash with countdown, tap-to-download and skip, a missing link, a non-JSON
 * answer, a stopped server and the permission dialog.
 */
package com.utils.lib.base;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrorix.bookkeeping.ServerTestBase;
import com.sun.net.httpserver.HttpServer;
import com.utils.lib.R;
import com.utils.lib.activity.PrivacyPolicyActivity;
import com.utils.lib.example.ExampleSplashActivity;
import com.utils.lib.http.UConstant;
import com.utils.lib.utilsview.UDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import notesserver.NotesServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UBaseSplashActivityTest extends ServerTestBase {

    /** The example, noting the starMain type it was given. */
    public static class Probe extends ExampleSplashActivity {
        /**
         * Stays 0 until starMain is called.
         */
        int type;

        @Override
        public void starMain(int type) {
            this.type = type;
            // The super call keeps the example's own handling after the type is noted.
            super.starMain(type);
        }
    }

    /** Starts the example against a server with that splash.status ("" = server down) and consents. */
    private Probe consent(String status) {
        // The server from the base class is stopped first. With an empty status it is not
        // restarted, so the splash URL below points at a stopped server, which the stopped-server
        // test expects to end in type 404.
        server.stop();
        if (!status.isEmpty()) {
            System.setProperty("splash.status", status);
            server = NotesServer.start(0);
            // Cleared at once so the status does not reach servers started by later tests.
            System.clearProperty("splash.status");
        }
        return consentAt(server.getUrl() + "splash");
    }

    /** After an earlier consent, the example asks at once, at notes.server: this test's server. */
    private Probe consentAt(String url) {
        System.setProperty("notes.server", server.getUrl());
        Probe p = Robolectric.buildActivity(Probe.class).setup().get();
        // The property is set only around setup and cleared so it does not leak into later tests.
        System.clearProperty("notes.server");
        // Assigned after setup but before the two clicks, so the request made on consent goes to
        // url.
        UConstant.BASE_URL = url;
        // The box is ticked before "next" is tapped, since consent is given in that order.
        p.findViewById(R.id.u_tv_checkBox).performClick();
        p.findViewById(R.id.u_tv_next).performClick();
        return p;
    }

    @Test
    public void overlayFromInitSplashThenNoAdStatusGoesOn() throws Exception {
        Probe p = Robolectric.buildActivity(Probe.class).setup().get();
        // A first run shows the consent overlay.
        assertEquals(View.VISIBLE, p.findViewById(R.id.u_ll_layout).getVisibility());
        p.findViewById(R.id.u_tv_yinshi).performClick();
        Intent intent = shadowOf(p).getNextStartedActivity();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertTrue(((TextView) policy.findViewById(R.id.u_tv_content)).getText().toString().startsWith("示例应用"));

        // Status "3" ends the splash with starMain(3).
        Probe q = consent("3");
        waitFor(q::isFinishing);
        assertEquals(3, q.type);
    }

    @Test
    public void ownImageCountsDownDownloadsOnTapAndSkips() throws Exception {
        Probe p = consent("2");
        TextView skip = p.findViewById(R.id.v_tv_skip);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        // Status "2" shows the own image with a skip label counting down from 3.
        assertEquals("点击跳过 3", skip.getText().toString());
        // Lets the app install packages, so the tap goes on to download and install.
        shadowOf(p.getPackageManager()).setCanRequestPackageInstalls(true);
        p.findViewById(R.id.v_iv_img).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still gets it.
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        assertEquals("后台下载中...", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(p.getCacheDir(), "AlmightyFlight/update.apk").length() > 0);

        // Downloading and installing do not end the splash by themselves.
        assertFalse(p.isFinishing());
        skip.performClick();
        assertEquals(4, p.type);
        // Running the looper past the 3-second countdown leaves the type at 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, p.type);
    }

    @Test
    public void ownImageWithoutLinkIgnoresTap() throws Exception {
        // A server on a free loopback port that answers every path with status 2 and no link.
        HttpServer own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        own.createContext("/", ex -> {
            byte[] body = "{\"data\":{\"isStatus\":2}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        own.start();
        try {
            Probe p = consentAt("http://127.0.0.1:" + own.getAddress().getPort() + "/");
            waitFor(() -> p.findViewById(R.id.v_tv_skip).getVisibility() == View.VISIBLE);
            p.findViewById(R.id.v_iv_img).performClick();
            // No "后台下载中..." toast was shown, so the tap started no download.
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            own.stop(0);
        }
    }

    @Test
    public void nonJsonAnswerGoesOn() throws Exception {
        Probe q = consentAt(server.getUrl() + "splash.png");
        waitFor(q::isFinishing);
        // An answer that is not JSON ends the splash with type 404.
        assertEquals(404, q.type);
    }

    @Test
    public void adStandInAndServerDownGoOn() throws Exception {
        Probe p = consent("1");
        waitFor(p::isFinishing);
        // Status "1" ends the splash with type 100; a stopped server ends it with 404.
        assertEquals(100, p.type);
        Probe q = consent("");
        waitFor(q::isFinishing);
        assertEquals(404, q.type);
    }

    @Test
    public void permissionDialogOpensSettingsOrExits() {
        Probe p = Robolectric.buildActivity(Probe.class).setup().get();
        p.showDialog();
        // The right button opens this app's details in system settings and closes the dialog; the
        // left one finishes the screen.
        p.dialog.findViewById(R.id.u_tv_right).performClick();
        Intent settings = shadowOf(p).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + p.getPackageName(), settings.getDataString());
        assertFalse(p.dialog.isShowing());
        p.showDialog();
        p.dialog.findViewById(R.id.u_tv_left).performClick();
        assertTrue(p.isFinishing());
        UDialog plain = new UDialog(p);
        plain.show();
        assertTrue(plain.isShowing());
        plain.dismiss();
    }
}
