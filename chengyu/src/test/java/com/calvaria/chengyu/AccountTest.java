/*
 * Drives the signed-in session in Robolectric against the test server held by the TestSupport
 * rule. The launcher forwards a signed-in user to MainActivity. Logout from the About screen
 * returns to login. A bad code or an unreachable server ends in a failure toast. Account
 * cancellation needs a typed reason. Each flow reaches About through the Mine tab and then checks
 * the next started activity, the stored token and whether MainActivity is finishing.
 */
package com.calvaria.chengyu;

import static com.calvaria.chengyu.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.calvaria.chengyu.activity.ADSpActivity;
import com.calvaria.chengyu.activity.LoginWXActivity;
import com.calvaria.chengyu.activity.MainActivity;
import com.calvaria.chengyu.activity.mine.AboutActivity;
import com.calvaria.chengyu.activity.mine.LogOutActivity;
import com.calvaria.chengyu.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The session: the launcher of a signed-in user, logout and account cancellation. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final TestSupport support = new TestSupport();

    /**
     * Opens About the way a user does: the Mine tab, then the About row, then the activity is
     * built from the intent that Mine started.
     */
    private static AboutActivity about(MainActivity main) {
        main.findViewById(R.id.rb_mine).performClick();
        pass(100);
        main.findViewById(R.id.ll_about).performClick();
        return Robolectric.buildActivity(AboutActivity.class, nextStarted(main)).setup().get();
    }

    @Test
    public void signedInLauncherOpensMainAndLogoutReturnsToLogin() {
        MainActivity main = signedIn("logout-code");
        ADSpActivity launcher = Robolectric.buildActivity(ADSpActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());

        AboutActivity about = about(main);
        about.findViewById(R.id.tv_quit).performClick();
        Dialog confirm = dialogWith(R.id.tv_content, "确定退出登录吗？");
        confirm.findViewById(R.id.tv_confirm).performClick();
        pass(100);
        assertEquals(LoginWXActivity.class.getName(), nextStarted(about).getComponent().getClassName());
        // The default "x" would come back if the key were absent, so this proves the token was
        // overwritten with an empty string.
        assertEquals("", SPUtils.getParam(app(), "token", "x"));
        assertTrue(main.isFinishing());
        // Logout clears only the local session; the server still holds the user.
        assertNotNull(support.server.user("logout-code"));
    }

    @Test
    public void refusedOrFailedLoginTellsTheUser() {
        // An empty code is refused with its own toast, and no token is stored.
        deliverLogin("");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败：缺少code", ShadowToast.getTextOfLatestToast());
        assertEquals("", SPUtils.getParam(app(), "token", ""));
        // With the API base on a closed port the request itself fails, so only the generic failure
        // toast appears and the token stays empty.
        System.setProperty("api.base", "http://127.0.0.1:1");// no server answers
        deliverLogin("down-code");
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SPUtils.getParam(app(), "token", ""));
    }

    @Test
    public void cancelNeedsTextThenEndsTheAccount() throws InterruptedException {
        MainActivity main = signedIn("cancel-code");
        AboutActivity about = about(main);
        about.findViewById(R.id.tv_logout).performClick();
        LogOutActivity cancel = Robolectric.buildActivity(LogOutActivity.class, nextStarted(about)).setup().get();
        // With the reason field still empty, submitting must neither delete the account nor start
        // a screen. The checks run only after the sleep and pass(500), so a late deletion would
        // still be caught.
        cancel.findViewById(R.id.tv_out).performClick();
        Thread.sleep(300);
        pass(500);
        assertNotNull(support.server.user("cancel-code"));
        assertNull(nextStarted(cancel));

        ((EditText) cancel.findViewById(R.id.et_out)).setText("不再使用");
        cancel.findViewById(R.id.tv_out).performClick();
        // Waits until the server has dropped the user and the cancel screen is finishing. Login
        // must then be the next screen and the stored token must be cleared.
        waitFor(() -> support.server.user("cancel-code") == null && cancel.isFinishing());
        assertEquals(LoginWXActivity.class.getName(), nextStarted(cancel).getComponent().getClassName());
        assertEquals("", SPUtils.getParam(app(), "token", "x"));
        assertTrue(main.isFinishing());
    }
}
