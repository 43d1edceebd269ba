/*
 * Robolectric tests of the Mine tab in MainActivity against a test ApiServer that is started and
 * stopped around each test. Helpers open the tab after signing in, and open linked pages from the
 * intent each row starts. The tests cover the profile fields and actions, the version check and
 * download, and leaving before the banners load. They also cover the history charts across a
 * recreate and the share, app-list, settings, privacy, agreement and about pages.
 */
package com.calvaria.dati;

import static com.calvaria.dati.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.dati.activity.MainActivity;
import com.calvaria.dati.activity.MainWebActivity;
import com.calvaria.dati.activity.mine.AboutActivity;
import com.calvaria.dati.activity.mine.AgreementActivity;
import com.calvaria.dati.activity.mine.HistoryActivity;
import com.calvaria.dati.activity.mine.ShareActivity;
import com.calvaria.dati.activity.mine.TuiJianActivity;
import com.calvaria.dati.activity.mine.YinSiActivity;
import com.calvaria.dati.fragment.MineFragment;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.server.ApiServer;
import com.github.mikephil.charting.charts.Chart;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab: the profile from the server and the pages it links to. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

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
     * Signs in as the given user, switches to the Mine tab and lets 100 ms pass so the tab can
     * load.
     */
    private static MainActivity mine(String code) {
        MainActivity main = signedIn(code);
        main.findViewById(R.id.rb_mine).performClick();
        pass(100);
        return main;
    }

    /**
     * Clicks a row, checks that the started intent targets the expected activity, then builds that
     * activity from the same intent so it gets the extras the row set.
     */
    private static <T extends android.app.Activity> T open(MainActivity main, int row, Class<T> type) {
        main.findViewById(row).performClick();
        Intent intent = nextStarted(main);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void showsTheProfileCopiesTheCodeAndHintsTheGold() {
        answerLogin("me");
        // Set on the server after login but before the tab loads, so the profile fetch returns
        // these values.
        server.user("me").goldNum = 635;
        server.user("me").nickname = "答题王";
        MainActivity main = mine("me");
        TextView name = fragmentView(main, MineFragment.class).findViewById(R.id.tv_name);
        waitFor(() -> name.getText().toString().equals("答题王"));
        assertEquals("邀请码:" + server.user("me").invitationCode, text(main, R.id.tv_invitationCode));
        assertEquals("635", text(main, R.id.tv_jin_bi));
        // 635 gold shows as 6.35, that is, 100 gold to one unit of money.
        assertEquals("6.35", text(main, R.id.tv_money));
        main.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.user("me").invitationCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ll_jin_bi).performClick();
        assertNotNull(dialogWith(R.id.tv_content, "635金币"));
        main.findViewById(R.id.rl_version).performClick();
        // With no newer version on the server, the check ends in a toast.
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Setting latestVersion above the app's version makes the next check enqueue one download
        // of latestUrl.
        server.settings.latestVersion = "1.1";
        server.settings.latestUrl = "http://127.0.0.1:9/dati-1.1.apk";
        main.findViewById(R.id.rl_version).performClick();
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        assertEquals(server.settings.latestUrl, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        main.findViewById(R.id.tv_help).performClick();
        assertNotNull(dialogWith(R.id.tv_save, "保存到相册"));
    }

    @Test
    public void leavingBeforeTheMineBannersLoadIsQuiet() {
        answerLogin("quick");
        SPUtils.setParam(app(), "first", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        pass(100);
        controller.get().findViewById(R.id.rb_mine).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // Destroys the activity right after opening Mine; the test passes when the late banner
        // answers during the next 100 ms throw nothing.
        controller.pause().stop().destroy(); // back pressed: the banners answer afterwards
        pass(100);
    }

    @Test
    public void historyShowsTheSevenDaysOfStepsAndGold() {
        MainActivity main = signedIn("history");
        // Signing in on Home adds 10 gold, which becomes today's bar on the gold chart.
        main.findViewById(R.id.tv_ling_qu).performClick();
        waitFor(() -> server.user("history").goldNum == 10);
        main.findViewById(R.id.rb_mine).performClick();
        pass(100);
        main.findViewById(R.id.rl_history).performClick();
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, nextStarted(main)).setup();
        // Round 0 checks the first instance and round 1 the recreated one; the tab count is waited
        // for again in each round.
        for (int round = 0; round < 2; round++) { // then as the system re-creates it (rotation): the pages keep their days
            HistoryActivity history = round == 0 ? controller.get() : controller.recreate().get();
            TabLayout tabs = history.findViewById(R.id.tl_lesson);
            waitFor(() -> tabs.getTabCount() == 2);
            assertEquals("运动数据", tabs.getTabAt(0).getText().toString());
            assertEquals("金币数据", tabs.getTabAt(1).getText().toString());
            tabs.getTabAt(1).select();
            pass(100);
            Chart gold = null;
            Chart steps = null;
            // The two charts are in different fragments, so each fragment's view is searched for
            // either id.
            for (Fragment f : history.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && f.getView().findViewById(R.id.barChart) != null) {
                    gold = f.getView().findViewById(R.id.barChart);
                }
                if (f.getView() != null && f.getView().findViewById(R.id.line) != null) {
                    steps = f.getView().findViewById(R.id.line);
                }
            }
            assertEquals(7, steps.getData().size());
            assertEquals(7, gold.getData().size());
            // Index 6 is today with the 10 gold from the sign-in; index 5 is yesterday with none.
            assertEquals(10f, gold.getData().get(6).getY(), 0f);
            assertEquals(0f, gold.getData().get(5).getY(), 0f);
        }
    }

    @Test
    public void opensShareAppsSettingsPrivacyAgreementAndAbout() throws Exception {
        MainActivity main = mine("pages");
        ShareActivity share = open(main, R.id.rl_share, ShareActivity.class);
        ComponentName receiver = new ComponentName("com.example.chat", "com.example.chat.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(receiver);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(receiver, filter);
        share.findViewById(R.id.tv_login).performClick();
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        TuiJianActivity apps = open(main, R.id.rl_invite, TuiJianActivity.class);
        RecyclerView grid = apps.findViewById(R.id.rl_list);
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        // Laying the list out binds its three rows; clicking the second row opens its store page.
        assertEquals(3, grid.getChildCount());
        assertEquals("快打字", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        grid.getChildAt(1).performClick();
        assertEquals("market://details?id=com.calvaria.new_stepn", shadowOf(app()).getNextStartedActivity().getDataString());

        YinSiActivity settings = open(main, R.id.ll_she_zhi, YinSiActivity.class);
        // The switch stores "1" when turned on and the empty string when turned off; reading with
        // the default "x" means the second check needs a stored empty value.
        settings.findViewById(R.id.switchButton).performClick();
        assertEquals("1", SPUtils.getParam(app(), "kaiguan", ""));
        settings.findViewById(R.id.switchButton).performClick();
        assertEquals("", SPUtils.getParam(app(), "kaiguan", "x"));

        // The privacy row opens a web page, which is loaded into the web view.
        MainWebActivity privacy = open(main, R.id.ll_yin_si, MainWebActivity.class);
        assertEquals("https://apps.quizapp.example/file/dtzq/doc/yinsi.html",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());

        AgreementActivity agreement = open(main, R.id.ll_xie_yi, AgreementActivity.class);
        assertEquals("用户注册协议", text(agreement, R.id.tv_title));
        assertTrue(text(agreement, R.id.tv_content).startsWith("欢迎使用答题赚钱"));

        AboutActivity about = open(main, R.id.ll_about, AboutActivity.class);
        // The about page shows the version text.
        assertEquals("V 1.0", text(about, R.id.tv_content));
    }
}
