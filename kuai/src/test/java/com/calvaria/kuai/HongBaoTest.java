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
        ShadowChoreographer.setPaused(false);
        server.stop();
    }

    @Test
    public void tappedPacketsAreAddedUpAndUploaded() {
        answerLogin("rain-code");
        // frames only as the test lets time pass, so packets can be caught while they fall
        ShadowChoreographer.setPaused(true);
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        pass(1500);
        ArrayList<View> packets = new ArrayList<>();
        rain.getWindow().getDecorView().findViewsWithText(packets, "红包", View.FIND_VIEWS_WITH_TEXT);
        packets.removeIf(v -> !v.isClickable());
        assertTrue(packets.size() >= 3);
        int sum = 0;
        for (View packet : packets.subList(0, 3)) {
            packet.performClick();
            sum += Integer.parseInt(((TextView) packet).getText().toString().substring(1));
        }
        pass(12000);
        ShadowChoreographer.setPaused(false); // the rain is over: a frame left pending no longer holds back the server's answer
        pass(20);
        int total = sum;
        waitFor(() -> String.valueOf(total).equals(dialogText(R.id.tv_num)));
        assertEquals(sum, server.user("rain-code").goldNum);
        assertEquals(sum, SPUtils.getParam(app(), "goldNum", 0));
    }

    @Test
    public void noTapEndsWithAHint() {
        ShadowChoreographer.setPaused(true);
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        pass(12500);
        assertEquals("您未点击红包哦", ShadowToast.getTextOfLatestToast());
        assertTrue(rain.isFinishing());
    }
}
