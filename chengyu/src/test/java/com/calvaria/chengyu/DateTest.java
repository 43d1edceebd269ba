/*
 * Inserts sport records into the SportMotionRecord table through RealmHelper's writable database,
 * then checks the Date tab. Days with records of the signed-in user are marked on the calendar,
 * and the list shows one row per record of the selected day. A row opens the details screen with
 * distance and route. The test also switches the title to the year view, moves to last year, and
 * returns to today through fl_current.
 */
package com.calvaria.chengyu;

import static com.calvaria.chengyu.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.chengyu.activity.MainActivity;
import com.calvaria.chengyu.activity.sport.SportRecordDetailsActivity;
import com.calvaria.chengyu.db.RealmHelper;
import com.calvaria.chengyu.utils.DateUtils;
import com.calvaria.chengyu.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The Date tab: the signed-in user's sport records on the calendar, per day, with their details. */
@RunWith(RobolectricTestRunner.class)
public class DateTest {

    @Rule
    public final TestSupport support = new TestSupport();

    /**
     * Distance is in metres and duration in seconds, as the expected texts show. pathLine holds
     * three lat,lng points separated by semicolons, which the details screen reports as 3 points.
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

    /**
     * Measuring and laying out at a fixed size makes RecyclerView bind its children, so the child
     * count equals the row count as long as the rows fit in 2000 px.
     */
    private static int rows(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildCount();
    }

    @Test
    public void calendarShowsTheUsersRecordsByDay() {
        answerLogin("date-code");
        // The user id comes from the stored login, so the seeded records belong to the signed-in
        // user.
        int userId = Integer.parseInt(SPUtils.getParam(app(), "userId", "").toString());
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1, d = now.get(Calendar.DAY_OF_MONTH);
        String today = DateUtils.formatStringDateShort(y, m, d);
        // other and empty never equal today or each other. On the 1st, other becomes the 2nd; on
        // the 3rd, empty becomes the 4th. Otherwise they are the 1st and the 3rd.
        String other = DateUtils.formatStringDateShort(y, m, d == 1 ? 2 : 1);
        String empty = DateUtils.formatStringDateShort(y, m, d == 3 ? 4 : 3);
        record(userId, today, 2500, 1530, 180.4);
        record(userId, today, 1000, 600, 70);
        record(userId, other, 4200, 2400, 300);
        // This record belongs to another user, so today must still show two rows, not three.
        record(userId + 1, today, 9000, 5000, 600);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_expert).performClick();
        pass(100);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View achievement = main.findViewById(R.id.sport_achievement);
        // Days with records carry the 记 mark; the empty day does not.
        assertTrue(((TextView) described(main, today)).getText().toString().contains("记"));
        assertTrue(((TextView) described(main, other)).getText().toString().contains("记"));
        assertFalse(((TextView) described(main, empty)).getText().toString().contains("记"));
        assertEquals(View.VISIBLE, achievement.getVisibility());
        // Today is selected at start. The first row is the first record inserted: 2500 m shows as
        // 2.50, 1530 s as 00:25:30, and 180.4 as 180.
        assertEquals(2, rows(list));
        assertEquals("2.50", ((TextView) list.getChildAt(0).findViewById(R.id.distance)).getText().toString());
        assertEquals("00:25:30", ((TextView) list.getChildAt(0).findViewById(R.id.duration)).getText().toString());
        assertEquals("180", ((TextView) list.getChildAt(0).findViewById(R.id.calorie)).getText().toString());

        described(main, other).performClick();
        assertEquals(1, rows(list));
        assertEquals("4.20", ((TextView) list.getChildAt(0).findViewById(R.id.distance)).getText().toString());
        // Selecting a day with no records hides the achievement panel.
        described(main, empty).performClick();
        assertEquals(View.GONE, achievement.getVisibility());

        // Selects the other day again and lays the list out, so its single row exists to be
        // clicked.
        described(main, other).performClick();
        rows(list);
        list.getChildAt(0).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        SportRecordDetailsActivity detailsActivity = Robolectric.buildActivity(SportRecordDetailsActivity.class, details).setup().get();
        assertEquals("距离：4.20公里", ((TextView) detailsActivity.findViewById(R.id.tv_distance)).getText().toString());
        // The route text prints start and end to four decimals and counts the points in pathLine.
        assertEquals("路线：39.9000,116.3000 → 39.9100,116.3100（3个点）",
                ((TextView) detailsActivity.findViewById(R.id.tv_route)).getText().toString());

        TextView monthDay = main.findViewById(R.id.tv_month_day);
        // Tapping the month-day title shows the current year. Picking last year changes the title,
        // and fl_current returns to today as m月d日 with today's two rows.
        monthDay.performClick();
        assertEquals(String.valueOf(y), monthDay.getText().toString());
        described(main, String.valueOf(y - 1)).performClick();
        assertEquals(String.valueOf(y - 1), monthDay.getText().toString());
        main.findViewById(R.id.fl_current).performClick();
        assertEquals(m + "月" + d + "日", monthDay.getText().toString());
        assertEquals(2, rows(list));
    }
}
