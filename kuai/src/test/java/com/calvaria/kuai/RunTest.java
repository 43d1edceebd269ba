/*
 * Checks the Run tab of a signed-in main screen under Robolectric, against an in-process ApiServer
 * that each test starts and stops. The start button on the first page tab must launch SetActivity
 * with a map view. The second page tab must show a bar chart with no data.
 */
package com.calvaria.kuai;

import static com.calvaria.kuai.TestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;

import androidx.fragment.app.Fragment;

import com.calvaria.kuai.activity.MainActivity;
import com.calvaria.kuai.activity.sport.SetActivity;
import com.calvaria.kuai.fragment.run.DataFragment;
import com.calvaria.kuai.fragment.run.RunPlayFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.calvaria.server.ApiServer;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The Run tab: the outdoor page opens the map; the data page shows its chart (with no data). */
@RunWith(RobolectricTestRunner.class)
public class RunTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first child fragment of the Run tab that is an instance of type. The pages live
     * in the Run tab's child fragment manager, so the activity's manager would not find them.
     */
    private static <T extends Fragment> T page(Fragment run, Class<T> type) {
        for (Fragment f : run.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void outdoorOpensTheMapAndDataShowsTheChart() {
        // Granted on the shadow application before the main screen and its Run tab are created.
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        MainActivity main = signedIn("run-code");
        Fragment run = tab(main, R.id.rb_run);
        TabLayout tabs = run.requireView().findViewById(R.id.tl_lesson);
        assertEquals("户外运动", tabs.getTabAt(0).getText().toString());
        page(run, RunPlayFragment.class).requireView().findViewById(R.id.tv_start).performClick();
        assertNotNull(open(SetActivity.class).findViewById(R.id.mapView));

        tabs.getTabAt(1).select();
        // Lets 100 ms pass on the main looper, so the work posted by the tab switch runs before
        // the DataFragment is looked up.
        pass(100);
        assertEquals("数据检测", tabs.getTabAt(1).getText().toString());
        BarChart chart = page(run, DataFragment.class).requireView().findViewById(R.id.barChart);
        // Passes whether the chart was never given data or was given an empty data set.
        assertTrue(chart.getData() == null || chart.getData().isEmpty());
    }
}
