/*
 * Robolectric tests of the Home tab in MainActivity. Before each test a local ApiServer is started
 * and the user home-code logs in; after each test the server is stopped. The tests cover step
 * counting from a faked step-detector sensor, saving the count on pause, trading 5000 steps for
 * 100 coins and signing in for 10 more. They also cover ignoring answers that arrive after the
 * activity is destroyed, the weekly step and gold charts fed from the server's history, and totals
 * from local sport records. The last test covers the welcome, notice and update dialogs and
 * opening the withdraw screen. Results are checked in three places: on screen, in SPUtils
 * preferences and in the server's user record.
 */
package com.calvaria.new_stepn;

import static com.calvaria.new_stepn.TestSupport.app;
import static com.calvaria.new_stepn.TestSupport.dialog;
import static com.calvaria.new_stepn.TestSupport.fragment;
import static com.calvaria.new_stepn.TestSupport.login;
import static com.calvaria.new_stepn.TestSupport.started;
import static com.calvaria.new_stepn.TestSupport.tap;
import static com.calvaria.new_stepn.TestSupport.text;
import static com.calvaria.new_stepn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calvaria.new_stepn.activity.MainActivity;
import com.calvaria.new_stepn.activity.mine.TiXianActivity;
import com.calvaria.new_stepn.db.RealmHelper;
import com.calvaria.new_stepn.fragment.HomeFragment;
import com.calvaria.new_stepn.fragment.run.DataFragment;
import com.calvaria.new_stepn.fragment.run.RunHistoryFragment;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.server.ApiServer;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** The Home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ApiServer server;
    private ApiServer.User user;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Every test starts logged in; user is the server-side record whose history the chart test
        // fills in.
        user = login(server, "home-code");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the text that the TextView with this id currently shows.
     */
    private String shown(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void stepsAreCountedKeptAndTradedForCoins() {
        // 4998 is two steps short of 5000. The first tap on tv_ad must show the not-enough toast,
        // and then two detector events bring the count to exactly 5000.
        SPUtils.setParam(app(), "step", 4998);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // The detector is added to the shadow SensorManager after create() and before start() and
        // resume(); the final check shows that a listener was registered and later removed.
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(detector);
        controller.start().resume().visible();
        waitFor(() -> true);
        assertTrue(shown(main, R.id.tv_step).contains("4998"));

        tap(main.findViewById(R.id.tv_ad));
        assertEquals("步数不够哦~", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 2; i++) {
            // Each event carries the value 1f; the two events move the shown count from 4998 to
            // 5000.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(detector, new float[]{1f}).build());
        }
        assertTrue(shown(main, R.id.tv_step).contains("5000"));
        // Pausing must save the current count, so 5000 is read back from the step preference.
        controller.pause();
        assertEquals(5000, SPUtils.getParam(app(), "step", 0));
        controller.resume();

        tap(main.findViewById(R.id.tv_ad));
        // The trade is checked in every place it shows: server goldNum and stored goldNum both
        // reach 100, the dialog shows 100, and the step count on screen and in preferences drops
        // to 0.
        waitFor(() -> server.user("home-code").goldNum == 100);
        waitFor(() -> (int) SPUtils.getParam(app(), "goldNum", 0) == 100);
        assertEquals("100", text(dialog(), R.id.tv_num));
        assertTrue(shown(main, R.id.tv_step).contains("0 步"));
        assertEquals(0, SPUtils.getParam(app(), "step", -1));
        assertEquals("100", shown(main, R.id.tv_jin_num));

        // Signing in adds 10: the 100 coins become 110 on screen, in preferences and on the
        // server.
        tap(main.findViewById(R.id.tv_ling_qu));
        waitFor(() -> shown(main, R.id.tv_ling_qu).equals("今日已领取"));
        assertEquals("110", shown(main, R.id.tv_jin_num));
        assertEquals(110, SPUtils.getParam(app(), "goldNum", 0));
        assertEquals(110, server.user("home-code").goldNum);

        controller.pause().stop().destroy();
        // After destroy, no sensor listener may still be registered.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void answersComingAfterTheUserLeftAreDropped() {
        SPUtils.setParam(app(), "step", 5000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get().findViewById(R.id.tv_ad));
        controller.pause().stop().destroy(); // the step reward's answer (and the page data) reach a fragment that is gone
        waitFor(() -> server.user("home-code").goldNum == 100);
        // No assertion follows. The test passes if nothing throws while late answers reach the
        // destroyed screen during this extra 300 ms.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void signInChartsTickerAndLocalTotals() {
        // Today's server history holds 1234 steps and 50 golds; the test expects them as the last
        // point, index 6, of the step and gold charts.
        ApiServer.Day today = new ApiServer.Day();
        today.steps = 1234;
        today.golds = 50;
        user.history.put(LocalDate.now(), today);
        // Only this user's two records should count: 2000 + 1500 = 3500 m shown as "3.50", and 600
        // + 300 = 900 s shown as "15.00" (900 / 60). The 9000 m record belongs to another userId.
        addRecord(user.user_id, 2000, 600);
        addRecord(user.user_id, 1500, 300);
        addRecord(user.user_id + 1, 9000, 900);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("3.50", shown(main, R.id.tv_gong_li));
        assertEquals("2", shown(main, R.id.tv_ka));
        assertEquals("15.00", shown(main, R.id.tv_min));
        // tv_ti_xian is expected to be a container holding 11 children.
        assertEquals(11, ((android.view.ViewGroup) main.findViewById(R.id.tv_ti_xian)).getChildCount());

        tap(main.findViewById(R.id.tv_ling_qu));
        waitFor(() -> shown(main, R.id.tv_ling_qu).equals("今日已领取"));
        // Signing in right after this fresh login is expected to show 10 coins, store sign as true
        // and record today as the server's lastSignDay.
        assertEquals("10", shown(main, R.id.tv_jin_num));
        assertEquals("签到成功", text(dialog(), R.id.tv_content));
        assertEquals(true, SPUtils.getParam(app(), "sign", false));
        assertEquals(LocalDate.now(), server.user("home-code").lastSignDay);

        // chart() returns null until a chart has data, so this wait ends only once both charts are
        // filled.
        waitFor(() -> chart(main, RunHistoryFragment.class) != null && chart(main, DataFragment.class) != null);
        List<? extends Entry> steps = chart(main, RunHistoryFragment.class).getData();
        List<? extends Entry> golds = chart(main, DataFragment.class).getData();
        // The step chart must have 7 entries, with today's values at index 6.
        assertEquals(7, steps.size());
        assertEquals(1234f, steps.get(6).getY(), 0);
        assertEquals(50f, golds.get(6).getY(), 0);
    }

    @Test
    public void noticeUpdateAndFirstRunDialogsThenCoinsOpenWithdraw() {
        // A non-empty notice and update URL, together with the welcome dialog, should give three
        // shown dialogs.
        server.settings.notice = "今晚系统维护";
        server.settings.updateUrl = "http://127.0.0.1:9/zlzq.apk";
        server.settings.yaoqingText = "一起走路赚钱";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The welcome dialog is the first one shown. The notice dialog is found by its title, and
        // the update dialog's confirm button must enqueue exactly one DownloadManager request.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 3);
        AlertDialog welcome = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("欢迎新用户", text(welcome, R.id.tv_xin));
        AlertDialog notice = find("公告");
        assertEquals("今晚系统维护", text(notice, R.id.tv_yao_qing));
        assertEquals("一起走路赚钱", AppConst.YAO_QING_WEN);
        AlertDialog update = dialog();
        assertEquals("检测到新版本，是否更新？", text(update, R.id.tv_content));
        update.findViewById(R.id.tv_confirm).performClick();
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // With the notice and update URL cleared, a second MainActivity must add no dialog,
        // welcome included, so the count stays at 3.
        server.settings.notice = "";
        server.settings.updateUrl = "";
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> true);
        assertEquals(3, ShadowDialog.getShownDialogs().size());

        // Clicking the coin count must open TiXianActivity.
        main.findViewById(R.id.tv_jin_num).performClick();
        started(TiXianActivity.class);
    }

    /**
     * Searches every dialog shown so far for a tv_notice with exactly this title; if none matches,
     * it fails with an AssertionError naming the title.
     */
    private static AlertDialog find(String title) {
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView notice = shown.findViewById(R.id.tv_notice);
            if (notice != null && notice.getText().toString().equals(title)) {
                return (AlertDialog) shown;
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Returns the view of the first child fragment of HomeFragment that has the given type and a
     * view, cast to Chart. It returns null while that chart has no data, so a waitFor on it keeps
     * waiting.
     */
    private static Chart chart(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : fragment(main, HomeFragment.class).getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                Chart chart = (Chart) fragment.getView();
                return chart.getData() == null ? null : chart;
            }
        }
        return null;
    }

    /**
     * Writes a SportMotionRecord row dated today straight into RealmHelper's writable database,
     * bypassing the app's own saving code.
     */
    private static void addRecord(int userId, double meters, long seconds) {
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("distance", meters);
        values.put("duration", seconds);
        values.put("dateTag", LocalDate.now().toString());
        new RealmHelper().getWritableDatabase().insert("SportMotionRecord", null, values);
    }
}
