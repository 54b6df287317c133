/*
 * Registration screen that signs in right after a successful sign-up. register validates the
 * inputs and sends a RegisterAPIObject. taskCompletionResult uses the registered flag to tell the
 * two replies apart. While the flag is false, a successful registration sets it and starts a
 * VerifyAPIObject request with the same username and hash. While it is true, the reply is from
 * that sign-in: the user is stored locally and OverviewActivity opens, then the flag is cleared.
 */
package com.talnenia.fitDankBaby.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talnenia.fitDankBaby.Model.DatabaseActions;
import com.talnenia.fitDankBaby.Model.UserManager;
import com.talnenia.fitDankBaby.Model.ValidationManager;
import com.talnenia.fitDankBaby.Model.api.APIManager;
import com.talnenia.fitDankBaby.Model.api.RegisterAPIObject;
import com.talnenia.fitDankBaby.Model.api.VerifyAPIObject;
import com.talnenia.fitDankBaby.Model.api.global.GlobalDefines;
import com.talnenia.fitDankBaby.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements GlobalDefines.TaskDelegate {

	Boolean registered;

	/**
	 * These fields keep the values from the last register press; username and passwordHashed are
	 * reused for the sign-in request.
	 */
	private String username;
	private String email;
	private String password;
	private String passwordRetyped;
	private String passwordHashed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		registered = false;
	}

	/**
	 * Returns true without inflating anything, so no menu items are added.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void register(View view) {

		username = ((EditText) findViewById(R.id.usernameInput)).getText()
				.toString();
		email = ((EditText) findViewById(R.id.emailInput)).getText().toString();
		password = ((EditText) findViewById(R.id.passwordInput)).getText()
				.toString();
		passwordRetyped = ((EditText) findViewById(R.id.repeatPasswordInput))
				.getText().toString();
		passwordHashed = new PasswordHashing()
				.createMD5hash(((EditText) findViewById(R.id.passwordInput))
						.getText().toString());

		// The checks run in order: username, email, password, then the retyped match. The first
		// failing check shows its toast and no request is sent.
		if (!ValidationManager.isValidUsername(username)) {
			Toast.makeText(getApplicationContext(),
					R.string.toast_invalid_username, Toast.LENGTH_LONG).show();
		} else if (!ValidationManager.isValidEmail(email)) {
			Toast.makeText(getApplicationContext(),
					R.string.toast_invalid_email, Toast.LENGTH_LONG).show();
		} else if (!ValidationManager.isValidPassword(password)) {
			Toast.makeText(getApplicationContext(),
					R.string.toast_invalid_password, Toast.LENGTH_LONG).show();
		} else if (!password.equals(passwordRetyped)) {
			Toast.makeText(getApplicationContext(),
					R.string.toast_retyped_password_no_match,
					Toast.LENGTH_LONG).show();
		} else {
			APIManager apiMan = new APIManager(new RegisterAPIObject(username,
					email, passwordHashed), this, this);
			apiMan.execute();
		}

	}

	@Override
	public void taskCompletionResult(Object result) {
		if (!registered) {
			if (result == null) {
				Toast.makeText(getApplicationContext(), R.string.noConnection,
						Toast.LENGTH_LONG).show();
			} else {
				JSONObject response = (JSONObject) result;
				try {
					if (response.getInt("errorcode") == 0) {

						// The dialog only informs the user; OK just dismisses it, and the sign-in
						// request goes out straight away without waiting for it.
						AlertDialog alert = new AlertDialog.Builder(this)
								.setTitle(R.string.Information)
								.setMessage(R.string.registrationSuccessfull)
								.setNeutralButton(android.R.string.ok,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										}).setIcon(R.drawable.info2x).show();

						// Must be set before the sign-in request starts, so that its reply takes
						// the sign-in branch.
						registered = true;

						// Sign in
						APIManager apiMan = new APIManager(
								new VerifyAPIObject(username, passwordHashed),
								this, this);
						apiMan.execute();

					} else {
						String description = response.getString("description");
						Toast.makeText(getApplicationContext(), description,
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else {

			String jsonString = new String();
			// Starts at -1 and description is read first, so a reply lacking either key is handled
			// as a failure.
			int errorcode = -1;
			ContentValues userData = new ContentValues();
			int id_user = 0;
			int fitpoints = 0;

			if (result == null) {
				Toast.makeText(getApplicationContext(), // your activity
						"No connection", // text to show
						Toast.LENGTH_LONG).show(); // time to show
			} else {
				JSONObject response = (JSONObject) result;
				try {
					jsonString = response.get("description").toString();
					errorcode = Integer.valueOf(response.get("errorcode")
							.toString());
					if (errorcode == 0) {
						fitpoints = response.getInt("fitpoints");
						id_user = response.getInt("id_user");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (errorcode == 0) {

					// These locals shadow the fields of the same names. Their values are read from
					// the input views when the reply arrives, not taken from the request that was
					// sent.
					String username = ((EditText) findViewById(R.id.usernameInput))
							.getText().toString();
					String passwordHashed = new PasswordHashing()
							.createMD5hash(((EditText) findViewById(R.id.passwordInput))
									.getText().toString());

					userData.put("userID", id_user);
					DatabaseActions dbActions = new DatabaseActions(this);
					userData.put("userFitpoints", fitpoints);
					userData.put("userName", username);
					userData.put("userPassword", passwordHashed);
					dbActions.insertOrUpdateUser(userData);
					UserManager.setCurrentlyLoggedInUser(id_user,
							getApplicationContext());
					Intent intent = new Intent(this, OverviewActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), // your activity
							jsonString, // text to show
							Toast.LENGTH_LONG).show(); // time to show
				}
			}

			// Cleared whatever the sign-in outcome, so the next reply is again treated as a
			// registration reply.
			registered = false;
		}

	}
}
