/*
 * Checks two startup behaviours of MainActivity against a fresh ApiServer per test. The first is
 * the full-screen ad, confirmed through a log line under MainActivityAD. The second is the Run
 * tab's ACTIVITY_RECOGNITION flow: explanation dialog and request, then denial leading to the app
 * settings, and no second request once granted.
 */
package com.calvaria.kuai;

import static com.calvaria.kuai.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.calvaria.kuai.activity.MainActivity;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The main screen: the startup ad and the Run tab's activity-recognition permission. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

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
    public void startupShowsTheFullScreenAd() {
        signedIn("ad-code");
        assertTrue(ShadowLog.getLogsForTag("MainActivityAD").stream().anyMatch(l -> l.msg.equals("InterstitialFull onAdShow")));
    }

    @Test
    public void runTabExplainsAndAsksForThePermissionAndOffersTheSettingsWhenRefused() {
        MainActivity main = signedIn("perm-code");
        tab(main, R.id.rb_run);
        assertEquals("获取权限原因", dialogText(R.id.tv_notice));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request uses code 321, which the test passes back to onRequestPermissionsResult to
        // stand for the user's answer.
        assertEquals(321, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(main).getAction());
        pass(6000);
        // Six seconds are enough for the explanation dialog to close on its own.
        assertFalse("the explanation closes itself", ShadowDialog.getLatestDialog().isShowing());

        main.onRequestPermissionsResult(321, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("健康运动权限不可用", shadowOf(settings).getMessage().toString());
        // The positive button opens the app details settings for this package.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        Intent intent = nextStarted(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.calvaria.kuai", intent.getDataString());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        tab(main, R.id.rb_home);
        tab(main, R.id.rb_run);
        // Once granted, leaving and re-entering the Run tab makes no new request: the last one is
        // still the same object.
        assertSame(request, shadowOf(main).getLastRequestedPermission());
    }
}
