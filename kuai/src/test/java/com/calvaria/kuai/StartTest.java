package com.calvaria.kuai;

import static com.calvaria.kuai.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calvaria.kuai.activity.ADSpActivity;
import com.calvaria.kuai.activity.LoginWXActivity;
import com.calvaria.kuai.activity.MainActivity;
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
        Intent toLogin = nextStarted(launcher);
        assertEquals(LoginWXActivity.class.getName(), toLogin.getComponent().getClassName());
        ActivityController<LoginWXActivity> login = Robolectric.buildActivity(LoginWXActivity.class, toLogin).setup();
        assertEquals(View.VISIBLE, login.get().findViewById(R.id.tv_login).getVisibility());

        WXEntryActivity entry = answerLogin("wx-code-1");
        assertEquals(server.user("wx-code-1").access_token, SPUtils.getParam(app(), "token", ""));
        assertTrue(login.get().isFinishing());
        Intent toSplash = nextStarted(entry);
        assertEquals(ADSpActivity.class.getName(), toSplash.getComponent().getClassName());

        ADSpActivity splash = Robolectric.buildActivity(ADSpActivity.class, toSplash).setup().get();
        Intent toMain = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();

        int[] tabs = {R.id.rb_run, R.id.rb_expert, R.id.rb_community, R.id.rb_mine, R.id.rb_home};
        Class<?>[] fragments = {RunFragment.class, DateFragment.class, AdFragment.class, MineFragment.class, HomeFragment.class};
        int[] views = {R.id.vp_page, R.id.calendarView, R.id.tv_lingqu, R.id.tv_invitationCode, R.id.tv_huan};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment shown = visibleFragment(main);
            assertEquals(fragments[i], shown.getClass());
            assertNotNull(shown.requireView().findViewById(views[i]));
        }
    }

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
