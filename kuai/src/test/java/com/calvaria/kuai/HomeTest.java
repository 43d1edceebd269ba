/*
 * Drives the Home tab against a fresh ApiServer per test. The expected typing texts come from the
 * dazi.json asset as a title-to-content map, and the titles on screen are read from the rl_list
 * rows. Both the list and the typing screen are checked against that map. The other tests cover
 * the daily sign-in, the server's notice and update dialogs, and the one-time welcome.
 */
package com.calvaria.kuai;

import static com.calvaria.kuai.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaria.kuai.activity.DaZiActivity;
import com.calvaria.kuai.activity.MainActivity;
import com.calvaria.kuai.bean.DaZiBean;
import com.calvaria.kuai.utils.SPUtils;
import com.calvaria.kuai.utils.Utils;
import com.calvaria.server.ApiServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The Home tab: the typing texts and the typing screen, the daily sign-in, notice, update and welcome. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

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
     * Maps each title in dazi.json to its content; a duplicate title keeps the last content.
     */
    private static Map<String, String> texts() {
        Map<String, String> texts = new HashMap<>();
        for (DaZiBean.DataBean.ListBean item : new Gson().fromJson(Utils.getJson("dazi.json", app()), DaZiBean.class).getData().getList()) {
            texts.put(item.getTitle(), item.getContent());
        }
        return texts;
    }

    /**
     * Collects the tv_title text of every rl_list row as a set, so row order does not matter.
     */
    private static Set<String> shownTitles(View home) {
        Set<String> titles = new HashSet<>();
        for (View row : rows(home.findViewById(R.id.rl_list))) {
            titles.add(text(row, R.id.tv_title));
        }
        return titles;
    }

    @Test
    public void eightTextsChangeOnDemandAndOneIsTypedOnTheTypingScreen() {
        Map<String, String> texts = texts();
        View home = tab(signedIn("type-code"), R.id.rb_home).requireView();
        Set<String> first = shownTitles(home);
        assertEquals(8, first.size());
        assertTrue(texts.keySet().containsAll(first));
        Set<String> next = first;
        // A click may return the same eight titles, so it retries up to five times before
        // asserting that the set changed.
        for (int i = 0; i < 5 && next.equals(first); i++) {
            home.findViewById(R.id.tv_huan).performClick();
            next = shownTitles(home);
        }
        assertEquals(8, next.size());
        assertNotEquals(first, next);

        View row = rows(home.findViewById(R.id.rl_list)).get(0);
        String title = text(row, R.id.tv_title);
        row.performClick();
        DaZiActivity typing = open(DaZiActivity.class);
        View screen = typing.getWindow().getDecorView();
        String content = texts.get(title);
        assertEquals(title, text(screen, R.id.tv_title));
        assertEquals(content, text(screen, R.id.tv_content));
        EditText input = typing.findViewById(R.id.et_input);
        // Two correct characters then a wrong one: 3 typed and 2 right, out of the text's length.
        input.setText(content.substring(0, 2) + "错");
        assertEquals("已输入 3/" + content.length() + " 字，正确 2 字", text(screen, R.id.tv_progress));
        // No result dialog appears while the text is unfinished.
        assertNull(ShadowDialog.getLatestDialog());
        // Full length with only the last character wrong ends the round: the input is disabled and
        // the dialog shows accuracy by integer division, so 49 of 50 gives 98%.
        input.setText(content.substring(0, content.length() - 1) + "错");
        assertFalse(input.isEnabled());
        int right = content.length() - 1;
        assertTrue(dialogText(R.id.tv_content).endsWith("正确率 " + right * 100 / content.length() + "%"));

        // tv_again opens the typing screen with some text; the test checks only that its title and
        // content match.
        home.findViewById(R.id.tv_again).performClick();
        DaZiActivity any = open(DaZiActivity.class);
        assertEquals(texts.get(text(any.getWindow().getDecorView(), R.id.tv_title)),
                text(any.getWindow().getDecorView(), R.id.tv_content));
    }

    @Test
    public void signInThroughAVideoOnceADay() {
        View home = tab(signedIn("sign-code"), R.id.rb_home).requireView();
        View sign = home.findViewById(R.id.tv_ling_qu);
        sign.performClick();
        // The label changes asynchronously, so the test waits for it instead of checking at once.
        waitFor(() -> "今日已领取".equals(text(home, R.id.tv_ling_qu)));
        assertFalse(sign.isClickable());
        assertEquals("签到成功", dialogText(R.id.tv_content));
        // The new state reaches both the server (streak 1, signGold) and the local preferences.
        assertEquals(true, SPUtils.getParam(app(), "sign", false));
        assertEquals(1, server.user("sign-code").streak);
        assertEquals(server.settings.signGold, server.user("sign-code").goldNum);
        assertEquals(server.settings.signGold, SPUtils.getParam(app(), "goldNum", 0));

        // A new MainActivity reads the signed-in state back and shows a different, non-clickable
        // label.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        View again = tab(later, R.id.rb_home).requireView().findViewById(R.id.tv_ling_qu);
        assertEquals("今日已签到", ((android.widget.TextView) again).getText().toString());
        assertFalse(again.isClickable());
    }

    @Test
    public void noticeAndUpdateFromTheServer() {
        // Both settings are set before sign-in, so the first load sees them.
        server.settings.notice = "今晚十点维护";
        server.settings.updateUrl = "http://127.0.0.1:9/kuai.apk";
        signedIn("notice-code");
        waitFor(() -> "检测到新版本，是否更新？".equals(dialogText(R.id.tv_content)));
        Dialog update = ShadowDialog.getLatestDialog();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The notice dialog is the one shown just before the update dialog.
        assertEquals("今晚十点维护", text(shown.get(shown.size() - 2).getWindow().getDecorView(), R.id.tv_yao_qing));
        update.findViewById(R.id.tv_confirm).performClick();
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming the update queues exactly one download for updateUrl.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(server.settings.updateUrl, shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void welcomeShowsOnTheFirstRunOnly() {
        answerLogin("first-code");
        Robolectric.buildActivity(MainActivity.class).setup();
        pass(100);
        assertEquals("欢迎来到快打字", dialogText(R.id.tv_xin));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ling_qu).performClick();
        // Tapping tv_ling_qu in the welcome dialog closes it, and a second launch shows none.
        assertNull(dialogText(R.id.tv_xin));
        Robolectric.buildActivity(MainActivity.class).setup();
        pass(100);
        assertNull(dialogText(R.id.tv_xin));
    }
}
