/*
 * Fills two labels from the row UserManager returns for the current user and opens
 * ChangePasswordActivity on request. It logs out only after a yes/no dialog. On yes, the stored
 * current user is deleted and LoginActivity is started as a new, cleared task, so every earlier
 * screen is gone before this one finishes.
 */
package com.talnenia.fitDankBaby.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnenia.fitDankBaby.Model.UserManager;
import com.talnenia.fitDankBaby.R;

/**
 * Shows who is logged in, and offers the password change and the logout.
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		// The row is keyed by column name. For a user with no points the label reads the resource
		// text followed by ": 0", as AccountJobsTest checks.
		ContentValues user = UserManager.getCurrentlyLoggedInUser(this);
		((TextView) findViewById(R.id.login_as)).setText(getString(R.string.login_as) + " "
				+ user.getAsString("userName"));
		((TextView) findViewById(R.id.fitpoints)).setText(getString(R.string.fitpoints) + ": "
				+ user.getAsInteger("userFitpoints"));
	}

	public void changePassword(View view) {
		Intent intent = new Intent(this, ChangePasswordActivity.class);
		startActivity(intent);
	}

	public void logout(View view) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.Information)
				.setMessage(R.string.logoutConfirmMessage)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The user is deleted before LoginActivity starts, because a LoginActivity
						// that finds a stored current user logs it straight back in (see
						// AccountJobsTest).
						UserManager.deleteCurrentlyLoggedInUser(getApplicationContext());
						// A new task, so that back does not lead to the overview again.
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						// NEW_TASK is required when starting from the application context, and
						// CLEAR_TASK with it removes the existing activities.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}
				})
				.setNegativeButton(android.R.string.no, null)
				.setIcon(R.drawable.info2x)
				.show();
	}
}
