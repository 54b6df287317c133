/*
 * A public request description that subclass constructors fill in and APIManager reads to build
 * the POST and parse its reply.
 */
package com.talnenia.fitDankBaby.Model.api;

import com.talnenia.fitDankBaby.Model.api.global.GlobalDefines;

public class APIObject {
	
	public GlobalDefines.APIObjectType objectType;
	public String POSTString;
	public String requestURL;
	public boolean hasPOSTData;
	public boolean secureConnection;
}
