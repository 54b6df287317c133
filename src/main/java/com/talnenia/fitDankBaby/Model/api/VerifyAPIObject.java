package com.talnenia.fitDankBaby.Model.api;

public class VerifyAPIObject extends ErrorCodeAPIObject {

	public VerifyAPIObject(String username, String password) {
		requestURL = "http://www.sample-backend.example/App_API/1.0/login.php";
		POSTString = "username="+username+"&password="+password;
		secureConnection = false;
	}
}
