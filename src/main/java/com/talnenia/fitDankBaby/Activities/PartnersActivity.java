/*
 * Shows partner images. onCreate requests the partner list through APIManager. For each returned
 * entry, taskCompletionResult starts one DownloadImageTask with that entry's url_pic and url_dest.
 * Every task receives the same imageList, activity and ListView to fill.
 */
package com.talnenia.fitDankBaby.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.talnenia.fitDankBaby.Model.DownloadImageTask;
import com.talnenia.fitDankBaby.Model.UrlPicDest;
import com.talnenia.fitDankBaby.Model.api.APIManager;
import com.talnenia.fitDankBaby.Model.api.PartnersAPIObject;
import com.talnenia.fitDankBaby.Model.api.global.GlobalDefines;
import com.talnenia.fitDankBaby.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PartnersActivity extends Activity implements GlobalDefines.TaskDelegate{
  
	JSONArray jsonArray;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partners);
        
        APIManager apiMan = new APIManager(new PartnersAPIObject(), this, this);
        apiMan.execute();
    }
    
    
	@Override
	public void taskCompletionResult(Object result) {
		
		// A null result means no connection and leaves the screen empty; any other result must be
		// a JSONArray.
		JSONArray jsonArray = (JSONArray) result;
		// No connection
		if (jsonArray == null) {
			return;
		}
		ListView partnersList = (ListView) findViewById(R.id.list);
		ArrayList<UrlPicDest> imageList = new ArrayList<UrlPicDest>();
		
		// Each entry gets its own task, and all tasks share one imageList. An entry missing
		// url_pic or url_dest is logged and skipped, and the loop moves on to the next one.
		for (int i = 0; i < jsonArray.length(); i ++) {
			try {
				new DownloadImageTask((ImageView) findViewById(R.id.partnerImage), imageList, this, partnersList).execute(jsonArray.getJSONObject(i).getString("url_pic"), jsonArray.getJSONObject(i).getString("url_dest"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
