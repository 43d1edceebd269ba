/*
 * Converts dp to whole pixels for a context's screen density.
 */
package com.calvaria.dati.utils.ad;

import android.content.Context;

public class UIUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 8 dp at density 2.75 is 22.0 + 0.5,
        // which gives 22.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
