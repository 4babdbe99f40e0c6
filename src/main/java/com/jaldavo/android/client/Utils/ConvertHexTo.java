/*
 * Turns a string of hex digit pairs into bytes, two digits per byte: "0aff" gives {10, -1}.
 */
package com.jaldavo.android.client.Utils;

/**
 * 16진수 문자열(이미지 데이터)을 byte 배열로 변환
 */
public class ConvertHexTo {
	// null 이나 빈 문자열은 빈 배열
	public static byte[] hexToByteArray(String hex) {
		if (hex == null || hex.length() == 0) {
			return new byte[0];
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// A non-hex pair throws NumberFormatException.
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
