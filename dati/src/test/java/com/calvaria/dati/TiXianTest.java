/*
 * Exercises the withdraw screen against the in-process ApiServer, whose user records and settings
 * the tests change directly before signing in. The first test opens the screen from the main
 * screen and checks the balance and the three day tiers. A withdrawal is refused until the daily
 * check-in is done and refused for a tier needing more visit days. The test withdraws the day-0
 * tier once, then finds it marked done and further withdrawals blocked, and opens the rules page.
 * The other tests show the one-off tiles at a large gold balance and check that an empty tier list
 * withdraws nothing. Clicks are spaced by pass(600) so the double-click guard counts each one.
 */
package com.calvaria.dati;

import static com.calvaria.dati.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.dati.activity.MainActivity;
import com.calvaria.dati.activity.MainWebActivity;
import com.calvaria.dati.activity.mine.TiXianActivity;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The withdraw screen: balance, day tiers, withdrawal, one-off tiles and the rules page. */
@RunWith(RobolectricTestRunner.class)
public class TiXianTest {

    private ApiServer server;

    @Before
    public void start() {
        server = startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Rows exist only after layout, so the list is measured and laid out in a 1000 by 2000 box
     * first. The position counts laid-out children, which matches the adapter position only while
     * every row fits.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    /**
     * Starts the withdraw screen from the main screen's button and waits until the list has an
     * adapter, because the list is filled from a server answer delivered through the looper.
     */
    private static TiXianActivity open(MainActivity main) {
        main.findViewById(R.id.tv_again).performClick();
        Intent intent = nextStarted(main);
        assertEquals(TiXianActivity.class.getName(), intent.getComponent().getClassName());
        TiXianActivity tiXian = Robolectric.buildActivity(TiXianActivity.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) tiXian.findViewById(R.id.rl_list)).getAdapter() != null);
        return tiXian;
    }

    @Test
    public void withdrawsADayTierOnceSignedIn() {
        MainActivity main = signedIn("cash");
        TiXianActivity tiXian = open(main);
        // Zero gold shows as 0.0 yuan, and at this balance the one-off tab is hidden.
        assertEquals("0=0.0元", text(tiXian, R.id.tv_money));
        assertEquals(View.GONE, tiXian.findViewById(R.id.tv_yicixing).getVisibility());
        assertEquals("已提现金额：0.0元", text(tiXian, R.id.tv_jin));
        RecyclerView list = tiXian.findViewById(R.id.rl_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("天天领", ((TextView) row(list, 0).findViewById(R.id.tv_signDay)).getText().toString());
        assertEquals("今日可提现", ((TextView) row(list, 0).findViewById(R.id.tv_day)).getText().toString());
        assertEquals("连续来访3天", ((TextView) row(list, 1).findViewById(R.id.tv_day)).getText().toString());
        tiXian.findViewById(R.id.tv_dui_huan).performClick();
        // Before today's check-in, pressing withdraw only brings up a dialog asking the user to
        // check in on the home screen.
        assertNotNull(dialogWith(R.id.tv_content, "今天您还未签到\n请去首页签到"));

        // Lets 600 ms pass so the next click falls outside ClickHelper's double-click window, then
        // does the daily check-in from the main screen.
        pass(600);
        main.findViewById(R.id.tv_ling_qu).performClick();
        waitFor(() -> text(main, R.id.tv_ling_qu).equals("今日已领取"));
        tiXian = open(main);
        RecyclerView tiers = tiXian.findViewById(R.id.rl_list);
        // Row 1 asks for three consecutive visits, which a new user lacks, so it gives the
        // shortage dialog. Row 0 then succeeds, and the server records one withdrawal with tier
        // day 0.
        row(tiers, 1).performClick();
        pass(600);
        tiXian.findViewById(R.id.tv_dui_huan).performClick();
        waitFor(() -> dialogWith(R.id.tv_content, "连续来访天数不足") != null);
        row(tiers, 0).performClick();
        pass(600);
        tiXian.findViewById(R.id.tv_dui_huan).performClick();
        waitFor(() -> dialogWith(R.id.tv_title, "提现成功，大约几分钟到账，请去微信查看~") != null);
        assertEquals(1, server.user("cash").withdrawals.size());
        assertEquals(0, server.user("cash").withdrawals.get(0).tierDay);
        // Closing the success dialog finishes the withdraw screen.
        dialogWith(R.id.tv_title, "提现成功，大约几分钟到账，请去微信查看~").findViewById(R.id.tv_ling_qu).performClick();
        assertTrue(tiXian.isFinishing());

        TiXianActivity again = open(main);
        // When reopened, the withdrawn total is 0.3 yuan and row 0 is marked as withdrawn. Tapping
        // that row again is refused until the next weekly cycle, and a second withdrawal the same
        // day is refused too.
        assertEquals("已提现金额：0.3元", text(again, R.id.tv_jin));
        RecyclerView done = again.findViewById(R.id.rl_list);
        assertEquals("已提现", ((TextView) row(done, 0).findViewById(R.id.tv_day)).getText().toString());
        row(done, 0).performClick();
        assertNotNull(dialogWith(R.id.tv_content, "此金额本周起已经提现过，请等下个周期"));
        pass(600);
        again.findViewById(R.id.tv_dui_huan).performClick();
        assertNotNull(dialogWith(R.id.tv_content, "今日您已提现\n可以去抽奖赚取更多金币~"));

        again.findViewById(R.id.tv_say_ming).performClick();
        MainWebActivity rules = Robolectric.buildActivity(MainWebActivity.class, nextStarted(again)).setup().get();
        WebView web = rules.findViewById(R.id.web_view);
        // The rules link opens the web activity and loads the withdraw rules page.
        assertEquals("https://api.example/tixianrule/ZQDT", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void showsOneOffTilesFrom60000Gold() {
        // Signs in once so the server creates the user, raises its gold to 100000, then signs in
        // again so the login answer carries the new balance.
        answerLogin("rich");
        server.user("rich").goldNum = 100000;
        loginAgain("rich");
        TiXianActivity tiXian = Robolectric.buildActivity(TiXianActivity.class).setup().get();
        // 100000 gold shows as 1000.0 yuan, so 100 gold make one yuan.
        assertEquals("100000=1000.0元", text(tiXian, R.id.tv_money));
        tiXian.findViewById(R.id.tv_yicixing).performClick();
        RecyclerView tiles = tiXian.findViewById(R.id.rl_list);
        // The one-off tab lists six tiles: the first two cost 100000 and 200000 gold, and the last
        // is a phone.
        assertEquals(6, tiles.getAdapter().getItemCount());
        assertEquals("1000元", ((TextView) row(tiles, 0).findViewById(R.id.tv_money)).getText().toString());
        assertEquals("100000金币", ((TextView) row(tiles, 0).findViewById(R.id.tv_jin_bi)).getText().toString());
        assertEquals("200000金币", ((TextView) row(tiles, 1).findViewById(R.id.tv_jin_bi)).getText().toString());
        assertEquals("智能手机", ((TextView) row(tiles, 5).findViewById(R.id.tv_money)).getText().toString());
        // The first tile's daily quota is reported as used up, and the phone tile costs more gold
        // than the balance holds.
        tiXian.findViewById(R.id.tv_dui_huan).performClick();
        assertNotNull(dialogWith(R.id.tv_content, "今日额度已抢完，试试兑换手机"));
        row(tiles, 5).performClick();
        tiXian.findViewById(R.id.tv_dui_huan).performClick();
        assertNotNull(dialogWith(R.id.tv_content, "金币不足"));
    }

    @Test
    public void anEmptyDayListShowsNoTierAndWithdrawsNothing() {
        answerLogin("empty");
        // Marks today as checked in so the check-in dialog cannot block the withdrawal. It then
        // empties the server's tier list before the screen loads it.
        server.user("empty").lastSignDay = LocalDate.now();
        server.settings.tiers.clear();
        TiXianActivity tiXian = open(signedIn("empty"));
        assertEquals(0, ((RecyclerView) tiXian.findViewById(R.id.rl_list)).getAdapter().getItemCount());
        pass(600);
        tiXian.findViewById(R.id.tv_dui_huan).performClick();
        // The pause gives a request time to be handled, but the server records no withdrawal.
        pass(300);
        assertTrue(server.user("empty").withdrawals.isEmpty());
    }
}
