/*
 * Draws a pill-shaped switch with a round knob and flips its state on each click. A click redraws
 * and calls the listener's open or close method for the new state, while setIsClick changes the
 * state quietly.
 */
package com.calvaria.dati.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch: a click turns it over and tells the listener. */
public class SwitchButton extends View {

    public interface OnSwitchListener {
        void openButton();

        void closeButton();
    }

    private boolean open;
    private OnSwitchListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that taps reach performClick.
        setClickable(true);
    }

    /** Sets the state without telling the listener. */
    public void setIsClick(Context context, boolean open) {
        this.open = open;
        invalidate();
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips and the redraw is queued before the listener runs, so the listener sees
        // the new state.
        open = !open;
        invalidate();
        if (listener != null) {
            if (open) {
                listener.openButton();
            } else {
                listener.closeButton();
            }
        }
        // super.performClick still runs any OnClickListener and the accessibility event.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 52 by 30 dp; resolveSize keeps an exact size from the parent, or the smaller
        // one under an upper limit.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(open ? Color.parseColor("#4CAF50") : Color.parseColor("#BDBDBD"));
        // A corner radius of half the height rounds both ends fully.
        canvas.drawRoundRect(0, 0, w, h, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob sits at the left end when off and the right end when on, 3 px inside the track;
        // at 156 by 90 px its centre is at x = 45 or 111, radius 42.
        canvas.drawCircle(open ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }
}
