/*
 * Hashes a string with MD5 and returns the 32-character uppercase hex digest, or an empty string
 * if the algorithm cannot be obtained.
 */
package com.velreren.bigexchange.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密
 */
public class MD5 {
    public static String encoderByMd5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("md5");
            // getBytes uses the default charset, so the hash of non-ASCII text depends on the
            // platform.
            byte[] digest = md5.digest(str.getBytes());
            String md5Str = "";
            for (byte b : digest) {
                int i = b & 0xff;
                // Single-digit values get a leading zero so that each byte always gives two
                // characters: 0x0a becomes "0a".
                if (i < 0x10 && i >= 0) {
                    md5Str += "0" + Integer.toHexString(i);
                } else {
                    md5Str += Integer.toHexString(i);
                }
            }
            return md5Str.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
