/*
 * Describes a login check over HTTPS, sending the URL-encoded username and password to the login
 * endpoint.
 */
package com.talnenia.fitDankBaby.Model.api;

import android.net.Uri;

public class VerifyAPIObject extends ErrorCodeAPIObject {

	public VerifyAPIObject(String username, String password) {
		requestURL = "https://www.sample-backend.example/App_API/1.0/login.php";
		POSTString = "username="+Uri.encode(username)+"&password="+Uri.encode(password);
		secureConnection = true;
	}
}
