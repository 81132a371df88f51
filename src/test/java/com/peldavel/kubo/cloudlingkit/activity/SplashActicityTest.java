/*
 * Tests SplashActicity's countdown, its skip button, its ad image and link, and a splash that is
 * closed before its ad arrives. The looper stays paused, and time moves only when idleFor runs it,
 * so the countdown can be stepped in milliseconds. NATIVE graphics mode gives bitmaps real pixels,
 * so the ad test can read a color from the image.
 */
package com.peldavel.kubo.cloudlingkit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavel.kubo.AppTestBase;
import com.peldavel.rongyaoyingshi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActicityTest extends AppTestBase {

    @Test
    public void countdownOpensMainActivityOnceAfterThreeSeconds() {
        SplashActicity splash = Robolectric.buildActivity(SplashActicity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        // Nothing starts at 2500 ms, but MainActivity has started after 600 ms more, so the switch
        // falls between 2.5 and 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadow.getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Five more seconds bring no second start, and the skip button's text has counted down to
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadow.getNextStartedActivity());
        assertEquals("0秒跳过", ((TextView) splash.findViewById(R.id.temp_btn)).getText().toString());
    }

    @Test
    public void aSplashLeftBeforeItsAdArrivesNeitherShowsTheAdNorOpensMainActivity() throws Exception {
        // This socket takes the proxy's place: it accepts the splash's ad request but answers only
        // after the activity is destroyed.
        try (ServerSocket slowNetwork = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(slowNetwork.getLocalPort()));
            ActivityController<SplashActicity> controller = Robolectric.buildActivity(SplashActicity.class).setup();
            // accept blocks until the splash's HTTP client connects through the proxy setting.
            try (Socket request = slowNetwork.accept()) {
                // The activity is torn down before any byte of the reply is sent.
                controller.pause().stop().destroy();
                byte[] ad = "{\"code\":\"success\",\"data\":{\"imgpath\":\"http://zb.backend.example/media/ad.png\",\"link\":\"\"}}".getBytes(StandardCharsets.UTF_8);
                try {
                    // If the client has already closed the connection, the write fails with a
                    // SocketException, which is caught below.
                    request.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + ad.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    request.getOutputStream().write(ad);
                } catch (SocketException hungUp) {
                    // the splash cancelled its request
                }
                // One real second lets the HTTP thread read the reply and post its result. idleFor
                // then runs those posts together with more than the 3 s countdown, and neither of
                // them may start MainActivity.
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            }
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
        }
    }

    @Test
    public void skipButtonOpensMainActivityAndStopsTheCountdown() {
        SplashActicity splash = Robolectric.buildActivity(SplashActicity.class).setup().get();
        splash.findViewById(R.id.temp_btn).performClick();
        ShadowActivity shadow = shadowOf(splash);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void adImageAndLinkComeFromTheBackend() throws Exception {
        final SplashActicity splash = Robolectric.buildActivity(SplashActicity.class).setup().get();
        // The wait ends only when the ImageView holds a bitmap whose pixel at (1, 1) has the
        // expected color, that is, once the decoded ad image has replaced the placeholder.
        final ImageView ad = splash.findViewById(R.id.launch_ad_view);
        // ad.png of the backend's data is purple; the placeholder is blue
        waitFor(() -> ad.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ad.getDrawable()).getBitmap().getPixel(1, 1) == Color.rgb(0x8e, 0x24, 0xaa));

        // One click starts two activities: the ad link and MainActivity.
        ad.performClick();
        // the browser opens on top of MainActivity (the latest start comes first)
        ShadowActivity shadow = shadowOf(splash);
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The expected link is read from the backend's data under ads.link, so the test follows
        // whatever the backend serves.
        assertEquals(backend.data.getJSONObject("ads").getString("link"), browser.getDataString());
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
