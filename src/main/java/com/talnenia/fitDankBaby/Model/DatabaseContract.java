/*
 * Holds the schema names for the app's SQLite database, with one nested class per table giving its
 * table name and column names. Each class implements BaseColumns and so inherits the _id column
 * name _ID that the tables key on. PreviousTasks has no constants for its UserID and TaskID
 * columns, which DatabaseActions writes as literals.
 */
package com.talnenia.fitDankBaby.Model;

import android.provider.BaseColumns;

/**
 * Holds only constants; the nested classes are abstract so they serve as name holders.
 */
public final class DatabaseContract {

    public static abstract class Database implements BaseColumns {

        /**
         * The database file name.
         */
        public static final String NAME = "FeedReader.db";
    }

    // Every Table needs an ID with name "_id"

    public static abstract class Task implements BaseColumns {

        /**
         * Task has its own taskId column besides the inherited _id, and lookups in DatabaseActions
         * use both.
         */
        public static final String TABLE_NAME = "Task";

        public static final String TASK_NAME = "taskName";
        public static final String TASK_DESCRIPTION = "taskDescription";
        public static final String TASK_ID = "taskId";
        public static final String TASK_IMAGE = "taskImage";
        public static final String TASK_TRAINER = "taskTrainer";
        public static final String TASK_MINTIME = "taskMintime";
        public static final String TASK_FITPOINTS = "taskFitpoints";
    }

    public static abstract class PreviousTasks implements BaseColumns {

        public static final String TABLE_NAME = "PreviousTasks";

        /**
         * Stored as 0 or 1; a history row counts as done when either taskFinished or taskDeclined
         * is 1.
         */
        public static final String TASK_FINISHED = "taskFinished";
        public static final String TASK_DECLINED = "taskDeclined";
        public static final String TASK_POSTED_ON_FACEBOOK = "taskPostedOnFacebook";
        public static final String TASK_DATE_STARTED = "taskDateStarted";
        public static final String TASK_DATE_FINISHED = "taskDateFinished";
    }

    public static abstract class User implements BaseColumns {

        public static final String TABLE_NAME = "User";

        /**
         * Its value also serves as the key under which the logged-in user's id is read from
         * UserManager's values.
         */
        public static final String USER_ID = "userID";
        public static final String USER_FITPOINTS = "userFitpoints";
        public static final String USER_NAME = "userName";
        public static final String USER_PASSWORD = "userPassword";
    }

    public static abstract class Trophy implements BaseColumns {

        public static final String TABLE_NAME = "Trophy";

        public static final String TROPHY_ID = "trophyid";
        public static final String TROPHY_IMAGE = "trophyImage";
        public static final String TROPHY_NAME = "trophyName";
        /**
         * Minimum total fitpoints for the trophy; thresholds are compared against the user's
         * running total.
         */
        public static final String FITPOINTS = "fitpoints";
    }

    public static abstract class AppConfig implements BaseColumns {

        /**
         * Key/value table for app configuration.
         */
        public static final String TABLE_NAME = "AppConfig";

        public static final String CONFIG_KEY = "configKey";
        public static final String CONFIG_VALUE = "configValue";
    }

}
