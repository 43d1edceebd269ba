/*
 * Covers the Mine tab against a fresh ApiServer per test. Server-side user fields are changed
 * directly before or during a test, and the screens are expected to follow. It checks the profile,
 * invite code and gold on the tab, the seven-day step and gold charts in HistoryActivity, and each
 * menu row opening its screen, including the version check and its download.
 */
package com.calvaria.kuai;

import static com.calvaria.kuai.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.calvaria.kuai.activity.MainActivity;
import com.calvaria.kuai.activity.MainWebActivity;
import com.calvaria.kuai.activity.mine.AgreementActivity;
import com.calvaria.kuai.activity.mine.HistoryActivity;
import com.calvaria.kuai.activity.mine.ShareActivity;
import com.calvaria.kuai.activity.mine.TuiJianActivity;
import com.calvaria.kuai.activity.mine.YinSiActivity;
import com.calvaria.kuai.fragment.run.DataFragment;
import com.calvaria.kuai.fragment.run.RunHistoryFragment;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.server.ApiServer;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** The Mine tab: profile, invite code, gold, history charts and the menu rows. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileFromTheServerAndTheInviteCodeCopied() {
        answerLogin("mine-code");
        ApiServer.User user = server.user("mine-code");
        // Set on the server before sign-in so the tab's first load shows it.
        user.goldNum = 635;
        MainActivity main = signedIn("mine-code");
        View mine = tab(main, R.id.rb_mine).requireView();
        waitFor(() -> user.nickname.equals(text(mine, R.id.tv_name)));
        assertEquals("邀请码:" + user.invitationCode, text(mine, R.id.tv_invitationCode));
        assertEquals("635", text(mine, R.id.tv_jin_bi));
        // 635 gold shows as 6.35, that is gold divided by 100.
        assertEquals("6.35", text(mine, R.id.tv_money));
        mine.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.invitationCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying puts the invite code alone on the clipboard.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        mine.findViewById(R.id.ll_jin_bi).performClick();
        assertEquals("635金币", dialogText(R.id.tv_content));

        // Changed on the server only; switching away and back to the tab reloads it.
        user.goldNum = 700;
        tab(main, R.id.rb_home);
        tab(main, R.id.rb_mine);
        waitFor(() -> "700".equals(text(mine, R.id.tv_jin_bi)));
    }

    /**
     * Returns the data of the chart with the given id in the first fragment of the given class,
     * and fails the test if HistoryActivity holds none.
     */
    private static List<? extends Entry> chart(HistoryActivity history, Class<? extends Fragment> page, int id) {
        for (Fragment f : history.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return ((Chart) f.requireView().findViewById(id)).getData();
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    @Test
    public void historyChartsTheLastSevenDays() {
        answerLogin("history-code");
        ApiServer.Day today = new ApiServer.Day();
        today.steps = 1234;
        today.golds = 20;
        // Only today's entry is filled, so it must land in the last of the seven slots.
        server.user("history-code").history.put(LocalDate.now(), today);
        tab(signedIn("history-code"), R.id.rb_mine).requireView().findViewById(R.id.rl_history).performClick();
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        HistoryActivity history = controller.get();
        // The test waits for the pager's adapter before reading any chart.
        waitFor(() -> ((ViewPager2) history.findViewById(R.id.vp_page)).getAdapter() != null);
        pass(100);
        List<? extends Entry> steps = chart(history, RunHistoryFragment.class, R.id.line);
        assertEquals(7, steps.size());
        // Index 6 is the last of the seven days, today, holding 1234 steps.
        assertEquals(1234f, steps.get(6).getY(), 0);
        TabLayout tabs = history.findViewById(R.id.tl_lesson);
        assertEquals("金币数据", tabs.getTabAt(1).getText().toString());
        // The gold chart's page is read only after its tab is selected.
        tabs.getTabAt(1).select();
        pass(100);
        List<? extends Entry> golds = chart(history, DataFragment.class, R.id.barChart);
        assertEquals(20f, golds.get(6).getY(), 0);

        controller.recreate(); // rotation: the restored pages keep their data
        pass(300);
        // After recreate the fragments are fetched again from the new activity and must still hold
        // today's 20 gold.
        assertEquals(20f, chart(controller.get(), DataFragment.class, R.id.barChart).get(6).getY(), 0);
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        View mine = tab(signedIn("menu-code"), R.id.rb_mine).requireView();
        mine.findViewById(R.id.rl_share).performClick();
        open(ShareActivity.class);

        mine.findViewById(R.id.rl_invite).performClick();
        TuiJianActivity apps = open(TuiJianActivity.class);
        List<View> rows = rows(apps.findViewById(R.id.rl_list));
        // Three recommended apps are listed, and the first opens its market page.
        assertEquals(3, rows.size());
        assertEquals("答题", text(rows.get(0), R.id.tv_name));
        rows.get(0).performClick();
        Intent market = nextStarted(apps);
        assertEquals("market://details?id=com.calvaria.dati", market.getDataString());

        mine.findViewById(R.id.ll_she_zhi).performClick();
        View switchButton = open(YinSiActivity.class).findViewById(R.id.switchButton);
        // Each click on the switch rewrites kaiguan; the first click stores 1.
        switchButton.performClick();
        assertEquals("1", SPUtils.getParam(app(), "kaiguan", ""));
        switchButton.performClick();
        assertEquals("", SPUtils.getParam(app(), "kaiguan", "x"));

        mine.findViewById(R.id.ll_yin_si).performClick();
        // The privacy row loads that page in MainWebActivity's WebView.
        assertEquals("https://apps.appserver.example/file/dzzq/doc/yinsi.html",
                shadowOf((WebView) open(MainWebActivity.class).findViewById(R.id.web_view)).getLastLoadedUrl());

        mine.findViewById(R.id.ll_xie_yi).performClick();
        View agreement = open(AgreementActivity.class).getWindow().getDecorView();
        assertEquals("用户注册协议", text(agreement, R.id.tv_title));
        // The agreement text is the agreement string resource.
        assertEquals(app().getString(R.string.agreement), text(agreement, R.id.tv_content));

        mine.findViewById(R.id.rl_version).performClick();
        // With the server's default settings the check reports the latest version.
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        server.settings.latestVersion = "1.1";
        server.settings.latestUrl = "http://127.0.0.1:9/kuai-1.1.apk";
        // Once the server offers 1.1 with a URL, the same click queues exactly one download of
        // that URL.
        mine.findViewById(R.id.rl_version).performClick();
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        assertEquals(server.settings.latestUrl, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        mine.findViewById(R.id.tv_help).performClick();
        // tv_help opens a dialog whose tv_save view carries the save text.
        assertEquals("保存图片", dialogText(R.id.tv_save));
    }
}
