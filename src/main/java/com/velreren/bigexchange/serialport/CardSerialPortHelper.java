/*
 * Puts a card-reader face on a ScanSerialPortHelper: open and close pass straight through, and
 * incoming data is handed to a listener whose method is named with 1, keeping it apart from the
 * scanner's listener. Port errors are only logged with a card-reader prefix and never reach the
 * caller's listener.
 */
package com.velreren.bigexchange.serialport;

import com.velreren.bigexchange.utils.LogUtils;

import java.io.IOException;
import java.security.InvalidParameterException;

/**
 * @function 读卡器串口
 * 读取方式与扫码器相同，为了区分其它的全部标注为1
 */
public class CardSerialPortHelper {
    private static final String TAG = "CardSerialPortHelper";
    private ScanSerialPortHelper serialPortHelper;

    public CardSerialPortHelper(String sPort, int iBaudRate, boolean isDVK3) {
        // Built with the same port, baud rate and isDVK3 flag the caller gives.
        serialPortHelper = new ScanSerialPortHelper(sPort, iBaudRate, isDVK3);
    }

    /**
     * 打开读卡器串口
     */
    public void open() throws SecurityException, IOException, InvalidParameterException {
        serialPortHelper.open();
        // Logged only after open returns; if open throws, the exception goes to the caller and
        // nothing is logged.
        LogUtils.e(TAG, "读卡器串口打开");
    }

    /**
     * 关闭读卡器串口
     */
    public void close() {
        serialPortHelper.close();
    }

    /**
     * 读卡器串口接口
     */
    public interface OnDataReceivedListener1 {
        public void onDataReceived1(ComBean paramComBean);
    }

    //设置数据接收监听，供外部调用
    public void setOnDataReceivedListener(final OnDataReceivedListener1 dataReceivedListener) {
        serialPortHelper.setOnDataReceivedListener(new ScanSerialPortHelper.OnDataReceivedListener0() {
            @Override
            public void onDataReceived0(ComBean paramComBean) {
                // Each ComBean is passed to the caller's listener unchanged.
                dataReceivedListener.onDataReceived1(paramComBean);
            }

            @Override
            public void onDataReceivedError(String errStr) {
                // Errors stop here: the caller's listener has no error method.
                LogUtils.e(TAG, "读卡器" + errStr);
            }
        });
    }
}
