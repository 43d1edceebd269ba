package com.calvaria.kuai;

import static org.junit.Assert.assertEquals;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.kuai.activity.MainActivity;
import com.calvaria.kuai.utils.ClickHelper;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.wxapi.WXEntryActivity;
import com.calvaria.server.ApiServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The in-process API server, the WeChat login answer and waiting for OkGo's answers. */
public final class TestSupport {

    private TestSupport() {
    }

    public static ApiServer startServer() {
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

    /** Lets time pass on the main looper in small steps, so that what a task posts for later runs too. */
    public static void pass(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Delivers WeChat's answer to a login (as WeChat does) and waits until the session is stored. */
    public static WXEntryActivity answerLogin(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(app(), args);
        // the key WeChat itself adds to the answers it sends
        Intent intent = shadowOf(app()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        waitFor(() -> !SPUtils.getParam(app(), "token", "").toString().isEmpty());
        return entry;
    }

    /** Signs in with this WeChat code and opens the main screen (the first-run dialog already seen). */
    public static MainActivity signedIn(String code) {
        answerLogin(code);
        SPUtils.setParam(app(), "first", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ClickHelper keeps the time of the last click, also from an earlier test: let it lie in the past
        ClickHelper.isFastDoubleClick();
        pass(600);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the login's start of ADSpActivity: the test has opened the main screen itself
        }
        return main;
    }

    /** Clicks a tab of the main screen and returns the fragment it shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        pass(100);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_view && !f.isHidden()) {
                return (T) f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** The rows a RecyclerView shows once laid out on a tall screen. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under the activity's window whose text or description contains this. */
    public static View find(Activity activity, String text) {
        ArrayList<View> out = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(out, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return out.isEmpty() ? null : out.get(0);
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the activity that was started last, which must be of this class. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        pass(100);
        return activity;
    }

    /** The text of a view of the dialog shown last. */
    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
