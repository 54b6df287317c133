/*
 * Shows the welcome layout and, as soon as it is created, records through UserManager that the
 * introduction was seen. forward opens OverviewActivity and leaves this screen on the back stack.
 */
package com.talnenia.fitDankBaby.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talnenia.fitDankBaby.Model.UserManager;
import com.talnenia.fitDankBaby.R;

/**
 * Welcomes the user after the first login and goes on to the overview.
 */
public class IntroductionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		// Shown once: later logins go straight to the overview.
		UserManager.setFirstIntroduction(this, true);
	}

	public void forward(View view) {
		Intent intent = new Intent(this, OverviewActivity.class);
		startActivity(intent);
	}
}
