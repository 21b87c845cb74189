/*
 * Drives one serial port whose replies report door open and close results. open() builds the port
 * and its streams and starts a background reader, send() and sendHex() write commands, and close()
 * interrupts the reader and releases everything. The reader polls for bytes and waits 200 ms so a
 * frame can arrive whole. It then turns the chunk into uppercase hex with no separators and
 * matches it against one of two frame layouts, chosen by the ProtocolType preference. Matches go
 * to OnDataReceivedListener2 on the reader thread, so a listener that touches UI must hand work to
 * the main thread.
 */
package com.velreren.bigexchange.serialport;

import android.text.TextUtils;

import android_serialport_api.SerialPort;

import com.velreren.bigexchange.utils.LogUtils;
import com.velreren.bigexchange.utils.PreferencesUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

/**
 * 主串口
 */
public class ControlSerialPortHelper {
    private static final String TAG = "主串口";
    private SerialPort mSerialPort;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;
    private BufferedInputStream mBufferedInputStream;
    private String sPort = "/dev/ttyMT0";
    private int iBaudRate = 9600;
    private String mDataBits ="8";
    private String mStopBits ="1";
    private String mParityBits ="N";
    private boolean _isOpen = false;
    private String _bLoopDataHex;
    private byte[] _bLoopData = new byte[]{ 0x30 };
    private int iDelay = 2000;
    public boolean suspendFlag = false;

    private boolean isDVK3 = false; //是否是3代设备

    public void setSuspendFlag(boolean suspendFlag) {
        this.suspendFlag = suspendFlag;
    }

    /**
     * Only stores the port path, baud rate and flag; the port is not touched until open().
     */
    public ControlSerialPortHelper(String sPort, int iBaudRate,boolean isDVK3) {
        this.sPort = sPort;
        this.iBaudRate = iBaudRate;
        this.isDVK3 = isDVK3;
    }

    public ControlSerialPortHelper() {
        this("/dev/ttyMT0", 9600,false);
    }

    /**
     * 打开主串口
     * @throws SecurityException
     * @throws IOException
     * @throws InvalidParameterException
     */
    public void open() throws SecurityException, IOException, InvalidParameterException {
        // If this constructor throws, none of the steps below run, so no reader thread starts and
        // _isOpen stays false.
        mSerialPort =  new SerialPort(new File(sPort), iBaudRate, 0,mDataBits,mStopBits,mParityBits);
        mOutputStream = mSerialPort.getOutputStream();
        mInputStream = mSerialPort.getInputStream();
        // Built here so the reader finds it ready; the reader's own 64 KB fallback applies only
        // when this is null.
        mBufferedInputStream = new BufferedInputStream(mInputStream);

        // Started only after both streams exist, since the loop reads mBufferedInputStream on its
        // first pass. A listener should be set before this, because chunks that arrive with no
        // listener are only logged.
        mReadThread = new ReadThread();
        mReadThread.start();
        _isOpen = true;
        LogUtils.e(TAG,"主串口打开");
    }

    /**
     * 主串口接口
     */
    public interface OnDataReceivedListener2{
        /**
         * 开始
         */
        public void onDataStart();

        /**
         * 0 开门成功
         * 1 关门成功
         * 2 不成功
         */
        public void onDataReceived2(int state);
    }

    /**
     * 开始读取
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Runs until close() interrupts the thread. available() does not block, so with no
            // data the loop goes straight round again.
            while (!isInterrupted()) {
                //死循环读取串口返回的数据
                try {
                    if (mBufferedInputStream == null) {
                        mBufferedInputStream = new BufferedInputStream(mInputStream, 64 * 1024 );
                    }
                    // A fresh 64 KB buffer is made each pass. One read takes whatever arrived
                    // within the 200 ms, so two frames sent back to back can land in one chunk and
                    // are then matched together.
                    byte[] buffer = new byte[64 * 1024 ];
                    int available = mBufferedInputStream.available();
                    if (available > 0) {
                        //延时200ms，让串口将数据接收完整
                        try {
                            sleep(200);
                        } catch (InterruptedException e) {
                            // Catching InterruptedException clears the interrupt flag, so the
                            // while condition would no longer see it; the return below is what
                            // ends the thread.
                            e.printStackTrace();
                            // close() interrupted the pause: the port is closed, stop reading
                            return;
                        }
                        int size = mBufferedInputStream.read(buffer);
                        if (size != -1) {
                            // 返回内容
                            String value = MyFunc.ByteArrToHex(buffer,0,size);
                            LogUtils.e("mSerialPort","receive_msg:"+value);
                            // With no listener set, the chunk is only logged.
                            if (mOnDataReceivedListener != null) {
                                try {
                                    // Read from preferences for every chunk (default 0), so a
                                    // ProtocolType change takes effect on the next frame without
                                    // reopening the port. The value 2 selects the new layout;
                                    // every other value selects the old one.
                                    int protocolType = (int) PreferencesUtil.getInstance().getParam("ProtocolType", 0);
                                    if (protocolType == 2){
                                        //新协议
                                        if (value.contains("0005007290")){
                                            //开始
                                            mOnDataReceivedListener.onDataStart();
                                        }else if (value.contains("0003")){
                                            int openStatus = -1; //初始状态
                                            // The third, fourth and fifth bytes are read at fixed
                                            // offsets. A chunk shorter than 10 characters throws
                                            // here and is reported as failure by the catch below.
                                            // Example: "0003010000" gives open1 "01" and status1
                                            // "00", so openStatus is 1 and onDataReceived2(0)
                                            // fires.
                                            String open1 = value.substring(4, 6);
                                            String close1 = value.substring(6, 8);
                                            String status1 = value.substring(8, 10);
                                            //返回状态
                                            if (status1.equals("00")){
                                                //正常状态
                                                switch (open1){
                                                    case "00":
                                                        openStatus = 0;
                                                        break;
                                                    case "01":
                                                        openStatus = 1;
                                                        break;
                                                    case "02":
                                                        openStatus = 2;
                                                        break;
                                                }
                                                //回调
                                                switch (openStatus){
                                                    case 0:
                                                        mOnDataReceivedListener.onDataStart();
                                                        break;
                                                    case 1:
                                                        mOnDataReceivedListener.onDataReceived2(0);
                                                        break;
                                                    case 2:
                                                        mOnDataReceivedListener.onDataReceived2(1);
                                                        break;
                                                }
                                            }else {
                                                mOnDataReceivedListener.onDataReceived2(2);
                                            }
                                        }


                                    }else {
                                        // The start check runs first, so a chunk holding both the
                                        // start frame and a status frame reports only the start.
                                        if (value.contains("2000A20082")){
                                            //开始
                                            mOnDataReceivedListener.onDataStart();
                                        }else if (value.matches("(..)*A1.*")){
                                            //正常
                                            int openStatus = -1; //初始状态
                                            // The regex above needs "A1" at an even character
                                            // offset, that is, as a whole byte: "A10B" matches but
                                            // "0A1B" does not. The fifth and sixth bytes are then
                                            // read from the start of the chunk, not from where A1
                                            // was found. A chunk shorter than 12 characters
                                            // therefore throws and is reported as failure.
                                            String status = value.substring(8, 10);
                                            String statusValue = value.substring(10, 12);
                                            //返回状态
                                            if (status.equals("00")){
                                                //正常状态
                                                switch (statusValue){
                                                    case "00":
                                                        openStatus = 0;
                                                        break;
                                                    case "01":
                                                        openStatus = 1;
                                                        break;
                                                    case "02":
                                                        openStatus = 2;
                                                        break;
                                                    case "03":
                                                        openStatus = 3;
                                                        break;
                                                }
                                                //回调
                                                switch (openStatus){
                                                    case 0:
                                                        mOnDataReceivedListener.onDataStart();
                                                        break;
                                                    case 1:
                                                        mOnDataReceivedListener.onDataReceived2(0);
                                                        break;
                                                    case 2:
                                                        mOnDataReceivedListener.onDataReceived2(1);
                                                        break;
                                                    case 3:
                                                        mOnDataReceivedListener.onDataReceived2(2);
                                                        break;
                                                }
                                            }else {
                                                mOnDataReceivedListener.onDataReceived2(2);
                                            }
                                        }
                                    }
                                }catch (IndexOutOfBoundsException e){
                                    e.printStackTrace();
                                    //异常
                                    mOnDataReceivedListener.onDataReceived2(2);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG,"主串口 sendSerialPort: 数据读取异常："+e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null means received chunks are only logged. It can be set or replaced at any time, including
     * while the port is open.
     */
    private ControlSerialPortHelper.OnDataReceivedListener2 mOnDataReceivedListener = null;
    //设置数据接收监听，供外部调用
    public void setOnDataReceivedListener(
            ControlSerialPortHelper.OnDataReceivedListener2 dataReceivedListener) {
        mOnDataReceivedListener = dataReceivedListener;
    }

    /**
     * 关闭主串口
     */
    public void close() {
        // close() does not wait for the reader. Interrupting first makes it stop at the next loop
        // check or during its 200 ms pause. A read racing with the closes below ends in the
        // Throwable catch.
        if (mReadThread != null) {
            mReadThread.interrupt();
        }
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
        if (mInputStream != null){
            try {
                mInputStream.close();
                mInputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mOutputStream != null){
            try {
                mOutputStream.close();
                mOutputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mBufferedInputStream != null){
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
     * 主串口-发送指令
     * @param bOutArray
     */
    public synchronized void send(byte[] bOutArray) {
        // Before open() or after close(), the command is dropped silently. Write errors are only
        // printed, so callers get no sign of failure.
        if (mOutputStream == null){
            return;
        }
        try {
            mOutputStream.write(bOutArray);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 主串口-发送指令
     * @param sHex
     */
    public synchronized void sendHex(String sHex) {
        // Otherwise every character must be a hex digit with no spaces, or HexToByteArr throws
        // NumberFormatException to the caller. Odd lengths get a leading 0, so "A01" is sent as 0A
        // 01.
        if (TextUtils.isEmpty(sHex)){
            return;
        }
        LogUtils.e("mSerialPort","sendHex:"+sHex);
        byte[] bOutArray = MyFunc.HexToByteArr(sHex);
        // send() also locks this object; the lock is reentrant, so the nested call does not block.
        send(bOutArray);
    }

}
