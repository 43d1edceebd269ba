/*
 * Runs the app's start against the in-process ApiServer. The launcher sends to WeChat login, and a
 * simulated WeChat answer stores a session and starts the launcher again, which then opens the
 * main screen. There, each of the five tab buttons shows its own fragment. A second test goes from
 * the Mine tab to the about screen and checks two exits. Logging out and cancelling the account
 * both clear the stored token, start login and finish the main screen, and the cancel also deletes
 * the user on the server. Each test gets its own server from start and stops it in stop.
 */
package com.calvaria.dati;

import static com.calvaria.dati.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvaria.dati.activity.ADSpActivity;
import com.calvaria.dati.activity.LoginWXActivity;
import com.calvaria.dati.activity.MainActivity;
import com.calvaria.dati.activity.mine.AboutActivity;
import com.calvaria.dati.activity.mine.LogOutActivity;
import com.calvaria.dati.fragment.AdFragment;
import com.calvaria.dati.fragment.DateFragment;
import com.calvaria.dati.fragment.HomeFragment;
import com.calvaria.dati.fragment.MineFragment;
import com.calvaria.dati.fragment.run.RunFragment;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.dati.wxapi.WXEntryActivity;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: launcher → WeChat login → launcher → main screen with its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Per-test server whose user records show which requests the app actually sent.
     */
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
     * Clicks a tab button and lets 100 ms pass for the fragment transaction. It then checks that a
     * view held only by that fragment is shown.
     */
    private static void tab(MainActivity main, int button, Class<? extends Fragment> type, int viewId) {
        main.findViewById(button).performClick();
        pass(100);
        assertTrue(fragmentView(main, type).findViewById(viewId).isShown());
    }

    @Test
    public void launcherLogsInWithWeChatAndOpensTheFiveTabs() {
        ADSpActivity splash = Robolectric.buildActivity(ADSpActivity.class).setup().get();
        // The first launcher run goes to the login screen and finishes itself.
        Intent toLogin = nextStarted(splash);
        assertEquals(LoginWXActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        LoginWXActivity login = Robolectric.buildActivity(LoginWXActivity.class, toLogin).setup().get();
        assertTrue(login.findViewById(R.id.tv_login).isShown());

        // answerLogin returns only once a token is stored, and by then the login screen is
        // finishing.
        WXEntryActivity entry = answerLogin("start-code");
        assertTrue(login.isFinishing());
        // After the login, the entry activity starts the launcher again, and this second run opens
        // the main screen instead of login.
        Intent again = nextStarted(entry);
        assertEquals(ADSpActivity.class.getName(), again.getComponent().getClassName());
        ADSpActivity splash2 = Robolectric.buildActivity(ADSpActivity.class, again).setup().get();
        Intent toMain = nextStarted(splash2);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        pass(100);
        tab(main, R.id.rb_run, RunFragment.class, R.id.tl_lesson);
        tab(main, R.id.rb_expert, DateFragment.class, R.id.tv_month_day);
        tab(main, R.id.rb_community, AdFragment.class, R.id.tv_lingqu);
        tab(main, R.id.rb_mine, MineFragment.class, R.id.ll_ti_xian);
        tab(main, R.id.rb_home, HomeFragment.class, R.id.tv_a);
        // Back on Home, the Mine tab's view is no longer shown, so switching tabs does not leave
        // the earlier fragment visible.
        assertFalse(main.findViewById(R.id.ll_ti_xian).isShown());
    }

    /**
     * The 100 ms pass lets the Mine fragment attach before its about row is clicked; the returned
     * screen is built from the intent that click started.
     */
    private static AboutActivity about(MainActivity main) {
        main.findViewById(R.id.rb_mine).performClick();
        pass(100);
        main.findViewById(R.id.ll_about).performClick();
        return Robolectric.buildActivity(AboutActivity.class, nextStarted(main)).setup().get();
    }

    @Test
    public void logoutAndAccountCancelReturnToLogin() throws InterruptedException {
        MainActivity main = signedIn("leaver");
        AboutActivity about = about(main);
        about.findViewById(R.id.tv_quit).performClick();
        // Quitting asks for confirmation in a dialog. Confirming starts login and empties the
        // token, and the main screen finishes one looper pass later.
        assertEquals("确定退出登录吗？", dialogText(R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginWXActivity.class.getName(), nextStarted(about).getComponent().getClassName());
        // The default "x" differs from the expected empty string, so this fails if the key were
        // missing instead of cleared.
        assertEquals("", SPUtils.getParam(app(), "token", "x"));
        pass(100);
        assertTrue(main.isFinishing());

        main = signedIn("leaver");
        // Signing in again with the same code restores the user, and the about screen's cancel row
        // starts the cancel screen.
        LogOutActivity cancel = Robolectric.buildActivity(LogOutActivity.class, nextStartedAfter(about(main), R.id.tv_logout)).setup().get();
        TextView out = cancel.findViewById(R.id.tv_out);
        out.performClick();
        // With no reason typed, the tap must not delete anything, and the sleep gives a stray
        // request time to reach the server before the check.
        Thread.sleep(300); // no request: the server still holds the account
        pass(100);
        assertNotNull(server.user("leaver"));
        ((EditText) cancel.findViewById(R.id.et_out)).setText("不想玩了");
        // Typing a reason switches the button to its active background, identified by the drawable
        // resource it was created from.
        assertEquals(R.drawable.out_click_bg, shadowOf(out.getBackground()).getCreatedFromResId());
        out.performClick();
        // The cancel request is answered off the main thread, so waitFor idles the looper until
        // the screen finishes.
        waitFor(() -> cancel.isFinishing());
        assertNull(server.user("leaver"));
        assertEquals(LoginWXActivity.class.getName(), nextStarted(cancel).getComponent().getClassName());
        assertEquals("", SPUtils.getParam(app(), "token", "x"));
        pass(100);
        assertTrue(main.isFinishing());
    }

    /**
     * Clicks the given row of the about screen and returns the intent that the click started.
     */
    private static Intent nextStartedAfter(AboutActivity about, int button) {
        about.findViewById(button).performClick();
        return nextStarted(about);
    }
}
