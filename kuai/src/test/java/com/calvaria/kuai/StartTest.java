/*
 * Covers the launch and account flows against a fresh in-process ApiServer per test: a first
 * launch through the WeChat login to the five tabs, a launch with a stored token, logout from the
 * About screen, account cancellation, and a recreated main screen. Robolectric does not launch
 * started activities. Each test reads the next started intent and builds that activity itself,
 * through helpers that idle the main looper while OkGo answers arrive.
 */
package com.calvaria.kuai;

import static com.calvaria.kuai.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.calvaria.kuai.activity.ADSpActivity;
import com.calvaria.kuai.activity.LoginWXActivity;
import com.calvaria.kuai.activity.MainActivity;
import com.calvaria.kuai.activity.mine.AboutActivity;
import com.calvaria.kuai.activity.mine.LogOutActivity;
import com.calvaria.kuai.fragment.AdFragment;
import com.calvaria.kuai.fragment.DateFragment;
import com.calvaria.kuai.fragment.HomeFragment;
import com.calvaria.kuai.fragment.MineFragment;
import com.calvaria.kuai.fragment.run.RunFragment;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.wxapi.WXEntryActivity;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void launcherLogsInWithWeChatAndShowsTheFiveTabs() {
        ADSpActivity launcher = Robolectric.buildActivity(ADSpActivity.class).setup().get();
        // With no token stored, the launcher's first start is the login screen.
        Intent toLogin = nextStarted(launcher);
        assertEquals(LoginWXActivity.class.getName(), toLogin.getComponent().getClassName());
        ActivityController<LoginWXActivity> login = Robolectric.buildActivity(LoginWXActivity.class, toLogin).setup();
        assertEquals(View.VISIBLE, login.get().findViewById(R.id.tv_login).getVisibility());

        // Feeds WeChat's answer for this code. answerLogin returns once a non-empty token is
        // stored, and that token must equal the server's access token for the user.
        WXEntryActivity entry = answerLogin("wx-code-1");
        assertEquals(server.user("wx-code-1").access_token, SPUtils.getParam(app(), "token", ""));
        assertTrue(login.get().isFinishing());
        Intent toSplash = nextStarted(entry);
        assertEquals(ADSpActivity.class.getName(), toSplash.getComponent().getClassName());

        ADSpActivity splash = Robolectric.buildActivity(ADSpActivity.class, toSplash).setup().get();
        Intent toMain = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();

        // The three arrays run in step: index i pairs a tab button with the fragment class it
        // shows and a view that fragment must contain. For example, index 0 is rb_run, RunFragment
        // and vp_page.
        int[] tabs = {R.id.rb_run, R.id.rb_expert, R.id.rb_community, R.id.rb_mine, R.id.rb_home};
        Class<?>[] fragments = {RunFragment.class, DateFragment.class, AdFragment.class, MineFragment.class, HomeFragment.class};
        int[] views = {R.id.vp_page, R.id.calendarView, R.id.tv_lingqu, R.id.tv_invitationCode, R.id.tv_huan};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Runs the fragment transaction the click posted before the visible fragment is read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment shown = visibleFragment(main);
            assertEquals(fragments[i], shown.getClass());
            assertNotNull(shown.requireView().findViewById(views[i]));
        }
    }

    @Test
    public void launcherWithASessionOpensTheMainScreen() {
        // A stored token alone, without a login, must send the launcher straight to the main
        // screen.
        SPUtils.setParam(app(), "token", "a-token");
        ADSpActivity launcher = Robolectric.buildActivity(ADSpActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void logoutReturnsToLoginAndClosesTheMainScreen() {
        MainActivity main = signedIn("out-code");
        tab(main, R.id.rb_mine).requireView().findViewById(R.id.ll_about).performClick();
        AboutActivity about = open(AboutActivity.class);
        assertEquals("V 1.0", text(about.getWindow().getDecorView(), R.id.tv_content));
        about.findViewById(R.id.tv_quit).performClick();
        // Confirming in this dialog must start the login screen, clear the token, and finish both
        // About and the main screen.
        assertEquals("确定退出登录吗？", dialogText(R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        open(LoginWXActivity.class);
        // The default "x" differs from "", so this holds only when an empty token is read back
        // rather than the default.
        assertEquals("", SPUtils.getParam(app(), "token", "x"));
        assertTrue(about.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountCancelNeedsAReasonThenDeletesTheAccount() {
        MainActivity main = signedIn("cancel-code");
        tab(main, R.id.rb_mine).requireView().findViewById(R.id.ll_about).performClick();
        open(AboutActivity.class).findViewById(R.id.tv_logout).performClick();
        LogOutActivity out = open(LogOutActivity.class);
        View button = out.findViewById(R.id.tv_out);
        // The first click has no reason typed. After 300 ms the user must still exist on the
        // server and the screen must stay open.
        button.performClick();
        pass(300);
        assertNotNull(server.user("cancel-code"));
        assertFalse(out.isFinishing());
        ((EditText) out.findViewById(R.id.et_out)).setText("不再使用");
        // With a reason typed, the second click deletes the account. waitFor idles until the
        // screen finishes, since the answer comes from another thread.
        button.performClick();
        waitFor(out::isFinishing);
        open(LoginWXActivity.class);
        assertNull(server.user("cancel-code"));
        assertEquals("", SPUtils.getParam(app(), "token", "x"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainScreenShowsOnlyTheCheckedTab() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACTIVITY_RECOGNITION);
        answerLogin("recreate-code");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        for (int id : new int[]{R.id.rb_run, R.id.rb_expert, R.id.rb_community, R.id.rb_mine}) {
            tab(main.get(), id);
        }
        // Recreates the activity after four tabs have been opened. Afterwards the last checked
        // tab, Mine, must be the only fragment shown in fl_view.
        main.recreate();
        pass(600);
        assertEquals(MineFragment.class, visibleFragment(main.get()).getClass());
        tab(main.get(), R.id.rb_run);
        assertEquals(RunFragment.class, visibleFragment(main.get()).getClass());
    }

    /**
     * Scans the activity's fragments in the fl_view container and returns the one that is not
     * hidden. A second unhidden fragment fails the test, and null is returned when none is shown.
     */
    private static Fragment visibleFragment(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_view && !f.isHidden()) {
                assertNull("one tab at a time", shown);
                shown = f;
            }
        }
        return shown;
    }
}
