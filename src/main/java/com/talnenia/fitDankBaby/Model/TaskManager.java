package com.talnenia.fitDankBaby.Model;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnenia.fitDankBaby.Model.api.global.GlobalDefines;
import com.talnenia.fitDankBaby.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * Manages the currently running task and its status.
 *
 */
public class TaskManager {

	/**
	 * ID looked up with PREVIOUS_TASK, null until loaded. It is mirrored under "CurrentTaskID",
	 * where 0 means no task.
	 */
	private Long currentTaskID = null;
	/**
	 * Catalogue ID of the task shown before a reload. The current task can only be reloaded while
	 * this is null; a new day's task clears it.
	 */
	private Long alreadyShownTaskID = null;
	
	/**
	 * There is one shared instance, so the IDs held here outlive individual screens within a
	 * process.
	 */
	private static TaskManager instance = null;
	private TaskManager(){
		
	}
	public static TaskManager sharedTaskManager(){
		if(instance == null){
			instance = new TaskManager();
		}
		return instance;
	}

	/**
	 * Checks if there isn't already a task running and loads a new one then.
	 * The task will be selected from the tasks that have been done least often.
	 * @param context <code>Context</code> where this is called from.
	 * @return <code>ContentValues</code> of the newly created task, or null if a task is already running.
	 */
	public ContentValues setNewRunningTask(Context context){

		ContentValues returnValue = null;
		// A new task is chosen only when currentTask finds none. currentTask may itself call back
		// here when the old task ended on an earlier day.
		if(this.currentTask(context) == null){
			DatabaseActions dbActions = new DatabaseActions(context);
			// alreadyShownTaskID is set by reloadCurrentTask and cleared for a new day's task.
			if(alreadyShownTaskID == null){
				// No task has been reloaded yet, so reset the reload flag.
				SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("TaskAlreadyReloaded" ,false);
				editor.commit();
			}
			ContentValues task = dbActions.selectTaskWithLeastDoneTasks(alreadyShownTaskID);
			// The selected values must carry "_id" as a Long, because it is stored with putLong
			// below.
			this.currentTaskID = (Long) task.get("_id");
			returnValue = task;
			this.setCurrentTaskStatus(GlobalDefines.TaskStatusNotStarted, context);
			// Save the Task and its status in the device's memory 
			SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putLong("CurrentTaskID", this.currentTaskID);
			editor.putInt("CurrentTaskStatus", GlobalDefines.TaskStatusNotStarted);
			editor.commit();
		}
		return returnValue;
	}

	public ContentValues reloadCurrentTask(Context context){
		ContentValues returnValue = null;
		if(alreadyShownTaskID == null){
			
			// Kept before the field is cleared so the next selection receives the task that was
			// just shown.
			alreadyShownTaskID = this.currentTask(context).getAsLong("TaskID");
			DatabaseActions dbActions= new DatabaseActions(context);
			// currentTask falls back to "CurrentTaskID", which still holds this task, so a new one
			// is chosen only if its row is no longer found.
			dbActions.deletePreviousTask(this.currentTaskID);
			this.currentTaskID = null;
			SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("TaskAlreadyReloaded" ,true);
			editor.commit();
			returnValue = this.setNewRunningTask(context);
		}
		return returnValue;
	}

	/**
	 * Get the current task.
	 * @param context  <code>Context</code> where this is called from.
	 * @return <code>ContentValues</code> with all information about the current task.
	 */
	public ContentValues currentTask(Context context){

		ContentValues returnValue = new ContentValues();
		if(this.currentTaskID == null){
			// Try to get one from the device's memory
			SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);
			// 0 is the default, so a stored ID of 0 counts as no task.
			Long previousTaskID = sharedPref.getLong("CurrentTaskID", 0);
			if(previousTaskID != 0){
				this.currentTaskID = previousTaskID;
			}
		}
		if(this.currentTaskID != null){
			DatabaseActions dbActions= new DatabaseActions(context);
			returnValue = dbActions.selectSpecificValue(DatabaseSelectActions.PREVIOUS_TASK, this.currentTaskID.intValue()) ;
			if(returnValue.size() > 0){
				// When the task has been finished or declined on an earlier day, a new task will be issued.
				if((returnValue.getAsBoolean("taskFinished")) || (returnValue.getAsBoolean("taskDeclined"))){
					Date taskFinishedDate = DateManager.getDateForString(returnValue.getAsString("taskDateFinished"));

					// Compare the dates only, without the time of day.
					Calendar finishedDateCalendar = Calendar.getInstance();
					finishedDateCalendar.setTime(taskFinishedDate);
					finishedDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
					finishedDateCalendar.set(Calendar.MINUTE, 0);
					finishedDateCalendar.set(Calendar.SECOND, 0);
					finishedDateCalendar.set(Calendar.MILLISECOND, 0);
					Calendar todaysDateCalendar = Calendar.getInstance();
					todaysDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
					todaysDateCalendar.set(Calendar.MINUTE, 0);
					todaysDateCalendar.set(Calendar.SECOND, 0);
					todaysDateCalendar.set(Calendar.MILLISECOND, 0);
					// Example: finished yesterday 23:50 and checked today 00:10. Yesterday's
					// midnight is before today's, so a new task is issued. A task finished today
					// 08:00 is kept until tomorrow.
					taskFinishedDate = finishedDateCalendar.getTime();
					Date todaysDate = todaysDateCalendar.getTime();

					// Checks if the task has been finished today or a longer time ago. 
					if(todaysDate.after(taskFinishedDate)){
						// The task has been finished/declined earlier. Get a new one.
						this.currentTaskID = null;
						this.alreadyShownTaskID = null;
						// Removed so that currentTask, called again inside setNewRunningTask,
						// cannot restore the old ID from storage.
						SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPref.edit();
						editor.remove("CurrentTaskID");
						editor.commit();
						returnValue = this.setNewRunningTask(context);
					}

				}
			}

		}
		// Empty results become null, which setNewRunningTask treats as no current task.
		if(returnValue.size() == 0){
			returnValue = null;
		}
		return returnValue;
	}

	/**
	 * Get the current task's status.
	 * @param context <code>Context</code> where this is called from.
	 * @return <code>Integer</code> of the Task's status.
	 */
	public Integer currentTaskStatus(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);
		// 1000 marks a status that was never stored and reads as 0, so a fresh install starts with
		// an unstarted task.
		Integer returnValue = sharedPref.getInt("CurrentTaskStatus", 1000);
		if(returnValue == 1000){
			returnValue = GlobalDefines.TaskStatusNotStarted;
		}
		return returnValue;
	}

	/**
	 * Set the current task's status.
	 * @param taskStatus The new status.
	 * @param context <code>Context</code> where this is called from.
	 */
	public void setCurrentTaskStatus(Integer taskStatus, Context context){
		SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("CurrentTaskStatus", taskStatus);
		editor.commit();
	}

	/**
	 * Loads all previous tasks from the database.
	 * @param context <code>Context</code> where this is called from.
	 */
	public void getPreviousTasks(Context context){
		DatabaseActions dbActions = new DatabaseActions(context);
		dbActions.getPreviousTasks().close();
	}

	/**
	 * Starts the currently running task, if the user wants to do so.
	 * @param context <code>Context</code> where this is called from.
	 * @return <code>Boolean</code> if the task has started or not.
	 */
	public Boolean startCurrentlyRunningTask(Context context){
		Integer currentTaskStatus = this.currentTaskStatus(context);
		// Status codes used here are 0 loaded, 1 started, 3 finished and 4 cancelled. Finishing
		// requires 2, which is not set within this class.
		if(currentTaskStatus == GlobalDefines.TaskStatusNotStarted){
			// The field is not restored from storage here, so this returns false until currentTask
			// has run in this process.
			if(currentTaskID != null){
				DatabaseActions dbActions = new DatabaseActions(context);
				dbActions.updateTaskStatus(currentTaskID, GlobalDefines.TaskStatusRunning);
				this.setCurrentTaskStatus(GlobalDefines.TaskStatusRunning, context);
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles the finishing of a task and evaluates if this was successful or not depending on if the minimum time has been considered.
	 * @param context <code>Context</code> where this is called from.
	 * @return <code>Boolean</code> if the task has ended or not.
	 */
	public Boolean finishCurrentlyRunningTask(Context context){
		Integer currentTaskStatus = this.currentTaskStatus(context);
		if(currentTaskStatus == GlobalDefines.TaskStatusCanBeFinished){
			if(currentTaskID != null){
				ContentValues currentTask = this.currentTask(context);

				DatabaseActions dbActions = new DatabaseActions(context);
				Date currentTaskStartDate = DateManager.getDateForString(currentTask.getAsString("taskDateStarted"));
				ContentValues task = dbActions.selectSpecificValue(DatabaseSelectActions.TASK, currentTask.getAsInteger("TaskID"));

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(currentTaskStartDate);
				// taskMintime is in seconds. A task started at 10:00:00 with 300 can be finished
				// only after 10:05:00.
				calendar.add(Calendar.SECOND, task.getAsInteger("taskMintime"));
				Date minTime = calendar.getTime();
				Date currentDate = new Date();
				// The check is strictly before, so finishing at exactly the minimum time returns
				// false.
				if(minTime.before(currentDate)){
					// Minimum time has been fulfilled. The task can be finished.
					// check for a trophy
					ContentValues trophy = this.checkForAchievedTrophy(context);
					if(trophy != null){
						this.showDialog(context, trophy);		
					}
					this.setCurrentTaskStatus(GlobalDefines.TaskStatusFinished, context);
					dbActions.updateTaskStatus(currentTaskID, GlobalDefines.TaskStatusFinished);
					return true;
				}else{
					// Minimum time hasn't been fulfilled
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Shows a Dialog when a new trophy has been won and a task gets finished.
	 * @param context <code>Context</code> where this is called from.
	 * @param trophyContent Content.
	 */
	public void showDialog(Context context,ContentValues trophyContent) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.custom_dialog_medal_won);
		dialog.setTitle(context.getString(R.string.medalWon));

		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		TextView trophyDescription = (TextView) dialog.findViewById(R.id.trophyDescription);

		// Empty trophy values show nothing.
		if(trophyContent.size() > 0){
			try {
				// get input stream
				InputStream imageStream = context.getAssets().open(trophyContent.getAsString("trophyImage"));
				Drawable drawable = Drawable.createFromStream(imageStream, null);
				imageStream.close();
				image.setImageDrawable(drawable);
				trophyDescription.setText(context.getString(R.string.medalWonDescription) + " " + trophyContent.getAsString("trophyName"));
			} catch (IOException ex) {
				// If the image asset can't be opened, the dialog is never shown.
				return;
			}

			Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
			// if button is clicked, close the custom dialog
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();

		}
	}

	/**
	 * Cancels the task while it's running.
	 * @param context <code>Context</code> where this is called from.
	 * @return <code>Boolean</code> if the task was cancelled or not.
	 */
	public Boolean cancelCurrentlyRunningTask(Context context){
		// Unlike start and finish, cancelling does not check the current status.
		if(currentTaskID != null){
			this.setCurrentTaskStatus(GlobalDefines.TaskStatusCancelled, context);
			DatabaseActions dbActions = new DatabaseActions(context);
			dbActions.updateTaskStatus(currentTaskID, GlobalDefines.TaskStatusCancelled);
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Passes only this task's fitpoints and turns an empty result into null, so callers test for
	 * null.
	 */
	private ContentValues checkForAchievedTrophy(Context context){
		DatabaseActions dbActions = new DatabaseActions(context);
		ContentValues currentTask = this.currentTask(context);
		ContentValues currentTaskCompleteContent = dbActions.selectSpecificValue(DatabaseSelectActions.TASK, currentTask.getAsInteger("TaskID"));
		Integer currentFitPoints = currentTaskCompleteContent.getAsInteger("taskFitpoints");
		ContentValues trophyContent = dbActions.checkForAchievedTrophy(currentFitPoints);

		if(trophyContent.size() > 0){
			return trophyContent;
		}
		return null;
	}

	public Boolean taskAlreadyReloaded(Context context){
		SharedPreferences sharedPref = context.getSharedPreferences("FitDankBaby_SharedPreferences", Context.MODE_PRIVATE);
		// Returns false when the flag was never written.
		return sharedPref.getBoolean("TaskAlreadyReloaded", false);
	}
	public void setCurrentTaskFacebookPosted(Context context){
		// Does nothing until currentTaskID has been loaded in this instance.
		if(currentTaskID != null){
			DatabaseActions dbActions = new DatabaseActions(context);
			dbActions.updateFacebookPosted(currentTaskID);
		}
	}
}
