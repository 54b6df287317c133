/*
 * Entry screen that seeds the local database on first run and logs users in against the server. If
 * "FeedReader.db" is missing, onCreate loads tasks through JSONReader, stores them with trophy
 * data, flags the first login and shows the greeting hint. onResume logs in automatically with the
 * stored name and hash. The button path validates the typed fields first. Both paths send a
 * VerifyAPIObject and share taskCompletionResult, which stores the user locally and opens the
 * introduction or the overview screen.
 */
package com.talnenia.fitDankBaby.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnenia.fitDankBaby.Model.DatabaseActions;
import com.talnenia.fitDankBaby.Model.DatabaseSelectActions;
import com.talnenia.fitDankBaby.Model.JSONReader;
import com.talnenia.fitDankBaby.Model.UserManager;
import com.talnenia.fitDankBaby.Model.ValidationManager;
import com.talnenia.fitDankBaby.Model.api.APIManager;
import com.talnenia.fitDankBaby.Model.api.VerifyAPIObject;
import com.talnenia.fitDankBaby.Model.api.global.GlobalDefines;
import com.talnenia.fitDankBaby.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements GlobalDefines.TaskDelegate {

	/**
	 * These fields hold the credentials of the request in flight, so the callback can store them
	 * with the server's reply. The automatic login sets only username and passwordHashed.
	 */
	private String username;
	private String password;
	private String passwordHashed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		DatabaseActions dbActions = new DatabaseActions(this);
		// Check, if it is the first login
		if (!dbActions.doesDatabaseExist(this, "FeedReader.db")) {

			JSONReader jsonReader = new JSONReader(this);
			ArrayList<ContentValues> valuesfromJSONObject = jsonReader
					.readJSONObject();
			for (int i = 0; i < valuesfromJSONObject.size(); i++) {
				// assumed task lengths are 30mins
				valuesfromJSONObject.get(i).put("taskMintime", 1800);
			}

			// Runs after the loop, so every task row is inserted with its added taskMintime of
			// 1800, which is 30 × 60 seconds.
			dbActions.insertValues(DatabaseSelectActions.TASK,
					valuesfromJSONObject);

			dbActions.insertTrophyData();

			// Set true here and false in the else branch, so the flag reflects whether this start
			// created the database.
			UserManager.setFirstLogin(this, true);

			// We need to show the dank hint for first time logins
			TextView helloTextFirstLogin = (TextView) findViewById(R.id.helloTextFirstLogin);
			helloTextFirstLogin.setVisibility(View.VISIBLE);
			ImageView helloTextFirstLoginView = (ImageView)findViewById(R.id.speechbubble_small);
			helloTextFirstLoginView.setVisibility(View.VISIBLE);

		} else {
			// We don't need to show the dank hint for all other times
			UserManager.setFirstLogin(this, false);

			TextView helloTextFirstLogin = (TextView) findViewById(R.id.helloTextFirstLogin);
			helloTextFirstLogin.setVisibility(View.INVISIBLE);
			ImageView helloTextFirstLoginView = (ImageView)findViewById(R.id.speechbubble_small);
			helloTextFirstLoginView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ContentValues currUser = UserManager.getCurrentlyLoggedInUser(this);
		// An empty ContentValues means no stored user. Otherwise a login request is sent on every
		// resume, including each return to this screen.
		if (currUser.size() > 0)
			login(currUser.getAsString("userName"),
					currUser.getAsString("userPassword"));
	}

	/**
	 * The hash is taken from the password field's text, and validation runs on the plain text:
	 * username first, then password. The request is sent only if both pass.
	 */
	public void login(View view) {

		username = ((EditText) findViewById(R.id.login_username)).getText()
				.toString();
		password = ((EditText) findViewById(R.id.login_password)).getText()
				.toString();
		passwordHashed = new PasswordHashing()
				.createMD5hash(((EditText) findViewById(R.id.login_password))
						.getText().toString());

		if (!ValidationManager.isValidUsername(username)) {
			Toast.makeText(getApplicationContext(),
					R.string.toast_invalid_username, Toast.LENGTH_LONG).show();
		} else if (!ValidationManager.isValidPassword(password)) {
			Toast.makeText(getApplicationContext(),
					R.string.toast_invalid_password, Toast.LENGTH_LONG).show();
		} else {
			APIManager apiMan = new APIManager(new VerifyAPIObject(username,
					passwordHashed), this, this);
			apiMan.execute();
		}
	}

	/**
	 * Used with an already hashed password from storage, so it skips validation and passes the
	 * hash through without hashing it again.
	 */
	public void login(String username, String passwordHashed) {
		this.username = username;
		this.passwordHashed = passwordHashed;
		APIManager apiMan = new APIManager(new VerifyAPIObject(username,
				passwordHashed), this, this);
		apiMan.execute();
	}

	public void passwordForgot(View view) {
		Intent intent = new Intent(this, ResetPasswordActivity.class);
		startActivity(intent);
	}

	@Override
	public void taskCompletionResult(Object result) {

		String jsonString = new String();
		// Starts at -1, so if parsing stops before errorcode is read, the reply is treated as a
		// failure.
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
				// description is read before errorcode. A reply lacking description therefore
				// throws before errorcode is set, and even a success is then handled as a failure.
				jsonString = response.get("description").toString();
				errorcode = Integer
						.valueOf(response.get("errorcode").toString());
				if (errorcode == 0) {
					fitpoints = response.getInt("fitpoints");
					id_user = response.getInt("id_user");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (errorcode == 0) {
				// On success the local row combines the server's id and fitpoints with the
				// username and hash of this request; insertOrUpdateUser stores it before the id is
				// marked as current.
				userData.put("userID", id_user);
				DatabaseActions dbActions = new DatabaseActions(this);
				userData.put("userFitpoints", fitpoints);
				userData.put("userName", username);
				userData.put("userPassword", passwordHashed);
				dbActions.insertOrUpdateUser(userData);
				UserManager.setCurrentlyLoggedInUser(id_user,
						getApplicationContext());
				// While getFirstIntroduction is false the user is sent to the introduction; once
				// it is true they go straight to the overview.
				if (!UserManager.getFirstIntroduction(this)) {
					Intent intent = new Intent(this, IntroductionActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, OverviewActivity.class);
					startActivity(intent);				  
				}

			} else {
				Toast.makeText(getApplicationContext(), // your activity
						jsonString, // text to show
						Toast.LENGTH_LONG).show(); // time to show
			}
		}
	}

	public void register(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

}
