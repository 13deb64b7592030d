/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, two for each
 * byte.
 */
package com.tortelix.recorder.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TokenUtil {

	/**
	 * A one-way token of the input: its MD5 digest in hex.
	 */
	public static String encode(String input) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8))) {
				// %02x keeps leading zeros, so 0x05 gives 05, and prints a negative byte as
				// unsigned, so -1 gives ff.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
