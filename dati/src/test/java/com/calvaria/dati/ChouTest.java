/*
 * Robolectric test of ChouActivity against a test ApiServer that is started before and stopped
 * after each test. One spin is checked against the wheel's final rotation, the server's gold and
 * the stored gold and spin counts; a fresh activity then spins until the daily limit shows a
 * toast.
 */
package com.calvaria.dati;

import static com.calvaria.dati.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.calvaria.dati.activity.ad.ChouActivity;
import com.calvaria.dati.utils.SPUtils;
import com.calvaria.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The lucky wheel (nothing in dati starts it): a spin stops on a prize, uploads it, at most 11 spins a day. */
@RunWith(RobolectricTestRunner.class)
public class ChouTest {

    private ApiServer server;

    @Before
    public void start() {
        server = startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void spinsUploadTheSectorAtTheTopUpToElevenADay() {
        answerLogin("wheel");
        ChouActivity wheel = Robolectric.buildActivity(ChouActivity.class).setup().get();
        wheel.findViewById(R.id.go).performClick();
        pass(4000);
        waitFor(() -> dialogText(R.id.tv_num) != null);
        int prize = Integer.parseInt(dialogText(R.id.tv_num));
        String[] prizes = wheel.getResources().getStringArray(R.array.names);
        View pan = ((ViewGroup) wheel.findViewById(R.id.luckpan_layout)).getChildAt(0);
        // Maps the pan's rotation to the sector at the top: with 8 names each sector is 45°,
        // rotation 1170 reduces to 90, 360 − 90 gives 270, and 270 / 45 gives index 6; the last %
        // wraps a rounded 8 back to 0.
        int top = Math.round(((360 - pan.getRotation() % 360) % 360) / (360f / prizes.length)) % prizes.length;
        assertEquals(prizes[top], String.valueOf(prize));
        assertEquals(prize, server.user("wheel").goldNum);
        assertEquals(prize, SPUtils.getParam(app(), "goldNum", 0));
        assertEquals(server.user("wheel").allowGTimes, SPUtils.getParam(app(), "allowGTimes", -1));
        Dialog dialog = dialogWith(R.id.tv_ling_qu, "开心收下");
        dialog.findViewById(R.id.tv_ling_qu).performClick();
        assertTrue(wheel.isFinishing());

        ChouActivity again = Robolectric.buildActivity(ChouActivity.class).setup().get();
        // The first spin already counted as 1, so spins 2 to 11 each raise frequency to the loop
        // number.
        for (int spin = 2; spin <= 11; spin++) {
            again.findViewById(R.id.go).performClick();
            assertEquals(spin, SPUtils.getParam(app(), "frequency", 0));
        }
        // The twelfth spin of the day is refused.
        again.findViewById(R.id.go).performClick();
        assertEquals("今天次数已用完", ShadowToast.getTextOfLatestToast());
    }
}
