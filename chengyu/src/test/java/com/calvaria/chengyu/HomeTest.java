/*
 * Exercises the Home tab of a signed-in user. Five idiom pages appear one at a time, each with a
 * counter and a seek bar, and the sign-in dialog follows the fifth. On the startup path, the
 * welcome, notice and update dialogs come first, then the sign-in button and the withdraw
 * shortcut. Server-side effects are read back from the test server's user record, and local ones
 * through SPUtils.
 */
package com.calvaria.chengyu;

import static com.calvaria.chengyu.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.calvaria.chengyu.activity.MainActivity;
import com.calvaria.chengyu.activity.mine.TiXianActivity;
import com.calvaria.chengyu.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The Home tab: idiom pages, the sign-in after the fifth, the sign-in button and the start dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final TestSupport support = new TestSupport();

    /** A view of the idiom page shown now. */
    private static TextView page(ViewPager2 pager, int id) {
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, so the holder at
        // the current position gives the page on screen.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView.findViewById(id);
    }

    @Test
    public void fiveIdiomsLeadToTheSignInDialog() {
        MainActivity main = signedIn("idiom-code");
        ViewPager2 pager = main.findViewById(R.id.view_page);
        TextView num = main.findViewById(R.id.tv_num);
        SeekBar bar = main.findViewById(R.id.sb_bar);
        // The header reports eight idioms in total, while each round counts to five.
        assertEquals("总成语数:8词", ((TextView) main.findViewById(R.id.tv_content)).getText().toString());
        for (int i = 0; i < 5; i++) {
            // Counter and bar both follow the 1-based page: the third pass, i = 2, expects "3/5"
            // and progress 3.
            assertEquals((i + 1) + "/5", num.getText().toString());
            assertEquals(i + 1, bar.getProgress());
            // Each page shows a four-character title and non-empty tv_py text, with explanation,
            // source and example marked by their prefixes.
            assertTrue(page(pager, R.id.tv_title).getText().length() == 4);
            assertTrue(page(pager, R.id.tv_py).getText().length() > 0);
            assertTrue(page(pager, R.id.tv_jie_xi).getText().toString().startsWith("解析："));
            assertTrue(page(pager, R.id.tv_chu_chu).getText().toString().startsWith("出处："));
            assertTrue(page(pager, R.id.tv_example).getText().toString().startsWith("例："));
            // Only the fifth page's button offers to collect gold.
            assertEquals(i == 4 ? "学习完成，领取金币" : "学会了，下一个", page(pager, R.id.tv_commit).getText().toString());
            TextView commit = page(pager, R.id.tv_commit);
            commit.performClick();
            // The first and fourth pages get a second tap, and the sign-in dialog must still be
            // absent right after it.
            if (i == 0 || i == 3) {
                commit.performClick();// a second tap on the same page skips no idiom
                assertNull(dialogWith(R.id.tv_title, "看视频签到"));
            }
            pass(100);
        }
        // After the fifth tap the sign-in dialog is up.
        Dialog signDialog = dialogWith(R.id.tv_title, "看视频签到");
        assertNotNull(signDialog);
        pass(600);
        signDialog.findViewById(R.id.tv_ling_qu).performClick();
        // Collecting records today as the user's sign-in day on the server, changes the button to
        // 今日已签到 and stores sign=true. The round then restarts at page one.
        waitFor(() -> dialogWith(R.id.tv_content, "签到成功") != null);
        assertEquals(LocalDate.now(), support.server.user("idiom-code").lastSignDay);
        assertEquals("今日已签到", ((TextView) main.findViewById(R.id.tv_ling_qu)).getText().toString());
        assertEquals(true, SPUtils.getParam(app(), "sign", false));
        assertEquals("1/5", num.getText().toString());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void startDialogsSignInButtonAndWithdrawShortcut() {
        // Setting a notice and an update URL first makes the server's startup answers carry them,
        // so both dialogs follow the welcome.
        support.server.settings.notice = "今日公告";
        support.server.settings.updateUrl = "http://127.0.0.1:1/new.apk";
        answerLogin("home-code");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog first = dialogWith(R.id.tv_xin, "欢迎来到成语学习");
        assertNotNull(first);
        // Dismissing the welcome stores first="1", the value StartTest's mainOf sets directly.
        first.findViewById(R.id.tv_ling_qu).performClick();
        assertEquals("1", SPUtils.getParam(app(), "first", ""));
        waitFor(() -> dialogWith(R.id.tv_content, "检测到新版本，是否更新？") != null);
        Dialog notice = dialogWith(R.id.tv_yao_qing, "今日公告");
        notice.findViewById(R.id.tv_vip).performClick();
        assertTrue(!notice.isShowing());
        // Confirming the update enqueues the URL with DownloadManager and toasts; only the
        // enqueued request is checked.
        dialogWith(R.id.tv_content, "检测到新版本，是否更新？").findViewById(R.id.tv_confirm).performClick();
        DownloadManager downloads = (DownloadManager) app().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals("http://127.0.0.1:1/new.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());

        TextView sign = main.findViewById(R.id.tv_ling_qu);
        pass(600);
        sign.performClick();
        waitFor(() -> "今日已签到".equals(sign.getText().toString()));
        assertEquals(LocalDate.now(), support.server.user("home-code").lastSignDay);
        // The stored gold count must equal the server's after signing in.
        assertEquals(support.server.user("home-code").goldNum, SPUtils.getParam(app(), "goldNum", 0));

        // tv_again opens the withdraw screen.
        main.findViewById(R.id.tv_again).performClick();
        assertEquals(TiXianActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
