/*
 * Robolectric tests of MainActivity against a test ApiServer that is started and stopped around
 * each test. They cover the interstitial ad log at startup, the Run tab's activity-recognition
 * prompt with its denied and granted paths, the map screen and the empty bar chart, and which page
 * shows after a recreate. They also cover the Date tab listing records written straight into the
 * SportMotionRecord table. Tests that need the permission grant it before opening the Run tab.
 */
package com.calvaria.dati;

import static com.calvaria.dati.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.dati.activity.MainActivity;
import com.calvaria.dati.activity.sport.SetActivity;
import com.calvaria.dati.activity.sport.SportRecordDetailsActivity;
import com.calvaria.dati.db.RealmHelper;
import com.calvaria.dati.fragment.HomeFragment;
import com.calvaria.dati.fragment.MineFragment;
import com.calvaria.dati.fragment.run.RunFragment;
import com.calvaria.dati.utils.DateUtils;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.server.ApiServer;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

/** The main screen: the startup ad, the Run tab (permission prompt, map, chart) and the Date tab's calendar. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private ApiServer server;

    @Before
    public void start() {
        server = startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showsTheStartupAdAndAsksForTheMotionPermission() {
        MainActivity main = signedIn("motion");
        // The ad is checked through its log line under the MainActivityAD tag.
        assertTrue(ShadowLog.getLogsForTag("MainActivityAD").stream().anyMatch(l -> l.msg.equals("InterstitialFull onAdShow")));

        main.findViewById(R.id.rb_run).performClick();
        pass(100);
        // Opening the Run tab without the permission shows an explanation dialog and starts the
        // system permission request.
        assertNotNull(dialogWith(R.id.tv_yao_qing, "获取运动数据记录步数"));
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(main).getAction());
        pass(6000);
        // Once 6000 ms have passed, the explanation dialog is gone.
        assertNull(dialogWith(R.id.tv_yao_qing, "获取运动数据记录步数"));
        // A denial is passed straight to the result callback with 321 as the request code; the app
        // answers with a dialog that leads to this package's app-details settings page.
        main.onRequestPermissionsResult(321, new String[]{Manifest.permission.ACTIVITY_RECOGNITION},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("健康运动权限不可用", shadowOf(settings).getMessage().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pass(10);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.calvaria.dati", details.getDataString());

        // With the permission granted, leaving and re-entering the Run tab no longer shows the
        // explanation dialog.
        shadowOf(app()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.rb_run).performClick();
        pass(100);
        assertNull(dialogWith(R.id.tv_yao_qing, "获取运动数据记录步数"));
    }

    @Test
    public void runTabOpensTheMapAndShowsTheEmptyChart() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        MainActivity main = signedIn("runner");
        main.findViewById(R.id.rb_run).performClick();
        pass(100);
        TabLayout tabs = fragmentView(main, RunFragment.class).findViewById(R.id.tl_lesson);
        assertEquals("户外运动", tabs.getTabAt(0).getText().toString());
        main.findViewById(R.id.tv_start).performClick();
        Intent map = nextStarted(main);
        assertEquals(SetActivity.class.getName(), map.getComponent().getClassName());
        // The map screen is built from the same intent the start button sent.
        SetActivity set = Robolectric.buildActivity(SetActivity.class, map).setup().get();
        assertNotNull(set.findViewById(R.id.mapView));

        tabs.getTabAt(1).select();
        pass(100);
        assertEquals("数据检测", tabs.getTabAt(1).getText().toString());
        BarChart chart = main.findViewById(R.id.barChart);
        assertTrue(chart.isShown());
        // This user has no records, so the chart has either no data or empty data.
        assertTrue(chart.getData() == null || chart.getData().isEmpty());
    }

    /** The one page of the tab bar that shows (fails when two show). */
    private static Class<?> shownPage(MainActivity main) {
        // The assertNull before each assignment fails as soon as a second visible fragment sits in
        // fl_view; null is returned when none does.
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.requireView().getParent() == main.findViewById(R.id.fl_view)) {
                assertNull(shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    @Test
    public void recreatedMainScreenShowsOnlyThePageOfTheCheckedTab() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        answerLogin("rotate");
        // Marks the first run as done so the welcome dialog does not open over the tabs.
        SPUtils.setParam(app(), "first", "1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        pass(100);
        // Clicks through the tabs in order and ends on Mine, so every page has been created before
        // the recreate.
        for (int tab : new int[]{R.id.rb_run, R.id.rb_expert, R.id.rb_community, R.id.rb_mine}) {
            controller.get().findViewById(tab).performClick();
        }
        pass(100);
        // After the recreate the test expects only Mine to show, and only Home after switching
        // back.
        controller.recreate();
        pass(100);
        MainActivity main = controller.get();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_mine)).isChecked());
        assertEquals(MineFragment.class, shownPage(main));
        main.findViewById(R.id.rb_home).performClick();
        pass(100);
        assertEquals(HomeFragment.class, shownPage(main));
    }

    /**
     * Writes one row into the SportMotionRecord table with fixed calorie and route fields; the
     * list formats the metres and seconds.
     */
    private static void record(int userId, String dateTag, double metres, long seconds) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("dateTag", dateTag);
        values.put("distance", metres);
        values.put("duration", seconds);
        values.put("calorie", 100);
        values.put("stratPoint", "39.9,116.3");
        values.put("endPoint", "39.91,116.31");
        values.put("pathLine", "39.9,116.3;39.91,116.31");
        RealmHelper db = new RealmHelper();
        db.getWritableDatabase().insert("SportMotionRecord", null, values);
        db.close();
    }

    private static int rows(RecyclerView list) {
        // A RecyclerView binds children only on layout, so measuring it and laying it out in a
        // 1000 × 2000 box makes its child count equal the row count.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildCount();
    }

    @Test
    public void dateTabShowsTheUsersRecordsByDay() {
        answerLogin("calendar");
        // The user id is stored as a string, so it is parsed here.
        int userId = Integer.parseInt(SPUtils.getParam(app(), "userId", "").toString());
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
        String today = DateUtils.formatStringDateShort(y, m, d);
        // Uses day 1 of this month, or day 2 when today is the 1st, so the other date is always in
        // the same month and never today.
        String other = DateUtils.formatStringDateShort(y, m, d == 1 ? 2 : 1);
        record(userId, today, 2500, 1530);
        record(userId, today, 1000, 600);
        record(userId, other, 4200, 2400);
        // A record on today's date for a different user must not show, which is why today lists 2
        // rows rather than 3.
        record(userId + 1, today, 9000, 5000);

        MainActivity main = signedIn("calendar");
        main.findViewById(R.id.rb_expert).performClick();
        pass(100);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(((TextView) described(main, today)).getText().toString().contains("记"));
        assertEquals(2, rows(list));
        // 2500 metres shows as 2.50 kilometres, and 1530 seconds as 25 minutes 30 seconds,
        // 00:25:30.
        assertEquals("2.50", ((TextView) list.getChildAt(0).findViewById(R.id.distance)).getText().toString());
        assertEquals("00:25:30", ((TextView) list.getChildAt(0).findViewById(R.id.duration)).getText().toString());

        // Picking the other date reloads the list with its single 4200-metre record.
        described(main, other).performClick();
        assertEquals(1, rows(list));
        list.getChildAt(0).performClick();
        SportRecordDetailsActivity details =
                Robolectric.buildActivity(SportRecordDetailsActivity.class, nextStarted(main)).setup().get();
        // 4200 metres shows as 4.20 km on the details screen opened from that row.
        assertEquals("距离：4.20公里", text(details, R.id.tv_distance));
    }
}
