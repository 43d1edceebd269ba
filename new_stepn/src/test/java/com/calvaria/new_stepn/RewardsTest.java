/*
 * Tests the Rewards tab, which is reached through the community radio button, against a local
 * ApiServer. Each test logs in a user and seeds local counters in SPUtils before rewardsTab builds
 * the screen. The tests cover sign-in with and without enough steps, the lucky wheel's chance and
 * daily limits, and the red-envelope draw with its limit and withdraw link, and they also check
 * the habit list's length. Rewarded videos are counted through log lines, so video and no-video
 * paths can be told apart.
 */
package com.calvaria.new_stepn;

import static com.calvaria.new_stepn.TestSupport.app;
import static com.calvaria.new_stepn.TestSupport.dialog;
import static com.calvaria.new_stepn.TestSupport.login;
import static com.calvaria.new_stepn.TestSupport.started;
import static com.calvaria.new_stepn.TestSupport.tap;
import static com.calvaria.new_stepn.TestSupport.text;
import static com.calvaria.new_stepn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.icu.util.Calendar;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.new_stepn.activity.MainActivity;
import com.calvaria.new_stepn.activity.ad.ChouActivity;
import com.calvaria.new_stepn.activity.ad.DaKaActivity;
import com.calvaria.new_stepn.activity.ad.JiuActivity;
import com.calvaria.new_stepn.activity.mine.TiXianActivity;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

/** The Rewards tab, the lucky wheel and the red-envelope draw. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a new MainActivity and switches to the rewards tab; each call gives a separate
     * screen.
     */
    private static MainActivity rewardsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_community).performClick();
        waitFor(() -> true);
        return main;
    }

    /**
     * Counts log lines under AdFragment whose message is exactly reward show; each one is a
     * rewarded video shown.
     */
    private static long videos() {
        return ShadowLog.getLogsForTag("AdFragment").stream().filter(l -> l.msg.equals("reward show")).count();
    }

    @Test
    public void signInAtOnceWithEnoughStepsElseAfterAVideo() {
        login(server, "walker");
        // 2500 steps are stored before the tab is built; with these, sign-in goes through without
        // a video.
        SPUtils.setParam(app(), "step", 2500);
        MainActivity main = rewardsTab();
        assertEquals("连续签到 0 天", ((TextView) main.findViewById(R.id.tv_days)).getText().toString());
        // The banner container holds exactly one child view.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.banner_container)).getChildCount());
        main.findViewById(R.id.tv_lingqu).performClick();
        TextView button = main.findViewById(R.id.tv_lingqu);
        waitFor(() -> button.getText().toString().equals("今日已签到"));
        assertEquals(0, videos());
        assertEquals("10=0.1元", ((TextView) main.findViewById(R.id.tv_jinbi)).getText().toString());
        assertEquals("签到成功", text(dialog(), R.id.tv_content));
        assertEquals(true, SPUtils.getParam(app(), "sign", false));
        // Signing in also uploads the 2500 steps as today's entry on the server.
        assertEquals(2500, server.user("walker").history.get(LocalDate.now()).steps);

        login(server, "sitter");
        MainActivity main2 = rewardsTab();
        main2.findViewById(R.id.tv_lingqu).performClick();
        waitFor(() -> LocalDate.now().equals(server.user("sitter").lastSignDay));
        // The second user's sign-in goes through the video path: one rewarded video is logged
        // before the server records the sign-in day.
        assertEquals(1, videos());
    }

    @Test
    public void luckyWheelNeedsChancesThenSpinsAndUploadsElevenTimesADay() {
        login(server, "spinner");
        // With 0 chances left, tapping the wheel entry shows only the limit dialog.
        SPUtils.setParam(app(), "allowGTimes", 0);
        MainActivity main = rewardsTab();
        main.findViewById(R.id.ll_jin_bi).performClick();
        assertEquals("今日抽奖次数上限", text(dialog(), R.id.tv_content));

        SPUtils.setParam(app(), "allowGTimes", 5);
        main.findViewById(R.id.ll_jin_bi).performClick();
        tap(dialog().findViewById(R.id.tv_vip));
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        ChouActivity wheel = started(ChouActivity.class);
        wheel.findViewById(R.id.go).performClick();
        // Ten seconds of looper time lets the wheel finish spinning before the prize is uploaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> server.user("spinner").goldNum > 0);
        int prize = server.user("spinner").goldNum;
        // The prize the server received must be one of the wheel's labelled values from the names
        // array.
        assertTrue(Arrays.asList(wheel.getResources().getStringArray(R.array.names)).contains("" + prize));
        // One spin uses one chance: 5 becomes 4.
        waitFor(() -> (int) SPUtils.getParam(app(), "allowGTimes", 0) == 4);
        assertEquals("" + prize, text(dialog(), R.id.tv_num));
        assertEquals(prize, SPUtils.getParam(app(), "goldNum", 0));

        // Setting today's count to 11 makes the next spin stop at the daily limit with a toast;
        // the limit check also records today's day of year under lastDay.
        SPUtils.setParam(app(), "frequency", 11);
        wheel.findViewById(R.id.go).performClick();
        assertEquals("今天次数已用完", ShadowToast.getTextOfLatestToast());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), SPUtils.getParam(app(), "lastDay", 0));
    }

    @Test
    public void redEnvelopeDrawShowsTheAmountAndTheHabitListHasTenItems() {
        login(server, "lucky");
        // With 0 draws left, the red-envelope entry shows the limit dialog.
        SPUtils.setParam(app(), "allowLTimes", 0);
        MainActivity main = rewardsTab();
        main.findViewById(R.id.ll_hong_bao).performClick();
        assertEquals("今日抽奖次数上限", text(dialog(), R.id.tv_content));

        SPUtils.setParam(app(), "allowLTimes", 3);
        main.findViewById(R.id.ll_hong_bao).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        JiuActivity won = started(JiuActivity.class);
        int amount = server.user("lucky").wins.get(0).amount;
        // The won amount is stored in hundredths and shown divided by 100, so 150 would show as
        // 1.5 followed by the currency sign.
        assertEquals(amount / 100d + "元", ((TextView) won.findViewById(R.id.tv_num)).getText().toString());
        // One draw uses one chance: 3 becomes 2.
        assertEquals(2, SPUtils.getParam(app(), "allowLTimes", 0));
        won.findViewById(R.id.tv_ling_qu).performClick();
        started(TiXianActivity.class);

        main.findViewById(R.id.ll_xiao_mi).performClick();
        RecyclerView habits = started(DaKaActivity.class).findViewById(R.id.rl_list);
        // The habit list always has ten items; the first row is laid out and its title read.
        assertEquals(10, habits.getAdapter().getItemCount());
        habits.measure(0, 0);
        habits.layout(0, 0, 1000, 2000);
        assertEquals("坚持早起", ((TextView) habits.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
