/*
 * Null-safe checks. A name counts if anything but whitespace is left after trim. An address must
 * match the platform's EMAIL_ADDRESS pattern. A password needs one character of any kind.
 */
package com.talnenia.fitDankBaby.Model;

import android.util.Patterns;

/**
 * Checks the form input before it is sent to the backend.
 */
public class ValidationManager {

	public static boolean isValidUsername(String username) {
		return username != null && username.trim().length() > 0;
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isValidPassword(String password) {
		return password != null && password.length() > 0;
	}
}
