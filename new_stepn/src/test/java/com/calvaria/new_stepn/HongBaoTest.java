/*
 * Tests drive the falling red-packet screen against a local ApiServer, with display frames paused
 * so packets stay on screen only as the test advances time. Each test logs in the same user,
 * builds the activity and advances the main looper in 10 ms steps through pass. It then taps
 * packets or not, lets the rain run out, and resumes frames through framesAgain before waiting on
 * the upload. Afterwards it checks the result dialog, the toast, the server's coin count and the
 * locally stored goldNum. setUp pauses frames and framesAgain and tearDown unpause them, so the
 * order of these calls matters.
 */
package com.calvaria.new_stepn;

import static com.calvaria.new_stepn.TestSupport.app;
import static com.calvaria.new_stepn.TestSupport.dialog;
import static com.calvaria.new_stepn.TestSupport.login;
import static com.calvaria.new_stepn.TestSupport.text;
import static com.calvaria.new_stepn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvaria.new_stepn.activity.ad.HongBaoActivity;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The red-packet rain (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class HongBaoTest {
    /**
     * A fresh server per test, stopped in tearDown, so coin counts never carry over between tests.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        login(server, "rain-code");
        // frames run only as the test lets time pass, so packets can be caught while they fall
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // The paused flag is a static Robolectric setting, so it is cleared here; otherwise later
        // tests in the same run would get no frames.
        ShadowChoreographer.setPaused(false);
        server.stop();
    }

    /** Lets time pass in small steps, so what a task posts for later runs too. */
    private static void pass(long ms) {
        // Time advances in whole 10 ms slices, so the total rounds up to a multiple of 10:
        // pass(1500) makes 150 idle calls, and pass(25) makes three (t = 0, 10, 20), which is 30
        // ms.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The rain is over: frames run again, so a frame left pending no longer holds back the server's answer. */
    private static void framesAgain() {
        ShadowChoreographer.setPaused(false);
        // Two 10 ms slices with frames running, enough for a frame that was held back to run.
        pass(20);
    }

    @Test
    public void tappedPacketsAreAddedUpAndUploaded() {
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        pass(1500);
        ArrayList<View> packets = new ArrayList<>();
        // Collects every view whose text contains the packet word; labels that merely contain the
        // word are dropped on the next line because only packets are clickable.
        rain.getWindow().getDecorView().findViewsWithText(packets, "红包", View.FIND_VIEWS_WITH_TEXT);
        packets.removeIf(packet -> !packet.isClickable());
        // After 1.5 s of falling, at least three packets must be on screen to tap.
        assertTrue(packets.size() >= 3);
        int sum = 0;
        for (View packet : packets.subList(0, 3)) {
            packet.performClick();
            // The value is everything after the first character of the packet's text. A packet
            // whose text is one leading character followed by 25 adds 25 to sum.
            sum += Integer.parseInt(((TextView) packet).getText().toString().substring(1));
        }
        // 12 s (1200 slices) lets the rain end and the upload start.
        pass(12000);
        framesAgain();
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.tv_num) != null);
        // The dialog, the server total and the local store must all show the same sum, so tapping,
        // uploading and saving agree.
        assertEquals("" + sum, text(dialog(), R.id.tv_num));
        assertEquals(sum, server.user("rain-code").goldNum);
        assertEquals(sum, SPUtils.getParam(app(), "goldNum", 0));
    }

    @Test
    public void noTappedPacketIsRefusedAndCloses() {
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        // With no tap, the upload carries nothing; the asserts expect the screen to close with the
        // toast and the server total to stay at 0.
        pass(12500);
        framesAgain();
        waitFor(rain::isFinishing);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.user("rain-code").goldNum);
    }

    @Test
    public void noAnswerToTheUploadTellsTheUserAndCloses() {
        // The property points the upload at a port where nothing listens, so the request fails
        // instead of reaching the test server.
        System.setProperty("api.base", "http://127.0.0.1:9"); // nothing answers there
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        pass(1500);
        ArrayList<View> packets = new ArrayList<>();
        rain.getWindow().getDecorView().findViewsWithText(packets, "红包", View.FIND_VIEWS_WITH_TEXT);
        packets.removeIf(packet -> !packet.isClickable());
        packets.get(0).performClick();
        pass(12000);
        framesAgain();
        waitFor(rain::isFinishing);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backDuringTheUploadKeepsTheCoinsWithoutADialog() {
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        pass(1500);
        ArrayList<View> packets = new ArrayList<>();
        rain.getWindow().getDecorView().findViewsWithText(packets, "红包", View.FIND_VIEWS_WITH_TEXT);
        packets.removeIf(packet -> !packet.isClickable());
        packets.get(0).performClick();
        // The window's content root; during the rain it holds more than one child, and the loop
        // below polls in 10 ms slices until only one is left.
        ViewGroup content = rain.findViewById(android.R.id.content);
        while (content.getChildCount() > 1) { // the rain is over when its layer is gone; the upload is then on its way
            pass(10);
        }
        // Back is pressed while the upload is still in flight.
        rain.findViewById(R.id.iv_back).performClick();
        framesAgain();
        // Waits until the answer arrives and the coins are saved locally, then checks that they
        // match the server total.
        waitFor(() -> (int) SPUtils.getParam(app(), "goldNum", 0) > 0);
        assertEquals(server.user("rain-code").goldNum, SPUtils.getParam(app(), "goldNum", 0));
        // No dialog was created at all, so the result dialog must not appear once the screen has
        // been left.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
