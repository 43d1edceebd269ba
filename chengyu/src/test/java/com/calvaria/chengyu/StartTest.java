package com.calvaria.chengyu;

import static com.calvaria.chengyu.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvaria.chengyu.activity.ADSpActivity;
import com.calvaria.chengyu.activity.LoginWXActivity;
import com.calvaria.chengyu.activity.MainActivity;
import com.calvaria.chengyu.fragment.AdFragment;
import com.calvaria.chengyu.fragment.DateFragment;
import com.calvaria.chengyu.fragment.HomeFragment;
import com.calvaria.chengyu.fragment.MineFragment;
import com.calvaria.chengyu.fragment.run.RunFragment;
import com.calvaria.chengyu.wxapi.WXEntryActivity;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher → login → WeChat answer → launcher → main screen with its five tabs. */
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

    /** The tab fragment shown in the main screen's container. */
    private static Fragment shownTab(MainActivity main) {
        pass(100);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            if (view != null && view.getParent() == main.findViewById(R.id.fl_view) && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void launcherLogsInAndShowsTheFiveTabs() {
        ADSpActivity launcher = Robolectric.buildActivity(ADSpActivity.class).setup().get();
        Intent login = nextStarted(launcher);
        assertEquals(LoginWXActivity.class.getName(), login.getComponent().getClassName());
        LoginWXActivity loginActivity = Robolectric.buildActivity(LoginWXActivity.class, login).setup().get();
        TextView button = loginActivity.findViewById(R.id.tv_login);
        assertTrue(button.isShown());

        WXEntryActivity entry = answerLogin("start-code");
        assertTrue(loginActivity.isFinishing());
        Intent again = nextStarted(entry);
        assertEquals(ADSpActivity.class.getName(), again.getComponent().getClassName());
        Intent mainIntent = nextStarted(Robolectric.buildActivity(ADSpActivity.class, again).setup().get());
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        Fragment home = shownTab(main);
        assertTrue(home instanceof HomeFragment);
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
        assertTrue(shownTab(main) == home);
    }
}
