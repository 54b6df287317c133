/*
 * Asks the server to send a new password to an email address. resetPassword checks the address
 * locally and only then starts a ResetPasswordAPIObject request. In taskCompletionResult, a null
 * result means no connection. Errorcode 0 shows a confirmation and closes the screen; any other
 * code shows the server's description.
 */
package com.talnenia.fitDankBaby.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talnenia.fitDankBaby.Model.ValidationManager;
import com.talnenia.fitDankBaby.Model.api.APIManager;
import com.talnenia.fitDankBaby.Model.api.ResetPasswordAPIObject;
import com.talnenia.fitDankBaby.Model.api.global.GlobalDefines;
import com.talnenia.fitDankBaby.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity implements
		GlobalDefines.TaskDelegate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);

	}

	/**
	 * Returns true without inflating anything, so no menu items are added.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void resetPassword(View view) {

		String emailAddress = ((EditText) findViewById(R.id.mailaddressInput))
				.getText().toString();

		// An invalid address only shows a toast; no request is sent.
		if (!ValidationManager.isValidEmail(emailAddress)) {
			Toast.makeText(getApplicationContext(),
					R.string.toast_invalid_email, Toast.LENGTH_LONG).show();
		} else {
			APIManager apiMan = new APIManager(new ResetPasswordAPIObject(
					emailAddress), this, this);
			apiMan.execute();
		}
		
	}

	@Override
	public void taskCompletionResult(Object result) {
		if (result == null) {
			Toast.makeText(getApplicationContext(), R.string.noConnection,
					Toast.LENGTH_LONG).show();
		} else {
			// Any result other than null is cast to JSONObject, so the request must deliver one.
			JSONObject response = (JSONObject) result;
			try {
				if (response.getInt("errorcode") == 0) {
					Toast.makeText(getApplicationContext(),
							R.string.newPasswordSent, Toast.LENGTH_LONG)
							.show();
					// The screen closes only on success; on failure the typed address stays for
					// another try.
					finish();
				} else {
					String description = response.getString("description");
					Toast.makeText(getApplicationContext(), description,
							Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
			}

		}

	}

}
