/*
 * Sets up the application once at process start: it fills the preferences store, installs the
 * crash handler, configures the shared OkGo HTTP client and the toast style, then opens the
 * scanner, card and control serial-port helpers. The device paths and baud rates depend on the
 * "ProtocolType" preference, which SettingActivity writes. The helpers and the application
 * instance sit in static fields, so other code reaches them through the static getters. Because
 * the helpers are built only here, a changed protocol type takes effect only after the process
 * restarts.
 */
package com.velreren.bigexchange;

import android.app.Application;

import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.velreren.bigexchange.serialport.CardSerialPortHelper;
import com.velreren.bigexchange.serialport.ControlSerialPortHelper;
import com.velreren.bigexchange.serialport.ScanSerialPortHelper;
import com.velreren.bigexchange.utils.CrashHandler;
import com.velreren.bigexchange.utils.MyToastStyle;
import com.velreren.bigexchange.utils.PreferencesUtil;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class App extends Application {

    /**
     * These fields stay null until onCreate assigns them, and any the chosen protocol case skips
     * stay null afterwards.
     */
    private static ScanSerialPortHelper scanSerialPortHelper;
    private static CardSerialPortHelper cardSerialPortHelper;
    private static ControlSerialPortHelper controlSerialPortHelper;

    private static App application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // The preferences store must be initialised before the getParam call below reads
        // "ProtocolType".
        PreferencesUtil.getInstance().init(this);
        CrashHandler.getInstance().init();

        // Read, write and connect each time out after 5000 ms, so a stalled request fails within a
        // few seconds instead of blocking.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(5000, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(5000, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(5000, TimeUnit.MILLISECONDS);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.WARNING);
        builder.addInterceptor(loggingInterceptor);
        // A retry count of 0 means OkGo does not retry a failed request automatically; callers see
        // the first failure.
        OkGo.getInstance().init(this).setOkHttpClient(builder.build()).setRetryCount(0);
        ToastUtils.init(this, new MyToastStyle(this));
        try {
            // With no saved value this defaults to 0, which selects the ttyO4/ttyO5/ttyO2 layout
            // in case 0.
            int flag = (int) PreferencesUtil.getInstance().getParam("ProtocolType", 0);
            switch (flag) {
                case 0:
                    scanSerialPortHelper = new ScanSerialPortHelper("/dev/ttyO4", 9600, false);
                    cardSerialPortHelper = new CardSerialPortHelper("/dev/ttyO5", 19200, false);
                    controlSerialPortHelper = new ControlSerialPortHelper("/dev/ttyO2", 9600, false);
                    break;
                case 1:
                // Cases 1 and 3 open identical ports and baud rates.
                case 3:
                    //扫码
                    scanSerialPortHelper = new ScanSerialPortHelper("/dev/ttyO2", 9600, false);
                    cardSerialPortHelper = new CardSerialPortHelper("/dev/ttyO4", 19200, false);
                    controlSerialPortHelper = new ControlSerialPortHelper("/dev/ttyO3", 9600, false);
                    break;
                case 4:
                    scanSerialPortHelper = new ScanSerialPortHelper("/dev/ttyO2", 9600, false);
                    cardSerialPortHelper = new CardSerialPortHelper("/dev/ttyO4", 19200, false);
                    // Case 4 matches cases 1 and 3 except that the control port runs at 38400
                    // baud.
                    controlSerialPortHelper = new ControlSerialPortHelper("/dev/ttyO3", 38400, false);
                    break;
                case 5:
                    controlSerialPortHelper = new ControlSerialPortHelper("/dev/ttyS1", 9600, false);
                    cardSerialPortHelper = new CardSerialPortHelper("/dev/ttyS3", 9600, false);
                    scanSerialPortHelper = new ScanSerialPortHelper("/dev/ttyS2", 9600, false);
                    break;
                // Case 2 creates no scanner helper, so getScanSerialPortHelper returns null. A
                // value outside 0–5 matches no case and leaves all three helpers null.
                case 2:
                    controlSerialPortHelper = new ControlSerialPortHelper("/dev/ttyS1", 9600, false);
                    cardSerialPortHelper = new CardSerialPortHelper("/dev/ttyS3", 9600, false);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of these getters can return null, depending on the protocol type and whether opening
     * the port succeeded.
     */
    public static ScanSerialPortHelper getScanSerialPortHelper() {
        return scanSerialPortHelper;
    }

    public static CardSerialPortHelper getCardSerialPortHelper() {
        return cardSerialPortHelper;
    }

    public static ControlSerialPortHelper getControlSerialPortHelper() {
        return controlSerialPortHelper;
    }

    public static App getApplication() {
        return application;
    }
}
