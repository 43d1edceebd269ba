/*
 * Robolectric test of ChouActivity, the lucky wheel, against the per-test ApiServer. One spin
 * shows a prize that must be in the R.array.names list. The server pays that many gold, and the
 * app stores the new gold, the server's allowGTimes and a "frequency" of 1. Once the stored
 * frequency reaches 11, the go button is refused with a toast.
 */
package com.calvaria.chengyu;

import static com.calvaria.chengyu.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.calvaria.chengyu.activity.ad.ChouActivity;
import com.calvaria.chengyu.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The lucky wheel (nothing in the app starts it): a spin pays the prize it stops on, 11 spins a day. */
@RunWith(RobolectricTestRunner.class)
public class WheelTest {

    @Rule
    public final TestSupport support = new TestSupport();

    @Test
    public void spinPaysItsPrizeElevenTimesADay() {
        answerLogin("wheel-code");
        ChouActivity wheel = Robolectric.buildActivity(ChouActivity.class).setup().get();
        wheel.findViewById(R.id.go).performClick();
        // Ten seconds of looper time let the spin run its course before the prize dialog is
        // awaited.
        pass(10000);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prize = ShadowDialog.getLatestDialog();
        int won = Integer.parseInt(((TextView) prize.findViewById(R.id.tv_num)).getText().toString());
        assertTrue(Arrays.asList(wheel.getResources().getStringArray(R.array.names)).contains(String.valueOf(won)));
        assertEquals(won, support.server.user("wheel-code").goldNum);
        assertEquals(won, SPUtils.getParam(app(), "goldNum", 0));
        assertEquals(support.server.user("wheel-code").allowGTimes, SPUtils.getParam(app(), "allowGTimes", -1));
        assertEquals(1, SPUtils.getParam(app(), "frequency", 0));

        // The daily cap is read from the "frequency" preference. At 11 the toast shows right after
        // the click, so no waitFor is needed.
        SPUtils.setParam(app(), "frequency", 11);
        wheel.findViewById(R.id.go).performClick();
        assertEquals("今天次数已用完", ShadowToast.getTextOfLatestToast());
    }
}
