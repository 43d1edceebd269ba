/*
 * Robolectric tests of TiXianActivity, opened from the Mine tab, whose tiers are served by the
 * per-test ApiServer. open waits for the three day tiers. rows lays the list out so its rows exist
 * as children. exchange waits 600 ms and then presses tv_dui_huan. The tests cover the apply rules
 * in order, then the one-off tiles with a large local gold count, and last an empty tier list.
 */
package com.calvaria.chengyu;

import static com.calvaria.chengyu.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.chengyu.activity.MainActivity;
import com.calvaria.chengyu.activity.MainWebActivity;
import com.calvaria.chengyu.activity.mine.TiXianActivity;
import com.calvaria.chengyu.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The withdrawal screen: day tiers from the server, the apply rules, the one-off tiles, the rules page. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Rule
    public final TestSupport support = new TestSupport();

    /** Opens the withdrawal screen from the Mine tab and waits for its tiers. */
    private static TiXianActivity open(MainActivity main) {
        main.findViewById(R.id.rb_mine).performClick();
        pass(100);
        main.findViewById(R.id.ll_ti_xian).performClick();
        TiXianActivity screen = Robolectric.buildActivity(TiXianActivity.class, nextStarted(main)).setup().get();
        // The tiers arrive by OkGo, so the wait keeps calling rows, which lays the list out again,
        // until three children exist.
        waitFor(() -> rows(screen).getChildCount() == 3);
        return screen;
    }

    private static RecyclerView rows(TiXianActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rl_list);
        // RecyclerView has no child rows until layout, so every call measures and lays out at
        // 1000×2000 before children are read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void exchange(TiXianActivity screen) {
        // Passing 600 ms before the press puts it apart from the tile click just made, in looper
        // time.
        pass(600);
        screen.findViewById(R.id.tv_dui_huan).performClick();
    }

    /**
     * Before the sign-in, the first tier "0.3元" is the daily one, and the exchange asks the user
     * to sign in on Home. After the sign-in, the 3-day tier is refused and the daily tier pays one
     * withdrawal with tierDay 0. Reopening the screen shows that tier as withdrawn and refuses a
     * second withdrawal today.
     */
    @Test
    public void dayTiersNeedTheSignInAndPayOncePerDay() {
        MainActivity main = signedIn("withdraw-code");
        TiXianActivity screen = open(main);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_yicixing).getVisibility());
        RecyclerView list = rows(screen);
        assertEquals("0.3元", text(list.getChildAt(0), R.id.tv_money));
        assertEquals("天天领", text(list.getChildAt(0), R.id.tv_signDay));
        assertEquals("今日可提现", text(list.getChildAt(0), R.id.tv_day));
        assertEquals("连续来访3天", text(list.getChildAt(1), R.id.tv_day));
        assertEquals("已连续来访0天", text(list.getChildAt(2), R.id.tv_signDay));
        exchange(screen);
        // The sign-in refusal shows at once after the press, with no wait.
        assertNotNull(dialogWith(R.id.tv_content, "今天您还未签到\n请去首页签到"));

        main.findViewById(R.id.rb_home).performClick();
        pass(600);
        main.findViewById(R.id.tv_ling_qu).performClick();
        waitFor(() -> (boolean) SPUtils.getParam(app(), "sign", false));
        // A new screen is built after the sign-in so the next checks run on one created with the
        // sign-in stored.
        screen = open(main);
        rows(screen).getChildAt(1).performClick();
        exchange(screen);
        // The user has 0 visit days against the tier's 3, and this refusal is awaited, unlike the
        // sign-in one.
        waitFor(() -> dialogWith(R.id.tv_content, "连续来访天数不足") != null);
        rows(screen).getChildAt(0).performClick();
        exchange(screen);
        waitFor(() -> dialogWith(R.id.tv_title, "提现成功，大约几分钟到账，请去微信查看~") != null);
        assertEquals(1, support.server.user("withdraw-code").withdrawals.size());
        assertEquals(0, support.server.user("withdraw-code").withdrawals.get(0).tierDay);

        screen = open(main);
        assertEquals("已提现", text(rows(screen).getChildAt(0), R.id.tv_day));
        assertEquals("已提现金额：0.3元", ((TextView) screen.findViewById(R.id.tv_jin)).getText().toString());
        exchange(screen);
        assertNotNull(dialogWith(R.id.tv_content, "今日您已提现\n可以去抽奖赚取更多金币~"));
    }

    /**
     * With 200000 gold stored locally, the header reads 200000 / 100 = "2000.0元". tv_yicixing
     * switches the list to six one-off tiles from "1000元" to "智能手机". The first tile is refused as
     * sold out today, and the second for too little gold even at 200000. The rules link opens
     * MainWebActivity with its URL in the "location" extra.
     */
    @Test
    public void oneOffTilesFromSixtyThousandGoldAndTheRulesPage() {
        MainActivity main = signedIn("tiles-code");
        SPUtils.setParam(app(), "goldNum", 200000);
        TiXianActivity screen = open(main);
        assertEquals("200000=2000.0元", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());
        screen.findViewById(R.id.tv_yicixing).performClick();
        RecyclerView tiles = rows(screen);
        assertEquals(6, tiles.getChildCount());
        assertEquals("1000元", text(tiles.getChildAt(0), R.id.tv_money));
        assertEquals("智能手机", text(tiles.getChildAt(5), R.id.tv_money));
        exchange(screen);
        assertNotNull(dialogWith(R.id.tv_content, "今日额度已抢完，试试兑换手机"));
        tiles.getChildAt(1).performClick();
        exchange(screen);
        assertNotNull(dialogWith(R.id.tv_content, "金币不足"));

        screen.findViewById(R.id.tv_say_ming).performClick();
        Intent rules = nextStarted(screen);
        assertEquals(MainWebActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("https://api.example/tixianrule/CHENGYU", rules.getStringExtra("location"));
    }

    /**
     * answerLogin first creates the server user, so its lastSignDay can be set to today before
     * signedIn logs in again. With the tiers cleared, the list stays empty and exchange records no
     * withdrawal.
     */
    @Test
    public void anEmptyDayListShowsNoTierAndWithdrawsNothing() {
        answerLogin("empty-code");
        support.server.user("empty-code").lastSignDay = LocalDate.now();
        support.server.settings.tiers.clear();
        MainActivity main = signedIn("empty-code");
        main.findViewById(R.id.rb_mine).performClick();
        pass(100);
        main.findViewById(R.id.ll_ti_xian).performClick();
        TiXianActivity screen = Robolectric.buildActivity(TiXianActivity.class, nextStarted(main)).setup().get();
        // With no rows to count, the wait ends once an adapter is set, meaning the tier answer has
        // been handled.
        waitFor(() -> rows(screen).getAdapter() != null);
        assertEquals(0, rows(screen).getChildCount());
        exchange(screen);
        assertTrue(support.server.user("empty-code").withdrawals.isEmpty());
    }
}
