/*
 * Robolectric tests drive the Welfare tab of MainActivity against the in-process ApiServer that
 * the TestSupport rule starts for each test, then check screen text, the SPUtils preferences and
 * the server's record for the user. Each test signs in with its own WeChat code, and the server
 * keys its user state by that code. OkGo answers come on another thread, so checks that follow a
 * request go through waitFor. pass only moves the main looper's clock, for timers and the click
 * window. The red-packet tests tap falling packets by hooking hierarchy listeners onto the views
 * the rain screen adds.
 */
package com.calvaria.chengyu;

import static com.calvaria.chengyu.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.chengyu.activity.MainActivity;
import com.calvaria.chengyu.activity.ad.DaKaActivity;
import com.calvaria.chengyu.activity.ad.HongBaoActivity;
import com.calvaria.chengyu.activity.ad.JiuActivity;
import com.calvaria.chengyu.activity.mine.TiXianActivity;
import com.calvaria.chengyu.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** The Welfare tab: sign-in tile, gold tile, lottery, red-packet rain and the habit list. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {

    /**
     * A new rule per test: before() resets the static EventBus and ClickHelper state and starts a
     * fresh server, and after() stops it.
     */
    @Rule
    public final TestSupport support = new TestSupport();

    /**
     * Signs in, then switches to the Welfare tab through the rb_community button. It lets 600 ms
     * pass on the main looper before the test's own first click.
     */
    private static MainActivity welfare(String code) {
        MainActivity main = signedIn(code);
        main.findViewById(R.id.rb_community).performClick();
        pass(600);
        return main;
    }

    /**
     * A new user starts at 0 gold and 0 sign days. The sign tile then stores 10 gold both in
     * preferences and on the server.
     */
    @Test
    public void signTileAddsTheGoldAndGoldTileNeedsItsQuota() {
        MainActivity main = welfare("sign-code");
        TextView gold = main.findViewById(R.id.tv_jinbi);
        assertEquals("金币 ：0", gold.getText().toString());
        assertEquals("连续签到 0 天", ((TextView) main.findViewById(R.id.tv_days)).getText().toString());
        TextView tile = main.findViewById(R.id.tv_lingqu);
        tile.performClick();
        waitFor(() -> dialogWith(R.id.tv_content, "领取成功") != null);
        assertEquals("今日已签到", tile.getText().toString());
        // After signing, the gold text takes a gold-to-yuan form: 10 gold reads as 0.1 yuan, so
        // 100 gold make one yuan.
        assertEquals("10=0.1元", gold.getText().toString());
        assertEquals(10, SPUtils.getParam(app(), "goldNum", 0));
        assertEquals(10, support.server.user("sign-code").goldNum);

        main.findViewById(R.id.ll_jin_bi).performClick();
        Dialog ad = dialogWith(R.id.tv_vip, "看视频");
        ad.findViewById(R.id.tv_vip).performClick();
        waitFor(() -> dialogWith(R.id.tv_content, "恭喜您获取一次答题机会") != null);
        // Only the local allowGTimes is zeroed, and the quota dialog appears right after the
        // click. So the gold tile checks its quota from the preference, and the check needs no
        // waitFor.
        SPUtils.setParam(app(), "allowGTimes", 0);
        main.findViewById(R.id.ll_jin_bi).performClick();
        assertNotNull(dialogWith(R.id.tv_content, "今日抽奖次数上限"));
    }

    /**
     * Signing in on the Home tab must show on the other tabs when they are shown again. The
     * Welfare tile and gold, and the Mine gold count, must all read the 10 gold the sign-in paid.
     */
    @Test
    public void tabsShownAgainShowTheHomeSignIn() {
        MainActivity main = welfare("again-code");
        main.findViewById(R.id.rb_mine).performClick();
        pass(100);
        main.findViewById(R.id.rb_home).performClick();
        pass(600);
        main.findViewById(R.id.tv_ling_qu).performClick();
        // The cast to boolean works because SPUtils gives back a Boolean when the default is a
        // boolean.
        waitFor(() -> (boolean) SPUtils.getParam(app(), "sign", false));
        main.findViewById(R.id.rb_community).performClick();
        pass(100);
        assertEquals("今日已签到", ((TextView) main.findViewById(R.id.tv_lingqu)).getText().toString());
        assertEquals("金币 ：10", ((TextView) main.findViewById(R.id.tv_jinbi)).getText().toString());
        main.findViewById(R.id.rb_mine).performClick();
        pass(100);
        assertEquals("10", ((TextView) main.findViewById(R.id.tv_jin_bi)).getText().toString());
    }

    /**
     * One lottery draw is first recorded as a win on the server. MainActivity then starts
     * JiuActivity, whose claim button leads to TiXianActivity.
     */
    @Test
    public void lotteryShowsTheAmountAndLeadsToWithdrawal() {
        MainActivity main = welfare("lottery-code");
        main.findViewById(R.id.ll_hong_bao).performClick();
        waitFor(() -> !support.server.user("lottery-code").wins.isEmpty());
        Intent result = waitForStart(main);
        assertEquals(JiuActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, SPUtils.getParam(app(), "allowLTimes", 0));
        JiuActivity jiu = Robolectric.buildActivity(JiuActivity.class, result).setup().get();
        int amount = support.server.user("lottery-code").wins.get(0).amount;
        // The win amount is in hundredths of a yuan: an amount of 30 shows as 30 / 100.0 + "元" =
        // "0.3元".
        assertEquals(amount / 100.0 + "元", ((TextView) jiu.findViewById(R.id.tv_num)).getText().toString());
        jiu.findViewById(R.id.tv_ling_qu).performClick();
        assertEquals(TiXianActivity.class.getName(), nextStarted(jiu).getComponent().getClassName());

        // This time the server's count is zeroed, not the preference. The refusal therefore comes
        // with the answer, and that is why it is awaited.
        support.server.user("lottery-code").allowLTimes = 0;
        main.findViewById(R.id.ll_hong_bao).performClick();
        waitFor(() -> dialogWith(R.id.tv_content, "今日抽奖次数上限") != null);
    }

    /**
     * Checks that a lottery answer arriving after MainActivity is destroyed throws nothing. The
     * request goes out, the activity is paused, stopped and destroyed, and the server records the
     * win. The test passes if no exception escapes.
     */
    @Test
    public void lotteryAnswerAfterLeavingCrashesNothing() throws InterruptedException {
        answerLogin("leave-code");
        SPUtils.setParam(app(), "first", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.rb_community).performClick();
        pass(600);
        controller.get().findViewById(R.id.ll_hong_bao).performClick();
        shadowOf(Looper.getMainLooper()).idle();// the video is watched, the lottery request goes out
        controller.pause().stop().destroy();// and the user leaves before its answer
        waitFor(() -> !support.server.user("leave-code").wins.isEmpty());
        // The real-time sleep gives OkGo's thread time to post the answer, and pass then runs it
        // on the main looper.
        Thread.sleep(300);
        pass(100);
    }

    /**
     * The ll_qian tile's video dialog leads to HongBaoActivity. A listener on android.R.id.content
     * catches the layer the activity adds, and a second listener on that layer sees each packet
     * view as it is added. Only the first two packets are clicked.
     */
    @Test
    public void redPacketRainUploadsTheTappedPackets() {
        MainActivity main = welfare("rain-code");
        main.findViewById(R.id.ll_qian).performClick();
        dialogWith(R.id.tv_vip, "看视频").findViewById(R.id.tv_vip).performClick();
        Intent rainIntent = waitForStart(main);
        assertEquals(HongBaoActivity.class.getName(), rainIntent.getComponent().getClassName());
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class, rainIntent).setup().get();
        // the user taps the first two packets as they fall
        int[] taps = {0, 0};
        ((ViewGroup) rain.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new Added(layer ->
                ((ViewGroup) layer).setOnHierarchyChangeListener(new Added(packet -> {
                    // taps[0] counts every packet added, and taps[1] sums the values of the tapped
                    // ones. A packet text whose tail after its first character is 12 adds 12.
                    if (taps[0]++ < 2) {
                        packet.performClick();
                        taps[1] += Integer.parseInt(((TextView) packet).getText().toString().substring(1));
                    }
                }))));
        // The wait is 32 × 250 + 4000 = 12000 ms of looper time, enough for all 32 packets that
        // the next check expects.
        pass(32 * 250 + 4000);
        int total = taps[1];
        assertEquals(32, taps[0]);
        // The result dialog shows the summed total. Server gold and stored gold must both equal
        // it, since the user starts at 0.
        waitFor(() -> dialogWith(R.id.tv_num, String.valueOf(total)) != null);
        assertEquals(total, support.server.user("rain-code").goldNum);
        assertEquals(total, SPUtils.getParam(app(), "goldNum", 0));
    }

    @Test
    public void rainWithNoAnswerTellsTheUserAndCloses() {
        // This runs after the rule's before(), so it sends this test's requests to port 9, where
        // nothing answers. The next test's rule sets the server address again.
        System.setProperty("api.base", "http://127.0.0.1:9"); // nothing answers there
        HongBaoActivity rain = Robolectric.buildActivity(HongBaoActivity.class).setup().get();
        ((ViewGroup) rain.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new Added(layer ->
                ((ViewGroup) layer).setOnHierarchyChangeListener(new Added(View::performClick))));
        // Every packet is clicked. After the rain the failed upload must show the "网络错误" toast and
        // finish the activity.
        pass(32 * 250 + 4000);
        waitFor(rain::isFinishing);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Turns OnHierarchyChangeListener into a Consumer that runs for each added child. Setting it
     * replaces any earlier listener on that view group.
     */
    private static class Added implements ViewGroup.OnHierarchyChangeListener {
        private final Consumer<View> onAdd;

        Added(Consumer<View> onAdd) {
            this.onAdd = onAdd;
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            onAdd.accept(child);
        }

        /**
         * Removed packets need no handling.
         */
        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * DaKaActivity, opened from the ll_xiao_mi tile, lists ten habits from "坚持早起" to "坚持早睡".
     */
    @Test
    public void habitListShowsTenRows() {
        MainActivity main = welfare("habit-code");
        main.findViewById(R.id.ll_xiao_mi).performClick();
        DaKaActivity habits = Robolectric.buildActivity(DaKaActivity.class, nextStarted(main)).setup().get();
        RecyclerView list = habits.findViewById(R.id.rl_list);
        // RecyclerView creates rows only on layout. Laying the list out at 1000×5000 by hand gives
        // it room to bind all ten rows as children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        assertEquals(10, list.getChildCount());
        assertEquals("坚持早起", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("坚持早睡", ((TextView) list.getChildAt(9).findViewById(R.id.tv_title)).getText().toString());
    }
}
