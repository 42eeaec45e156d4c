/*
 * Converts dp to whole pixels, rounding half up: 3dp at density 1.5 is 4.5 + 0.5, so 5.
 */
package com.elvenor.advlib.__remote__.core.proto.utils;

import android.content.Context;

public class PixelUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
