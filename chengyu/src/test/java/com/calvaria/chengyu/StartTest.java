/*
 * Follows first start through to the main screen. The launcher sends a user without a session to
 * LoginWXActivity. A WeChat answer through WXEntryActivity stores the session and reopens the
 * launcher, which then starts MainActivity. The tests check that one tab fragment is visible in
 * fl_view after each switch and after re-creation, and that destroying the screen while answers
 * are pending throws nothing. They also check that the Run tab asks for activity-recognition
 * permission, sends a denial to app settings, and opens the map screen.
 */
package com.calvaria.chengyu;

import static com.calvaria.chengyu.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvaria.chengyu.activity.ADSpActivity;
import com.calvaria.chengyu.activity.LoginWXActivity;
import com.calvaria.chengyu.activity.MainActivity;
import com.calvaria.chengyu.activity.sport.SetActivity;
import com.calvaria.chengyu.fragment.AdFragment;
import com.calvaria.chengyu.fragment.DateFragment;
import com.calvaria.chengyu.fragment.HomeFragment;
import com.calvaria.chengyu.fragment.MineFragment;
import com.calvaria.chengyu.fragment.run.RunFragment;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.chengyu.wxapi.WXEntryActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The start: launcher → login → WeChat answer → launcher → main screen with its five tabs, its ad and the Run tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final TestSupport support = new TestSupport();

    /** The tab fragment shown in the main screen's container. */
    private static Fragment shownTab(MainActivity main) {
        // A fragment counts as shown when its view sits directly in fl_view and is visible. A
        // second such fragment fails the test, and none returns null.
        pass(100);
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            if (view != null && view.getParent() == main.findViewById(R.id.fl_view) && fragment.isVisible()) {
                assertNull("one page at a time", shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void launcherLogsInAndShowsTheFiveTabs() {
        // A fresh launcher with no stored session goes to login.
        ADSpActivity launcher = Robolectric.buildActivity(ADSpActivity.class).setup().get();
        Intent login = nextStarted(launcher);
        assertEquals(LoginWXActivity.class.getName(), login.getComponent().getClassName());
        LoginWXActivity loginActivity = Robolectric.buildActivity(LoginWXActivity.class, login).setup().get();
        TextView button = loginActivity.findViewById(R.id.tv_login);
        assertTrue(button.isShown());

        // On a successful answer WXEntryActivity starts ADSpActivity, and the waiting login screen
        // is finishing.
        WXEntryActivity entry = answerLogin("start-code");
        assertTrue(loginActivity.isFinishing());
        Intent again = nextStarted(entry);
        assertEquals(ADSpActivity.class.getName(), again.getComponent().getClassName());
        Intent mainIntent = nextStarted(Robolectric.buildActivity(ADSpActivity.class, again).setup().get());
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        Fragment home = shownTab(main);
        assertTrue(home instanceof HomeFragment);
        // Home opens first, with the idiom counter at 1/5.
        assertTrue(((TextView) home.requireView().findViewById(R.id.tv_num)).getText().toString().equals("1/5"));
        main.findViewById(R.id.rb_run).performClick();
        Fragment run = shownTab(main);
        assertTrue(run instanceof RunFragment);
        assertNotNull(run.requireView().findViewById(R.id.tv_start));
        main.findViewById(R.id.rb_expert).performClick();
        Fragment date = shownTab(main);
        assertTrue(date instanceof DateFragment);
        assertTrue(date.requireView().findViewById(R.id.calendarView).isShown());
        main.findViewById(R.id.rb_community).performClick();
        Fragment welfare = shownTab(main);
        assertTrue(welfare instanceof AdFragment);
        assertTrue(welfare.requireView().findViewById(R.id.tv_lingqu).isShown());
        main.findViewById(R.id.rb_mine).performClick();
        Fragment mine = shownTab(main);
        assertTrue(mine instanceof MineFragment);
        assertTrue(mine.requireView().findViewById(R.id.tv_invitationCode).isShown());
        main.findViewById(R.id.rb_home).performClick();
        // Returning to Home shows the same fragment instance as before.
        assertTrue(shownTab(main) == home);
    }

    /** The main screen of a signed-in user, with its controller (re-creation, leaving). */
    private static ActivityController<MainActivity> mainOf(String code) {
        answerLogin(code);
        // first="1" is the value the welcome dialog stores when dismissed, so main screens built
        // here start past it.
        SPUtils.setParam(app(), "first", "1");
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void recreatedMainShowsOnlyTheCheckedTabsPage() {
        ActivityController<MainActivity> controller = mainOf("recreate-code");
        // Visits every tab but Home, so each has a fragment added before re-creation.
        for (int tab : new int[]{R.id.rb_run, R.id.rb_expert, R.id.rb_community, R.id.rb_mine}) {
            controller.get().findViewById(tab).performClick();
            shownTab(controller.get());
        }
        MainActivity main = controller.recreate().get();
        // After re-creation the checked button and the shown page must both be Mine, and later
        // switches must still show one page at a time.
        assertEquals(R.id.rb_mine, ((RadioGroup) main.findViewById(R.id.rg_group)).getCheckedRadioButtonId());
        assertTrue(shownTab(main) instanceof MineFragment);
        main.findViewById(R.id.rb_run).performClick();
        assertTrue(shownTab(main) instanceof RunFragment);
        main.findViewById(R.id.rb_home).performClick();
        assertTrue(shownTab(main) instanceof HomeFragment);
    }

    @Test
    public void leavingBeforeThePagesAnswersCrashesNothing() throws InterruptedException {
        ActivityController<MainActivity> controller = mainOf("leave-code");
        for (int tab : new int[]{R.id.rb_expert, R.id.rb_mine}) {
            controller.get().findViewById(tab).performClick();
            // Committing each switch at once lets its fragment start its requests before the
            // screen is torn down.
            controller.get().getSupportFragmentManager().executePendingTransactions();
        }
        // The screen is destroyed right away, then the test sleeps so late answers arrive after
        // the views are gone. The test passes as long as none of them throws.
        controller.pause().stop().destroy();// back: the banners and the profile answer come later
        Thread.sleep(300);
        pass(100);
    }

    @Test
    public void startupAdRunTabPermissionAndItsTwoPages() {
        MainActivity main = signedIn("run-code");
        // The startup interstitial's show callback appears in the MainActivityAD log.
        assertTrue(ShadowLog.getLogsForTag("MainActivityAD").stream().anyMatch(log -> log.msg.equals("InterstitialFull onAdShow")));
        main.findViewById(R.id.rb_run).performClick();
        pass(100);
        assertNotNull(dialogWith(R.id.tv_yao_qing, "获取运动数据记录步数"));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Opening Run shows the explanation dialog and requests ACTIVITY_RECOGNITION with code
        // 321.
        assertEquals(321, request.requestCode);
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, request.requestedPermissions[0]);
        // The denial is fed back by hand, and confirming the alert that follows leads to the app's
        // details settings page.
        main.onRequestPermissionsResult(321, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        Intent settings = nextStarted(main);
        // Other screens may be started before the settings intent, so they are skipped until it
        // appears or the queue runs out.
        while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = nextStarted(main);
        }
        assertNotNull(settings);

        Fragment run = shownTab(main);
        // tv_start opens SetActivity, whose layout holds the map view.
        run.requireView().findViewById(R.id.tv_start).performClick();
        Intent map = nextStarted(main);
        assertEquals(SetActivity.class.getName(), map.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(SetActivity.class, map).setup().get().findViewById(R.id.mapView));
        ((TabLayout) run.requireView().findViewById(R.id.tl_lesson)).getTabAt(1).select();
        pass(100);
        BarChart chart = run.requireView().findViewById(R.id.barChart);
        assertTrue(chart.isShown());
        // The second tab shows the bar chart, whose data is unset or empty here.
        assertTrue(chart.getData() == null || chart.getData().isEmpty());
    }
}
