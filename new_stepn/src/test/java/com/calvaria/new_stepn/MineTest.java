/*
 * Tests the Mine tab and the screens it opens, against a local ApiServer. setUp gives the
 * logged-in user 635 coins before MainActivity is built, opens the Mine tab, and keeps the
 * fragment's root view in mine for every lookup. The first test covers the profile values, the
 * invite-code copy, the small dialogs and the withdraw screen's extra. The second opens the
 * history pages (checked again after a recreate), the recommended-apps list, the privacy switch
 * and the info pages, registering fake activities where an outside app would receive an intent.
 */
package com.calvaria.new_stepn;

import static com.calvaria.new_stepn.TestSupport.app;
import static com.calvaria.new_stepn.TestSupport.dialog;
import static com.calvaria.new_stepn.TestSupport.fragment;
import static com.calvaria.new_stepn.TestSupport.login;
import static com.calvaria.new_stepn.TestSupport.started;
import static com.calvaria.new_stepn.TestSupport.text;
import static com.calvaria.new_stepn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.new_stepn.activity.MainActivity;
import com.calvaria.new_stepn.activity.MainWebActivity;
import com.calvaria.new_stepn.activity.mine.AboutActivity;
import com.calvaria.new_stepn.activity.mine.AgreementActivity;
import com.calvaria.new_stepn.activity.mine.HistoryActivity;
import com.calvaria.new_stepn.activity.mine.TiXianActivity;
import com.calvaria.new_stepn.activity.mine.TuiJianActivity;
import com.calvaria.new_stepn.activity.mine.YinSiActivity;
import com.calvaria.new_stepn.fragment.MineFragment;
import com.calvaria.new_stepn.fragment.run.RunHistoryFragment;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.server.ApiServer;
import com.github.mikephil.charting.charts.LineChart;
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

/** The Mine tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private ApiServer server;
    private ApiServer.User user;
    private View mine;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        user = login(server, "mine-code");
        // Set before the activity is built so that the profile answer already carries 635.
        user.goldNum = 635;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        waitFor(() -> true);
        mine = fragment(main, MineFragment.class).requireView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String shown(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    @Test
    public void profileCopyAndTheSmallDialogs() {
        // The nickname appearing means the server's profile answer has been applied to the view.
        waitFor(() -> shown(R.id.tv_name).equals(user.nickname));
        assertEquals("邀请码:" + user.invitationCode, shown(R.id.tv_invitationCode));
        assertEquals("635", shown(R.id.tv_jin_bi));
        // 635 coins are shown as 635 / 100 = 6.35 in money.
        assertEquals("6.35", shown(R.id.tv_money));
        // The coin count is also saved locally under goldNum.
        assertEquals(635, SPUtils.getParam(app(), "goldNum", 0));

        mine.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.invitationCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        mine.findViewById(R.id.ll_jin_bi).performClick();
        assertEquals("635金币", text(dialog(), R.id.tv_content));
        mine.findViewById(R.id.rl_version).performClick();
        assertEquals("当前版本：V1.0", text(dialog(), R.id.tv_title));

        mine.findViewById(R.id.tv_help).performClick();
        AlertDialog help = dialog();
        // Saving shows a toast and dismisses the help dialog.
        help.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(help.isShowing());

        mine.findViewById(R.id.ll_ti_xian).performClick();
        // The withdraw screen receives the coin count as a String extra named money, not as a
        // number.
        assertEquals("635", started(TiXianActivity.class).getIntent().getStringExtra("money"));
    }

    @Test
    public void historyAppsSettingsAndInfoPages() {
        // One day of history for today, with 8000 steps, is placed on the server before the
        // history screen loads.
        ApiServer.Day today = new ApiServer.Day();
        today.steps = 8000;
        user.history.put(LocalDate.now(), today);
        mine.findViewById(R.id.rl_history).performClick();
        ActivityController<HistoryActivity> controller =
                Robolectric.buildActivity(HistoryActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        for (int round = 0; round < 2; round++) { // then as the system re-creates it (rotation): the pages keep their days
            HistoryActivity history = round == 0 ? controller.get() : controller.recreate().get();
            waitFor(() -> ((TabLayout) history.findViewById(R.id.tl_lesson)).getTabCount() == 2);
            assertEquals("运动数据", ((TabLayout) history.findViewById(R.id.tl_lesson)).getTabAt(0).getText());
            LineChart steps = (LineChart) fragment(history, RunHistoryFragment.class).requireView();
            // Today's 8000 steps are expected at entry index 6 of the chart data, on both rounds.
            assertEquals(8000f, steps.getData().get(6).getY(), 0);
        }

        mine.findViewById(R.id.rl_invite).performClick();
        RecyclerView apps = started(TuiJianActivity.class).findViewById(R.id.rl_list);
        // A fake activity that handles market: URIs is registered so that tapping an app row can
        // resolve.
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(store, filter);
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 2000);
        // The list lays out three app rows.
        assertEquals(3, apps.getChildCount());
        apps.getChildAt(0).performClick();
        assertEquals("market://details?id=com.calvaria.kuai", shadowOf(app()).getNextStartedActivity().getDataString());

        mine.findViewById(R.id.ll_she_zhi).performClick();
        View switchButton = started(YinSiActivity.class).findViewById(R.id.switchButton);
        switchButton.performClick();
        // Turning the switch on stores the string 1 under kaiguan.
        assertEquals("1", SPUtils.getParam(app(), "kaiguan", ""));
        switchButton.performClick();
        // Turning it off stores an empty string rather than removing the key; if the key were
        // gone, the default x would come back instead.
        assertEquals("", SPUtils.getParam(app(), "kaiguan", "x"));

        mine.findViewById(R.id.ll_yin_si).performClick();
        // The privacy entry opens the web screen with the page address under the location extra.
        assertEquals("https://apps.backend.example/file/zlzq/doc/yinsi.html",
                started(MainWebActivity.class).getIntent().getStringExtra("location"));
        mine.findViewById(R.id.ll_xie_yi).performClick();
        AgreementActivity agreement = started(AgreementActivity.class);
        assertEquals("用户注册协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) agreement.findViewById(R.id.tv_content)).getText().toString().contains("走路赚钱"));
        mine.findViewById(R.id.ll_about).performClick();
        assertEquals("V 1.0", ((TextView) started(AboutActivity.class).findViewById(R.id.tv_content)).getText().toString());
    }
}
