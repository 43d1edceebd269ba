/*
 * Tests the withdraw screen, TiXianActivity, against a local ApiServer whose user records and
 * settings the tests change directly. The screen loads its tiers from the server on another
 * thread, so each test waits for the list's adapter before reading rows. Most withdraw presses go
 * through tap, which lets the screen's 500 ms double-click guard pass. Results are read from the
 * last dialog shown and from the server's withdrawal list for the user.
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

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.new_stepn.activity.MainWebActivity;
import com.calvaria.new_stepn.activity.mine.TiXianActivity;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The withdraw screen. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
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
     * Rows exist only after layout, so the list is measured and laid out first; a position past
     * the rows that fit in 2000 px gives null.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) item(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void dayTiersWithdrawOnceSignedIn() {
        ApiServer.User user = login(server, "cash-code");
        TiXianActivity screen = Robolectric.buildActivity(TiXianActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rl_list);
        waitFor(() -> list.getAdapter() != null);
        // The server's default settings give three day tiers: the first is available today, and
        // the second needs three days of visits in a row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("0.3元", row(list, 0, R.id.tv_money));
        assertEquals("今日可提现", row(list, 0, R.id.tv_day));
        assertEquals("连续来访3天", row(list, 1, R.id.tv_day));
        assertEquals("已提现金额：0.0元", ((TextView) screen.findViewById(R.id.tv_jin)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_yicixing).getVisibility());

        tap(screen.findViewById(R.id.tv_dui_huan));
        assertEquals("今天您还未签到\n请去首页签到", text(dialog(), R.id.tv_content));

        // Marks the user as signed in on both sides: the local sign flag for the screen's own
        // check, and lastSignDay and a streak of 1 on the server. The three-day tier's refusal
        // then arrives from the server, hence the waitFor.
        SPUtils.setParam(app(), "sign", true);
        user.lastSignDay = LocalDate.now();
        user.streak = 1;
        item(list, 1).performClick();
        tap(screen.findViewById(R.id.tv_dui_huan));
        waitFor(() -> text(dialog(), R.id.tv_content).equals("连续来访天数不足"));

        item(list, 0).performClick();
        tap(screen.findViewById(R.id.tv_dui_huan));
        waitFor(() -> dialog().findViewById(R.id.tv_title) != null);
        assertEquals("提现成功，大约几分钟到账，请去微信查看~", text(dialog(), R.id.tv_title));
        // A tierDay of 0 shows that the server recorded the first tier, chosen just before.
        assertEquals(1, user.withdrawals.size());
        assertEquals(0, user.withdrawals.get(0).tierDay);
        dialog().findViewById(R.id.tv_ling_qu).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oneOffTilesOnlyHintAndTheRulesPageOpens() {
        login(server, "rich-code");
        // 100500 coins are shown as 1005.0 yuan, which is 100 coins per yuan.
        SPUtils.setParam(app(), "goldNum", 100500);
        TiXianActivity screen = Robolectric.buildActivity(TiXianActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rl_list)).getAdapter() != null);
        assertEquals("100500=1005.0元", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());
        // This switches the list from the day tiers to six one-off tiles.
        screen.findViewById(R.id.tv_yicixing).performClick();
        RecyclerView tiles = screen.findViewById(R.id.rl_list);
        assertEquals(6, tiles.getAdapter().getItemCount());
        assertEquals("100000金币", row(tiles, 0, R.id.tv_jin_bi));
        assertEquals("智能手机", row(tiles, 5, R.id.tv_money));
        screen.findViewById(R.id.tv_dui_huan).performClick();
        assertEquals("今日额度已抢完，试试兑换手机", text(dialog(), R.id.tv_content));
        item(tiles, 1).performClick();
        screen.findViewById(R.id.tv_dui_huan).performClick();
        assertEquals("金币不足", text(dialog(), R.id.tv_content));

        // The rules link opens MainWebActivity with the rules page passed as its location extra.
        screen.findViewById(R.id.tv_say_ming).performClick();
        assertEquals("http://cdn.stepapp.example/html/ZOULU/tixianrule.html",
                started(MainWebActivity.class).getIntent().getStringExtra("location"));
    }

    @Test
    public void anEmptyDayListShowsNoTierAndWithdrawsNothing() {
        ApiServer.User user = login(server, "empty-code");
        SPUtils.setParam(app(), "sign", true);
        user.lastSignDay = LocalDate.now();
        // The tiers are cleared before the screen is built, so its first load already gets an
        // empty list, and the withdraw press must record nothing.
        server.settings.tiers.clear();
        TiXianActivity screen = Robolectric.buildActivity(TiXianActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rl_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        tap(screen.findViewById(R.id.tv_dui_huan));
        assertTrue(user.withdrawals.isEmpty());
    }
}
