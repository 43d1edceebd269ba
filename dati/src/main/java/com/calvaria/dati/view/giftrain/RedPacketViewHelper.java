/*
 * Overlays a full-screen FrameLayout on the activity's content view and drops one tappable
 * TextView packet per box down it. launchGiftRainRocket schedules everything on one main-thread
 * Handler: startLaunch at once, startRain after the delay, one drop every 250 ms, then teardown
 * and endRain. drop adds each fall animator to falling, and endGiftRain cancels and empties that
 * list before it removes the layer.
 */
package com.calvaria.dati.view.giftrain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvaria.dati.utils.ad.UIUtils;
import com.calvaria.dati.view.model.BoxInfo;
import com.calvaria.dati.view.model.BoxPrizeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A red-packet rain over an activity: one packet per box falls from the top; a tapped packet
 * opens and reports its prize (1 to MAX_AMOUNT gold).
 */
public class RedPacketViewHelper {

    /**
     * Each packet's fall duration in ms; it is also the tail added to the end time, so the last
     * packet has landed before endRain.
     */
    private static final long FALL_TIME = 3000;
    /**
     * Gap in ms between two packet drops.
     */
    private static final long SPACING = 250;
    private static final int MAX_AMOUNT = 10;

    public interface GiftRainListener {
        void startLaunch();

        void startRain();

        void openGift(BoxPrizeBean bean);

        void endRain();
    }

    private final Activity activity;
    /**
     * Every post goes through this one handler, so endGiftRain can remove all of this helper's
     * pending work with a null-token removal.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fall animators still running, kept so endGiftRain can cancel packets that are still in the
     * air.
     */
    private final List<Animator> falling = new ArrayList<>();
    private final Random random = new Random();
    private FrameLayout rainLayer;

    public RedPacketViewHelper(Activity activity) {
        this.activity = activity;
    }

    /** Starts the rain delay ms from now; endRain comes when the last packet has fallen. */
    public void launchGiftRainRocket(int delay, List<BoxInfo> boxes, GiftRainListener listener) {
        // Any earlier rain is cleared first, so a relaunch never leaves two layers or stale posts
        // behind.
        endGiftRain();
        rainLayer = new FrameLayout(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(rainLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.startLaunch();
        handler.postDelayed(() -> {
            listener.startRain();
            for (int i = 0; i < boxes.size(); i++) {
                // Drop i starts i × 250 ms after startRain; with 5 boxes the drops start at 0,
                // 250, 500, 750 and 1000 ms.
                handler.postDelayed(() -> drop(listener), i * SPACING);
            }
            // The end comes size × 250 + 3000 ms after startRain: with 5 boxes that is 4250 ms,
            // and the last packet, dropped at 1000 ms, lands at 4000 ms.
            handler.postDelayed(() -> {
                endGiftRain();
                listener.endRain();
            }, boxes.size() * SPACING + FALL_TIME);
        }, delay);
    }

    /** Stops the rain and takes it off the screen, without calling endRain. */
    public void endGiftRain() {
        handler.removeCallbacksAndMessages(null);
        // Loops over a copy because cancelling an animator fires onAnimationEnd, which removes
        // that animator from falling during the loop.
        for (Animator animator : new ArrayList<>(falling)) {
            animator.cancel();
        }
        falling.clear();
        if (rainLayer != null && rainLayer.getParent() != null) {
            ((ViewGroup) rainLayer.getParent()).removeView(rainLayer);
        }
        rainLayer = null;
    }

    private void drop(GiftRainListener listener) {
        // Captured locally so the end listener still removes the packet from this layer after
        // rainLayer has been cleared.
        FrameLayout layer = rainLayer;
        int width = UIUtils.dp2px(activity, 56);
        int height = UIUtils.dp2px(activity, 72);
        TextView packet = new TextView(activity);
        packet.setText("红包");
        packet.setGravity(Gravity.CENTER);
        packet.setTextColor(Color.parseColor("#FFD54F"));
        packet.setBackgroundColor(Color.parseColor("#D32F2F"));
        // The bound is floored at 1 because nextInt needs a positive bound; an unmeasured or too
        // narrow layer puts the packet at x 0.
        packet.setTranslationX(random.nextInt(Math.max(1, layer.getWidth() - width)));
        packet.setOnClickListener(v -> {
            // Removing the listener first means a second tap cannot open the same packet again.
            v.setOnClickListener(null);
            BoxPrizeBean prize = new BoxPrizeBean();
            // nextInt(10) gives 0 to 9, so the amount is 1 to 10.
            prize.amount = 1 + random.nextInt(MAX_AMOUNT);
            packet.setText("+" + prize.amount);
            listener.openGift(prize);
        });
        layer.addView(packet, new FrameLayout.LayoutParams(width, height));
        // Starts one packet height above the top and ends one height below the bottom, so the
        // packet enters and leaves fully off-screen.
        ObjectAnimator fall = ObjectAnimator.ofFloat(packet, View.TRANSLATION_Y, -height, layer.getHeight() + height);
        fall.setDuration(FALL_TIME);
        fall.setInterpolator(new LinearInterpolator());
        fall.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                falling.remove(animation);
                layer.removeView(packet);
            }
        });
        falling.add(fall);
        fall.start();
    }
}
