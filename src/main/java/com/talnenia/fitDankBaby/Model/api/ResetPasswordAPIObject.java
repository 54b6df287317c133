/*
 * Asks the HTTPS forgotpassword endpoint to reset a password, sending only the URL-encoded
 * username.
 */
package com.talnenia.fitDankBaby.Model.api;

import android.net.Uri;

public class ResetPasswordAPIObject extends ErrorCodeAPIObject {

	public ResetPasswordAPIObject(String username) {
		requestURL = "https://www.sample-backend.example/App_API/1.0/forgotpassword.php";
		POSTString = "username="+Uri.encode(username);
		secureConnection = true;
	}
}
