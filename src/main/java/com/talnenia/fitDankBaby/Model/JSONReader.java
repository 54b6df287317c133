package com.talnenia.fitDankBaby.Model;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSONObject from asset folder.
 *
 */
public class JSONReader {

    /**
     * These keys are read from every entry of the "tasks" array, and all six must be present.
     */
    private final String TAG_TASKS = "tasks";
    private final String TAG_ID = "id";
    private final String TAG_TITLE = "title";
    private final String TAG_DESCRIPTION = "description";
    private final String TAG_TRAINER = "trainer";
    private final String TAG_IMAGE = "image";
    private final String TAG_FITPOINTS = "fitpoints";

    private Context context;

    ArrayList<ContentValues> taskList;


    public JSONReader(Context context){
        this.context = context;
    }

    /**
     * Creates a JSON Object from the loaded "tasks.json" Strings and returns a ArrayList of ContentValues.
     * One contentValue is one task and holds all values from the specific task.
     * @return ArrayList of ContentValues including all tasks.
     */
    public ArrayList<ContentValues> readJSONObject() {
        JSONObject jsonObject = loadJSONFromAsset();
        // A fresh list is made per call, and the field keeps only the latest result.
        taskList = new ArrayList<ContentValues>();

        try {
            // Get Array with name "tasks"
            JSONArray jsonArray = jsonObject.getJSONArray(TAG_TASKS);

            // A missing key or a non-object entry throws JSONException and ends the loop. Tasks
            // read before it stay in the list.
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject c = jsonArray.getJSONObject(i);

                //get values of json array
                String id = c.getString(TAG_ID);
                String title = c.getString(TAG_TITLE);
                String description = c.getString(TAG_DESCRIPTION);
                String trainer = c.getString(TAG_TRAINER);
                String image = c.getString(TAG_IMAGE);
                String fitpoints = c.getString(TAG_FITPOINTS);

                // add all the read items to the taskList
                ContentValues contenValues = new ContentValues();
                // getString turns numbers into strings, so "id" and "fitpoints" are put in as text
                // values.
                contenValues.put("taskDescription", description);
                contenValues.put("taskFitpoints", fitpoints);
                contenValues.put("taskId", id);
                contenValues.put("taskImage", image);
                contenValues.put("taskName", title);
                // No JSON field is read for the minimum time, so every task gets an empty string.
                contenValues.put("taskMintime", "");
                contenValues.put("taskTrainer", trainer);
                taskList.add(contenValues);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return taskList;
    }

    /**
     * Reads a JSONObject with the name "tasks.json" from the asset folder and returns it.
     * @return JSONObject with name "tasks.json" from the asset folder.
     */
    private JSONObject loadJSONFromAsset() {
        String json = null;
        JSONObject jasonObj = null;
        try {

            InputStream is = context.getAssets().open("tasks.json");

            // The whole asset is read in one call into a buffer sized by available().
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // Both a read failure and a parse failure make this method return null.
            return null;
        }

        try {
            jasonObj = new JSONObject(json);
        } catch (JSONException e){
            Log.e("jason", e.getLocalizedMessage());

        }
        return jasonObj;

    }
}
