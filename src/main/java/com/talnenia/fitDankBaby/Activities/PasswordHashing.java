/*
 * Turns a text into the MD5 digest of its UTF-8 bytes, written as lower-case hex.
 */
package com.talnenia.fitDankBaby.Activities;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a password the way the backend expects it.
 */
public class PasswordHashing {

	/**
	 * @return the MD5 hash of the text as lower-case hex.
	 */
	public String createMD5hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// For a Byte, "%02x" prints the unsigned value in two digits, so -1 gives "ff", 10
				// gives "0a", and 16 bytes always give 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// The Java platform must provide MD5, so this only rethrows a checked exception
			// unchecked.
			throw new IllegalStateException(e);
		}
	}
}
