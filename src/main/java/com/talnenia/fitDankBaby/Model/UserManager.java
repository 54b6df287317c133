/*
 * Keeps session state in one private SharedPreferences file: the logged-in user's ID and two
 * first-run flags. Every writer commits synchronously, so a later read sees the value at once.
 * getCurrentlyLoggedInUser turns the stored ID into a user record through DatabaseActions.
 */
package com.talnenia.fitDankBaby.Model;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

public class UserManager {

	/**
	 * Unboxing a null UserID throws NullPointerException before anything is written.
	 */
	public static void setCurrentlyLoggedInUser(Integer UserID, Context context){

		SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("CurrentUserID", UserID);
		editor.commit();
	}

	public static void deleteCurrentlyLoggedInUser(Context context)
	{
		SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.remove("CurrentUserID");
		editor.commit();
	}

	public static void setFirstLogin(Context context, Boolean value){

		SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("FirstLogin", value);
		editor.commit();
	}

	public static Boolean getFirstLogin(Context context){

		SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);		
		// Reads false when the flag was never set, so a fresh install reads false until
		// setFirstLogin runs.
		return sharedPref.getBoolean("FirstLogin", false);
	}
	
	public static void setFirstIntroduction(Context context, Boolean value){

		SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("FirstIntroduction", value);
		editor.commit();
	}

	public static Boolean getFirstIntroduction(Context context){

		SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);		
		// Same default as getFirstLogin: false until set.
		return sharedPref.getBoolean("FirstIntroduction", false);
	}

	public static ContentValues getCurrentlyLoggedInUser(Context context){

		SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);		
		// Falls back to 0 when no ID is stored, as after deleteCurrentlyLoggedInUser, and that 0
		// is then passed to the USER lookup.
		Integer currentUserID = sharedPref.getInt("CurrentUserID", 0);

		DatabaseActions dbActions = new DatabaseActions(context);
		return dbActions.selectSpecificValue(DatabaseSelectActions.USER, currentUserID);
	}
}
