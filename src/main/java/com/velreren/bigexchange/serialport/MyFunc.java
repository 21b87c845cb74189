/*
 * Static conversions between hex text and bytes. The serial helpers use them to turn received
 * bytes into hex strings they can match, and hex commands into bytes to write. Hex output is
 * uppercase with two digits per byte.
 */
package com.velreren.bigexchange.serialport;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class MyFunc {
	/**
	 * 16进制的字符串转成int
	 * 
	 * @param inHex
	 *            16进制格式的字符串
	 * @return 转换后的结果
	 */
	public static int HexToInt(String inHex) {
		// The parse is signed: "FFFFFFFF" exceeds Integer.MAX_VALUE and throws
		// NumberFormatException.
		return Integer.parseInt(inHex, 16);
	}

	public static byte HexToByte(String inHex) {
		// Parses as an int, then narrows, so "FF" becomes 255 and then (byte) -1; for input above
		// FF only the low byte is kept.
		return (byte) Integer.parseInt(inHex, 16);
	}

	/**
	 * 字节转换为十六进制
	 * 
	 * @param inByte
	 *            要转换的字节
	 * @return 十六进制格式的字符串
	 */
	public static String Byte2Hex(Byte inByte) {
		// Formatting a negative Byte with %x adds 256, so -1 prints as "FF" rather than as a
		// signed value.
		return String.format("%02x", inByte).toUpperCase();
	}

	/**
	 * 字节数组转换为十六进制字符串
	 * 
	 * @param inBytArr
	 *            byte[] 需要转换的字节数组
	 * @return String 十六进制字符串
	 */
	public static String ByteArrToHex(byte[] inBytArr) {
		StringBuilder strBuilder=new StringBuilder();
		int j=inBytArr.length;
		for (int i = 0; i < j; i++) {			
			strBuilder.append(Byte2Hex(inBytArr[i]));
			// Every byte, including the last, is followed by a space: {0x01, 0xAB} gives "01 AB ".
			strBuilder.append(" ");
		}
		return strBuilder.toString();
	}

	/**
	 * 字节数组转换为十六进制字符串
	 *
	 * @return String 十六进制字符串
	 */
	public static String ByteArrToHex(byte[] inBytArr, int Start, int end) {
		StringBuilder strBuilder=new StringBuilder();
		// end is an exclusive index, not a count. With Start 0 it equals the number of bytes,
		// which is how the serial readers call it.
		int j=end;
		for (int i = Start; i < j; i++) {			
			strBuilder.append(Byte2Hex(inBytArr[i]));
		}
		return strBuilder.toString();
	}

	/**
	 * 十六进制转换字节数组
	 * 
	 * @param inHex
	 *            十六进制的字符串
	 * @return byte[] 字节数组
	 */
	public static byte[] HexToByteArr(String inHex) {
		int hexlen = inHex.length();
		byte[] result;
		// An odd length is padded with a leading 0 before splitting: "ABC" becomes "0ABC" and
		// yields {0x0A, 0xBC}.
		if (MyFunc.isOdd(hexlen) == 1) {// 奇数
			hexlen++;
			result = new byte[(hexlen / 2)];
			inHex = "0" + inHex;
		} else {// 偶数
			result = new byte[(hexlen / 2)];
		}
		int j = 0;
		for (int i = 0; i < hexlen; i += 2) {
			result[j] = HexToByte(inHex.substring(i, i + 2));
			j++;
		}
		return result;
	}

	/**
	 * 字节数组转换为十六进制字符串列表
	 * 
	 * @param inBytArr
	 *            byte[] 需要转换的字节数组
	 * @return List 每个字节的十六进制字符串
	 */
	public static List<String> ByteArrToHex1(byte[] inBytArr) {
		List<String> strBuilder = new ArrayList<String>();
		int j = inBytArr.length;
		for (int i = 0; i < j; i++) {
			strBuilder.add( Byte2Hex(inBytArr[i])+ "");
		}
		return strBuilder;
	}



	/**
	 * 16进制字符串转byte[]
	 * 
	 * @param hex（这里不用为偶数，因为要处理的字符串中全是偶数，即每个字符都可分）
	 * @return
	 */
	public static byte[] hexTobytes(String hex) {
		// Empty input returns null. An odd length is not padded, so the last substring runs past
		// the end and throws StringIndexOutOfBoundsException.
		if (hex.length() < 1) {
			return null;
		} else {
			byte[] result = new byte[hex.length() / 2];
			int j = 0;
			for (int i = 0; i < hex.length(); i += 2) {
				result[j] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
				j++;
			}
			return result;
		}
	}

	/**
	 * 16进制转float
	 * @param hexs
	 * @return
	 */
	public static float decodeHEX(String hexs) {
		// Reads the hex as an integer and converts its numeric value, not its bit pattern:
		// "41200000" gives 1092616192.0.
		BigInteger big = new BigInteger(hexs, 16);
		return big.floatValue();
	}

	public static int isOdd(int num) {
		// Uses the low bit only: 1 for odd, 0 for even, negatives included (-3 gives 1).
		return num & 0x1;
	}
}
