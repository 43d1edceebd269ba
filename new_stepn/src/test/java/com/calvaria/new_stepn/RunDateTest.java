/*
 * Drives the Run and Date tabs of a freshly built MainActivity under Robolectric, against a local
 * ApiServer started before each test and stopped after it. Each test first logs in through the
 * WeChat flow in TestSupport, which leaves the server's token in SPUtils for the app's requests.
 * The Date test writes sport records straight into the app's database through RealmHelper before
 * the activity is built, so the calendar and list read them on first display. List rows are
 * counted only after a forced measure and layout.
 */
package com.calvaria.new_stepn;

import static com.calvaria.new_stepn.TestSupport.fragment;
import static com.calvaria.new_stepn.TestSupport.login;
import static com.calvaria.new_stepn.TestSupport.started;
import static com.calvaria.new_stepn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.calvaria.new_stepn.activity.MainActivity;
import com.calvaria.new_stepn.activity.sport.SetActivity;
import com.calvaria.new_stepn.activity.sport.SportRecordDetailsActivity;
import com.calvaria.new_stepn.db.RealmHelper;
import com.calvaria.new_stepn.fragment.DateFragment;
import com.calvaria.new_stepn.fragment.run.RunFragment;
import com.calvaria.new_stepn.fragment.run.RunPlayFragment;
import com.calvaria.server.ApiServer;
import com.github.mikephil.charting.charts.BarChart;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;

/** The Run tab (outdoor run page, data page) and the Date tab (sport calendar from the database). */
@RunWith(RobolectricTestRunner.class)
public class RunDateTest {
    private ApiServer server;

    @Before
    public void setUp() {
        // startServer also clears ClickHelper's static last-click time and points the api.base
        // system property at this server's port, so each test talks only to its own server.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void runTabOpensTheMapAndShowsTheDataPage() {
        login(server, "run-code");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_run).performClick();
        // With an always-true condition, waitFor skips its loop and just idles the main looper
        // once, which runs the tab switch the click posted.
        waitFor(() -> true);
        RunFragment runTab = fragment(main, RunFragment.class);
        View run = runTab.requireView();
        TabLayout tabs = run.findViewById(R.id.tl_lesson);
        assertEquals("户外运动", tabs.getTabAt(0).getText());
        // The start button sits in the RunPlayFragment held by the Run tab's child fragment
        // manager; get() fails the test if no such fragment is there.
        runTab.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof RunPlayFragment)
                .findFirst().get().requireView().findViewById(R.id.tv_start).performClick();
        started(SetActivity.class);

        tabs.getTabAt(1).select();
        waitFor(() -> true);
        ViewPager2 pages = run.findViewById(R.id.vp_page);
        assertEquals(1, pages.getCurrentItem());
        BarChart chart = barChart(pages);
        assertTrue(chart.isShown());
        // No records exist for this user, so the chart has either no data set or an empty one.
        assertTrue(chart.getData() == null || chart.getData().isEmpty());
    }

    @Test
    public void dateTabListsTheUsersRecordsOfTheChosenDay() {
        ApiServer.User user = login(server, "date-code");
        LocalDate today = LocalDate.now();
        // Picks a second day in the same month: the 1st, or the 2nd when today is the 1st. For
        // example, the 15th gives the 1st and the 1st gives the 2nd.
        LocalDate other = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
        record(user.user_id, today, 2500, 1530);
        record(user.user_id, today, 1000, 600);
        record(user.user_id, other, 4200, 2400);
        // A record on today for another user id; the two-row count below shows that it is not
        // listed.
        record(user.user_id + 1, today, 9000, 5000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_expert).performClick();
        waitFor(() -> true);
        assertTrue(fragment(main, DateFragment.class).isVisible());
        assertTrue(cell(main, today.toString()).getText().toString().contains("记"));
        // Day 3, or day 4 when today is the 3rd, is neither today nor other (the 1st or 2nd), so
        // its cell must lack the mark.
        assertFalse(cell(main, today.withDayOfMonth(today.getDayOfMonth() == 3 ? 4 : 3).toString())
                .getText().toString().contains("记"));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(2, rows(list));
        // Distance is stored in meters and shown in kilometers with two decimals, so 2500 gives
        // 2.50.
        assertEquals("2.50", ((TextView) list.getChildAt(0).findViewById(R.id.distance)).getText().toString());

        cell(main, other.toString()).performClick();
        assertEquals(1, rows(list));
        assertEquals("4.20", ((TextView) list.getChildAt(0).findViewById(R.id.distance)).getText().toString());
        list.getChildAt(0).performClick();
        SportRecordDetailsActivity details = started(SportRecordDetailsActivity.class);
        assertEquals("距离：4.20公里", ((TextView) details.findViewById(R.id.tv_distance)).getText().toString());
    }

    /**
     * Depth-first search that returns the first BarChart in child order, or null when the tree
     * holds none; a view that is not a ViewGroup ends the loop at once.
     */
    private static BarChart barChart(View view) {
        if (view instanceof BarChart) {
            return (BarChart) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BarChart chart = barChart(((ViewGroup) view).getChildAt(i));
            if (chart != null) {
                return chart;
            }
        }
        return null;
    }

    /**
     * Calendar cells are matched by a content description holding the ISO date; a full yyyy-MM-dd
     * string cannot match another day's cell, and get(0) throws when no cell matches.
     */
    private static TextView cell(MainActivity main, String day) {
        ArrayList<View> out = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(out, day, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (TextView) out.get(0);
    }

    /**
     * A RecyclerView creates its rows only on layout, so the list is measured and laid out at
     * 1000x2000 first; only rows that fit that size are counted.
     */
    private static int rows(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildCount();
    }

    /**
     * Inserts one SportMotionRecord row directly; the keys must match the app's column names, and
     * every record gets the same two-point path.
     */
    private static void record(int userId, LocalDate day, double meters, long seconds) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("dateTag", day.toString());
        values.put("distance", meters);
        values.put("duration", seconds);
        values.put("stratPoint", "39.9,116.3");
        values.put("endPoint", "39.91,116.31");
        values.put("pathLine", "39.9,116.3;39.91,116.31");
        new RealmHelper().getWritableDatabase().insert("SportMotionRecord", null, values);
    }
}
