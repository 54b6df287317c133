package com.talnenia.fitDankBaby.Model.api;

public class ChangePasswordAPIObject extends ErrorCodeAPIObject {

	public ChangePasswordAPIObject(String username, String oldPassword, String newPassword) {
		requestURL = "http://www.sample-backend.example/App_API/1.0/changepassword.php";
		POSTString = "username="+username+"&oldpassword="+oldPassword+"&newpassword="+newPassword;
		secureConnection = false;
	}
}
