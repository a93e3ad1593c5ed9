/*
 * Static helpers for checking and decoding hexadecimal strings; the beacon constructors and frame
 * builders use them.
 */
package com.dorsanor.beacon;

/**
 * Checks and converts hexadecimal strings.
 */
public final class HexUtils {

	/**
	 * True for a non-empty string of the digits 0-9 and the letters a-f in either case.
	 */
	public static boolean isHexadecimal(String str) {
		// matches() must cover the whole string, and "+" needs at least one digit, so "" gives
		// false; a null argument throws NullPointerException.
		return str.matches("[0-9a-fA-F]+");
	}

	/**
	 * Two hex characters per byte, for example "02C5" gives { 0x02, 0xC5 }.
	 */
	public static byte[] hexToBytes(String hex) {
		// With an odd length the last character is dropped. Each pair is parsed in base 16 and
		// cast, so "C5" (197) becomes -59.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
