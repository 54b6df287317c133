package com.talnenia.fitDankBaby.Model;

/**
 * Passed with an ID to DatabaseActions.selectSpecificValue to pick what is looked up.
 */
public enum DatabaseSelectActions {
	
	/**
	 * Used to select all tasks with specific taskID from the task table.
	 */
	TASK,

	/**
	 * Used to select previous tasks with a specific ID.
	 */
	PREVIOUS_TASK,

	/**
	 * Used to select all users with specific userID from the user table.
	 */
	USER

}
