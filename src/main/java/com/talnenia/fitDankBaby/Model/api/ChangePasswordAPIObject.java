/*
 * Describes a password change request over HTTPS, URL-encoding each value so characters like & or
 * = cannot split the form body.
 */
package com.talnenia.fitDankBaby.Model.api;

import android.net.Uri;

public class ChangePasswordAPIObject extends ErrorCodeAPIObject {

	public ChangePasswordAPIObject(String username, String oldPassword, String newPassword) {
		requestURL = "https://www.sample-backend.example/App_API/1.0/changepassword.php";
		POSTString = "username="+Uri.encode(username)+"&oldpassword="+Uri.encode(oldPassword)+"&newpassword="+Uri.encode(newPassword);
		secureConnection = true;
	}
}
