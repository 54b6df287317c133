/*
 * Lists previous tasks from a database cursor and opens TaskShowCurrentActivity in its read-only
 * mode for the tapped row. The cursor stays open for the activity's lifetime because both the
 * adapter and the click handler read it, and onDestroy closes it.
 */
package com.talnenia.fitDankBaby.Activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talnenia.fitDankBaby.Model.DatabaseActions;
import com.talnenia.fitDankBaby.Model.TaskManager;
import com.talnenia.fitDankBaby.Model.TasksDoneCursorAdapter;
import com.talnenia.fitDankBaby.R;

public class TasksDoneActivity extends Activity implements AdapterView.OnItemClickListener {

	Cursor previousTasksCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tasks_done);

		TaskManager.sharedTaskManager().getPreviousTasks(this);

		ListView tasksDoneListview = (ListView) findViewById(R.id.list);
		tasksDoneListview.setOnItemClickListener(this);

		DatabaseActions dbActions = new DatabaseActions(this);
		previousTasksCursor = dbActions.getPreviousTasks();

		TasksDoneCursorAdapter adapter = new TasksDoneCursorAdapter(
				this,
				R.layout.listitem_tasks_done,
				previousTasksCursor,
				0);

		tasksDoneListview.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		previousTasksCursor.close();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is used directly as the cursor row, and that row's _id is passed on.
		this.previousTasksCursor.moveToPosition(position);

		int previousTaskID = this.previousTasksCursor.getInt(this.previousTasksCursor.getColumnIndex("_id"));

		Intent intent = new Intent(this, TaskShowCurrentActivity.class);
		// These extra names must match exactly the keys TaskShowCurrentActivity reads.
		intent.putExtra("ShowPreviosuTask", true);
		intent.putExtra("PreviousTaskID", previousTaskID);
		this.startActivity(intent);
	}
}
