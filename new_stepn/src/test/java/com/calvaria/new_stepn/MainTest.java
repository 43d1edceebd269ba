/*
 * Tests the main screen against a local ApiServer with a logged-in user. One test checks that the
 * startup ad reports being shown, through its log line, and that the invite bubble opens the share
 * screen. Another walks through the run tab's activity-recognition request: the reason dialog
 * appears, the request goes out, the dialog closes by itself, and a denial leads to the app's
 * system settings page. The last recreates the screen after tab switches and checks through
 * shownPage that exactly one page fragment is visible.
 */
package com.calvaria.new_stepn;

import static com.calvaria.new_stepn.TestSupport.dialog;
import static com.calvaria.new_stepn.TestSupport.login;
import static com.calvaria.new_stepn.TestSupport.started;
import static com.calvaria.new_stepn.TestSupport.text;
import static com.calvaria.new_stepn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.calvaria.new_stepn.activity.MainActivity;
import com.calvaria.new_stepn.activity.mine.ShareActivity;
import com.calvaria.new_stepn.fragment.HomeFragment;
import com.calvaria.new_stepn.fragment.MineFragment;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen's full-screen ad, invite bubble and the run tab's permission prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        login(server, "main-code");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startupAdShowsAndTheBubbleOpensTheInviteScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ShadowLog keeps logcat lines per tag; the ad counts as shown once a MainActivityAD line
        // contains onAdShow.
        waitFor(() -> ShadowLog.getLogsForTag("MainActivityAD").stream().anyMatch(l -> l.msg.contains("onAdShow")));

        main.findViewById(R.id.ll_yq).performClick();
        started(ShareActivity.class);
    }

    @Test
    public void runTabAsksForTheStepPermissionAndLeadsToSettingsWhenDenied() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A single tap both shows the reason dialog and sends the permission request with code
        // 321.
        main.findViewById(R.id.rb_run).performClick();
        AlertDialog reason = dialog();
        assertEquals("获取权限原因", text(reason, R.id.tv_notice));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(321, request.requestCode);
        assertEquals(Manifest.permission.ACTIVITY_RECOGNITION, request.requestedPermissions[0]);
        // This started activity is taken off the queue so that the next getNextStartedActivity
        // call returns the settings intent.
        shadowOf(main).getNextStartedActivity(); // the system's permission screen
        // Six seconds of looper time is enough for the reason dialog to close without any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(reason.isShowing());

        // Simulates the user denying the request, using the same request code 321.
        main.onRequestPermissionsResult(321, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = dialog();
        assertTrue(settings.isShowing());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted, so the settings activity has been started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The settings page is opened for this app, through a package: data URI built from the
        // package name.
        assertEquals("package:com.calvaria.new_stepn", intent.getDataString());
    }

    @Test
    public void aRecreatedScreenShowsOnlyThePageOfTheCheckedTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Two tabs are opened before the recreate, so restored fragments from more than one page
        // exist afterwards.
        controller.get().findViewById(R.id.rb_community).performClick();
        controller.get().findViewById(R.id.rb_mine).performClick();
        waitFor(() -> true);
        controller.recreate();
        waitFor(() -> true);
        assertEquals(MineFragment.class, shownPage(controller.get()).getClass());
        controller.get().findViewById(R.id.rb_home).performClick();
        waitFor(() -> true);
        assertEquals(HomeFragment.class, shownPage(controller.get()).getClass());
    }

    /**
     * Keeps only the visible fragments in the page container, which must be exactly one. A
     * restored page left visible on top of the checked one fails the size check.
     */
    private static Fragment shownPage(MainActivity main) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_view && fragment.isVisible()) {
                shown.add(fragment);
            }
        }
        assertEquals(1, shown.size());
        return shown.get(0);
    }
}
