/*
 * Runs one HTTP POST described by an APIObject on a background thread and hands the parsed reply
 * to a delegate. onPreExecute shows a spinner dialog on the UI thread. doInBackground builds a
 * plain or TLS client, sends the object's form string with the device language appended, and
 * parses the body. onPostExecute passes the result, or null on any failure, to the delegate. reset
 * then dismisses the dialog and drops the object and delegate, so each instance serves one
 * request.
 */
package com.talnenia.fitDankBaby.Model.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talnenia.fitDankBaby.Model.api.global.GlobalDefines;
import com.talnenia.fitDankBaby.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class APIManager extends AsyncTask<String, Integer, Object> {

	private APIObject theObject;
	private GlobalDefines.TaskDelegate delegate;
	private Context ctx;
	/**
	 * Created in onPreExecute; reset dereferences it, so reset must not run before the dialog
	 * exists.
	 */
	ProgressDialog prog;

	public APIManager(APIObject object, GlobalDefines.TaskDelegate delegate, Context ctx) {
		setTheObject(object);
		this.delegate = delegate;
		this.ctx = ctx;
	}

	public void setTheObject(APIObject object) {

		theObject = object;

	}
	
	@Override
	protected void onPreExecute() {

		prog=new ProgressDialog(ctx);
		prog.setTitle(ctx.getString(R.string.pleaseWait));
		prog.setMessage(ctx.getString(R.string.dataIsLoading));
		prog.setIndeterminate(true);
		prog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		prog.show();
	}

	@Override
	protected void onCancelled() {
		cancel(true);
		reset();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread; when the delegate is null the result is dropped.
		if (delegate != null)
			delegate.taskCompletionResult(result);
		reset();
	}

	@Override
	protected Object doInBackground(String... args) {

		DefaultHttpClient httpclient;

		// secureConnection selects a client with an https scheme on port 443. The plain
		// DefaultHttpClient is used for http, and also as the fallback when building the TLS
		// socket factory throws.
		if (!theObject.secureConnection) {
			httpclient = new DefaultHttpClient();
		} else {

			try {
				
				SSLSocketFactory sf = new SSLSocketFactory((KeyStore) null);
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("https", sf, 443));

				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "UTF-8");
				HttpProtocolParams.setUseExpectContinue(params, true);

				ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
				httpclient = new DefaultHttpClient(ccm, params);

			} catch (KeyManagementException e) {
				Log.e("API error", "KeyManagementException");				
				e.printStackTrace();
				httpclient = new DefaultHttpClient();
			} catch (UnrecoverableKeyException e) {
				Log.e("API error", "UnrecoverableKeyException");
				e.printStackTrace();
				httpclient = new DefaultHttpClient();
			} catch (NoSuchAlgorithmException e) {
				Log.e("API error", "NoSuchAlgorithmException");
				e.printStackTrace();
				httpclient = new DefaultHttpClient();
			} catch (KeyStoreException e) {
				Log.e("API error", "KeyStoreException");
				e.printStackTrace();
				httpclient = new DefaultHttpClient();
			}
		}


		HttpPost httpPost = new HttpPost(theObject.requestURL);
		httpPost.addHeader("Content-Type",
				"application/x-www-form-urlencoded");

		String lang = Locale.getDefault().getLanguage(); 

		// Mutates the object's POSTString. For an English locale, an empty string becomes lang=en
		// and username=a becomes username=a&lang=en, so executing the same object twice adds the
		// parameter again.
		if(theObject.POSTString.length() == 0)
			theObject.POSTString = "lang=" + lang;
		else
			theObject.POSTString += "&lang=" + lang;			

		try {
			StringEntity se = new StringEntity(theObject.POSTString);

			httpPost.setEntity(se);
			HttpResponse response;
			response = httpclient.execute(httpPost);
			String responseBody = EntityUtils.toString(response.getEntity());

			// Only error-code objects are parsed. The cast still dispatches to the subclass's
			// parseResponse, so PartnersAPIObject yields a JSONArray and the others a JSONObject;
			// any other type falls through to null.
			if (theObject.objectType == GlobalDefines.APIObjectType.APIObjectTypeErrorCode)
				return ((ErrorCodeAPIObject) theObject)
						.parseResponse(responseBody);

		} catch (UnsupportedEncodingException e) {
			Log.e("HTTPPOST",String.valueOf(e.getMessage()));
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Log.e("HTTPPOST",String.valueOf(e.getMessage()));
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("HTTPPOST",String.valueOf(e.getMessage()));
			e.printStackTrace();
		} catch (JSONException e) {
			Log.e("HTTPPOST",String.valueOf(e.getMessage()));
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.e("HTTPPOST",String.valueOf(e.getMessage()));
			e.printStackTrace();
		}		
		
		// Reached on every caught exception and for unparsed types, so delegates must accept null.
		return null;
	}

	private void reset() {
		theObject = null;
		delegate = null;
		prog.dismiss();
	}

}
