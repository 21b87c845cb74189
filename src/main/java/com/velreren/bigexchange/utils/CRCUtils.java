/*
 * Computes a 16-bit CRC over byte arrays and converts between hex text and bytes. getCrc16
 * produces the two CRC bytes low byte first, and both appendCrc16 overloads place them after the
 * data; the String... overload first turns each argument into one byte. getCRC runs the same bit
 * loop but returns the byte-swapped value as a hex string. str2HexStr, HexString2Bytes (through
 * uniteBytes) and bytes2HexString are separate conversions.
 */
package com.velreren.bigexchange.utils;

import java.math.BigInteger;

/**
 * crc校验
 */
public class CRCUtils {

    /**
     * 传入字节数组 返回CRC校验后的16进制
     * @param bytes
     * @return
     */
    public static String getCRC(byte[] bytes) {
        int CRC = 0x0000ffff;
        int POLYNOMIAL = 0x0000a001;

        int i, j;
        for (i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops a negative byte from sign-extending into the upper bits of
            // the register.
            CRC ^= (bytes[i] & 0x000000ff);
            for (j = 0; j < 8; j++) {
                // Each bit is processed low bit first: shift right, then XOR the polynomial if the
                // bit shifted out was 1.
                if ((CRC & 0x00000001) == 1) {
                    CRC = (CRC >> 1) ^ POLYNOMIAL;
                } else {
                    CRC = CRC >> 1;
                }
            }
        }
        // Swaps the two low bytes, and toHexString drops leading zeros, so the text can be shorter
        // than 4 characters: a CRC of 0x1200 becomes 0x0012 and returns "12".
        return  Integer.toHexString((CRC & 0xFF) << 8 | (CRC & 0xFF00) >> 8) ;
    }

    public static byte[] appendCrc16(String... args) {
        byte[] data = new byte[0];
        for (String arg : args) {
            // Parses the argument as hex and keeps its low 8 bits: "ff" gives (byte)-1. Non-hex
            // text throws NumberFormatException.
            byte ints = (byte) Integer.parseInt(arg, 16);
            // The buffer grows by one byte per argument, copying what came before.
            byte[] data_1 = new byte[data.length + 1];
            byte[] target = {ints};
            System.arraycopy(data, 0, data_1, 0, data.length);
            System.arraycopy(target, 0, data_1, data.length, 1);
            data = data_1;
        }
        return appendCrc16(data);
    }

    /**
     * Append Crc16 result
     *
     * @param datas a byte array need to be checked Crc16
     * @return result after checking Crc16
     */
    public static byte[] appendCrc16(byte[] datas) {
        byte[] crc16s = getCrc16(datas);
        byte[] data = new byte[datas.length + crc16s.length];
        System.arraycopy(datas, 0, data, 0, datas.length);
        System.arraycopy(crc16s, 0, data, datas.length, crc16s.length);
        return data;
    }

    /**
     * calculate crc16 result (reflected polynomial 0xA001, initial value 0xFFFF)
     *
     * @param arr_buff a byte array need to be checked Crc16
     * @return Crc16 value, low byte first
     */
    public static byte[] getCrc16(byte[] arr_buff) {
        int len = arr_buff.length;
        int crc = 0x0000ffff;
        int poly16 = 0x0000a001;
        int j = 0;
        for (int i = 0; i < len; i++) {
            // XORs the byte into the low half only and keeps the high half; for a value below 256
            // this equals crc ^= byte.
            crc = ((crc & 0x000000ff) ^ (arr_buff[i] & 0x000000ff)) | (crc & 0x0000ff00);
            for (j = 0; j < 8; j++) {
                if ((crc & 0x00000001) > 0) {
                    crc = (crc >> 1) ^ poly16;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        // The low byte goes first: 0x1234 becomes {0x34, 0x12}.
        return intToBytes(crc);
    }

    /**
     * 字符串 转 16进制
     * @param str
     * @return
     */
    public static String str2HexStr(String str) {

        // getBytes uses the platform default charset.
        byte[] bytes = str.getBytes();
        // Signum 1 reads the bytes as an unsigned number. toString(16) drops leading zero digits,
        // so "\n" gives "a" rather than "0a".
        BigInteger bigInteger = new BigInteger(1, bytes);
        return bigInteger.toString(16);

    }

    /**
     * 十六进制 转 字节数组
     * @param src
     * @return
     */
    public static byte[] HexString2Bytes(String src) {
        // An odd-length string loses its last character.
        byte[] ret = new byte[src.length() / 2];
        byte[] tmp = src.getBytes();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
        }
        return ret;
    }

    public static byte uniteBytes(byte src0, byte src1) {
        // Each character is decoded as a single hex digit; a non-hex character throws
        // NumberFormatException.
        byte b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
                .byteValue();
        b0 = (byte) (b0 << 4);
        byte b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
                .byteValue();
        // The nibbles do not overlap, so XOR joins them: '3' and 'F' give 0x30 ^ 0x0F = 0x3F.
        byte ret = (byte) (b0 ^ b1);
        return ret;
    }

    /* convert integer to bytes */
    private static byte[] intToBytes(int value) {
        byte[] bytes = new byte[2];
        bytes[1] = (byte) ((value >> 8) & 0xFF);
        bytes[0] = (byte) (value & 0xFF);
        return bytes;
    }

    /**
     * Unlike the others this is an instance method. len must not exceed b.length. Each byte
     * becomes two uppercase digits.
     */
    public String bytes2HexString(byte[] b, int len) {
        String ret = "";
        for (int i = 0; i < len; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }

}
