/*
 * Tests the invite share screen and the invite list against a local ApiServer. The first test
 * seeds a logged-in user with two invitees, one already paid out. It clears the cached invite
 * value and runs the application's onCreate again, then checks the share text, clipboard copy,
 * list totals and one withdrawal, end to end. The second test checks that a user with no invitees
 * still gets a single placeholder row. Rows are read through row, which lays out the RecyclerView
 * first so that its children exist.
 */
package com.calvaria.new_stepn;

import static com.calvaria.new_stepn.TestSupport.app;
import static com.calvaria.new_stepn.TestSupport.login;
import static com.calvaria.new_stepn.TestSupport.started;
import static com.calvaria.new_stepn.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.new_stepn.activity.YaoQingListActivity;
import com.calvaria.new_stepn.activity.mine.ShareActivity;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The invite screen and the invite list. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    /**
     * Started per test and stopped in tearDown.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String shown(YaoQingListActivity list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // An unattached RecyclerView has no child rows until it is measured and laid out. The
        // 1000x2000 box is enough to hold the rows, and with no scrolling the child index equals
        // the adapter position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    @Test
    public void shareTheCodeAfterARestartThenWithdrawPerInvitee() throws Exception {
        ApiServer.User user = login(server, "host-code");
        // Each invitee is worth 150; the list shows that as 1.5, so amounts are divided by 100 for
        // display.
        user.invites.add(new ApiServer.Invite(1, "小明", "2024-05-01", 150));
        user.invites.add(new ApiServer.Invite(2, "小红", "2024-05-02", 150));
        user.invites.get(0).tixian = true;
        // With the static value cleared, the code on the share screen can only come from what
        // onCreate restores from the kept session.
        AppConst.YAO_QING = null;
        ((MApplication) app()).onCreate(); // the app starts again with the session kept

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals("邀请码:" + user.invitationCode, ((TextView) share.findViewById(R.id.tv_invitationCode)).getText().toString());
        // A fake activity that accepts plain-text sends is registered so that the share tap has a
        // target to resolve to.
        ComponentName receiver = new ComponentName("com.example.chat", "com.example.chat.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(receiver);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(receiver, filter);
        share.findViewById(R.id.tv_login).performClick();
        // The share tap starts a chooser; the real send intent is carried inside it under
        // EXTRA_INTENT.
        Intent sent = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("填写邀请码提现最高100元：" + user.invitationCode));
        share.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.invitationCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        share.findViewById(R.id.tv_list).performClick();
        YaoQingListActivity invites = started(YaoQingListActivity.class);
        RecyclerView list = invites.findViewById(R.id.rl_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // One invitee is withdrawn and one is not, so each total is 150 / 100 = 1.5.
        assertEquals("已提现金额：1.5元", shown(invites, R.id.tv_price));
        assertEquals("未提现金额：1.5元", shown(invites, R.id.tv_price2));
        // The row label is the invitee's id, a full-width colon, then the name.
        assertEquals("2：小红", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());

        // Withdraws for the second invitee, the one not yet paid out.
        row(list, 1).findViewById(R.id.tv_tixian).performClick();
        // After the withdrawal the paid total becomes 1.5 + 1.5 = 3.0 and the unpaid total 0.0.
        waitFor(() -> shown(invites, R.id.tv_price).equals("已提现金额：3.0元"));
        assertEquals("提现成功， 预计一分钟内到达微信余额", ShadowToast.getTextOfLatestToast());
        assertEquals("未提现金额：0.0元", shown(invites, R.id.tv_price2));
        // The server's record is updated too, not only the screen.
        assertTrue(user.invites.get(1).tixian);
    }

    @Test
    public void anEmptyListShowsThePlaceholderRow() {
        login(server, "new-host");
        YaoQingListActivity invites = Robolectric.buildActivity(YaoQingListActivity.class).setup().get();
        RecyclerView list = invites.findViewById(R.id.rl_list);
        waitFor(() -> list.getAdapter() != null);
        // The count is 1 rather than 0 because an empty list is filled with one placeholder row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1：您还未邀请新用户", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("已提现", ((TextView) row(list, 0).findViewById(R.id.tv_tixian)).getText().toString());
    }
}
