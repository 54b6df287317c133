/*
 * Base for requests whose reply APIManager parses: the constructor marks the type as error-code
 * with POST data, and parseResponse turns the body into a JSONObject.
 */
package com.talnenia.fitDankBaby.Model.api;

import android.annotation.SuppressLint;

import com.talnenia.fitDankBaby.Model.api.global.GlobalDefines;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseValueOf")
public class ErrorCodeAPIObject extends APIObject {

	public ErrorCodeAPIObject() {
		objectType = GlobalDefines.APIObjectType.APIObjectTypeErrorCode;
		hasPOSTData = true;
	}

	public Object parseResponse(String jsonString) throws IOException,
			JSONException {

		return new JSONObject(jsonString);
	}
}
