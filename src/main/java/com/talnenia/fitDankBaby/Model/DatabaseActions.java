/*
 * Reads and writes the app's SQLite tables for tasks, task history, users and trophies, and hands
 * rows back as ContentValues lists or as a raw Cursor. Most methods first reassign the shared db
 * field to a fresh readable or writable handle from dbHelper, so db only ever holds whatever the
 * latest call opened. The task flow runs through three steps. selectTaskWithLeastDoneTasks picks a
 * task and records a new PreviousTasks row. updateTaskStatus later marks that row started,
 * finished or declined, and on finish adds the task's fitpoints to the user.
 * checkForAchievedTrophy compares a fitpoint gain against the trophy thresholds. Queries that
 * depend on who is signed in take the user from UserManager.getCurrentlyLoggedInUser(context).
 */
package com.talnenia.fitDankBaby.Model;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talnenia.fitDankBaby.Model.api.APIManager;
import com.talnenia.fitDankBaby.Model.api.UpdateFitpointsAPIObject;
import com.talnenia.fitDankBaby.Model.api.global.GlobalDefines;
import com.talnenia.fitDankBaby.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Built per context; the object holds no cached rows, only the helper, the last opened handle and
 * the context.
 */
public class DatabaseActions {
    /**
     * Source of every database handle opened below.
     */
    private DatabaseHelper dbHelper;
    /**
     * Overwritten by most methods before use; some methods close it at the end and others leave it
     * open.
     */
    private SQLiteDatabase db;
    /**
     * Used for string resources, for looking up the logged-in user and for starting the API call
     * in insertOrUpdateUser.
     */
    private Context context;

    public DatabaseActions (Context context) {
        this.dbHelper = new DatabaseHelper(context);
        this.context = context;
    }

    /**
     * Inserts three fixed history rows for user 2 (tasks 14, 17 and 3): two declined and one
     * finished, all flagged as posted, with start and finish set to now. UserID and TaskID are
     * written as literal column names because the contract has no constants for them, and the
     * handle is left open.
     */
    public void insertPreviousTaskForTesting() {

        db = dbHelper.getWritableDatabase();
        ContentValues previousTask1 = new ContentValues();
        previousTask1.put(DatabaseContract.PreviousTasks.TASK_FINISHED, 0);
        previousTask1.put(DatabaseContract.PreviousTasks.TASK_DECLINED, 1);
        previousTask1.put(DatabaseContract.PreviousTasks.TASK_POSTED_ON_FACEBOOK, 1);
        previousTask1.put(DatabaseContract.PreviousTasks.TASK_DATE_STARTED, DateManager.getCurrentDateTime());
        previousTask1.put(DatabaseContract.PreviousTasks.TASK_DATE_FINISHED, DateManager.getCurrentDateTime());
        previousTask1.put("UserID", 2);
        previousTask1.put("TaskID", 14);
        db.insert(DatabaseContract.PreviousTasks.TABLE_NAME, null, previousTask1);

        ContentValues previousTask2 = new ContentValues();
        previousTask2.put(DatabaseContract.PreviousTasks.TASK_FINISHED, 1);
        previousTask2.put(DatabaseContract.PreviousTasks.TASK_DECLINED, 0);
        previousTask2.put(DatabaseContract.PreviousTasks.TASK_POSTED_ON_FACEBOOK, 1);
        previousTask2.put(DatabaseContract.PreviousTasks.TASK_DATE_STARTED, DateManager.getCurrentDateTime());
        previousTask2.put(DatabaseContract.PreviousTasks.TASK_DATE_FINISHED, DateManager.getCurrentDateTime());
        previousTask2.put("UserID", 2);
        previousTask2.put("TaskID", 17);
        db.insert(DatabaseContract.PreviousTasks.TABLE_NAME, null, previousTask2);

        ContentValues previousTask3 = new ContentValues();
        previousTask3.put(DatabaseContract.PreviousTasks.TASK_FINISHED, 0);
        previousTask3.put(DatabaseContract.PreviousTasks.TASK_DECLINED, 1);
        previousTask3.put(DatabaseContract.PreviousTasks.TASK_POSTED_ON_FACEBOOK, 1);
        previousTask3.put(DatabaseContract.PreviousTasks.TASK_DATE_STARTED, DateManager.getCurrentDateTime());
        previousTask3.put(DatabaseContract.PreviousTasks.TASK_DATE_FINISHED, DateManager.getCurrentDateTime());
        previousTask3.put("UserID", 2);
        previousTask3.put("TaskID", 3);
        db.insert(DatabaseContract.PreviousTasks.TABLE_NAME, null, previousTask3);
    }

    /**
     * Seeds the three trophy tiers at 100, 250 and 500 fitpoints, with display names taken from
     * string resources. The helper is closed after each insert, so each row is written through a
     * newly opened handle.
     */
    public void insertTrophyData() {
        db = dbHelper.getWritableDatabase();
        ContentValues trophy1 = new ContentValues();
        trophy1.put(DatabaseContract.Trophy.FITPOINTS, "100");
        trophy1.put(DatabaseContract.Trophy.TROPHY_IMAGE, "trophy_1_star.png");
        trophy1.put(DatabaseContract.Trophy.TROPHY_NAME, context.getString(R.string.star));
        trophy1.put(DatabaseContract.Trophy.TROPHY_ID, 1);
        db.insert(DatabaseContract.Trophy.TABLE_NAME, null, trophy1);
        dbHelper.close();

        db = dbHelper.getWritableDatabase();
        ContentValues trophy2 = new ContentValues();
        trophy2.put(DatabaseContract.Trophy.FITPOINTS, "250");
        trophy2.put(DatabaseContract.Trophy.TROPHY_IMAGE, "trophy_2_medal.png");
        trophy2.put(DatabaseContract.Trophy.TROPHY_NAME, context.getString(R.string.medal));
        trophy2.put(DatabaseContract.Trophy.TROPHY_ID, 2);
        db.insert(DatabaseContract.Trophy.TABLE_NAME, null, trophy2);
        dbHelper.close();

        db = dbHelper.getWritableDatabase();
        ContentValues trophy3 = new ContentValues();
        trophy3.put(DatabaseContract.Trophy.FITPOINTS, "500");
        trophy3.put(DatabaseContract.Trophy.TROPHY_IMAGE, "trophy_3_crown.png");
        trophy3.put(DatabaseContract.Trophy.TROPHY_NAME, context.getString(R.string.crown));
        trophy3.put(DatabaseContract.Trophy.TROPHY_ID, 3);
        db.insert(DatabaseContract.Trophy.TABLE_NAME, null, trophy3);
        dbHelper.close();

    }

    /**
     * Builds the trophy list shown for a user's fitpoints. An empty Trophy table yields an empty
     * list.
     */
    public ArrayList<ContentValues> getTrophyData(int userFitpoints) {
        ArrayList<ContentValues> trophyContentList = new ArrayList<ContentValues>();
        ContentValues trophyContent = new ContentValues();
        db = dbHelper.getWritableDatabase();
        String query = "SELECT * FROM " + DatabaseContract.Trophy.TABLE_NAME;
        Cursor trophyData = db.rawQuery(query, null);
        trophyData.moveToFirst();
        if(trophyData.getCount() > 0){
            // Holds the threshold of the last added row, so each row is tested against the
            // previous tier rather than its own. With tiers 100, 250, 500: 50 points gives star
            // only (50 >= 0, then 50 < 100 twice), and 300 points gives all three (300 >= 0, 300
            // >= 100, 300 >= 250). The SELECT has no ORDER BY, so this depends on rows coming back
            // in ascending threshold order.
            int currentTrophyPoints = 0;
            do{
                if( userFitpoints >= currentTrophyPoints){
                    trophyContent = new ContentValues();
                    trophyContent.put(DatabaseContract.Trophy.FITPOINTS, trophyData.getInt(trophyData.getColumnIndex(DatabaseContract.Trophy.FITPOINTS)));
                    trophyContent.put(DatabaseContract.Trophy.TROPHY_IMAGE, trophyData.getString(trophyData.getColumnIndex(DatabaseContract.Trophy.TROPHY_IMAGE)));
                    trophyContent.put(DatabaseContract.Trophy.TROPHY_NAME, trophyData.getString(trophyData.getColumnIndex(DatabaseContract.Trophy.TROPHY_NAME)));
                    trophyContentList.add(trophyContent);
                    currentTrophyPoints = trophyData.getInt(trophyData.getColumnIndex(DatabaseContract.Trophy.FITPOINTS));
                }
            } while (trophyData.moveToNext());
        }
        trophyData.close();
        return trophyContentList;

    }


    /**
     * Returns an open cursor over the current user's history rows that are finished or declined,
     * with the task name joined in. The caller must close it.
     */
    public Cursor getPreviousTasks() {

        db = dbHelper.getReadableDatabase();
        int userID = UserManager.getCurrentlyLoggedInUser(context).getAsInteger("userID");

        // The Task table carries no alias, but SQLite identifiers are case-insensitive, so "task."
        // resolves to Task. The join matches the taskId column, not _id, against pTask.TaskID.
        String query = "SELECT DISTINCT pTask.*, pTask.*, " + DatabaseContract.Task.TASK_NAME +
                " FROM " + DatabaseContract.PreviousTasks.TABLE_NAME + " pTask, " + DatabaseContract.Task.TABLE_NAME +
                " WHERE task." + DatabaseContract.Task.TASK_ID + "=pTask.TaskID" +
                " " + " AND (" + DatabaseContract.PreviousTasks.TASK_FINISHED + "=1 OR " + DatabaseContract.PreviousTasks.TASK_DECLINED + "=1) " +
                "AND pTask.UserID = " + userID;
        // Logs the whole PreviousTasks table before running the filtered query. This cursor is
        // closed here and is not part of the result.
        String allPreviousTasksQuery = "SELECT * FROM " + DatabaseContract.PreviousTasks.TABLE_NAME;
        Cursor allPreviousTasks = db.rawQuery(allPreviousTasksQuery, null);
        DatabaseUtils.dumpCursor(allPreviousTasks);
        allPreviousTasks.close();
        Cursor previousTasksCursor = db.rawQuery(query, null);
        // dumpCursor restores the cursor's position after printing, so the returned cursor still
        // starts before its first row.
        DatabaseUtils.dumpCursor(previousTasksCursor);
        return previousTasksCursor;
    }

    /**
     * Maps the action to a table and inserts each list entry in order. Each log line shows the new
     * row id, or -1 where the insert failed. An empty list only opens and closes the database.
     */
    public void insertValues (DatabaseSelectActions dbSelectAction, ArrayList< ContentValues > contentValuesList) {
        db = dbHelper.getWritableDatabase();
        String dbName = "";

        switch (dbSelectAction) {
            case TASK:
                dbName = DatabaseContract.Task.TABLE_NAME;
                break;
            case PREVIOUS_TASK:
                dbName = DatabaseContract.PreviousTasks.TABLE_NAME;
                break;
            case USER:
                dbName = DatabaseContract.User.TABLE_NAME;
                break;
        }

        for ( int i = 0 ; i < contentValuesList.size() ; i++ ){
            Log.e("insert", String.valueOf(db.insert(dbName, null, contentValuesList.get(i))));
        }

        db.close();
    }

    /**
     * Reconciles a user record with local storage. userData must carry userID and userFitpoints,
     * because both are read through getAsInteger and unboxed.
     */
    public void insertOrUpdateUser(ContentValues userData){
        db = dbHelper.getReadableDatabase();
        int localUserFitpoints = 0;
        Cursor user = db.rawQuery("SELECT * FROM " + DatabaseContract.User.TABLE_NAME + " WHERE " +
                DatabaseContract.User.USER_ID + "=" + userData.getAsInteger(DatabaseContract.User.USER_ID),
                null);
        db = dbHelper.getWritableDatabase();
        // No local row for this userID means a plain insert of the incoming values.
        if (user.getCount() == 0){
            db.insert(DatabaseContract.User.TABLE_NAME, null, userData);
        } else  {
            user.moveToFirst();
            localUserFitpoints = user.getInt(user.getColumnIndex(DatabaseContract.User.USER_FITPOINTS));
            // Whichever side has more fitpoints wins. For example, local 120 and incoming 150
            // overwrites the row with the incoming values. Local 120 and incoming 80 leaves the
            // row untouched and sends 120, with the incoming name and password, to the server
            // through APIManager.
            if ( localUserFitpoints <= userData.getAsInteger(DatabaseContract.User.USER_FITPOINTS)){
                db.update(DatabaseContract.User.TABLE_NAME, userData, DatabaseContract.User.USER_ID + "=" + userData.get(DatabaseContract.User.USER_ID), null);
            } else {
                UpdateFitpointsAPIObject updateFitpoints = new UpdateFitpointsAPIObject(userData.getAsString(DatabaseContract.User.USER_NAME), userData.getAsString(DatabaseContract.User.USER_PASSWORD), localUserFitpoints);
                APIManager apiManager = new APIManager(updateFitpoints, null, context);
                apiManager.execute();
            }
        }
        user.close();
        db.close();
    }

    public void updateFitpoints(int fitpoints){

    }

    /**
     * Inserts one row into the User table, whatever the values describe. Unlike the list overload,
     * it leaves the handle open.
     */
    public void insertValues (ContentValues contentValues){
        db = dbHelper.getWritableDatabase();
        db.insert(DatabaseContract.User.TABLE_NAME, null, contentValues);
    }

    /**
     * Only inserts; there is no update path. Returns the new row id, or -1 on failure, and
     * selectTaskWithLeastDoneTasks stores that id as the history row's _id.
     */
    public long insertOrUpdateValues (String TableName, ContentValues contentValues){
        db = dbHelper.getWritableDatabase();
        long rowID = db.insert(TableName, null, contentValues);
        db.close();

        db = dbHelper.getReadableDatabase();
        // Logs the full table after the insert through a second, read-only handle, which stays
        // open after return.
        Cursor c = db.rawQuery("SELECT * FROM " + TableName, null);
        DatabaseUtils.dumpCursor(c);
        c.close();

        return rowID;
    }

    /**
     * Returns every Task row, or only the first User row, as ContentValues with the Task values
     * read as strings.
     */
    public ArrayList< ContentValues > selectAllValues (DatabaseSelectActions dbSelectAction) {
        ArrayList< ContentValues > contentValuesList = new ArrayList<ContentValues>();
        ContentValues contentValues = new ContentValues();
        db = dbHelper.getReadableDatabase();
        Cursor cursor;

        switch (dbSelectAction) {
            case TASK:
                cursor = db.rawQuery("SELECT * FROM Task", null);
                // The do/while reads before testing the cursor, so the Task table must hold at
                // least one row, or getString fails on an invalid position.
                cursor.moveToFirst();
                DatabaseUtils.dumpCursor(cursor);
                do {
                    contentValues = new ContentValues();
                    contentValues.put(DatabaseContract.Task.TASK_NAME, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_NAME)));
                    contentValues.put(DatabaseContract.Task.TASK_DESCRIPTION, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_DESCRIPTION)));
                    contentValues.put(DatabaseContract.Task.TASK_FITPOINTS, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_FITPOINTS)));
                    contentValues.put(DatabaseContract.Task.TASK_ID, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_ID)));
                    contentValues.put(DatabaseContract.Task.TASK_IMAGE, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_IMAGE)));
                    contentValues.put(DatabaseContract.Task.TASK_MINTIME, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_MINTIME)));
                    contentValues.put(DatabaseContract.Task.TASK_TRAINER, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_TRAINER)));
                    contentValuesList.add(contentValues);
                    Log.e("descr2", cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_DESCRIPTION)));
                } while (cursor.moveToNext());
                break;
            case USER:
                cursor = db.rawQuery("SELECT * FROM USER", null);
                // Only the first row of User is copied, so the list always holds one entry for
                // USER, and the table must not be empty.
                cursor.moveToFirst();
                contentValues.put(DatabaseContract.User.USER_ID, cursor.getString(cursor.getColumnIndex(DatabaseContract.User.USER_ID)));
                contentValues.put(DatabaseContract.User.USER_FITPOINTS, cursor.getString(cursor.getColumnIndex(DatabaseContract.User.USER_FITPOINTS)));
                contentValues.put(DatabaseContract.User.USER_NAME, cursor.getString(cursor.getColumnIndex(DatabaseContract.User.USER_NAME)));
                contentValues.put(DatabaseContract.User.USER_PASSWORD, cursor.getString(cursor.getColumnIndex(DatabaseContract.User.USER_PASSWORD)));
                contentValuesList.add(contentValues);
                break;
        }

        db.close();
        return contentValuesList;
    }

    /**
     * Fetches one row by id and returns empty ContentValues when nothing matches.
     */
    public ContentValues selectSpecificValue (DatabaseSelectActions dbSelectActions, int recordsetID) {
        ContentValues contentValues = new ContentValues();
        Cursor cursor;
        db = dbHelper.getReadableDatabase();

        switch (dbSelectActions) {
            case TASK :
                // Tasks are matched on the taskId column, not on _id.
                cursor = db.rawQuery("SELECT * FROM " + DatabaseContract.Task.TABLE_NAME + " WHERE " + DatabaseContract.Task.TASK_ID + " = " + recordsetID, null);
                cursor.moveToFirst();
                if ( cursor.getCount() > 0 ) {
                    contentValues.put(DatabaseContract.Task.TASK_NAME, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_NAME)));
                    contentValues.put(DatabaseContract.Task.TASK_DESCRIPTION, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_DESCRIPTION)));
                    contentValues.put(DatabaseContract.Task.TASK_FITPOINTS, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_FITPOINTS)));
                    contentValues.put(DatabaseContract.Task.TASK_ID, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_ID)));
                    contentValues.put(DatabaseContract.Task.TASK_IMAGE, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_IMAGE)));
                    contentValues.put(DatabaseContract.Task.TASK_MINTIME, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_MINTIME)));
                    contentValues.put(DatabaseContract.Task.TASK_TRAINER, cursor.getString(cursor.getColumnIndex(DatabaseContract.Task.TASK_TRAINER)));
                }
                break;
            case PREVIOUS_TASK :
                // History rows are matched on _id and also on the logged-in user, so another
                // user's row comes back empty.
                String query = "SELECT * FROM " + DatabaseContract.PreviousTasks.TABLE_NAME + " WHERE " + DatabaseContract.PreviousTasks._ID + " = " + recordsetID +
                                " AND UserID = " + UserManager.getCurrentlyLoggedInUser(context).getAsInteger(DatabaseContract.User.USER_ID);
                cursor = db.rawQuery(query, null);
                cursor.moveToFirst();
                if ( cursor.getCount() > 0 ) {
                    // The _id is copied from the argument instead of being read from the cursor.
                    contentValues.put(DatabaseContract.PreviousTasks._ID, recordsetID);
                    contentValues.put(DatabaseContract.PreviousTasks.TASK_DATE_FINISHED, cursor.getString(cursor.getColumnIndex(DatabaseContract.PreviousTasks.TASK_DATE_FINISHED)));
                    contentValues.put(DatabaseContract.PreviousTasks.TASK_DATE_STARTED, cursor.getString(cursor.getColumnIndex(DatabaseContract.PreviousTasks.TASK_DATE_STARTED)));
                    contentValues.put(DatabaseContract.PreviousTasks.TASK_DECLINED, cursor.getInt(cursor.getColumnIndex(DatabaseContract.PreviousTasks.TASK_DECLINED)));
                    contentValues.put(DatabaseContract.PreviousTasks.TASK_FINISHED, cursor.getInt(cursor.getColumnIndex(DatabaseContract.PreviousTasks.TASK_FINISHED)));
                    contentValues.put(DatabaseContract.PreviousTasks.TASK_POSTED_ON_FACEBOOK, cursor.getInt(cursor.getColumnIndex(DatabaseContract.PreviousTasks.TASK_POSTED_ON_FACEBOOK)));
                    contentValues.put("UserID", cursor.getInt(cursor.getColumnIndex("UserID")));
                    contentValues.put("TaskID", cursor.getInt(cursor.getColumnIndex("TaskID")));
                }
                break;
            case USER :
                // Users are matched on the userID column.
                cursor = db.rawQuery("SELECT * FROM " + DatabaseContract.User.TABLE_NAME + " WHERE " + DatabaseContract.User.USER_ID + " = " + recordsetID, null);
                cursor.moveToFirst();
                if ( cursor.getCount() > 0 ) {
                    contentValues.put(DatabaseContract.User.USER_ID, cursor.getInt(cursor.getColumnIndex(DatabaseContract.User.USER_ID)));
                    contentValues.put(DatabaseContract.User.USER_FITPOINTS, cursor.getInt(cursor.getColumnIndex(DatabaseContract.User.USER_FITPOINTS)));
                    contentValues.put(DatabaseContract.User.USER_NAME, cursor.getString(cursor.getColumnIndex(DatabaseContract.User.USER_NAME)));
                    contentValues.put(DatabaseContract.User.USER_PASSWORD, cursor.getString(cursor.getColumnIndex(DatabaseContract.User.USER_PASSWORD)));
                }
                break;
        }
        db.close();
        return contentValues;
    }

    /* selects a random Task with the lowest amount of previous tasks and stores it as a new previous task */
    public ContentValues selectTaskWithLeastDoneTasks (Long alreadyShownTaskID) {
        // The draw counts history rows of all users, because the query has no user filter.
        db = dbHelper.getReadableDatabase();

        // The LEFT JOIN with COUNT on the joined column gives tasks with no history a count of 0
        // instead of 1. For example, tasks 1, 2 and 3 with 2, 0 and 0 history rows come back as
        // (2,0), (3,0), (1,2).
        Cursor cursor = db.rawQuery("SELECT " + DatabaseContract.Task.TABLE_NAME + "." + DatabaseContract.Task._ID + " as TaskID, COUNT(" +
                DatabaseContract.PreviousTasks.TABLE_NAME + ".TaskID" +
                ") as TaskCount FROM " + DatabaseContract.Task.TABLE_NAME + " LEFT JOIN " + DatabaseContract.PreviousTasks.TABLE_NAME + " ON " +
                DatabaseContract.Task.TABLE_NAME + "." + DatabaseContract.Task._ID + " = " + DatabaseContract.PreviousTasks.TABLE_NAME + "." +
                "TaskID" + " GROUP BY " + DatabaseContract.Task.TABLE_NAME + "." + DatabaseContract.Task._ID + " ORDER BY COUNT(" +
                DatabaseContract.PreviousTasks.TABLE_NAME + ".TaskID" + ") ASC", null);

        DatabaseUtils.dumpCursor(cursor);
        cursor.moveToFirst();
        // The first row holds the smallest count, so the Task table must not be empty.
        int lowestAmount = cursor.getInt(cursor.getColumnIndex("TaskCount"));
        ArrayList<Integer> relevantTaskIDs = new ArrayList<Integer>();
        // Rows come sorted by count ascending, so the loop stops at the first count above the
        // lowest. The task shown last time is left out so that a new draw can land on a different
        // one; when it was the only least-done task, the next lowest count takes its place.
        do {
            int currentAmount = cursor.getInt(cursor.getColumnIndex("TaskCount"));
            int currentTaskID = cursor.getInt(cursor.getColumnIndex("TaskID"));
            if (currentAmount == lowestAmount || relevantTaskIDs.isEmpty()) {
                // Tracing the example above with alreadyShownTaskID 2 skips task 2 and adds task
                // 3. Task 1's count of 2 then breaks the loop, leaving [3].
                if (alreadyShownTaskID == null || currentTaskID != alreadyShownTaskID.intValue()) {
                    relevantTaskIDs.add(currentTaskID);
                    lowestAmount = currentAmount;
                }
            } else {
                break;
            }
        } while (cursor.moveToNext());
        cursor.close();

        /* random number between 0 and size of relevant tasks */
        int random = new Random().nextInt(relevantTaskIDs.size());
        int id = relevantTaskIDs.get(random);

        Cursor taskCursor = db.rawQuery("SELECT * FROM " + DatabaseContract.Task.TABLE_NAME + " WHERE " + DatabaseContract.Task._ID + " = " + id, null);

        taskCursor.moveToFirst();

        ContentValues currentUser = UserManager.getCurrentlyLoggedInUser(context);
        ContentValues previousTask = new ContentValues();
        // TaskID is filled from the chosen row's taskId column, which is the column
        // selectSpecificValue(TASK, ...) and getPreviousTasks match on.
        previousTask.put("TaskID", taskCursor.getInt(taskCursor.getColumnIndex(DatabaseContract.Task.TASK_ID)));
        taskCursor.close();
        // All three flags start at 0 and only the start date is set, so the row stays out of
        // getPreviousTasks until it is finished or declined.
        previousTask.put(DatabaseContract.PreviousTasks.TASK_DECLINED, 0);
        previousTask.put(DatabaseContract.PreviousTasks.TASK_FINISHED, 0);
        previousTask.put(DatabaseContract.PreviousTasks.TASK_POSTED_ON_FACEBOOK, 0);
        previousTask.put(DatabaseContract.PreviousTasks.TASK_DATE_STARTED, DateManager.getCurrentDateTime());
        previousTask.put("UserID", currentUser.getAsInteger(DatabaseContract.User.USER_ID));

        // insertOrUpdateValues closes db and opens it again. The returned row id becomes _ID,
        // which callers pass to updateTaskStatus, deletePreviousTask and updateFacebookPosted.
        previousTask.put(DatabaseContract.PreviousTasks._ID, insertOrUpdateValues(DatabaseContract.PreviousTasks.TABLE_NAME, previousTask));

        return previousTask;
    }

    /**
     * Deletes one history row by _id, with no user check.
     */
    public void deletePreviousTask(long previousTaskID) {
        db = dbHelper.getReadableDatabase();
        db.execSQL("DELETE FROM " + DatabaseContract.PreviousTasks.TABLE_NAME +
                " WHERE " + DatabaseContract.PreviousTasks._ID + " = " + previousTaskID);
    }

    /**
     * Applies a status change to one history row. The row must exist for the logged-in user, since
     * its TaskID is unboxed to look up the task.
     */
    public void updateTaskStatus(Long previousTaskID, Integer taskStatus) {
        String currentDate = DateManager.getCurrentDateTime();
        ContentValues user = UserManager.getCurrentlyLoggedInUser(context);
        ContentValues previousTask = selectSpecificValue(DatabaseSelectActions.PREVIOUS_TASK, previousTaskID.intValue());
        ContentValues task = selectSpecificValue(DatabaseSelectActions.TASK, previousTask.getAsInteger("TaskID"));

        switch (taskStatus) {
            // task started
            case GlobalDefines.TaskStatusRunning :
                db = dbHelper.getReadableDatabase();
                db.execSQL("UPDATE " + DatabaseContract.PreviousTasks.TABLE_NAME + " SET " + DatabaseContract.PreviousTasks.TASK_DATE_STARTED + " = '" + currentDate + "' WHERE " +
                        DatabaseContract.PreviousTasks._ID + " = " + previousTaskID);
                break;

            // task finished: mark it and credit the task's fitpoints to the user
            case GlobalDefines.TaskStatusFinished :
                db = dbHelper.getReadableDatabase();
                db.execSQL("UPDATE " + DatabaseContract.PreviousTasks.TABLE_NAME + " SET " + DatabaseContract.PreviousTasks.TASK_FINISHED + " = 1, " +
                        DatabaseContract.PreviousTasks.TASK_DATE_FINISHED + " = '" + currentDate + "' WHERE " + DatabaseContract.PreviousTasks._ID + " = " + previousTaskID);
                db.execSQL("UPDATE " + DatabaseContract.User.TABLE_NAME + " SET " + DatabaseContract.User.USER_FITPOINTS + " = " +
                        DatabaseContract.User.USER_FITPOINTS + " + " + task.getAsInteger(DatabaseContract.Task.TASK_FITPOINTS) +
                        " WHERE " + DatabaseContract.User.USER_ID + " = " + user.getAsInteger(DatabaseContract.User.USER_ID));
                break;

            // task declined
            case GlobalDefines.TaskStatusCancelled :
                db = dbHelper.getReadableDatabase();
                db.execSQL("UPDATE " + DatabaseContract.PreviousTasks.TABLE_NAME + " SET " + DatabaseContract.PreviousTasks.TASK_DECLINED + " = 1, " +
                        DatabaseContract.PreviousTasks.TASK_DATE_FINISHED + " = '" + currentDate + "' WHERE " + DatabaseContract.PreviousTasks._ID + " = " + previousTaskID);
                break;
            default :
                break;
        }


        selectSpecificValue(DatabaseSelectActions.PREVIOUS_TASK, previousTaskID.intValue());

    }

    /**
     * Sets the posted flag to 1 for one history row by _id; a second call leaves it at 1.
     */
    public void updateFacebookPosted(Long previousTaskID) {
        db = dbHelper.getReadableDatabase();
        db.execSQL("UPDATE " + DatabaseContract.PreviousTasks.TABLE_NAME + " SET " + DatabaseContract.PreviousTasks.TASK_POSTED_ON_FACEBOOK + " = 1 " +
                "WHERE " + DatabaseContract.PreviousTasks._ID + " = " + previousTaskID);
    }

    /**
     * Checks only whether the file exists at the app's database path for that name; it does not
     * open the file. It uses the given context, not the stored one.
     */
    public boolean doesDatabaseExist (ContextWrapper context, String dbName) {
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }

    /**
     * Returns the trophy whose threshold is crossed by adding taskFitpoints, meaning above the old
     * total and at most the new one. For example, 90 old points plus 20 gives 110 and matches the
     * 100 tier. 90 plus 200 crosses both 100 and 250, but only the first matching row is returned.
     */
    public ContentValues checkForAchievedTrophy (Integer taskFitpoints) {
        ContentValues achievedTrophy = new ContentValues();
        Integer userFitpoints = UserManager.getCurrentlyLoggedInUser(context).getAsInteger(DatabaseContract.User.USER_FITPOINTS);

        Integer newUserFitpoints = userFitpoints + taskFitpoints;
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DatabaseContract.Trophy.TABLE_NAME + " WHERE "
                + DatabaseContract.Trophy.FITPOINTS + " > " + userFitpoints + " AND " + newUserFitpoints +" >= " + DatabaseContract.Trophy.FITPOINTS, null);
        cursor.moveToFirst();

        Log.e("Trophies", "dumpCursor");
        DatabaseUtils.dumpCursor(cursor);

        // if no trophy was achieved -> return empty content values
        if ( cursor.getCount() > 0 ) {
            // Only the first row of the cursor is copied.
            achievedTrophy.put(DatabaseContract.Trophy.TROPHY_ID, cursor.getInt(cursor.getColumnIndex(DatabaseContract.Trophy.TROPHY_ID)));
            achievedTrophy.put(DatabaseContract.Trophy.TROPHY_IMAGE, cursor.getString(cursor.getColumnIndex(DatabaseContract.Trophy.TROPHY_IMAGE)));
            achievedTrophy.put(DatabaseContract.Trophy.TROPHY_NAME, cursor.getString(cursor.getColumnIndex(DatabaseContract.Trophy.TROPHY_NAME)));
            achievedTrophy.put(DatabaseContract.Trophy.FITPOINTS, cursor.getInt(cursor.getColumnIndex(DatabaseContract.Trophy.FITPOINTS)));
        }
        cursor.close();

        return achievedTrophy;
    }

}
