package com.talnenia.fitDankBaby.Model.api;

public class ResetPasswordAPIObject extends ErrorCodeAPIObject {

	public ResetPasswordAPIObject(String username) {
		requestURL = "http://www.sample-backend.example/App_API/1.0/forgotpassword.php";
		POSTString = "username="+username;
		secureConnection = false;
	}
}
