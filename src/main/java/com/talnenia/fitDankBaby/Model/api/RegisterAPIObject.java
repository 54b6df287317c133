package com.talnenia.fitDankBaby.Model.api;

public class RegisterAPIObject extends ErrorCodeAPIObject {

	public RegisterAPIObject(String username, String email, String password) {
		requestURL = "http://www.sample-backend.example/App_API/1.0/register.php";
		POSTString = "username="+username+"&email="+email+"&password="+password;
		secureConnection = false;
	}
}
