package com.talnenia.fitDankBaby.Model;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.talnenia.fitDankBaby.R;

/**
 * Binds one row per finished or declined task. The cursor must provide taskDateFinished, taskName
 * and taskFinished, since getColumnIndex gives -1 for a missing column.
 */
public class TasksDoneCursorAdapter extends ResourceCursorAdapter{

	/**
	 * Constructor that creates an instance and sets the necessary parameters.
	 * @param context <code>Context</code> from where this is called.
	 * @param layout Layout for this adapter.
	 * @param c <code>Cursor</code> to cycle through the cursor.
	 * @param flags Integer flags for added behavior.
	 */
	public TasksDoneCursorAdapter(Context context, int layout, Cursor c, int flags) {
		super(context, layout, c, flags);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		Log.e("bindView", cursor.getCount() + "");
		
		TextView taskDate = (TextView) view.findViewById(R.id.taskDate);
		Log.e("bindViewTaskDate", taskDate + "");
		
		TextView taskDescription = (TextView) view.findViewById(R.id.taskDescription);
		
		// Parsed from the stored string, then shown as a short date.
		String dateString = DateManager.getShortDateString(DateManager.getDateForString(cursor.getString(cursor.getColumnIndex("taskDateFinished"))));
		taskDate.setText(dateString);
		taskDescription.setText(cursor.getString(cursor.getColumnIndex("taskName")));
		
		ImageView finishedOrDeclined = (ImageView) view.findViewById(R.id.taskDoneOrDeclined);
		// Any value other than 1, including a declined task, shows the cancel icon.
		if(cursor.getInt(cursor.getColumnIndex("taskFinished")) == 1 ){
			finishedOrDeclined.setImageResource(R.drawable.task_confirm_green2x);
		}else{
			finishedOrDeclined.setImageResource(R.drawable.task_cancel2x);
		}
	}

}
