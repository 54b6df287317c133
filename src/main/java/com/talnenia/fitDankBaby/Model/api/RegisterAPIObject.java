/*
 * Describes a registration request over HTTPS, with username, email and password each URL-encoded
 * into the form body.
 */
package com.talnenia.fitDankBaby.Model.api;

import android.net.Uri;

public class RegisterAPIObject extends ErrorCodeAPIObject {

	public RegisterAPIObject(String username, String email, String password) {
		requestURL = "https://www.sample-backend.example/App_API/1.0/register.php";
		POSTString = "username="+Uri.encode(username)+"&email="+Uri.encode(email)+"&password="+Uri.encode(password);
		secureConnection = true;
	}
}
