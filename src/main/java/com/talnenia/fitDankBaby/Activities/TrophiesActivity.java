/*
 * Shows the trophy list for the logged-in user: it reads their fitpoints, fetches trophy rows
 * through DatabaseActions and gives both to TrophiesAdapter.
 */
package com.talnenia.fitDankBaby.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.talnenia.fitDankBaby.Model.DatabaseActions;
import com.talnenia.fitDankBaby.Model.TrophiesAdapter;
import com.talnenia.fitDankBaby.Model.UserManager;
import com.talnenia.fitDankBaby.R;

import java.util.ArrayList;

public class TrophiesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trophies);

		DatabaseActions dbActions = new DatabaseActions(this);

		ListView trophyList = (ListView) findViewById(R.id.list);

		// The user's fitpoints are read once, when the screen is created.
		int userFitpoints = UserManager.getCurrentlyLoggedInUser(this).getAsInteger("userFitpoints");
		Log.e("userFitpoints", String.valueOf(userFitpoints));

		// The same fitpoints value drives both the trophy query and the adapter.
		ArrayList<ContentValues> trophyContentList = dbActions.getTrophyData(userFitpoints);
		TrophiesAdapter trophiesAdapter = new TrophiesAdapter(this, trophyContentList, userFitpoints);
		trophyList.setAdapter(trophiesAdapter);
	}
}
