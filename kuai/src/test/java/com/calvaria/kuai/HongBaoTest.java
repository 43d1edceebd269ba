/*
 * Tests the red-packet rain with frame callbacks paused, so the packets stay tappable and time
 * moves only as the test passes it. Each test opens HongBaoActivity, taps three clickable packets
 * through tapThree and lets the rain run out. It then checks what follows: the server's answer
 * shown and saved, gold kept without a dialog after leaving, a network hint on an HTML page or no
 * server, and a hint when nothing is tapped.
 */
package com.calvaria.kuai;

import static com.calvaria.kuai.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.calvaria.kuai.activity.ad.HongBaoActivity;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

/** The red-packet rain (nothing in kuai starts it): tapped packets add up and are uploaded. */
@RunWith(RobolectricTestRunner.class)
public class HongBaoTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        // Unpaused here as well, so a failed test does not leave frames paused for the next one.
        ShadowChoreographer.setPaused(false);
        server.stop();
    }

    /** Opens the rain, taps three packets while they fall, and returns their sum. */
    private static int tapThree(HongBaoActivity rain) {
        // Waits 1.5 s so packets have fallen into view; only clickable ones are kept, and at least
        // three are required.
        pass(1500);
        ArrayList<View> packets = new ArrayList<>();
        rain.getWindow().getDecorView().findViewsWithText(packets, "红包", View.FIND_VIEWS_WITH_TEXT);
        packets.removeIf(v -> !v.isClickable());
        assertTrue(packets.size() >= 3);
        int sum = 0;
        for (View packet : packets.subList(0, 3)) {
            packet.performClick();
            // Each packet's value is the number after the first character of its text.
            sum += Integer.parseInt(((TextView) packet).getText().toString().substring(1));
        }
        return sum;
    }

    @Test
    public void tappedPacketsAreAddedUpAndUploaded() {
        answerLogin("rain-code");
        // frames only as the test lets time pass, so packets can be caught while they fall
        ShadowChoreographer.setPaused(true);
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        int sum = tapThree(rain);
        // 12 s lets the rain end and the taps be uploaded.
        pass(12000);
        ShadowChoreographer.setPaused(false); // the rain is over: a frame left pending no longer holds back the server's answer
        pass(20);
        int total = sum;
        waitFor(() -> String.valueOf(total).equals(dialogText(R.id.tv_num)));
        // The server and the local preferences both end with exactly the tapped sum.
        assertEquals(sum, server.user("rain-code").goldNum);
        assertEquals(sum, SPUtils.getParam(app(), "goldNum", 0));
    }

    @Test
    public void leavingBeforeTheAnswerKeepsTheGoldWithoutADialog() {
        answerLogin("leave-code");
        ShadowChoreographer.setPaused(true);
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        int sum = tapThree(rain);
        synchronized (server) { // the server (synchronized) answers the upload only after the user has left
            pass(12000);
            rain.finish();
        }
        ShadowChoreographer.setPaused(false);
        pass(20);
        // The gold still reaches preferences, but with the activity gone no tv_num dialog appears.
        waitFor(() -> sum == (int) SPUtils.getParam(app(), "goldNum", 0));
        assertNull(dialogText(R.id.tv_num));
    }

    @Test
    public void anErrorPageOrNoAnswerEndsWithTheNetworkHint() throws Exception {
        answerLogin("page-code");
        // A loopback server on a free port answers every path with 200 and an HTML body instead of
        // the API's JSON.
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>502 Bad Gateway</html>".getBytes());
            exchange.close();
        });
        page.start();
        // api.base is pointed at that page before the rain opens and stays so for the rest of the
        // test.
        System.setProperty("api.base", "http://127.0.0.1:" + page.getAddress().getPort());
        ShadowChoreographer.setPaused(true);
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        tapThree(rain);
        pass(12000);
        ShadowChoreographer.setPaused(false);
        pass(20);
        waitFor(rain::isFinishing);
        page.stop(0);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        // The HTML answer leaves goldNum at 0.
        assertEquals(0, SPUtils.getParam(app(), "goldNum", 0));

        ShadowToast.reset(); // then with the page server gone, nothing answers at all
        ShadowChoreographer.setPaused(true);
        // The page server is now stopped, so this round's upload reaches nothing and must end the
        // same way.
        HongBaoActivity failed = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        tapThree(failed);
        pass(12000);
        ShadowChoreographer.setPaused(false);
        pass(20);
        waitFor(failed::isFinishing);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noTapEndsWithAHint() {
        ShadowChoreographer.setPaused(true);
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        // 12.5 s with no taps ends the rain with a hint and finishes the activity.
        pass(12500);
        assertEquals("您未点击红包哦", ShadowToast.getTextOfLatestToast());
        assertTrue(rain.isFinishing());
    }
}
