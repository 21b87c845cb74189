/*
 * Stand-in for com.zyyoona7.popup.EasyPopup (not served by any registry here): an
 * android.widget.PopupWindow built from a layout, optionally dimming the screen behind it.
 */
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public class EasyPopup extends PopupWindow {

    private Context context;
    private int layoutId;
    private boolean dimEnable;
    private ColorDrawable dim;
    private ViewGroupOverlay dimmedOverlay;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        return this;
    }

    /** Focusable, and a touch outside closes it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        setFocusable(enable);
        setOutsideTouchable(enable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public EasyPopup setBackgroundDimEnable(boolean enable) {
        dimEnable = enable;
        return this;
    }

    /** The popup takes the size that the layout's root gives. */
    public EasyPopup apply() {
        View content = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
        setContentView(content);
        setWidth(content.getLayoutParams().width);
        setHeight(content.getLayoutParams().height);
        return this;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (dimEnable) {
            ViewGroup root = (ViewGroup) parent.getRootView();
            // The dim colour and strength are fixed here, where the library's EasyPopup lets
            // callers set both before showing; an 0x66 alpha is about 40% black.
            dim = new ColorDrawable(0x66000000);
            dim.setBounds(0, 0, root.getWidth(), root.getHeight());
            dimmedOverlay = root.getOverlay();
            dimmedOverlay.add(dim);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        if (dimmedOverlay != null) {
            dimmedOverlay.remove(dim);
            dimmedOverlay = null;
        }
        super.dismiss();
    }
}
