/*
 * Requests the partner list over plain http with an empty form, so APIManager sends only the lang
 * parameter, and parses the reply as a JSONArray.
 */
package com.talnenia.fitDankBaby.Model.api;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class PartnersAPIObject extends ErrorCodeAPIObject {

	public PartnersAPIObject() {
		requestURL = "http://www.sample-backend.example/App_API/1.0/get_partners.php";
		POSTString = "";
		secureConnection = false;
	}

	@Override
	public Object parseResponse(String jsonArrayString) throws IOException,
			JSONException {

		return new JSONArray(jsonArrayString);
	}
}
