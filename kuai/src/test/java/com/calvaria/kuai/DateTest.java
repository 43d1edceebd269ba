/*
 * Checks the Date tab end to end against a fresh ApiServer per test. Rows are written straight
 * into the local SportMotionRecord table. The main screen is then opened and switched with
 * rb_expert, and the calendar marks, the per-day list, the details screen and the year picker are
 * asserted in turn. Days are built from the current date, so the test runs on any day.
 */
package com.calvaria.kuai;

import static com.calvaria.kuai.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.kuai.activity.MainActivity;
import com.calvaria.kuai.activity.sport.SportRecordDetailsActivity;
import com.calvaria.kuai.db.RealmHelper;
import com.calvaria.kuai.utils.DateUtils;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The Date tab: the signed-in user's sport records on the calendar, per day, with their details. */
@RunWith(RobolectricTestRunner.class)
public class DateTest {

    /**
     * Created in start and stopped in stop, so every test gets its own server and no state carries
     * over.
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
     * Inserts one record for the given user and day straight into the database, with a fixed path
     * of three points from start to end that the details screen later formats.
     */
    private static void record(int userId, String dateTag, double metres, long seconds, double calorie) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("dateTag", dateTag);
        values.put("distance", metres);
        values.put("duration", seconds);
        values.put("calorie", calorie);
        values.put("stratPoint", "39.9,116.3");
        values.put("endPoint", "39.91,116.31");
        values.put("pathLine", "39.9,116.3;39.905,116.305;39.91,116.31");
        new RealmHelper().getWritableDatabase().insert("SportMotionRecord", null, values);
    }

    @Test
    public void calendarShowsTheUsersRecordsByDay() {
        answerLogin("date-code");
        SPUtils.setParam(app(), "first", "1");
        // userId is kept in preferences as a string, so it is parsed to match the integer column.
        int userId = Integer.parseInt(SPUtils.getParam(app(), "userId", "").toString());
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
        String today = DateUtils.formatStringDateShort(y, m, d);
        // Day 1 of this month, or day 2 when today is the 1st, so it never equals today.
        String other = DateUtils.formatStringDateShort(y, m, d == 1 ? 2 : 1);
        // Day 3, or day 4 when today is the 3rd; this always differs from today and from other,
        // which is always 1 or 2.
        String empty = DateUtils.formatStringDateShort(y, m, d == 3 ? 4 : 3);
        record(userId, today, 2500, 1530, 180.4);
        record(userId, today, 1000, 600, 70);
        record(userId, other, 4200, 2400, 300);
        // Same day but the next user id: it must not show, which is why today lists two rows and
        // not three.
        record(userId + 1, today, 9000, 5000, 600);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_expert).performClick();
        pass(100);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View achievement = main.findViewById(R.id.sport_achievement);
        assertTrue(((TextView) find(main, today)).getText().toString().contains("记"));
        assertTrue(((TextView) find(main, other)).getText().toString().contains("记"));
        assertFalse(((TextView) find(main, empty)).getText().toString().contains("记"));
        assertEquals(View.VISIBLE, achievement.getVisibility());
        assertEquals(2, rows(list).size());
        // 2500 m shows as 2.50 km, 1530 s as 25 min 30 s, and 180.4 calories as 180.
        assertEquals("2.50", ((TextView) list.getChildAt(0).findViewById(R.id.distance)).getText().toString());
        assertEquals("00:25:30", ((TextView) list.getChildAt(0).findViewById(R.id.duration)).getText().toString());
        assertEquals("180", ((TextView) list.getChildAt(0).findViewById(R.id.calorie)).getText().toString());

        find(main, other).performClick();
        assertEquals(1, rows(list).size());
        assertEquals("4.20", ((TextView) list.getChildAt(0).findViewById(R.id.distance)).getText().toString());
        find(main, empty).performClick();
        // A day without records hides the achievement block.
        assertEquals(View.GONE, achievement.getVisibility());

        find(main, other).performClick();
        rows(list).get(0).performClick();
        // The click only records the Intent, so the details screen is built from it by hand.
        Intent details = shadowOf(main).getNextStartedActivity();
        SportRecordDetailsActivity detailsActivity = Robolectric.buildActivity(SportRecordDetailsActivity.class, details).setup().get();
        assertEquals("距离：4.20公里", ((TextView) detailsActivity.findViewById(R.id.tv_distance)).getText().toString());
        // Start and end come from the fixed points at four decimals, and the count is the three
        // ;-separated points of pathLine.
        assertEquals("路线：39.9000,116.3000 → 39.9100,116.3100（3个点）",
                ((TextView) detailsActivity.findViewById(R.id.tv_route)).getText().toString());

        TextView monthDay = main.findViewById(R.id.tv_month_day);
        // Clicking the month-day label switches it to the year view; picking last year shows that
        // year, and fl_current returns to today's date and its two records.
        monthDay.performClick();
        assertEquals(String.valueOf(y), monthDay.getText().toString());
        find(main, String.valueOf(y - 1)).performClick();
        assertEquals(String.valueOf(y - 1), monthDay.getText().toString());
        main.findViewById(R.id.fl_current).performClick();
        assertEquals(m + "月" + d + "日", monthDay.getText().toString());
        assertEquals(2, rows(list).size());
    }
}
