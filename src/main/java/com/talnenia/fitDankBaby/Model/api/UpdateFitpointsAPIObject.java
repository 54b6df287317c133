/*
 * Sends the user's credentials and new fitpoint total over HTTPS; the total is written with
 * String.valueOf and is not URL-encoded.
 */
package com.talnenia.fitDankBaby.Model.api;

import android.net.Uri;

public class UpdateFitpointsAPIObject extends ErrorCodeAPIObject {

	public UpdateFitpointsAPIObject(String username, String password, int fitpoints) {
		requestURL = "https://www.sample-backend.example/App_API/1.0/update_fitpoints.php";
		POSTString = "username="+Uri.encode(username)+"&password="+Uri.encode(password)+"&fitpoints="+String.valueOf(fitpoints);
		secureConnection = true;
	}
}
