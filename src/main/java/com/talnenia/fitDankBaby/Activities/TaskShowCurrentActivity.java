/*
 * Shows one task (name, image and star rating) and drives its lifecycle through the shared
 * TaskManager: starting, reloading, aborting, finishing and opening the photo screen. onCreate
 * chooses between a previous-task row named in the intent extras, which gives a read-only view,
 * and the current task, which it creates if none is stored. onResume and every state change call
 * displayViewDependingOnTaskStatus, which rereads status and remaining time and reconfigures the
 * buttons. While the task is running, a Timer ticks every five seconds on a background thread,
 * counts down timeIntervalInSeconds and posts UI updates with runOnUiThread; onPause cancels it.
 */
package com.talnenia.fitDankBaby.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnenia.fitDankBaby.Model.DatabaseActions;
import com.talnenia.fitDankBaby.Model.DatabaseSelectActions;
import com.talnenia.fitDankBaby.Model.DateManager;
import com.talnenia.fitDankBaby.Model.TaskManager;
import com.talnenia.fitDankBaby.Model.api.global.GlobalDefines;
import com.talnenia.fitDankBaby.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TaskShowCurrentActivity extends Activity {

	/**
	 * Exists only while the running state is displayed. A null value means no countdown is
	 * scheduled, and displayViewDependingOnTaskStatus checks for that so it does not stack a
	 * second timer.
	 */
	private Timer updateTimer;

	/**
	 * True when opened from the list of done tasks. In that mode the play, reload and photo
	 * handlers do nothing. Every onCreate branch sets it before any handler unboxes it.
	 */
	private Boolean showPreviousTask;

	/**
	 * ID of the task definition on screen, read by showInformation and replaced after a reload.
	 */
	private int taskNumber;

	/**
	 * Row _id of the previous-task record; set only in previous-task mode and used on every resume
	 * to reread that row.
	 */
	private int previousTaskNumber;

	private TextView infoTextView;

	private ImageView arrowImageView;

	private TextView timerTextView;

	private ImageButton taskPlayButton;

	private ImageButton taskReloadButton;

	private ImageButton taskReloadButtonRight;

	private ImageButton photoButton;

	private TextView photoTextView;

	/**
	 * Set by displayViewDependingOnTaskStatus, which onResume runs before any click can reach
	 * makePhoto, where it is unboxed.
	 */
	private Boolean postedOnFacebook;

	/**
	 * Volatile because the timer thread decrements it while the UI thread recomputes and reads it.
	 */
	private volatile long timeIntervalInSeconds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_show_current);

		this.taskPlayButton = (ImageButton) findViewById(R.id.taskPlayButton);
		this.taskReloadButton = (ImageButton) findViewById(R.id.taskReloadButton);
		this.taskReloadButtonRight = (ImageButton) findViewById(R.id.taskReloadButtonRight);
		this.timerTextView = (TextView) findViewById(R.id.timerTextView);
		this.infoTextView = (TextView) findViewById(R.id.moreInfosTextView);
		this.arrowImageView = (ImageView) findViewById(R.id.arrowImageView);
		this.photoButton = (ImageButton) findViewById(R.id.photoButton);
		this.photoTextView = (TextView) findViewById(R.id.photoTextview);

		// Left empty until the first timer tick or a CanBeFinished render fills it.
		this.timerTextView.setText("");
		this.photoTextView.setRotation(-5.0f);

		Bundle data = this.getIntent().getExtras();
		// The flag must be present and true, under the exact key string TasksDoneActivity puts.
		if (data != null && data.containsKey("ShowPreviosuTask") && data.getBoolean("ShowPreviosuTask")) {
			int previousTaskID = data.getInt("PreviousTaskID");

			DatabaseActions dbActions = new DatabaseActions(this);
			// The previous-task row holds its own _id and the TaskID of the task definition, which
			// setTask loads for name, image and stars.
			ContentValues previousTask = dbActions.selectSpecificValue(DatabaseSelectActions.PREVIOUS_TASK, previousTaskID);
			this.previousTaskNumber = previousTask.getAsInteger("_id");
			this.taskNumber = previousTask.getAsInteger("TaskID");
			this.setTask(previousTask.getAsInteger("TaskID"));

			this.showPreviousTask = true;

			this.infoTextView.setVisibility(View.GONE);
			this.arrowImageView.setVisibility(View.GONE);

		} else {
			// OKAY SHOW ACTUAL TASK
			ContentValues contentVal = TaskManager.sharedTaskManager().currentTask(this);
			// When no task is stored, TaskManager creates a new running task, so this branch
			// always has a TaskID to show.
			if (contentVal == null || contentVal.size() == 0) {
				contentVal = TaskManager.sharedTaskManager().setNewRunningTask(this);
			}
			this.taskNumber = contentVal.getAsInteger("TaskID");
			this.setTask(contentVal.getAsInteger("TaskID"));

			this.showPreviousTask = false;

			// Read here only for the hint animation and the finished dialog; buttons are set later
			// by onResume.
			Integer taskStatus = TaskManager.sharedTaskManager().currentTaskStatus(this);

			// Only for a task not yet started: the hint text and arrow stay visible for 4 s, then
			// fade over 0.5 s. onAnimationEnd sets them GONE because the view is drawn normally
			// again once an AlphaAnimation without fillAfter ends.
			if (taskStatus == GlobalDefines.TaskStatusNotStarted) {
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(500);
				animation.setStartOffset(4000);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						infoTextView.setVisibility(View.GONE);
					}
				});
				infoTextView.startAnimation(animation);

				AlphaAnimation secondAnimation = new AlphaAnimation(1.0f, 0.0f);
				secondAnimation.setDuration(500);
				secondAnimation.setStartOffset(4000);
				secondAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						arrowImageView.setVisibility(View.GONE);
					}
				});
				arrowImageView.startAnimation(secondAnimation);


			} else {
				infoTextView.setVisibility(View.GONE);
				arrowImageView.setVisibility(View.GONE);
			}

			// Opening an already finished current task shows a dialog saying so; the screen itself
			// stays usable.
			if (taskStatus == GlobalDefines.TaskStatusFinished) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.Information)
						.setMessage(R.string.taskAlreadyFinishedMessage)
						.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setIcon(R.drawable.info2x)
						.show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops background ticks while hidden. Clearing the field lets the next render schedule a
		// fresh timer from a recomputed remaining time.
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Status and remaining time are reread from storage on each resume rather than kept from
		// onCreate.
		this.displayViewDependingOnTaskStatus();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home/up item closes the screen, but every item is reported as handled.
		switch (item.getItemId()) {
			case android.R.id.home: {
				finish();
				break;
			}
		}
		return true;
	}

	/**
	 * Works out the status: in previous-task mode the taskFinished column gives Finished (1) or
	 * Cancelled (anything else), otherwise TaskManager supplies it. It then sets the photo button,
	 * recomputes the remaining seconds and shows the controls for one of five statuses. An
	 * unmatched status leaves the views as they were.
	 */
	public void displayViewDependingOnTaskStatus() {
		DatabaseActions dbActions = new DatabaseActions(this);
		ContentValues previousTask;
		Integer taskStatus;

		if (this.showPreviousTask) {
			previousTask = dbActions.selectSpecificValue(DatabaseSelectActions.PREVIOUS_TASK, this.previousTaskNumber);
			if (previousTask.getAsInteger("taskFinished") == 1) {
				taskStatus = GlobalDefines.TaskStatusFinished;
			} else {
				taskStatus = GlobalDefines.TaskStatusCancelled;
			}
		} else {
			taskStatus = TaskManager.sharedTaskManager().currentTaskStatus(this);
			previousTask = TaskManager.sharedTaskManager().currentTask(this);
		}

		// A value of 1 in taskPostedOnFacebook switches the photo button and caption to their
		// shared look.
		this.postedOnFacebook = previousTask.getAsInteger("taskPostedOnFacebook") == 1;
		if (this.postedOnFacebook) {
			this.photoTextView.setText(R.string.photoTextShared);
			this.photoButton.setBackgroundResource(R.drawable.custom_task_photo_posted_button);
		} else {
			this.photoTextView.setText(R.string.photoTextShare);
			this.photoButton.setBackgroundResource(R.drawable.custom_task_photo_button);
		}

		// The task definition row supplies taskMintime, the minimum duration.
		ContentValues task = dbActions.selectSpecificValue(DatabaseSelectActions.TASK, previousTask.getAsInteger("TaskID"));

		Date dateStarted = DateManager.getDateForString(previousTask.getAsString("taskDateStarted"));
		// Remaining seconds equal taskMintime minus the seconds elapsed since the start date.
		// Example: taskMintime 1800, started 10 minutes ago, gives 1800 − 600 = 1200.
		this.timeIntervalInSeconds = task.getAsInteger("taskMintime") -
				TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - dateStarted.getTime());

		Log.e("time interval", String.valueOf(this.timeIntervalInSeconds));

		// Stops the countdown once the status has left Running, for example after an abort or when
		// time runs out.
		if ((taskStatus != GlobalDefines.TaskStatusRunning) && (updateTimer != null)) {
			updateTimer.cancel();
			updateTimer = null;
		}

		if (taskStatus == GlobalDefines.TaskStatusNotStarted) {
			// not started yet

			this.taskPlayButton.setBackgroundResource(R.drawable.custom_task_play_button);
			this.timerTextView.setVisibility(View.GONE);
			this.taskReloadButton.setVisibility(View.VISIBLE);
			this.taskReloadButtonRight.setVisibility(View.GONE);
			this.photoButton.setVisibility(View.GONE);
			this.photoTextView.setVisibility(View.GONE);

			// A task may be reloaded once; after that the reload button shows its pressed look.
			Boolean taskAlreadyReloaded = TaskManager.sharedTaskManager().taskAlreadyReloaded(this);
			if (!taskAlreadyReloaded) {
				this.taskReloadButton.setBackgroundResource(R.drawable.custom_task_reload_button);
			} else {
				this.taskReloadButton.setBackgroundResource(R.drawable.custom_task_after_reload_pressed_button);
			}

		} else if (taskStatus == GlobalDefines.TaskStatusRunning) {
			// task is running

			this.taskPlayButton.setBackgroundResource(R.drawable.custom_task_afterplay_pressed_button);
			this.taskReloadButton.setVisibility(View.GONE);
			this.taskReloadButtonRight.setVisibility(View.VISIBLE);
			this.taskReloadButtonRight.setBackgroundResource(R.drawable.custom_task_after_reload_pressed_button);

			this.timerTextView.setVisibility(View.VISIBLE);
			this.photoButton.setVisibility(View.VISIBLE);
			this.photoTextView.setVisibility(View.VISIBLE);

			// Each tick subtracts 5 before doing anything else, so the first run, with no delay,
			// already shows 5 s less. Example: 1200 becomes 1195 and is shown as 19 minutes. At 0
			// or below, the task is marked CanBeFinished and the screen is re-rendered on the UI
			// thread, and that render cancels this timer.
			TimerTask updateTimerTask = new TimerTask() {
				@Override
				public void run() {

					timeIntervalInSeconds -= 5;

					Log.e("TimerUpdate", "UPDATE: " + timeIntervalInSeconds);

					if (timeIntervalInSeconds <= 0) {
						// Runs on the timer thread, so the status change uses the application
						// context and the view work is posted to the UI thread.
						TaskManager.sharedTaskManager().setCurrentTaskStatus(GlobalDefines.TaskStatusCanBeFinished, getApplicationContext());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								displayViewDependingOnTaskStatus();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								timerTextView.setText(getStringForTimeInterval(timeIntervalInSeconds));
							}
						});
					}
				}
			};

			// When a timer already exists it keeps running and the task object built above is
			// dropped.
			if (updateTimer == null) {
				this.updateTimer = new Timer();
				this.updateTimer.schedule(updateTimerTask, 0, 5000);
			}


		} else if (taskStatus == GlobalDefines.TaskStatusCanBeFinished) {
			// task is finished, but not confirmed yet

			this.taskPlayButton.setBackgroundResource(R.drawable.custom_taskaccept_imagebutton);
			this.taskReloadButtonRight.setVisibility(View.VISIBLE);
			this.taskReloadButtonRight.setBackgroundResource(R.drawable.custom_task_after_reload_pressed_button);
			this.taskReloadButton.setVisibility(View.GONE);
			this.timerTextView.setVisibility(View.VISIBLE);
			// The countdown is over, so zero minutes is shown until the user confirms.
			this.timerTextView.setText(getStringForTimeInterval(0));
			this.photoButton.setVisibility(View.VISIBLE);
			this.photoTextView.setVisibility(View.VISIBLE);

		} else if (taskStatus == GlobalDefines.TaskStatusFinished) {
			// task is finished and confirmed

			this.taskPlayButton.setBackgroundResource(R.drawable.custom_taskaccept_imagebutton);

			this.taskReloadButtonRight.setVisibility(View.GONE);
			this.taskReloadButton.setVisibility(View.GONE);
			this.timerTextView.setVisibility(View.GONE);
			this.photoButton.setVisibility(View.GONE);
			this.photoTextView.setVisibility(View.GONE);

		} else if (taskStatus == GlobalDefines.TaskStatusCancelled) {
			// previous task that was not finished

			this.taskPlayButton.setBackgroundResource(R.drawable.custom_task_after_reload_pressed_button);

			this.taskReloadButtonRight.setVisibility(View.GONE);
			this.taskReloadButton.setVisibility(View.GONE);
			this.timerTextView.setVisibility(View.GONE);
			this.photoButton.setVisibility(View.GONE);
			this.photoTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the name, the image loaded from the assets file named in taskImage, and the stars from
	 * the task definition row. If the asset cannot be opened it returns before touching the stars,
	 * so they keep their earlier state.
	 */
	public void setTask(int taskID) {
		DatabaseActions dbActions = new DatabaseActions(this);
		ContentValues contentValues = dbActions.selectSpecificValue(DatabaseSelectActions.TASK, taskID);

		TextView taskName = (TextView) findViewById(R.id.taskName);
		taskName.setText(contentValues.get("taskName").toString());

		String taskImageName = contentValues.get("taskImage").toString();
		ImageView iw = (ImageView) findViewById(R.id.taskImage);
		try {
			InputStream imageStream = this.getAssets().open(taskImageName);
			Drawable d = Drawable.createFromStream(imageStream, null);
			imageStream.close();
			iw.setImageDrawable(d);
		} catch (IOException e) {
			return;
		}

		// STARS SETTING
		int starNumber = contentValues.getAsInteger("taskFitpoints");
		ImageView star1 = (ImageView) findViewById(R.id.Star1);
		ImageView star2 = (ImageView) findViewById(R.id.Star2);
		ImageView star3 = (ImageView) findViewById(R.id.Star3);
		ImageView star4 = (ImageView) findViewById(R.id.Star4);
		ImageView star5 = (ImageView) findViewById(R.id.Star5);

		// Display all stars uncoloured:
		star1.setImageResource(R.drawable.task_star_blackwhite2x);
		star2.setImageResource(R.drawable.task_star_blackwhite2x);
		star3.setImageResource(R.drawable.task_star_blackwhite2x);
		star4.setImageResource(R.drawable.task_star_blackwhite2x);
		star5.setImageResource(R.drawable.task_star_blackwhite2x);

		// The checks are cumulative: 3 fitpoints colour stars 1 to 3, anything above 5 colours all
		// five, and 0 or less colours none.
		if(starNumber >= 5) {
			star5.setImageResource(R.drawable.task_star_colored2x);
		}
		if(starNumber >= 4) {
			star4.setImageResource(R.drawable.task_star_colored2x);
		}
		if(starNumber >= 3) {
			star3.setImageResource(R.drawable.task_star_colored2x);
		}
		if(starNumber >= 2) {
			star2.setImageResource(R.drawable.task_star_colored2x);
		}
		if(starNumber >= 1) {
			star1.setImageResource(R.drawable.task_star_colored2x);
		}
	}

	/**
	 * Shows the description of the current taskNumber, followed by its trainer on a line starting
	 * with a dash.
	 */
	public void showInformation(View view) {
		DatabaseActions dbActions = new DatabaseActions(this);
		ContentValues contentValues = dbActions.selectSpecificValue(DatabaseSelectActions.TASK, this.taskNumber);

		StringBuilder informationText = new StringBuilder();
		informationText.append(contentValues.get("taskDescription").toString());

		informationText.append("\n\n- " + contentValues.get("taskTrainer").toString());

		new AlertDialog.Builder(this)
				.setTitle(R.string.Information)
				.setMessage(informationText)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setIcon(R.drawable.info2x)
				.show();
	}

	/**
	 * Turns seconds into the whole minutes left after full hours are taken off, with truncating
	 * division. Example: 1195 gives 0 hours and 1195 / 60 = 19 minutes, shown as "Noch\n19 Min.";
	 * −30 gives 0 minutes after the clamp.
	 */
	public String getStringForTimeInterval(long timeInterval) {
		int hours = (int) timeInterval / 3600;
		int minutes = ((int) timeInterval - hours * 60 * 60) / 60;

		if (minutes < 0) {
			minutes = 0;
		}

		return "Noch\n" + minutes + " Min.";
	}

	/**
	 * Only acts in current-task mode. A task that is not started and not yet reloaded is swapped
	 * for a new one and re-rendered. Otherwise, for any status that passes the numeric comparison
	 * with the GlobalDefines constants and is not Cancelled, the user is asked to confirm an
	 * abort.
	 */
	public void taskReload(View view) {
		if (!this.showPreviousTask) {
			DatabaseActions dbActions = new DatabaseActions(this);
			Integer taskStatus = TaskManager.sharedTaskManager().currentTaskStatus(this);

			if ((taskStatus == GlobalDefines.TaskStatusNotStarted) && (!TaskManager.sharedTaskManager().taskAlreadyReloaded(this))) {
				// not started yet and not reloaded yet
				ContentValues contentVal = TaskManager.sharedTaskManager().reloadCurrentTask(this);
				ContentValues contentValues = dbActions.selectSpecificValue(DatabaseSelectActions.TASK,
						contentVal.getAsInteger("TaskID"));
				// The new definition becomes taskNumber so the info dialog matches what is shown.
				this.setTask(contentValues.getAsInteger("taskId"));
				this.taskNumber = contentValues.getAsInteger("taskId");

				this.displayViewDependingOnTaskStatus();

				new AlertDialog.Builder(this)
						.setTitle(R.string.Information)
						.setMessage(R.string.taskReloadedMessage)
						.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setIcon(R.drawable.info2x)
						.show();
			} else if (taskStatus <= GlobalDefines.TaskStatusCanBeFinished && taskStatus != GlobalDefines.TaskStatusCancelled) {

				new AlertDialog.Builder(this)
						.setTitle(R.string.Information)
						.setMessage(R.string.abortTask)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Aborts through TaskManager, then re-renders; the status change
								// also cancels any running timer there.
								TaskManager.sharedTaskManager().cancelCurrentlyRunningTask(getApplicationContext());
								dialog.cancel();
								displayViewDependingOnTaskStatus();
							}
						})
						.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setIcon(R.drawable.info2x)
						.show();
			}
		}
	}

	/**
	 * In current-task mode, a task that is not started is started, and re-rendering schedules the
	 * countdown. A task in CanBeFinished is finished and confirmed. Any other status is ignored.
	 */
	public void taskPlay(View view) {
		if (!this.showPreviousTask) {
			Integer taskStatus = TaskManager.sharedTaskManager().currentTaskStatus(this);
			if (taskStatus == GlobalDefines.TaskStatusNotStarted) {
				// not started yet
				TaskManager.sharedTaskManager().startCurrentlyRunningTask(this);

				this.displayViewDependingOnTaskStatus();

				new AlertDialog.Builder(this)
						.setTitle(R.string.Information)
						.setMessage(R.string.taskStartedMessage)
						.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setIcon(R.drawable.info2x)
						.show();

			} else if (taskStatus == GlobalDefines.TaskStatusCanBeFinished) {
				// task finished but not confirmed yet
				TaskManager.sharedTaskManager().finishCurrentlyRunningTask(this);

				this.displayViewDependingOnTaskStatus();

				new AlertDialog.Builder(this)
						.setTitle(R.string.Information)
						.setMessage(R.string.taskFinishedMessage)
						.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setIcon(R.drawable.info2x)
						.show();
			}
		}
	}

	/**
	 * Opens CameraActivity only for an unposted task that is running or can be finished, and only
	 * if some activity that accepts ACTION_SEND with image/jpeg has "facebook" in its class name;
	 * otherwise it shows a toast.
	 */
	public void makePhoto(View view) {
		if (!this.showPreviousTask) {
			Integer taskStatus = TaskManager.sharedTaskManager().currentTaskStatus(this);

			if ((!postedOnFacebook) && ((taskStatus == GlobalDefines.TaskStatusRunning) || (taskStatus == GlobalDefines.TaskStatusCanBeFinished))) {
				// Check whether an activity with "facebook" in its name can receive shared images
				Boolean facebookInstalled = false;
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				PackageManager pm = getPackageManager();
				List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
				for (final ResolveInfo app : activityList) {
					if ((app.activityInfo.name).contains("facebook")) {
						facebookInstalled = true;
						break;
					}
				}
				if (facebookInstalled) {
					Intent intent = new Intent(this, CameraActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(this, R.string.facebookAppNeedsToBeInstalled, Toast.LENGTH_LONG).show();
				}
			}

		}
	}
}
