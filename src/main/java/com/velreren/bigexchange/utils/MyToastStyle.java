/*
 * Sets the look of toasts shown with the com.hjq.toast library by overriding BaseToastStyle:
 * rounded corners, large text, padding, a semi-transparent black background and near-opaque white
 * text. Offsets and the end padding come from the base class.
 */
package com.velreren.bigexchange.utils;

import android.content.Context;

import com.hjq.toast.style.BaseToastStyle;

/**
 * toast
 */
public class MyToastStyle  extends BaseToastStyle {

    public MyToastStyle(Context context) {
        super(context);
    }
    @Override
    public int getCornerRadius() {
        return dp2px(8);
    }

    @Override
    public float getTextSize() {
        // sp2px turns 38sp into pixels using the display's font scale.
        return sp2px(38);
    }

    @Override
    public int getPaddingStart() {
        return dp2px(24);
    }

    @Override
    public int getPaddingTop() {
        return dp2px(30);
    }

    @Override
    public int getPaddingBottom() {
        return dp2px(30);
    }

    @Override
    public int getXOffset() {
        return super.getXOffset();
    }

    @Override
    public int getYOffset() {
        return super.getYOffset();
    }

    @Override
    public int getBackgroundColor() {
        // An alpha of 0x88 (136/255) makes the black about 53% opaque.
        return 0x88000000;
    }

    @Override
    public int getTextColor() {
        // An alpha of 0xee (238/255) makes the white about 93% opaque.
        return 0xeeffffff;
    }
}
