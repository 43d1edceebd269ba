/*
 * Robolectric tests of the Home tab in MainActivity against a test ApiServer. The quiz test reads
 * the same dati.json asset to learn which question is shown and its answer letter, then checks
 * backgrounds, clickability and toasts for right, next and wrong choices. The sign-in test seeds a
 * streak on the server before logging in again, then checks server and stored state. The dialogs
 * test sets server settings before the first launch and checks that a second launch skips the
 * first-run dialog.
 */
package com.calvaria.dati;

import static com.calvaria.dati.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.calvaria.dati.activity.MainActivity;
import com.calvaria.dati.activity.mine.TiXianActivity;
import com.calvaria.dati.bean.TiBean;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.dati.utils.Utils;
import com.calvaria.server.ApiServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** The Home tab: the quiz, the daily sign-in, the notice/update/first-run dialogs, the streak and the withdraw link. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Indexed like "ABCD", so an answer letter's position picks its option view.
     */
    private static final int[] OPTIONS = {R.id.tv_a, R.id.tv_b, R.id.tv_c, R.id.tv_d};

    private ApiServer server;

    @Before
    public void start() {
        server = startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Compares backgrounds by the drawable resource they were created from, which is what the
     * asserts below test against.
     */
    private static int background(TextView view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void answersQuestionsFromTheAsset() {
        MainActivity main = signedIn("quiz");
        List<TiBean.DataBean.ListBean> questions =
                new Gson().fromJson(Utils.getJson("dati.json", app()), TiBean.class).getData().getList();
        TextView title = main.findViewById(R.id.tv_name);
        TiBean.DataBean.ListBean shown = null;
        // Matches the title text against every question; the last match is kept.
        for (TiBean.DataBean.ListBean q : questions) {
            if (title.getText().toString().equals("题目: " + q.getTitle())) {
                shown = q;
            }
        }
        assertNotNull(shown);
        int right = "ABCD".indexOf(shown.getAnswer());
        assertEquals("A: " + shown.getA(), ((TextView) main.findViewById(R.id.tv_a)).getText().toString());
        TextView rightOption = main.findViewById(OPTIONS[right]);
        rightOption.performClick();
        assertEquals(R.drawable.login_b_bg, background(rightOption));
        assertEquals("恭喜您回答正确！", ShadowToast.getTextOfLatestToast());
        for (int id : OPTIONS) {
            // After one answer, all four options stop taking clicks.
            assertFalse(main.findViewById(id).isClickable());
        }

        String before = title.getText().toString();
        // Keeps clicking the change button, at most 50 times, until the title differs, so getting
        // the same question again does not fail the test.
        for (int i = 0; i < 50 && title.getText().toString().equals(before); i++) {
            main.findViewById(R.id.tv_huan).performClick();
        }
        assertFalse(title.getText().toString().equals(before));
        for (int id : OPTIONS) {
            assertTrue(main.findViewById(id).isClickable());
            assertEquals(R.drawable.login_a_bg, background(main.findViewById(id)));
        }
        for (TiBean.DataBean.ListBean q : questions) {
            if (title.getText().toString().equals("题目: " + q.getTitle())) {
                shown = q;
            }
        }
        // Picks the option after the right one: answer D is index 3, and (3 + 1) % 4 gives A.
        TextView wrongOption = main.findViewById(OPTIONS[("ABCD".indexOf(shown.getAnswer()) + 1) % 4]);
        wrongOption.performClick();
        assertEquals(R.drawable.login_c_bg, background(wrongOption));
        assertEquals("回答错误~再接再厉", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signsInWithAVideoAndShowsTheStreakAndTheWithdrawLink() {
        answerLogin("home");
        // Streak 4 and a sign-in yesterday are set on the server before the second login, so the
        // app loads them.
        server.user("home").streak = 4;
        server.user("home").lastSignDay = LocalDate.now().minusDays(1);
        loginAgain("home");
        MainActivity main = signedIn("home");
        assertEquals("连续答题可领取额外奖励   已答题 4 天", ((TextView) main.findViewById(R.id.tv_tishi)).getText().toString());

        TextView lingQu = main.findViewById(R.id.tv_ling_qu);
        lingQu.performClick();
        waitFor(() -> "今日已领取".equals(lingQu.getText().toString()));
        assertEquals("签到成功", dialogText(R.id.tv_content));
        assertEquals(true, SPUtils.getParam(app(), "sign", false));
        assertEquals(server.user("home").goldNum, SPUtils.getParam(app(), "goldNum", 0));
        assertEquals(LocalDate.now(), server.user("home").lastSignDay);
        // Signing in the day after the last sign-in extends the streak from 4 to 5.
        assertEquals(5, server.user("home").streak);

        main.findViewById(R.id.tv_again).performClick();
        assertEquals(TiXianActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void showsTheFirstRunNoticeAndUpdateDialogs() {
        server.settings.notice = "周末答题双倍金币";
        server.settings.updateUrl = "http://127.0.0.1/dati.apk";
        answerLogin("dialogs");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the update dialog; the notice and welcome dialogs are handled after it.
        waitFor(() -> dialogWith(R.id.tv_content, "检测到新版本，是否更新？") != null);
        Dialog notice = dialogWith(R.id.tv_yao_qing, "周末答题双倍金币");
        notice.findViewById(R.id.tv_vip).performClick();
        assertFalse(notice.isShowing());
        Dialog welcome = dialogWith(R.id.tv_ling_qu, "开始答题");
        welcome.findViewById(R.id.tv_ling_qu).performClick();
        assertFalse(welcome.isShowing());
        // After the welcome dialog is dismissed, "first" holds "1", and the relaunch below shows
        // no welcome dialog.
        assertEquals("1", SPUtils.getParam(app(), "first", ""));
        dialogWith(R.id.tv_content, "检测到新版本，是否更新？").findViewById(R.id.tv_confirm).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(MainActivity.class).setup();
        pass(100);
        assertNull(dialogWith(R.id.tv_ling_qu, "开始答题"));
    }
}
