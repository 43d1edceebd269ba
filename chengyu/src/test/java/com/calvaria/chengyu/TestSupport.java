package com.calvaria.chengyu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calvaria.chengyu.activity.MainActivity;
import com.calvaria.chengyu.utils.ClickHelper;
import com.calvaria.chengyu.utils.SPUtils;
import com.calvaria.chengyu.wxapi.WXEntryActivity;
import com.calvaria.server.ApiServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The in-process API server (a rule: one per test), the WeChat login answer and waiting for OkGo's answers. */
public final class TestSupport extends ExternalResource {

    public ApiServer server;

    @Override
    protected void before() {
        server = startServer();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public static ApiServer startServer() {
        // a fresh EventBus: the screens of earlier tests stay registered in the old one
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // ClickHelper's last click is static too: a click of an earlier test must not count as this test's first
            Field last = ClickHelper.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ApiServer server = ApiServer.start(0);
        System.setProperty("api.base", "http://127.0.0.1:" + server.port());
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (OkGo answers come from another thread). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Lets time pass on the main looper (timers, ClickHelper's double-click window). */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Delivers WeChat's answer to a login (as WeChat does) and waits until the session is stored. */
    public static WXEntryActivity answerLogin(String code) {
        WXEntryActivity entry = deliverLogin(code);
        waitFor(() -> !SPUtils.getParam(app(), "token", "").toString().isEmpty());
        return entry;
    }

    /** Delivers WeChat's answer to a login as WeChat does. */
    public static WXEntryActivity deliverLogin(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // WeChat adds its token to the intent beside the message: the SDK checks it first
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    /** Waits until the activity starts another one (after an ad or an answer) and gives its intent. */
    public static Intent waitForStart(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The view of the activity's window whose content description is the given text (calendar cells). */
    public static View described(Activity activity, String description) {
        ArrayList<View> out = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(out, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return out.isEmpty() ? null : out.get(0);
    }

    /** Signs in with this WeChat code and opens the main screen (the first-run dialog already seen). */
    public static MainActivity signedIn(String code) {
        answerLogin(code);
        SPUtils.setParam(app(), "first", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pass(100);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the login's own starts are not the test's
        }
        return main;
    }

    /** The showing dialog whose view with this id shows this text, or null. */
    public static Dialog dialogWith(int id, String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.findViewById(id);
            if (dialog.isShowing() && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** The text of a view of the dialog shown last. */
    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
