/*
 * Walks through the first launch. The launcher screen hands off to WeChat login, a simulated
 * WeChat answer logs in against the local ApiServer, and the launcher then opens MainActivity. The
 * test then clicks each of the five bottom tabs in turn. After each click it checks that exactly
 * one fragment is visible in the main container, of the expected class and with its key view
 * shown.
 */
package com.calvaria.new_stepn;

import static com.calvaria.new_stepn.TestSupport.started;
import static com.calvaria.new_stepn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.calvaria.new_stepn.activity.ADSpActivity;
import com.calvaria.new_stepn.activity.LoginWXActivity;
import com.calvaria.new_stepn.activity.MainActivity;
import com.calvaria.new_stepn.fragment.AdFragment;
import com.calvaria.new_stepn.fragment.DateFragment;
import com.calvaria.new_stepn.fragment.HomeFragment;
import com.calvaria.new_stepn.fragment.MineFragment;
import com.calvaria.new_stepn.fragment.run.RunFragment;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launcherLogsInWithWeChatAndShowsTheFiveTabs() {
        // With no stored token, the launcher starts the login screen, which started() then builds.
        Robolectric.buildActivity(ADSpActivity.class).setup();
        LoginWXActivity login = started(LoginWXActivity.class);
        View button = login.findViewById(R.id.tv_login);
        assertTrue(button.isShown());

        // Sends a SendAuth response carrying this code to WXEntryActivity, as WeChat would. The
        // app trades the code with the server for a token on another thread, so the test must wait
        // for it.
        TestSupport.deliverWeChatLogin("wx-code-1");
        waitFor(() -> !SPUtils.getParam(TestSupport.app(), "token", "").toString().isEmpty());
        assertEquals(server.user("wx-code-1").access_token, SPUtils.getParam(login, "token", ""));
        assertEquals(server.user("wx-code-1").invitationCode, AppConst.YAO_QING);
        assertTrue(login.isFinishing());

        // After login, the launcher is started again and then hands off to MainActivity.
        started(ADSpActivity.class);
        MainActivity main = started(MainActivity.class);
        assertTrue(main.findViewById(R.id.tv_step).isShown());
        // Each row holds a tab button, the fragment expected in fl_view and a view that fragment
        // must show. Home comes last, so a return to an already shown tab is also checked.
        Object[][] tabs = {{R.id.rb_run, RunFragment.class, R.id.tl_lesson}, {R.id.rb_expert, DateFragment.class, R.id.calendarView},
                {R.id.rb_community, AdFragment.class, R.id.tv_lingqu}, {R.id.rb_mine, MineFragment.class, R.id.tv_invitationCode},
                {R.id.rb_home, HomeFragment.class, R.id.tv_step}};
        for (Object[] tab : tabs) {
            main.findViewById((int) tab[0]).performClick();
            waitFor(() -> true);
            List<Fragment> shown = new ArrayList<>();
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // Only visible fragments in the fl_view container count, so other fragments held
                // by the activity's manager do not break the one-fragment check.
                if (fragment.getId() == R.id.fl_view && fragment.isVisible()) {
                    shown.add(fragment);
                }
            }
            assertEquals(1, shown.size());
            assertEquals(tab[1], shown.get(0).getClass());
            assertTrue(shown.get(0).requireView().findViewById((int) tab[2]).isShown());
        }
    }
}
