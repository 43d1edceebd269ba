package com.calvaria.dati;

import static com.calvaria.dati.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calvaria.dati.activity.ADSpActivity;
import com.calvaria.dati.activity.LoginWXActivity;
import com.calvaria.dati.activity.MainActivity;
import com.calvaria.dati.fragment.AdFragment;
import com.calvaria.dati.fragment.DateFragment;
import com.calvaria.dati.fragment.HomeFragment;
import com.calvaria.dati.fragment.MineFragment;
import com.calvaria.dati.fragment.run.RunFragment;
import com.calvaria.dati.wxapi.WXEntryActivity;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher → WeChat login → launcher → main screen with its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private ApiServer server;

    @Before
    public void start() {
        server = startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void tab(MainActivity main, int button, Class<? extends Fragment> type, int viewId) {
        main.findViewById(button).performClick();
        pass(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                assertTrue(f.requireView().findViewById(viewId).isShown());
                return;
            }
        }
        throw new AssertionError(type + " not added");
    }

    @Test
    public void launcherLogsInWithWeChatAndOpensTheFiveTabs() {
        ADSpActivity splash = Robolectric.buildActivity(ADSpActivity.class).setup().get();
        Intent toLogin = nextStarted(splash);
        assertEquals(LoginWXActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        LoginWXActivity login = Robolectric.buildActivity(LoginWXActivity.class, toLogin).setup().get();
        assertTrue(login.findViewById(R.id.tv_login).isShown());

        WXEntryActivity entry = answerLogin("start-code");
        assertTrue(login.isFinishing());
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
        assertFalse(main.findViewById(R.id.ll_ti_xian).isShown());
    }
}
