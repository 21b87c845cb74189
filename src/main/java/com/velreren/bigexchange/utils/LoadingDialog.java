/*
 * Builds a dialog without a title that shows the given message; createDialog only sets it up, so
 * the caller must call show.
 */
package com.velreren.bigexchange.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.velreren.bigexchange.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog createDialog(Context context, String msg) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_loading_dialog);
        ((TextView) dialog.findViewById(R.id.tvLoadingMsg)).setText(msg);
        return dialog;
    }
}
