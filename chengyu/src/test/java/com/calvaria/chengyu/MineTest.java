/*
 * Covers the Mine tab against the test server. It checks the profile fields after gold is earned
 * by signing in, copying the invitation code, and the gold hint dialog. It also checks the
 * seven-entry history charts before and after re-creation, and the screen or action behind each
 * menu row. The helpers mine and row open the tab, and a row's target activity from the intent
 * MainActivity started, asserting the target class on the way.
 */
package com.calvaria.chengyu;

import static com.calvaria.chengyu.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.calvaria.chengyu.activity.MainActivity;
import com.calvaria.chengyu.activity.MainWebActivity;
import com.calvaria.chengyu.activity.mine.AboutActivity;
import com.calvaria.chengyu.activity.mine.AgreementActivity;
import com.calvaria.chengyu.activity.mine.HistoryActivity;
import com.calvaria.chengyu.activity.mine.ShareActivity;
import com.calvaria.chengyu.activity.mine.TuiJianActivity;
import com.calvaria.chengyu.activity.mine.YinSiActivity;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.server.ApiServer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab: the profile from the server, the history charts and the menu rows. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Rule
    public final TestSupport support = new TestSupport();

    /**
     * Signs in and switches to the Mine tab.
     */
    private static MainActivity mine(String code) {
        MainActivity main = signedIn(code);
        main.findViewById(R.id.rb_mine).performClick();
        pass(100);
        return main;
    }

    /** Taps a row of the Mine tab and opens the screen it starts. */
    private static <T extends Activity> T row(MainActivity main, int id, Class<T> screen) {
        main.findViewById(id).performClick();
        Intent intent = nextStarted(main);
        // Fails at once if the row starts a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileCopyGoldHintAndHistoryCharts() {
        MainActivity main = signedIn("profile-code");
        pass(600);
        main.findViewById(R.id.tv_ling_qu).performClick();
        // Signing in from Home earns ten gold on the server. Waiting for that keeps the profile
        // checks below from running ahead of the request.
        waitFor(() -> support.server.user("profile-code").goldNum == 10);
        main.findViewById(R.id.rb_mine).performClick();
        ApiServer.User user = support.server.user("profile-code");
        // The profile fills in after the server answers, so the test waits for the nickname before
        // reading the rest.
        waitFor(() -> text(main, R.id.tv_name).equals(user.nickname));
        assertEquals("邀请码:" + user.invitationCode, text(main, R.id.tv_invitationCode));
        assertEquals("10", text(main, R.id.tv_jin_bi));
        // Ten gold shows as 0.1, which is 100 gold to 1 unit of money.
        assertEquals("0.1", text(main, R.id.tv_money));
        main.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the invitation code on the clipboard.
        assertEquals(user.invitationCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ll_jin_bi).performClick();
        // The gold row opens a hint dialog naming the current ten gold.
        assertNotNull(dialogWith(R.id.tv_content, "10金币"));

        main.findViewById(R.id.rl_history).performClick();
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, nextStarted(main)).setup();
        // Round 0 checks the screen as first built, and round 1 the same checks after recreate().
        for (int round = 0; round < 2; round++) {
            // then the screen as the system re-creates it (rotation): its pages keep their days
            HistoryActivity history = round == 0 ? controller.get() : controller.recreate().get();
            ViewPager2 pages = history.findViewById(R.id.vp_page);
            waitFor(() -> pages.getAdapter() != null);
            pass(100);
            LineChart steps = history.findViewById(R.id.line);
            // The steps line chart carries seven entries.
            assertEquals(7, steps.getData().size());
            pages.setCurrentItem(1);
            pass(100);
            BarChart golds = history.findViewById(R.id.barChart);
            assertEquals(7, golds.getData().size());
            // The last of the seven bars holds the ten gold earned above, and the one before it
            // holds zero.
            assertEquals(10f, golds.getData().get(6).getY(), 0);
            assertEquals(0f, golds.getData().get(5).getY(), 0);
        }
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        MainActivity main = mine("menu-code");
        ShareActivity share = row(main, R.id.rl_share, ShareActivity.class);
        // Gives the package manager an activity that accepts text/plain ACTION_SEND, so the share
        // button has a receiver when it starts its chooser.
        ComponentName receiver = new ComponentName("com.example.share", "com.example.share.Receiver");
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(receiver);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(receiver, filter);
        share.findViewById(R.id.tv_login).performClick();
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is read from the intent wrapped inside the chooser.
        assertEquals("走路赚钱每日无门槛提现 https://www.pgyer.com/zoulu",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        TuiJianActivity apps = row(main, R.id.rl_invite, TuiJianActivity.class);
        RecyclerView grid = apps.findViewById(R.id.rl_list);
        // Same fixed-size layout as in DateTest, so the grid binds its items before they are
        // counted.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        // The recommended-apps grid has three entries, and tapping the third opens its market
        // page.
        assertEquals(3, grid.getChildCount());
        assertEquals("答题", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        grid.getChildAt(2).performClick();
        assertEquals("market://details?id=com.calvaria.kuai", nextStarted(apps).getDataString());

        YinSiActivity settings = row(main, R.id.ll_she_zhi, YinSiActivity.class);
        // The switch stores "1" under kaiguan when turned on and an empty string when turned off.
        // The default "x" shows the key is still present.
        settings.findViewById(R.id.switchButton).performClick();
        assertEquals("1", SPUtils.getParam(app(), "kaiguan", ""));
        settings.findViewById(R.id.switchButton).performClick();
        assertEquals("", SPUtils.getParam(app(), "kaiguan", "x"));

        MainWebActivity privacy = row(main, R.id.ll_yin_si, MainWebActivity.class);
        // The privacy row loads its page in MainWebActivity's WebView.
        assertEquals("https://apps.app.example/file/ZQCY/doc/yinsi.html",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        AgreementActivity agreement = row(main, R.id.ll_xie_yi, AgreementActivity.class);
        assertEquals("用户注册协议", text(agreement, R.id.tv_title));
        assertEquals(app().getString(R.string.agreement), text(agreement, R.id.tv_content));
        AboutActivity about = row(main, R.id.ll_about, AboutActivity.class);
        // About shows the app version as V 1.0.
        assertEquals("V 1.0", text(about, R.id.tv_content));
        // While the server's latest version matches the app, the version row only toasts. Raising
        // latestVersion to 1.1 makes the same tap enqueue a download of latestUrl.
        main.findViewById(R.id.rl_version).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        support.server.settings.latestVersion = "1.1";
        support.server.settings.latestUrl = "http://127.0.0.1:9/chengyu-1.1.apk";
        main.findViewById(R.id.rl_version).performClick();
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        assertEquals(support.server.settings.latestUrl, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // The help button opens a dialog with a save-image button.
        main.findViewById(R.id.tv_help).performClick();
        assertNotNull(dialogWith(R.id.tv_save, "保存图片"));
    }
}
