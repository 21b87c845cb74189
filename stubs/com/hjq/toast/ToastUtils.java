/*
 * Stand-in for com.hjq.toast.ToastUtils (not served by any registry here): shows an
 * android.widget.Toast whose view follows the style given to init, from any thread.
 */
package com.hjq.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.BaseToastStyle;

public final class ToastUtils {

    private static Application application;
    private static BaseToastStyle style;
    private static Toast toast;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application app, BaseToastStyle toastStyle) {
        application = app;
        style = toastStyle;
    }

    public static void show(CharSequence text) {
        show(text, Gravity.CENTER);
    }

    public static void show(int id, int gravity) {
        show(application.getResources().getText(id), gravity);
    }

    public static void show(final CharSequence text, final int gravity) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                TextView view = new TextView(application);
                GradientDrawable background = new GradientDrawable();
                background.setColor(style.getBackgroundColor());
                background.setCornerRadius(style.getCornerRadius());
                view.setBackground(background);
                view.setTextColor(style.getTextColor());
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
                // The right padding reuses getPaddingStart, since this stub's style has no
                // getPaddingEnd; the library's style has getPaddingEnd and uses it for the right
                // side.
                view.setPadding(style.getPaddingStart(), style.getPaddingTop(), style.getPaddingStart(), style.getPaddingBottom());
                view.setText(text);
                toast = new Toast(application);
                toast.setView(view);
                toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setGravity(gravity, style.getXOffset(), style.getYOffset());
                toast.show();
            }
        });
    }
}
