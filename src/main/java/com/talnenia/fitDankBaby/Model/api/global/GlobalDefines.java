/*
 * Holds app-wide constants: backend endpoint URLs, a result-kind enum, a completion-callback
 * interface, keys for stored preferences, and integer task status codes.
 */
package com.talnenia.fitDankBaby.Model.api.global;

public class GlobalDefines
{
    // URL definitions
    public static final String _API_URL_REGISTER = "https://www.app-backend.example/App_API/1.0/register.php";
    /**
     * Every endpoint shares the same base path and versioned folder, so a backend move or version
     * change means editing each URL here.
     */
    public static final String _API_URL_LOGIN = "https://www.app-backend.example/App_API/1.0/login.php";
    public static final String _API_URL_GETPARTNERS = "https://www.app-backend.example/App_API/1.0/get_partners.php";
    public static final String _API_URL_FORGOTPASSWORD = "https://www.app-backend.example/App_API/1.0/forgotpassword.php";
    public static final String _API_URL_CHANGEPASSWORD = "https://www.app-backend.example/App_API/1.0/changepassword.php";
    public static final String _API_URL_UPDATEFITPOINTS = "https://www.app-backend.example/App_API/1.0/update_fitpoints.php";


    // Types
    public enum APIObjectType
    {
        /**
         * Two result kinds, a collection or an error code.
         */
        APIObjectTypeCollection,
        APIObjectTypeErrorCode
    }

    /*
	 * Callback definitions
	 */
    public interface TaskDelegate
    {
        /**
         * Results arrive as a plain Object, so receivers must check its runtime type before
         * casting.
         */
        public abstract void taskCompletionResult(Object objResult);
    }

    /*
	 * Public definitions
	 */
    public static final String _SHARED_PREFERENCES_CONTAINER = "FitDankBaby_SharedPreferences";
    /**
     * Each key names one entry inside the preferences container defined just above.
     */
    public static final String _SHARED_PREFERENCES_CURRENT_USER_ID = "CurrentUserID";
    public static final String _SHARED_PREFERENCES_CURRENT_TASK_ID = "CurrentTaskID";
    public static final String _SHARED_PREFERENCES_CURRENT_TASK_STATUS = "CurrentTaskStatus";
    public static final String _SHARED_PREFERENCES_TASK_ALREADY_RELOADED = "TaskAlreadyReloaded";
    
    public static final String _FIRST_LOGIN = "FirstLogin";
    public static final String _FIRST_INTRODUCTION = "FirstIntroduction";


    /**
     * Stored entries are matched by the string values, not the constant names.
     */
    public static final String ShowPreviousTask ="ShowPreviosuTask";
    public static final String PreviousTaskID ="PreviousTaskID";
    
    /**
     * Statuses are consecutive ints from 0 to 4, one per state, so code should compare against
     * these constants rather than raw numbers.
     */
    public static final int TaskStatusNotStarted = 0;
    public static final int TaskStatusRunning = 1;
    public static final int TaskStatusCanBeFinished = 2;
    public static final int TaskStatusFinished = 3;
    public static final int TaskStatusCancelled = 4;

}
