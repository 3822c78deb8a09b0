/*
 * Robolectric tests that drive WebTextImageView against a local MockWebServer and check what ends
 * up as the view's left compound drawable. They cover the drawable's size and shape, logging on
 * failed loads, a newer URL replacing an older one, and detaching during a request. Each finished
 * load bumps a shared counter through the view's load-finished callback. awaitLoads polls that
 * counter while idling the main looper, so work queued for the main thread can run before anything
 * is asserted.
 */
package com.zenmebex.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebTextImageViewTest {

    /**
     * One server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private Activity activity;
    private WebTextImageView view;
    /**
     * Counts load-finished callbacks, including loads that fail; tests compare it with exact
     * totals.
     */
    private int loads;

    @Before
    public void setUp() throws Exception {
        // /slow/… answers after a second; /text is no image; /missing is a 404; anything else is a 120x80 PNG.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/text")) return new MockResponse().setBody("no image");
                if (request.getPath().equals("/missing")) return new MockResponse().setResponseCode(404).setBody("gone");
                MockResponse response = new MockResponse().setBody(png());
                // The one-second delay is shorter than the two-second sleeps in the later tests,
                // so a slow response has surely arrived before those tests assert.
                return request.getPath().startsWith("/slow") ? response.setHeadersDelay(1, TimeUnit.SECONDS) : response;
            }
        });
        server.start();
        // The view is put into a real activity window so that removing it later detaches it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new WebTextImageView(activity);
        activity.setContentView(view);
        view.setOnLoadFinished(() -> loads++);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static Buffer png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A fresh TYPE_INT_RGB image is all black; its 120x80 size is what the first test
            // expects as drawable bounds.
            ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", out);
            return new Buffer().write(out.toByteArray());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void awaitLoads(int count) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about five seconds. The exact assertEquals then also
        // fails if more loads than expected have finished.
        for (int i = 0; i < 500 && loads < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, loads);
    }

    private RoundedBitmapDrawable left() {
        // Index 0 of getCompoundDrawables is the left drawable; the cast fails if the view set
        // some other drawable type.
        return (RoundedBitmapDrawable) view.getCompoundDrawables()[0];
    }

    @Test
    public void setsTheServedImageAsItsLeftDrawable() throws Exception {
        view.setImageURL(server.url("/a.png").toString());
        awaitLoads(1);
        assertEquals(new Rect(0, 0, 120, 80), left().getBounds());
        assertFalse(left().isCircular());

        // With the arguments 40 and 30, the expected bounds are 30 wide and 40 tall.
        view.setImageURL(server.url("/b.png").toString(), 40, 30);
        awaitLoads(2);
        assertEquals(new Rect(0, 0, 30, 40), left().getBounds());

        view.setImageURL(server.url("/c.png").toString(), true);
        awaitLoads(3);
        assertTrue(left().isCircular());
    }

    @Test
    public void logsErrorsAndFinishesWithoutAnImage() throws Exception {
        view.setImageURL(server.url("/missing").toString());
        awaitLoads(1);
        view.setImageURL(server.url("/text").toString());
        awaitLoads(2);

        assertNull(view.getCompoundDrawables()[0]);
        // Both failures count as loads, but only the 404 is logged under this tag.
        assertEquals(1, ShadowLog.getLogsForTag(WebTextImageView.LOG_TAG).size());
        assertEquals("Unexpected response 404", ShadowLog.getLogsForTag(WebTextImageView.LOG_TAG).get(0).msg);
    }

    @Test
    public void dropsTheResponseOfAnEarlierUrl() throws Exception {
        view.setImageURL(server.url("/slow/a.png").toString());
        // Issued before the slow response arrives; the load count must stay at 1 once that
        // response is due, so the earlier URL's result is dropped.
        view.setImageURL(server.url("/b.png").toString(), 40, 30);
        awaitLoads(1);
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, loads);
        assertEquals(new Rect(0, 0, 30, 40), left().getBounds());
    }

    @Test
    public void detachingCancelsThePendingRequest() throws Exception {
        view.setImageURL(server.url("/slow/a.png").toString());
        // Blocks until the server has the request, so the view is removed while the call is still
        // in flight.
        server.takeRequest();
        ((ViewGroup) view.getParent()).removeView(view);

        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, loads);
        // The cancelled call logs a message with this prefix and, since loads stays 0, never
        // reports a finished load.
        assertTrue(ShadowLog.getLogsForTag(WebTextImageView.LOG_TAG).get(0).msg.startsWith("Unexpected response "));
    }
}
