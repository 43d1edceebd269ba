package com.calvaria.new_stepn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvaria.new_stepn.activity.ADSpActivity;
import com.calvaria.new_stepn.utils.ClickHelper;
import com.calvaria.new_stepn.utils.SPUtils;
import com.calvaria.new_stepn.wxapi.WXEntryActivity;
import com.calvaria.server.ApiServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Server start, WeChat login and waiting, for the app's tests. */
final class TestSupport {

    static ApiServer startServer() {
        try { // ClickHelper's last click is static: a click of an earlier test must not count as this test's first
            java.lang.reflect.Field last = ClickHelper.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ApiServer server = ApiServer.start(0);
        System.setProperty("api.base", "http://127.0.0.1:" + server.port());
        return server;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** WeChat's answer to the login request, delivered as WeChat delivers it. */
    static void deliverWeChatLogin(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = app().getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app(), args));
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
    }

    /** Logs in with WeChat as the login screen would, and drops the launcher start that follows. */
    static ApiServer.User login(ApiServer server, String code) {
        deliverWeChatLogin(code);
        waitFor(() -> server.user(code) != null && server.user(code).access_token.equals(SPUtils.getParam(app(), "token", "")));
        assertEquals(ADSpActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        return server.user(code);
    }

    /** A click on a view whose listener drops clicks that come within 500 ms of the last one. */
    static void tap(View view) {
        ClickHelper.isFastDoubleClick(); // its last click may be an earlier test's, on another clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity's first fragment of that type. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The dialog shown last. */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Idles the main looper until the condition holds (server answers come from another thread). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds and shows the activity the app started last, checking its class. */
    static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
