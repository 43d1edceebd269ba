/*
 * Checks that the share screen's button sends a text through a chooser and that its back button
 * finishes the screen. No server is involved.
 */
package com.calvaria.kuai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.calvaria.kuai.activity.mine.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void shareSendsTheTextThroughTheChooser() throws Exception {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ComponentName receiver = new ComponentName("com.example.share", "com.example.share.Receiver");
        // Registers a receiver activity for plain-text ACTION_SEND, so the package manager has a
        // target for the share.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(receiver);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(receiver, filter);

        activity.findViewById(R.id.tv_login).performClick();

        // The screen wraps its send intent in a chooser. The wrapped intent is read back from the
        // chooser's EXTRA_INTENT, and its text must contain the expected link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.pgyer.com/example"));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
