/*
 * Converts dp sizes to pixels using the screen's density.
 */
package com.velreren.bigexchange.utils;

import android.content.Context;

/**
 * 界面尺寸换算
 */
public class UiUtils {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
