/*
 * Helpers for formatting hex and XOR-ing command bytes, and for reading the device serial and the
 * package's name and version.
 */
package com.velreren.bigexchange.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velreren.bigexchange.serialport.MyFunc;

/**
 * 工具类
 */
public class Util {

    /**
     * 数字转两位大写16进制，如 11 得到 "0B"
     */
    public static String numToHex(int num) {
        // %02X pads to two digits but never cuts, so 300 gives "12C" and -1 gives "FFFFFFFF".
        return String.format("%02X", num);
    }

    /**
     * 设备序列号
     */
    public static String getDeviceSN(Context context) {
        // The context is not used; the serial comes from Build.
        return Build.SERIAL;
    }

    /**
     * 本地版本号，取不到时为 0
     */
    public static int getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 本地版本名，取不到时为空字符串
     */
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 两个16进制字节异或，得到两位大写16进制，如 ("53", "31") 得到 "62"
     */
    public static String XOR_operation(String a, String b) {
        // Both arguments are parsed as base 16, so text that is not hex throws
        // NumberFormatException.
        return numToHex(Integer.parseInt(a, 16) ^ Integer.parseInt(b, 16));
    }

    /**
     * 出货指令 200002040L0C0032 的校验字节：前面所有字节的异或
     */
    public static String XOR_operations(String line, String col) {
        int xor = 0;
        // Line "1" and col "2" give 2000020401020032, and the XOR of 20 00 02 04 01 02 00 32 is
        // 17; line and col each need to be one hex digit for the string to split into whole bytes.
        for (byte b : MyFunc.HexToByteArr("200002040" + line + "0" + col + "0032")) {
            // The mask turns the signed byte into 0..255, so 0x80 counts as 128 instead of a
            // sign-extended negative int.
            xor ^= b & 0xFF;
        }
        return numToHex(xor);
    }
}
