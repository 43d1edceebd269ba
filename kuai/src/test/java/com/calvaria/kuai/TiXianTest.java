/*
 * Checks the withdraw screen opened from the Mine tab against a fresh in-process ApiServer per
 * test. Each test seeds the server's user or settings after answerLogin, once the server knows the
 * user. This happens before signedIn opens the main screen, so the screen loads the seeded values.
 */
package com.calvaria.kuai;

import static com.calvaria.kuai.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.kuai.activity.MainActivity;
import com.calvaria.kuai.activity.MainWebActivity;
import com.calvaria.kuai.activity.mine.TiXianActivity;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

/** The withdraw screen (from the Mine tab): balance, day tiers, withdraw, one-off tiles, rules page. */
@RunWith(RobolectricTestRunner.class)
public class TiXianTest {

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
     * Opens the screen from the Mine tab and waits until its list has an adapter, since the data
     * comes in on another thread.
     */
    private static TiXianActivity withdrawScreen(MainActivity main) {
        tab(main, R.id.rb_mine).requireView().findViewById(R.id.ll_ti_xian).performClick();
        TiXianActivity screen = open(TiXianActivity.class);
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rl_list)).getAdapter() != null);
        return screen;
    }

    @Test
    public void withdrawADayTierAndReadTheRules() {
        answerLogin("tixian-code");
        // Seeds 635 gold and a sign-in dated today, and sets the local "sign" flag to match.
        server.user("tixian-code").goldNum = 635;
        server.user("tixian-code").lastSignDay = LocalDate.now();
        SPUtils.setParam(app(), "sign", true);
        TiXianActivity screen = withdrawScreen(signedIn("tixian-code"));
        View root = screen.getWindow().getDecorView();
        // Gold shows at 100 to the yuan, so 635 gold reads 6.35元.
        assertEquals("635=6.35元", text(root, R.id.tv_money));
        assertEquals("已提现金额：0.0元", text(root, R.id.tv_jin));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_yicixing).getVisibility());
        // Expects three day-tier rows, the same count the Welfare tab shows with the default
        // server settings.
        assertEquals(3, rows(screen.findViewById(R.id.rl_list)).size());

        screen.findViewById(R.id.tv_say_ming).performClick();
        MainWebActivity rules = open(MainWebActivity.class);
        assertEquals("https://api.tixian.example/tixianrule/ZQDZK",
                shadowOf((WebView) rules.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Withdrawing the selected tier records one withdrawal of 30 on the server. The success
        // dialog's button then finishes the screen.
        screen.findViewById(R.id.tv_dui_huan).performClick();
        waitFor(() -> "提现成功，大约几分钟到账，请去微信查看~".equals(dialogText(R.id.tv_title)));
        assertEquals(30, server.user("tixian-code").withdrawals.get(0).amount);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ling_qu).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oneOffTilesFromSixtyThousandGoldOnlyGiveHints() {
        answerLogin("rich-code");
        // Seeds 120000 gold, enough for the one-off tiles that stay hidden at 635 gold.
        server.user("rich-code").goldNum = 120000;
        TiXianActivity screen = withdrawScreen(signedIn("rich-code"));
        View oneOff = screen.findViewById(R.id.tv_yicixing);
        assertEquals(View.VISIBLE, oneOff.getVisibility());
        oneOff.performClick();
        List<View> tiles = rows(screen.findViewById(R.id.rl_list));
        // Six tiles: the first is 1000元 for 100000 gold and the last is a phone. Neither the
        // default choice nor the phone tile records a withdrawal; each only shows a hint.
        assertEquals(6, tiles.size());
        assertEquals("1000元", text(tiles.get(0), R.id.tv_money));
        assertEquals("100000金币", text(tiles.get(0), R.id.tv_jin_bi));
        assertEquals("智能手机", text(tiles.get(5), R.id.tv_money));
        screen.findViewById(R.id.tv_dui_huan).performClick();
        assertEquals("今日额度已抢完，试试兑换手机", dialogText(R.id.tv_content));
        tiles.get(5).performClick();
        screen.findViewById(R.id.tv_dui_huan).performClick();
        assertEquals("添加QQ123456789领取", dialogText(R.id.tv_content));
        assertTrue(server.user("rich-code").withdrawals.isEmpty());
    }

    @Test
    public void anEmptyDayListShowsNoTierAndWithdrawsNothing() {
        answerLogin("empty-code");
        server.user("empty-code").lastSignDay = LocalDate.now();
        // Empties the server's day tiers before sign-in, so both the Welfare tab and the withdraw
        // screen get an empty list.
        server.settings.tiers.clear();
        MainActivity main = signedIn("empty-code");
        View welfare = tab(main, R.id.rb_community).requireView();
        waitFor(() -> ((RecyclerView) welfare.findViewById(R.id.rl_list)).getAdapter() != null);
        // A withdraw click on the Welfare tab comes first. pass(600) lets its work finish and lets
        // time pass before the next click.
        welfare.findViewById(R.id.tv_dui_huan).performClick();
        pass(600);
        TiXianActivity screen = withdrawScreen(main);
        assertTrue(rows(screen.findViewById(R.id.rl_list)).isEmpty());
        // With no tier there is nothing to withdraw, so after 300 ms the server must hold no
        // withdrawal.
        screen.findViewById(R.id.tv_dui_huan).performClick();
        pass(300);
        assertTrue(server.user("empty-code").withdrawals.isEmpty());
    }
}
