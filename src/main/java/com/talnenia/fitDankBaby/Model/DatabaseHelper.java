/*
 * Defines the SQLite schema for the AppConfig, PreviousTasks, Task, Trophy and User tables as
 * CREATE TABLE strings built from shared type fragments. SQLiteOpenHelper calls onCreate when the
 * database file is first created, and calls onUpgrade or onDowngrade when the stored version
 * differs from DATABASE_VERSION. Both of those drop all five tables and run onCreate again, so
 * every stored row is lost on any version change. createDb and deleteAll instead act on a database
 * the caller passes in, and each touches only some of the tables.
 */
package com.talnenia.fitDankBaby.Model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "FeedReader.db";

    /**
     * Each fragment starts with a space so it can be appended right after a column name, e.g.
     * "taskName" + TEXT_TYPE gives "taskName TEXT".
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String DATE_TYPE = " DATETIME";
    private static final String BLOB_TYPE = " BLOB";
    private static final String INT_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";

    private static final String SQL_CREATE_ENTRIES_APPCONFIG = "CREATE TABLE " + "AppConfig" + " (" +
            "_id" + " INTEGER PRIMARY KEY," +
            "configKey" + TEXT_TYPE +
            COMMA_SEP + "configValue" + TEXT_TYPE  + " )";

    /**
     * TaskID and UserID carry only a REFERENCES clause and no type, so SQLite gives them no type
     * affinity and stores values as given. TaskID points at Task.taskId, the catalogue ID column,
     * not at Task._id.
     */
    private static final String SQL_CREATE_TABLE_PREVIOUS_TASKS = "CREATE TABLE " + "PreviousTasks" + " (" +
            "_id" + " INTEGER PRIMARY KEY," +
            "taskDateFinished" + TEXT_TYPE  +
            COMMA_SEP + "taskDateStarted" + TEXT_TYPE +
            COMMA_SEP + "taskDeclined" + INT_TYPE +
            COMMA_SEP + "taskFinished" + INT_TYPE +
            COMMA_SEP + "taskPostedOnFacebook" + INT_TYPE +
            COMMA_SEP + "TaskID" + " REFERENCES " + "Task" + "(" + "taskId" + ")" +
            COMMA_SEP + "UserID" + " REFERENCES " + "User" + "(" + "userID" + ") )";


    private static final String SQL_CREATE_TABLE_TASK = "CREATE TABLE " + "Task" + " (" +
            "_id" + " INTEGER PRIMARY KEY," +
            "taskDescription" + TEXT_TYPE +
            COMMA_SEP + "taskFitpoints" + INT_TYPE +
            COMMA_SEP + "taskId" + INT_TYPE +
            COMMA_SEP + "taskImage" + TEXT_TYPE +
            COMMA_SEP + "taskMintime" + INT_TYPE  +
            COMMA_SEP + "taskName" + TEXT_TYPE  +
            COMMA_SEP + "taskTrainer" + TEXT_TYPE + " )";


    private static final String SQL_CREATE_TABLE_TROPHY =  "CREATE TABLE " + "Trophy" + " (" +
            "_id" + " INTEGER PRIMARY KEY," +
            "fitpoints" + INT_TYPE +
            COMMA_SEP + "trophyid" + INT_TYPE +
            COMMA_SEP + "trophyImage" + INT_TYPE +
            COMMA_SEP + "trophyName" + INT_TYPE + " )";

    /**
     * PreviousTaskID points at the _id row key of PreviousTasks, while PreviousTasks.UserID points
     * back at User.userID.
     */
    private static final String SQL_CREATE_TABLE_USER = "CREATE TABLE " + "User" + " (" +
            "_id" + " INTEGER PRIMARY KEY," +
            "userFitpoints" + INT_TYPE +
            COMMA_SEP + "userID" + INT_TYPE +
            COMMA_SEP + "userName" + TEXT_TYPE +
            COMMA_SEP + "userPassword" + TEXT_TYPE +
            COMMA_SEP + "PreviousTaskID" + " REFERENCES " + "PreviousTasks" + "(" + "_id" + ") )";



    public DatabaseHelper(Context context) {
        // The name and version passed here decide whether the framework calls onCreate, onUpgrade
        // or onDowngrade when the database is opened; null selects the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public void onCreate(SQLiteDatabase db) {

        Log.e("onCreate", "onCreate");

        Log.e("table-task",SQL_CREATE_TABLE_TASK);
        db.execSQL("PRAGMA foreign_keys=ON;");
        // Plain CREATE TABLE throws if a table already exists, so this sequence only works on an
        // empty database.
        db.execSQL(SQL_CREATE_ENTRIES_APPCONFIG);
        db.execSQL(SQL_CREATE_TABLE_PREVIOUS_TASKS);
        db.execSQL(SQL_CREATE_TABLE_TASK);
        db.execSQL(SQL_CREATE_TABLE_TROPHY);
        db.execSQL(SQL_CREATE_TABLE_USER);



    }

    /**
     * Creates only AppConfig, PreviousTasks and Task, which are the two tables deleteAll drops
     * plus Task. Task already exists after onCreate, so calling this then throws at that
     * statement.
     */
    public void createDb(SQLiteDatabase db){
        db.execSQL("PRAGMA foreign_keys=ON;");
        db.execSQL(SQL_CREATE_ENTRIES_APPCONFIG);
        db.execSQL(SQL_CREATE_TABLE_PREVIOUS_TASKS);
        db.execSQL(SQL_CREATE_TABLE_TASK);
    }

    /**
     * DROP TABLE without IF EXISTS throws if either table is already gone. Task, Trophy and User
     * are kept.
     */
    public void deleteAll(SQLiteDatabase db){
        db.execSQL("DROP TABLE " + "AppConfig");
        db.execSQL("DROP TABLE " + "PreviousTasks");
    }

    public void update(){

    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Routed to the drop-and-recreate path, because SQLiteOpenHelper's default onDowngrade
        // throws.
        onUpgrade(db, oldVersion, newVersion);
    }

    // Recreates the tables when the database version has changed
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       // IF EXISTS keeps the loop from failing when a table is missing, so onCreate still runs.
       for (String table : new String[] {"AppConfig", "PreviousTasks", "Task", "Trophy", "User"}) {
           db.execSQL("DROP TABLE IF EXISTS " + table);
       }
       onCreate(db);
    }




}
