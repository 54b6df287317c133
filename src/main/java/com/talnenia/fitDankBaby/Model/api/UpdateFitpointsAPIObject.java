package com.talnenia.fitDankBaby.Model.api;

public class UpdateFitpointsAPIObject extends ErrorCodeAPIObject {

	public UpdateFitpointsAPIObject(String username, String password, int fitpoints) {
		requestURL = "http://www.sample-backend.example/App_API/1.0/update_fitpoints.php";
		POSTString = "username="+username+"&password="+password+"&fitpoints="+String.valueOf(fitpoints);
		secureConnection = false;
	}
}
