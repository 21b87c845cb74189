/*
 * Stand-in for com.hjq.toast.style.BaseToastStyle (ToastUtils library, not served by any registry
 * here): the look of the toast, with the getters the app's MyToastStyle overrides.
 */
package com.hjq.toast.style;

import android.content.Context;
import android.util.TypedValue;

public class BaseToastStyle {

    private final Context context;

    public BaseToastStyle(Context context) {
        this.context = context;
    }

    public int getCornerRadius() {
        return dp2px(4);
    }

    public float getTextSize() {
        return sp2px(14);
    }

    public int getPaddingStart() {
        return dp2px(16);
    }

    public int getPaddingTop() {
        return dp2px(10);
    }

    public int getPaddingBottom() {
        return getPaddingTop();
    }

    public int getXOffset() {
        return 0;
    }

    public int getYOffset() {
        return 0;
    }

    public int getBackgroundColor() {
        return 0xB3000000;
    }

    public int getTextColor() {
        return 0xEEFFFFFF;
    }

    protected int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    protected int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
