/*
 * Drives the scanner's serial port. open() builds the port and streams and starts a reader thread,
 * send() and sendHex() write raw commands, and close() interrupts the reader and releases the
 * port. No parsing is done here. After a 200 ms settle, each chunk read is wrapped in a ComBean
 * with the port path and byte count, then passed to OnDataReceivedListener0 on the reader thread.
 * Read errors go to onDataReceivedError, and reading carries on after them.
 */
package com.velreren.bigexchange.serialport;

import android.text.TextUtils;

import android_serialport_api.SerialPort;

import com.velreren.bigexchange.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

/**
 * @function 扫码器串口
 * 为了区分其它的全部标注为0
 */
public class ScanSerialPortHelper {
    private static final String TAG = "ScanSerialPortHelper";
    private SerialPort mSerialPort;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;
    private BufferedInputStream mBufferedInputStream;
    private String sPort = "/dev/ttyMT0";
    private int iBaudRate = 9600;
    private String mDataBits = "8";
    private String mStopBits = "1";
    private String mParityBits = "N";
    private boolean _isOpen = false;
    private String _bLoopDataHex;
    private byte[] _bLoopData = new byte[]{0x30};
    private int iDelay = 2000;
    public boolean suspendFlag = false;

    public void setSuspendFlag(boolean suspendFlag) {
        this.suspendFlag = suspendFlag;
    }

    private boolean isDVK3 = false; //是否是3代设备

    /**
     * Only stores settings; the port is opened by open().
     */
    public ScanSerialPortHelper(String sPort, int iBaudRate,boolean isDVK3) {
        this.sPort = sPort;
        this.iBaudRate = iBaudRate;
        this.isDVK3 = isDVK3;
    }

    public ScanSerialPortHelper() {
        this("/dev/ttyMT0", 9600,false);
    }

    /**
     * 扫码串口-发送指令
     *
     * @param bOutArray
     */
    public synchronized void send(byte[] bOutArray) {
        // Commands sent before open() or after close() are dropped, and write errors are only
        // printed.
        if (mOutputStream == null) {
            return;
        }
        try {
            mOutputStream.write(bOutArray);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫码串口-发送指令
     *
     * @param sHex
     */
    public synchronized void sendHex(String sHex) {
        // Other input must be pure hex digits or HexToByteArr throws NumberFormatException; an odd
        // length is padded with a leading 0.
        if (TextUtils.isEmpty(sHex)) {
            return;
        }
        LogUtils.e("sendHex=", sHex);
        byte[] bOutArray = MyFunc.HexToByteArr(sHex);
        send(bOutArray);
    }


    /**
     * 打开扫码串口
     *
     * @throws SecurityException
     * @throws IOException
     * @throws InvalidParameterException
     */
    public void open() throws SecurityException, IOException, InvalidParameterException {
        // If opening throws, nothing below runs: no reader starts and _isOpen stays false.
        mSerialPort = new SerialPort(new File(sPort), iBaudRate, 0, mDataBits, mStopBits, mParityBits);
        mOutputStream = mSerialPort.getOutputStream();
        mInputStream = mSerialPort.getInputStream();
        mBufferedInputStream = new BufferedInputStream(mInputStream);

        // Started after the streams exist, since its first pass reads mBufferedInputStream.
        mReadThread = new ReadThread();
        mReadThread.start();
        _isOpen = true;
        LogUtils.e(TAG, "扫码器串口打开");
    }

    /**
     * 关闭扫码串口
     */
    public void close() {
        // close() does not wait for the reader. Interrupting first stops it at the next loop check
        // or during its pause. A read racing with the closes below ends in the Throwable catch,
        // which also calls onDataReceivedError.
        if (mReadThread != null) {
            mReadThread.interrupt();
        }
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
        if (mInputStream != null) {
            try {
                mInputStream.close();
                mInputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
                mOutputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mBufferedInputStream != null) {
            try {
                mBufferedInputStream.close();
                mBufferedInputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        _isOpen = false;
    }

    /**
     * 扫码串口接口
     */
    public interface OnDataReceivedListener0 {
        /**
         * Receives the whole read buffer; only the first mRecOrSend bytes are data.
         */
        public void onDataReceived0(ComBean paramComBean);
        /**
         * Gets a fixed message, not the exception text, which goes only to the log.
         */
        public void onDataReceivedError(String errStr);
    }

    /**
     * 读取扫码串口数据
     */
    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Runs until interrupted; available() does not block, so an idle port just loops
            // again.
            while (!isInterrupted()) {
                //死循环读取串口返回的数据
                try {
                    if (mBufferedInputStream == null) {
                        mBufferedInputStream = new BufferedInputStream(mInputStream, 64 * 1024);
                    }
                    // Reads 4096 bytes per pass (64 * 64), so a longer burst arrives over several
                    // callbacks. A new array each pass lets a listener keep a ComBean without the
                    // next read overwriting it.
                    byte[] buffer = new byte[64 * 64];
                    int available = mBufferedInputStream.available();
                    if (available > 0) {
                        //延时200ms，让串口将数据接收完整
                        try {
                            // Lets the rest of a scan arrive so it usually comes as one chunk;
                            // anything later goes into the next callback.
                            sleep(200);
                        } catch (InterruptedException e) {
                            // The catch clears the interrupt flag, so the return below is what
                            // stops the loop here.
                            e.printStackTrace();
                            // close() interrupted the pause: the port is closed, stop reading
                            return;
                        }
                        int size = mBufferedInputStream.read(buffer);

                        // -1 means end of stream. A chunk that only partly fills the buffer is
                        // still forwarded, with size telling how much is data.
                        if (size != -1) {
                            sendData(buffer, size);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, "扫码器 sendSerialPort: 数据读取异常：" + e.toString());
                    // Fires once per failing pass, and since the loop continues, a lasting error
                    // repeats this callback each time round.
                    if (mOnDataReceivedListener != null) {
                        mOnDataReceivedListener.onDataReceivedError("扫码器sendSerialPort数据异常，");
                    }
                }
            }
        }

        private void sendData(byte[] bParam, int len) {
            // Wraps the port path, the buffer and len; with no listener the chunk is dropped
            // without logging.
            ComBean ComRecData = new ComBean(sPort, bParam, len);
            if (mOnDataReceivedListener != null) {
                mOnDataReceivedListener.onDataReceived0(ComRecData);
            }
        }

        private void sendData(String messageStr, int len) {
            ComBean ComRecData = new ComBean(sPort, messageStr, len);
            if (mOnDataReceivedListener != null) {
                mOnDataReceivedListener.onDataReceived0(ComRecData);
            }
        }
    }

    /**
     * Null until setOnDataReceivedListener is called; it can be replaced while the port is open.
     */
    private OnDataReceivedListener0 mOnDataReceivedListener = null;

    //设置数据接收监听，供外部调用
    public void setOnDataReceivedListener(
            OnDataReceivedListener0 dataReceivedListener) {
        mOnDataReceivedListener = dataReceivedListener;
    }


}
