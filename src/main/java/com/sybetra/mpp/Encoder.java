/*
 * Converts between byte arrays and uppercase hex strings, and copies byte ranges from one array
 * into another. For even-length input, toHex and fromHex undo each other apart from letter case.
 * Both map null or empty input to an empty result instead of failing.
 */
package com.sybetra.mpp;

import java.util.regex.Pattern;

final class Encoder {

	private static final Pattern HEX_PATTERN = Pattern.compile("^([A-Fa-f0-9]{2})+$", Pattern.CASE_INSENSITIVE);
	private static final char[] HEX_DIGITS = {
			'0', '1', '2', '3',
			'4', '5', '6', '7',
			'8', '9', 'A', 'B',
			'C', 'D', 'E', 'F'
	};

	static String toHex(byte[] byteData) {
		if (byteData == null || byteData.length == 0) {
			return "";
		}

		char[] chars;
		try {
			chars = new char[byteData.length * 2];

			int charPosition = 0;
			for (byte value : byteData) {
				// Masking with 0xFF turns a negative byte such as -1 into 255, so the high-nibble
				// index is 15 and the output is FF, not a sign-extended value.
				int bits = value & 0xFF;

				chars[charPosition++] = HEX_DIGITS[bits >>> 4 & 0xF];
				chars[charPosition++] = HEX_DIGITS[bits & 0x0F];
			}
		} catch (Exception ex) {
			throw new IllegalArgumentException("Invalid Input");
		}

		return new String(chars);
	}

	static byte[] fromHex(String str) {
		// A bare 0x prefix with no digits counts as empty input.
		if (str == null || str.isEmpty() || str.equals("0x")) {
			return new byte[0];
		}

		// check hex prefix
		if (str.startsWith("0x")) {
			str = str.substring(2);
		}

		// hex string contains odd number of characters, just pad it with a zero since leading zero is not important
		if (str.length() % 2 != 0) {
			str = "0" + str;
		}

		// This runs after padding, so an input such as abc has already become 0abc. Any non-hex
		// character fails here, and that includes an uppercase 0X prefix, because only a lowercase
		// 0x is stripped.
		if (!HEX_PATTERN.matcher(str).matches()) {
			throw new IllegalArgumentException("invalid hex string [" + str + "]");
		}

		int len = str.length();
		byte[] bytes = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			// Each pair of characters becomes one byte: 7F gives (7 << 4) + 15 = 127, and FF gives
			// 255, which the cast wraps to -1.
			bytes[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
		}

		return bytes;
	}

	/**
	 * Copies length bytes one at a time. The four checks reject any range that would run past the
	 * end of either array before a single byte is written.
	 */
	static void copyBytes(byte[] src,
						  int srcStartPosition,
						  byte[] dst,
						  int dstStartPosition,
						  int length) throws IndexOutOfBoundsException {
		if (src.length < length) {
			throw new IndexOutOfBoundsException("Source array is smaller then number of bytes to be copied.");
		}

		if (dst.length < length) {
			throw new IndexOutOfBoundsException("Insufficient space in destination array.");
		}

		if (src.length < srcStartPosition + length) {
			throw new IndexOutOfBoundsException("Number of bytes can't be read from source array from start position.");
		}

		if (dst.length < dstStartPosition + length) {
			throw new IndexOutOfBoundsException("Number of bytes can't be copied to destination array from start position.");
		}

		for (int i = 0; i < length; i++) {
			dst[i + dstStartPosition] = src[i + srcStartPosition];
		}
	}
}
