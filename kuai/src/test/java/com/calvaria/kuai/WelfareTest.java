/*
 * Checks the Welfare tab and the screens it opens against a fresh in-process ApiServer per test.
 * The flows are the daily claim, withdrawing once a day, gold for a video, the red envelope, the
 * lucky wheel and the routine list. Server state is read through server.user(code) and local state
 * through SPUtils, so each step is checked on both sides.
 */
package com.calvaria.kuai;

import static com.calvaria.kuai.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.icu.util.Calendar;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.kuai.activity.MainActivity;
import com.calvaria.kuai.activity.ad.ChouActivity;
import com.calvaria.kuai.activity.ad.DaKaActivity;
import com.calvaria.kuai.activity.ad.JiuActivity;
import com.calvaria.kuai.activity.mine.TiXianActivity;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The Welfare tab: claim, gold for a video, red envelope, lucky wheel, routine list, withdrawal tiers. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Shows the Welfare tab and waits until its list has an adapter, since its data comes in on
     * another thread.
     */
    private static View welfare(MainActivity main) {
        View tab = tab(main, R.id.rb_community).requireView();
        waitFor(() -> ((RecyclerView) tab.findViewById(R.id.rl_list)).getAdapter() != null);
        return tab;
    }

    @Test
    public void claimThenWithdrawOncePerDay() {
        View tab = welfare(signedIn("claim-code"));
        assertEquals("总金币 ：0", text(tab, R.id.tv_jinbi));
        List<View> tiers = rows(tab.findViewById(R.id.rl_list));
        assertEquals(3, tiers.size());
        assertEquals("0.3元", text(tiers.get(0), R.id.tv_money));
        assertEquals("天天领", text(tiers.get(0), R.id.tv_signDay));
        assertEquals("连续来访3天", text(tiers.get(1), R.id.tv_day));
        assertEquals("已提现金额：0.0元", text(tab, R.id.tv_yi_tixian));
        // Before the day's claim, withdrawing only brings up a dialog about the typing task.
        tab.findViewById(R.id.tv_dui_huan).performClick();
        assertEquals("今天您还未完成打字任务\n请去首页打字", dialogText(R.id.tv_content));

        // Claiming adds 10 gold: the label turns to "今日已答题", and both the total and the stored
        // goldNum become 10.
        tab.findViewById(R.id.tv_lingqu).performClick();
        waitFor(() -> "今日已答题".equals(text(tab, R.id.tv_lingqu)));
        assertEquals("领取成功", dialogText(R.id.tv_content));
        assertEquals("总金币 ：10", text(tab, R.id.tv_jinbi));
        assertEquals(10, SPUtils.getParam(app(), "goldNum", 0));

        pass(600);
        // After the claim, the same withdraw click succeeds and records a withdrawal of 30. A
        // second one on the same day only shows "今日您已提现", and the server still holds one
        // withdrawal.
        tab.findViewById(R.id.tv_dui_huan).performClick();
        waitFor(() -> "提现成功，大约几分钟到账，请去微信查看~".equals(dialogText(R.id.tv_title)));
        assertEquals(30, server.user("claim-code").withdrawals.get(0).amount);
        pass(600);
        tab.findViewById(R.id.tv_dui_huan).performClick();
        waitFor(() -> "今日您已提现".equals(dialogText(R.id.tv_content)));
        assertEquals(1, server.user("claim-code").withdrawals.size());
    }

    @Test
    public void signingOnHomeShowsWhenTheWelfareTabComesBack() {
        // A sign-in on the Home tab must show on the Welfare tab when it is shown again: the
        // label, an unclickable button, and 10 gold.
        MainActivity main = signedIn("back-code");
        welfare(main);
        View home = tab(main, R.id.rb_home).requireView();
        home.findViewById(R.id.tv_ling_qu).performClick();
        waitFor(() -> "今日已领取".equals(text(home, R.id.tv_ling_qu)));
        View tab = welfare(main);
        assertEquals("今日已签到", text(tab, R.id.tv_lingqu));
        assertFalse(tab.findViewById(R.id.tv_lingqu).isClickable());
        assertEquals("总金币 ：10", text(tab, R.id.tv_jinbi));
    }

    @Test
    public void goldForAVideoWhileTheServerAllowsIt() {
        View tab = welfare(signedIn("video-code"));
        tab.findViewById(R.id.ll_jin_bi).performClick();
        // Waits for the reward dialog showing 10, then checks the gold on both sides and that the
        // stored allowGTimes equals the server's.
        waitFor(() -> "10".equals(dialogText(R.id.tv_num)));
        assertEquals(10, SPUtils.getParam(app(), "goldNum", 0));
        assertEquals(10, server.user("video-code").goldNum);
        assertEquals(server.user("video-code").allowGTimes, SPUtils.getParam(app(), "allowGTimes", -1));

        // With the stored allowGTimes set to 0, the next click shows the limit dialog and the
        // server's gold stays at 10.
        SPUtils.setParam(app(), "allowGTimes", 0);
        pass(600);
        tab.findViewById(R.id.ll_jin_bi).performClick();
        assertEquals("今日抽奖次数上限", dialogText(R.id.tv_content));
        assertEquals(10, server.user("video-code").goldNum);
    }

    @Test
    public void redEnvelopeWinsAnAmountToWithdraw() {
        View tab = welfare(signedIn("draw-code"));
        tab.findViewById(R.id.ll_hong_bao).performClick();
        // The red envelope screen is started after the server answers, so the test waits for an
        // activity to be started.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        JiuActivity prize = open(JiuActivity.class);
        int amount = server.user("draw-code").wins.get(0).amount;
        // The prize reads amount / 100.0 followed by 元; for example, a win of 150 shows "1.5元".
        assertEquals(amount / 100.0 + "元", text(prize.getWindow().getDecorView(), R.id.tv_num));
        assertEquals(server.user("draw-code").allowLTimes, SPUtils.getParam(app(), "allowLTimes", -1));
        prize.findViewById(R.id.tv_ling_qu).performClick();
        open(TiXianActivity.class);
    }

    @Test
    public void luckyWheelPaysThePrizeUpToElevenSpinsADay() {
        View tab = welfare(signedIn("wheel-code"));
        tab.findViewById(R.id.ll_qian).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        ChouActivity wheel = open(ChouActivity.class);
        wheel.findViewById(R.id.go).performClick();
        // Lets the wheel's spin run on the looper for 5 s before waiting for the prize dialog.
        pass(5000);
        waitFor(() -> dialogText(R.id.tv_num) != null);
        int prize = Integer.parseInt(dialogText(R.id.tv_num));
        // The prize must be one of the values in the names array. Starting from zero, the server
        // and stored gold must equal it after one spin, and frequency counts this spin as 1.
        assertTrue(java.util.Arrays.asList(wheel.getResources().getStringArray(R.array.names)).contains(prize + ""));
        assertEquals(prize, server.user("wheel-code").goldNum);
        assertEquals(prize, SPUtils.getParam(app(), "goldNum", 0));
        assertEquals(1, SPUtils.getParam(app(), "frequency", 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ling_qu).performClick();
        assertTrue(wheel.isFinishing());

        ChouActivity again = org.robolectric.Robolectric.buildActivity(ChouActivity.class).setup().get();
        // Sets lastDay to today's day of the year and frequency to 11, so the wheel treats the
        // day's spins as used up. It shows a toast, and 6 s later the server's gold is unchanged.
        SPUtils.setParam(app(), "lastDay", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        SPUtils.setParam(app(), "frequency", 11);
        again.findViewById(R.id.go).performClick();
        assertEquals("今天次数已用完", ShadowToast.getTextOfLatestToast());
        pass(6000);
        assertEquals(prize, server.user("wheel-code").goldNum);
    }

    @Test
    public void dailyRoutineList() {
        View tab = welfare(signedIn("routine-code"));
        tab.findViewById(R.id.ll_xiao_mi).performClick();
        List<View> rows = rows(open(DaKaActivity.class).findViewById(R.id.rl_list));
        // Ten routine rows, from early rising at 06:30 to early sleep at 21:30.
        assertEquals(10, rows.size());
        assertEquals("坚持早起(06:30)", text(rows.get(0), R.id.tv_title));
        assertEquals("坚持早睡(21:30)", text(rows.get(9), R.id.tv_title));
    }
}
