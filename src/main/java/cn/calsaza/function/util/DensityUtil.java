package cn.calsaza.function.util;

import android.content.Context;

/**
 * Turns density-independent pixels into pixels of the screen, rounded to the nearest pixel.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3dp at density
        // 1.5 is 4.5, which gives 5. dp2px is only another name for this.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
