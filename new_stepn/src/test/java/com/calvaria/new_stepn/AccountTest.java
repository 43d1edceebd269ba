/*
 * Robolectric tests that drive the app's screens against a local ApiServer, started before each
 * test and stopped after it. The first test checks that a login stores the session values, resets
 * the step count when the stored login day is not today and keeps it when it is, and that
 * ADSpActivity then starts MainActivity. The second test walks through quitting from the About
 * screen and through cancelling the account in LogOutActivity. After each it checks that the token
 * is cleared, the login screen opens and the main screen is finishing.
 */
package com.calvaria.new_stepn;

import static com.calvaria.new_stepn.TestSupport.app;
import static com.calvaria.new_stepn.TestSupport.dialog;
import static com.calvaria.new_stepn.TestSupport.login;
import static com.calvaria.new_stepn.TestSupport.started;
import static com.calvaria.new_stepn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.calvaria.new_stepn.activity.ADSpActivity;
import com.calvaria.new_stepn.activity.LoginWXActivity;
import com.calvaria.new_stepn.activity.MainActivity;
import com.calvaria.new_stepn.activity.mine.AboutActivity;
import com.calvaria.new_stepn.activity.mine.LogOutActivity;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Session, new-day step reset, logout and account cancel. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private ApiServer server;

    @Before
    public void setUp() {
        // Each test gets its own server instance, which tearDown stops.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginKeepsTheSessionAndResetsStepsOnANewDay() {
        // 4321 is a nonzero count, so reading 0 after the login shows that the login reset it; no
        // LoginTime entry has been written at this point.
        SPUtils.setParam(app(), "step", 4321);
        ApiServer.User user = login(server, "day-code");
        assertEquals(0, SPUtils.getParam(app(), "step", -1));
        assertEquals("" + user.user_id, SPUtils.getParam(app(), "userId", ""));
        assertEquals(user.invitationCode, AppConst.YAO_QING);

        // the main screen closed today: a second login the same day keeps the steps
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Storing today's date under LoginTime makes it equal to the date WXEntryActivity formats,
        // so the second login leaves step at 77.
        app().getSharedPreferences("LastLoginTime", 0).edit().putString("LoginTime", today).commit();
        SPUtils.setParam(app(), "step", 77);
        login(server, "day-code");
        assertEquals(77, SPUtils.getParam(app(), "step", -1));

        // setup() drives ADSpActivity to resumed; the test expects it to have started
        // MainActivity.
        Robolectric.buildActivity(ADSpActivity.class).setup();
        assertNotNull(started(MainActivity.class));
    }

    @Test
    public void logoutAndAccountCancelReturnToLoginAndCloseTheMainScreen() {
        login(server, "leave-code");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        // The About row is only looked up after the Mine tab is selected, and the test waits until
        // findViewById finds it before clicking.
        waitFor(() -> main.findViewById(R.id.ll_about) != null);
        main.findViewById(R.id.ll_about).performClick();
        AboutActivity about = started(AboutActivity.class);
        about.findViewById(R.id.tv_quit).performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        started(LoginWXActivity.class);
        // The default "x" tells a cleared token, stored as "", apart from a key that was never
        // written.
        assertEquals("", SPUtils.getParam(app(), "token", "x"));
        assertTrue(main.isFinishing());

        login(server, "leave-code");
        MainActivity main2 = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.tv_logout).performClick();
        LogOutActivity logOut = started(LogOutActivity.class);
        logOut.findViewById(R.id.tv_out).performClick();
        waitFor(() -> true);
        // The first press with the reason field empty must not cancel anything: the server still
        // has the user and the screen stays open.
        assertNotNull(server.user("leave-code"));
        assertFalse(logOut.isFinishing());
        ((EditText) logOut.findViewById(R.id.et_out)).setText("不再使用");
        logOut.findViewById(R.id.tv_out).performClick();
        waitFor(logOut::isFinishing);
        started(LoginWXActivity.class);
        assertEquals(null, server.user("leave-code"));
        assertEquals("", SPUtils.getParam(app(), "token", "x"));
        // Cancelling the account must also close the main screen opened before it.
        assertTrue(main2.isFinishing());
    }
}
