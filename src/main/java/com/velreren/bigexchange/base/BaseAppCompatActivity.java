/*
 * Base activity for screens: onCreate registers it with AppManager, hands off to the subclass's
 * initViews, then requests immersive mode with a hidden navigation bar, and onDestroy unregisters
 * it. HTTP posts go through RequestUtil with this activity as the ResponseListener. Its default
 * callbacks log the result and toast errors unless a subclass overrides them. OkGo requests tagged
 * with this activity are cancelled in onPause. It also provides helpers for toasts, starting
 * activities, one shared loading dialog and hiding the soft keyboard on touch.
 */
package com.velreren.bigexchange.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.AndroidRuntimeException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.velreren.bigexchange.API;
import com.velreren.bigexchange.AppManager;
import com.velreren.bigexchange.http.RequestUtil;
import com.velreren.bigexchange.http.ResponseListener;
import com.velreren.bigexchange.utils.LoadingDialog;
import com.velreren.bigexchange.utils.LogUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 *
 * activity基类
 *
 */
public abstract class BaseAppCompatActivity extends FragmentActivity implements ResponseListener {
    /**
     * Simple name of the runtime subclass, so log lines name the concrete screen.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Null until showLoading first creates it, and reset to null by hideLoading so the next call
     * builds a new dialog.
     */
    protected LoadingDialog progressDialog = null;

    /**
     * Called once from onCreate with the saved state, after super.onCreate and AppManager
     * registration and before the window flags are applied.
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * Final, so subclasses put their setup in initViews instead of overriding this.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        initViews(savedInstanceState);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning the field replaces any systemUiVisibility flags already in the window
        // attributes rather than adding to them.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
    }

    /**
     * 设置屏幕方向
     */
    private boolean isLandscape;
    @SuppressLint("SourceLockedOrientationActivity")
    private void setScreenOrientation() {
        String deviceModel = Build.MODEL;
        if (deviceModel.equals("TEG9300_VERTICAL")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandscape = false;
        } else if (deviceModel.equals("TEG9300")) {
            isLandscape = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    protected void showToast(int tip) {
        // Appending an empty string turns the number into its decimal text, so the number itself
        // is what gets shown.
        ToastUtils.show(tip+"");
    }

    protected void showToast(String tip) {
        ToastUtils.show(tip);
    }

    protected void showToast(String tip, int gravity) {
        ToastUtils.show(tip, gravity);
    }

    protected void showToast(int tip, int gravity) {
        ToastUtils.show(tip, gravity);
    }

    @Override
    public void onLoad() {

    }

    protected void sendHttpRequest(String action, Map<String, String> params, boolean isshow) {
        // This activity implements ResponseListener, so the callbacks below are the ones available
        // to receive the outcome for this action.
        RequestUtil.post(API.HOST, action, params, this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any pending OkGo requests tagged with this activity each time it leaves the
        // foreground.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from AppManager before the framework teardown in super.onDestroy.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void onSuccess(JSONObject data, String action, Map<String, String> params) {
        // Logging is the only default handling; data must be non-null because toString is called
        // on it.
        LogUtils.e(TAG, "-------------------------------------onSuccess----------------------------------------\n" +
                    "--------------------------------------" + action + "---------------------------------------\n" +
                    "data : " + data.toString());
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(String data, final String action, Map<String, String> params) {
        new Handler().postDelayed(new Runnable() {//300毫秒后执行Runnable中的run方法
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }, 300);
        // Every error shows the same fixed network-problem toast whatever the data, which only
        // goes to the log.
        showToast("网络不给力");
        LogUtils.e(TAG, "---------------------------------------onError-------------------------------\n" +
                    "-------------------------------------" + action + "---------------------------------\n" +
                    "data : " + data);
    }

    @Override
    public void onFaild(JSONObject errMsg, String action) {
        // The toast text is the msg field of the JSON object.
        showToast(errMsg.optString("msg"));

        LogUtils.e(TAG, "-------------------------------onFaild------------------------------\n" +
                    "----------------------------" + action + "----------------------------------\n" +
                    "data : " + errMsg.toString());
    }


    protected void jumpToActivity(Class cls) {
        jumpToActivity(cls, null);
    }

    protected void jumpToActivity(Class cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void jumpToActivity(Intent intent) {
        startActivity(intent);
    }

    protected void jumpToActivityForResult(Class cls, int resultCode) {
        // The value named resultCode is passed to startActivityForResult as the request code that
        // later comes back in onActivityResult.
        jumpToActivityForResult(cls, resultCode, null);
    }

    protected void jumpToActivityForResult(Intent intent, int resultCode) {
        startActivityForResult(intent, resultCode);
    }

    protected void jumpToActivityForResult(Class cls, int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only the first call, or the first after hideLoading, uses msg; while a dialog object exists,
     * later calls reshow it with its old text. cancel set to true blocks dismissing by back or by
     * an outside touch, and false allows both; these flags are reapplied on every call, even when
     * the dialog was already showing.
     */
    public void showLoading(String msg, boolean cancel) {
        if (progressDialog == null) {
            progressDialog = LoadingDialog.createDialog(this, msg);
            progressDialog.show();
        }else if(!progressDialog.isShowing()){
            // An AndroidRuntimeException from reshowing is printed rather than thrown, and the
            // cancel flags below are still applied.
            try {
                progressDialog.show();
            }catch (AndroidRuntimeException e){
                e.printStackTrace();
            }

        }
        if (cancel) {
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        } else {
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
        }
    }

    public void showLoading() {
        try {
            // No message and not cancelable by the user; any exception is printed and swallowed.
            showLoading(null, true);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void hideLoading() {
        // A dialog that exists but is not showing is neither dismissed nor cleared, so showLoading
        // will reuse it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void startActivityWithAnim(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also calls AppManager's no-argument finishActivity after the default back handling.
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Walks the view tree recursively. Every view that is not an EditText, ViewGroups included,
     * gets a touch listener that hides the keyboard. EditTexts are left out, so tapping one keeps
     * the keyboard open. Any OnTouchListener already set on those views is replaced.
     */
    protected void setTouchListener(final View view) {
        if (view == null) {
            return;
        }
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(view.getWindowToken(), BaseAppCompatActivity.this);
                    // Returning false leaves the touch unconsumed, so the view's normal click and
                    // scroll handling still runs.
                    return false;
                }
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View view1 = ((ViewGroup) view).getChildAt(i);
                setTouchListener(view1);
            }
        }
    }

    public void hideKeyboard(IBinder token, Activity activity) {
        // A null token, as from a view not attached to a window, makes this a no-op.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
