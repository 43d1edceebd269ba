/*
 * Covers the Welfare tab and the screens it opens against the in-process ApiServer: the daily
 * claim, the video-watch chance, the lottery with its prize screen, the gift rain and the habit
 * list. Gift-rain tests pause the Choreographer so that falling packets stay in place long enough
 * to be tapped. They then advance the looper in short steps. Some tests hold the server's monitor
 * while acting, which delays the server's answer until the app has left the screen, and check that
 * the late answer still lands quietly.
 */
package com.calvaria.dati;

import static com.calvaria.dati.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.dati.activity.MainActivity;
import com.calvaria.dati.activity.ad.DaKaActivity;
import com.calvaria.dati.activity.ad.HongBaoActivity;
import com.calvaria.dati.activity.ad.JiuActivity;
import com.calvaria.dati.activity.mine.TiXianActivity;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The Welfare tab: daily claim, extra chance, red-envelope lottery, gift rain and the habit list. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {

    private ApiServer server;

    @Before
    public void start() {
        server = startServer();
    }

    @After
    public void stop() {
        // Frames are unpaused here too, so a test that stops mid-rain never leaves the
        // Choreographer paused for the next test.
        ShadowChoreographer.setPaused(false);
        server.stop();
    }

    @Test
    public void claimsChancesLotteryAndOpensTheGamesAndHabits() {
        // Allows one lottery draw a day, so the second draw below is refused.
        server.settings.allowLTimes = 1;
        MainActivity main = signedIn("welfare");
        main.findViewById(R.id.rb_community).performClick();
        pass(100);
        assertEquals("金币 ：0", text(main, R.id.tv_jinbi));

        main.findViewById(R.id.tv_lingqu).performClick();
        waitFor(() -> text(main, R.id.tv_lingqu).equals("今日已答题"));
        // The claim adds 10 gold, shown as 0.1 yuan at 100 gold per yuan. The same amount is
        // stored locally and on the server.
        assertEquals("10=0.1元", text(main, R.id.tv_jinbi));
        assertEquals(10, SPUtils.getParam(app(), "goldNum", 0));
        assertEquals(10, server.user("welfare").goldNum);
        assertNotNull(dialogWith(R.id.tv_content, "领取成功"));

        // The extra-chance row opens a dialog whose watch button grants one more answer chance.
        // The 600 ms passes keep each click outside the double-click window.
        main.findViewById(R.id.ll_jin_bi).performClick();
        pass(600);
        dialogWith(R.id.tv_vip, "去观看").findViewById(R.id.tv_vip).performClick();
        pass(600);
        assertNotNull(dialogWith(R.id.tv_content, "恭喜您获取一次答题机会"));

        main.findViewById(R.id.ll_hong_bao).performClick();
        // The draw is recorded on the server, and the local count of remaining draws falls from 1
        // to 0 before the prize screen's intent is read.
        waitFor(() -> server.user("welfare").wins.size() == 1);
        waitFor(() -> (int) SPUtils.getParam(app(), "allowLTimes", -1) == 0);
        Intent jiu = nextStarted(main);
        assertEquals(JiuActivity.class.getName(), jiu.getComponent().getClassName());
        JiuActivity prize = Robolectric.buildActivity(JiuActivity.class, jiu).setup().get();
        // The win is stored in cents, so a win of 30 shows as 0.3 yuan.
        assertEquals(server.user("welfare").wins.get(0).amount / 100.0 + "元", text(prize, R.id.tv_num));
        prize.findViewById(R.id.tv_ling_qu).performClick();
        // Claiming the prize leads on to the withdraw screen.
        assertEquals(TiXianActivity.class.getName(), nextStarted(prize).getComponent().getClassName());
        main.findViewById(R.id.ll_hong_bao).performClick();
        assertNotNull(dialogWith(R.id.tv_content, "今日抽奖次数上限"));

        // The gift-rain row also goes through the watch dialog before it starts the rain screen.
        main.findViewById(R.id.ll_qian).performClick();
        pass(600);
        dialogWith(R.id.tv_vip, "去观看").findViewById(R.id.tv_vip).performClick();
        pass(600);
        assertEquals(HongBaoActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        main.findViewById(R.id.ll_xiao_mi).performClick();
        DaKaActivity habits = Robolectric.buildActivity(DaKaActivity.class, nextStarted(main)).setup().get();
        RecyclerView list = habits.findViewById(R.id.rl_list);
        // Ten habits are listed, and each row is a plain TextView holding the habit's name.
        assertEquals(10, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("坚持早起", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("健康早餐", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void lotteryAnswerAfterLeavingIsQuiet() throws InterruptedException {
        answerLogin("lottery");
        SPUtils.setParam(app(), "first", "1");
        // The controller is kept so that the activity can be paused, stopped and destroyed while
        // its request is pending.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.rb_community).performClick();
        pass(100);
        synchronized (server) { // the server answers only after the user has left
            controller.get().findViewById(R.id.ll_hong_bao).performClick();
            pass(100);
            controller.pause().stop().destroy(); // back pressed while the draw is asked for
        }
        // Once the monitor is released the server answers. The sleep and pass then deliver that
        // late answer to the destroyed screen, and the test passes as long as nothing throws.
        waitFor(() -> server.user("lottery").wins.size() == 1);
        Thread.sleep(300);
        pass(100);
    }

    /** Taps the first packet of a new rain and lets the rain end. */
    private static void rainWithOnePacket(HongBaoActivity rain) {
        // Paused frames keep the packets where they fall. Six 250 ms steps let drop after drop
        // run, because one long idle would run only the first.
        ShadowChoreographer.setPaused(true);
        for (int i = 0; i < 6; i++) {
            pass(250);
        }
        // Packets are found by shown text containing the marker. The first one is tapped, and
        // twelve seconds then pass in 500 ms steps so the rain ends.
        ArrayList<View> packets = new ArrayList<>();
        rain.getWindow().getDecorView().findViewsWithText(packets, "红包", View.FIND_VIEWS_WITH_TEXT);
        packets.get(0).performClick();
        for (int i = 0; i < 24; i++) {
            pass(500);
        }
    }

    @Test
    public void giftRainKeepsTheGoldAfterBackAndTellsAFailedUpload() {
        answerLogin("rain-back");
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        synchronized (server) { // the upload is answered only after back
            rainWithOnePacket(rain);
            rain.findViewById(R.id.iv_back).performClick();
        }
        ShadowChoreographer.setPaused(false);
        // Even after back, the late upload stores the gold locally to match the server, and no
        // collect dialog is shown.
        waitFor(() -> (int) SPUtils.getParam(app(), "goldNum", 0) > 0);
        assertEquals(server.user("rain-back").goldNum, SPUtils.getParam(app(), "goldNum", 0));
        assertNull(dialogWith(R.id.tv_ling_qu, "开心收下"));

        // With the base address pointing at a closed port the upload fails, so the screen finishes
        // with a network-error toast.
        System.setProperty("api.base", "http://127.0.0.1:9"); // nothing answers there
        HongBaoActivity failed = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        rainWithOnePacket(failed);
        ShadowChoreographer.setPaused(false);
        waitFor(failed::isFinishing);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftRainUploadsTheTappedPackets() {
        answerLogin("rain");
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        ShadowChoreographer.setPaused(true); // frames stop: the packets stay on the screen to be tapped
        for (int i = 0; i < 6; i++) {
            pass(250); // one long idle with paused frames runs only the first drop
        }
        ArrayList<View> packets = new ArrayList<>();
        rain.getWindow().getDecorView().findViewsWithText(packets, "红包", View.FIND_VIEWS_WITH_TEXT);
        int sum = 0;
        for (int i = 0; i < 2; i++) {
            packets.get(i).performClick();
            // Each packet's text is one marker character followed by its gold amount. Dropping the
            // first character and parsing the rest gives the amount, and the two tapped amounts
            // are summed.
            sum += Integer.parseInt(((TextView) packets.get(i)).getText().toString().substring(1));
        }
        for (int i = 0; i < 24; i++) {
            pass(500);
        }
        ShadowChoreographer.setPaused(false); // the rain is over: a frame left pending no longer holds back the server's answer
        pass(20);
        int expected = sum;
        // The result dialog shows the summed amount, which must also equal the local gold and the
        // server's gold.
        waitFor(() -> String.valueOf(expected).equals(dialogText(R.id.tv_num)));
        assertEquals(sum, SPUtils.getParam(app(), "goldNum", 0));
        assertEquals(sum, server.user("rain").goldNum);
        // Tapping collect finishes the rain screen.
        dialogWith(R.id.tv_ling_qu, "开心收下").findViewById(R.id.tv_ling_qu).performClick();
        assertTrue(rain.isFinishing());

        ShadowChoreographer.setPaused(true);
        HongBaoActivity untouched = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        // Twenty-five 500 ms steps with no tap end the rain with a no-tap toast. The server's gold
        // stays at the earlier sum, so nothing was uploaded.
        for (int i = 0; i < 25; i++) {
            pass(500);
        }
        assertEquals("您未点击红包哦", ShadowToast.getTextOfLatestToast());
        assertTrue(untouched.isFinishing());
        assertEquals(sum, server.user("rain").goldNum);
    }
}
