/*
 * Exercises the daily task flow for one local user, written straight into the database and made
 * current without the backend. Each test resets the TaskManager singleton and reads state through
 * currentTask and currentTaskStatus. The statuses used are 1 after play, 2 once the minimum time
 * has passed, 3 after accepting, 4 after aborting, and 0 for a task drawn but not started. Time is
 * steered by rewriting PreviousTasks dates in SQLite and then pausing and resuming the task
 * screen. The controller kept in task is paused after each test.
 */
package com.talnenia.fitDankBaby;

import static com.talnenia.fitDankBaby.TestSupport.assertStarts;
import static com.talnenia.fitDankBaby.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnenia.fitDankBaby.Activities.CameraActivity;
import com.talnenia.fitDankBaby.Activities.LoginActivity;
import com.talnenia.fitDankBaby.Activities.OverviewActivity;
import com.talnenia.fitDankBaby.Activities.PartnersActivity;
import com.talnenia.fitDankBaby.Activities.SettingsActivity;
import com.talnenia.fitDankBaby.Activities.TaskShowCurrentActivity;
import com.talnenia.fitDankBaby.Activities.TasksDoneActivity;
import com.talnenia.fitDankBaby.Activities.TrophiesActivity;
import com.talnenia.fitDankBaby.Model.DatabaseActions;
import com.talnenia.fitDankBaby.Model.DatabaseHelper;
import com.talnenia.fitDankBaby.Model.DatabaseSelectActions;
import com.talnenia.fitDankBaby.Model.TaskManager;
import com.talnenia.fitDankBaby.Model.UserManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Today's task and what hangs on it, for a user stored as LoginActivity does. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

	/**
	 * Fixed id so that rows the tests insert can point at this user. Rows with UserID 99 belong to
	 * nobody the tests log in.
	 */
	private static final int USER = 7;

	/**
	 * Used only as a context: status, shownTaskId and currentRowId pass it to TaskManager.
	 */
	private LoginActivity login;
	private SQLiteDatabase db;
	/**
	 * Controller of the last opened task screen. It is paused in stopTimer and by tests that
	 * reopen the screen.
	 */
	private ActivityController<TaskShowCurrentActivity> task;

	@Before
	public void storeUser() throws Exception {
		// The task manager is one per process; each test starts as a new process would.
		Field instance = TaskManager.class.getDeclaredField("instance");
		// Nulling the private static field assumes sharedTaskManager builds a new instance when it
		// finds none. Renaming that field breaks every test here.
		instance.setAccessible(true);
		instance.set(null, null);
		// LoginActivity is built first so its first start seeds the Task and Trophy tables, as
		// FirstStartTest checks, before the user row is added.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ContentValues user = new ContentValues();
		user.put("userID", USER);
		user.put("userFitpoints", 0);
		user.put("userName", "anna");
		// The same hex digest form that login stores, so the row matches a real login's.
		user.put("userPassword", TestSupport.md5("secret"));
		new DatabaseActions(login).insertOrUpdateUser(user);
		UserManager.setCurrentlyLoggedInUser(USER, login);
		db = new DatabaseHelper(login).getWritableDatabase();
	}

	@After
	public void stopTimer() {
		// Null when a test never opened the task screen.
		if (task != null) {
			task.pause();
		}
	}

	@Test
	public void todaysTaskShowsItsNameImageStarsAndInformation() {
		TaskShowCurrentActivity screen = openTask();
		Cursor row = taskRow(shownTaskId());

		assertEquals(row.getString(0), text(screen, R.id.taskName));
		assertNotNull(((ImageView) screen.findViewById(R.id.taskImage)).getDrawable());
		int[] stars = {R.id.Star1, R.id.Star2, R.id.Star3, R.id.Star4, R.id.Star5};
		for (int i = 0; i < stars.length; i++) {
			// Star i is colored when i is below the task's fitpoints. For example, 3 fitpoints
			// colors stars one to three and leaves four and five black and white.
			int expected = i < row.getInt(1) ? R.drawable.task_star_colored2x : R.drawable.task_star_blackwhite2x;
			assertEquals(expected, shadowOf(((ImageView) screen.findViewById(stars[i])).getDrawable()).getCreatedFromResId());
		}
		screen.findViewById(R.id.infoButton).performClick();
		// The info dialog shows the description, a blank line, then "- " and the trainer.
		assertEquals(row.getString(2) + "\n\n- " + row.getString(3), latestMessage());
	}

	@Test
	public void aTaskDoneAfterItsMinimumTimeEarnsItsFitpointsAndTheTrophyReached() {
		TaskShowCurrentActivity screen = openTask();
		int fitpoints = taskRow(shownTaskId()).getInt(1);
		// Starting at 100 minus the task's points makes finishing land exactly on 100, the first
		// trophy threshold. A 20-point task, for example, starts the user at 80.
		db.execSQL("UPDATE User SET userFitpoints = ? WHERE userID = ?", new Object[] {100 - fitpoints, USER});

		screen.findViewById(R.id.taskPlayButton).performClick();
		assertEquals(1, status());
		// The countdown text is set after the start and asynchronously, so it is awaited.
		until(() -> "Noch\n29 Min.".equals(text(screen, R.id.timerTextView)));

		db.execSQL("UPDATE PreviousTasks SET taskDateStarted = ? WHERE _id = ?",
				new Object[] {dateTime(-31 * 60 * 1000L), currentRowId()});
		task.pause().resume();
		// The accept drawable on the play button is the visible sign of status 2.
		until(() -> background(screen, R.id.taskPlayButton) == R.drawable.custom_taskaccept_imagebutton);
		assertEquals(2, status());

		screen.findViewById(R.id.taskPlayButton).performClick();
		assertEquals(3, status());
		assertEquals(100, (int) UserManager.getCurrentlyLoggedInUser(screen).getAsInteger("userFitpoints"));
		boolean medal = false;
		// The trophy dialog is found among all shown dialogs by a trophyDescription view that ends
		// in the star's name.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView won = (TextView) dialog.findViewById(R.id.trophyDescription);
			medal |= won != null && won.getText().toString().endsWith(" " + screen.getString(R.string.star));
		}
		assertTrue(medal);

		task.pause();
		// Reopening on the same day finds the finished task and shows the already-finished message
		// instead of drawing another.
		openTask();
		assertEquals(screen.getString(R.string.taskAlreadyFinishedMessage), latestMessage());
	}

	@Test
	public void aTaskIsReloadedOnceADayThenAborted() {
		// Every task but the first has been done once, by someone else: the first is the only least-done one.
		for (int taskId = 2; taskId <= 5; taskId++) {
			db.execSQL("INSERT INTO PreviousTasks (taskFinished, taskDeclined, taskPostedOnFacebook, taskDateStarted, "
					+ "taskDateFinished, TaskID, UserID) VALUES (1, 0, 0, ?, ?, ?, 99)",
					new Object[] {dateTime(0), dateTime(0), taskId});
		}
		TaskShowCurrentActivity screen = openTask();
		assertEquals(1, shownTaskId());
		// The plain reload drawable means a reload is still available today.
		assertEquals(R.drawable.custom_task_reload_button, background(screen, R.id.taskReloadButton));

		screen.findViewById(R.id.taskReloadButton).performClick();
		assertEquals(screen.getString(R.string.taskReloadedMessage), latestMessage());
		// The reload replaces the current task with another one, and the name on screen follows
		// it.
		int reloaded = shownTaskId();
		assertNotEquals(1, reloaded);
		assertEquals(taskRow(reloaded).getString(0), text(screen, R.id.taskName));
		// After one reload the button shows its pressed drawable, and a second press offers to
		// abort instead.
		assertEquals(R.drawable.custom_task_after_reload_pressed_button, background(screen, R.id.taskReloadButton));

		screen.findViewById(R.id.taskReloadButton).performClick();
		AlertDialog abort = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.abortTask), shadowOf(abort).getMessage().toString());
		abort.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's effect runs through the main looper, so it is idled before the
		// status is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, status());
		// Row id of the declined PreviousTasks entry, kept so it can be backdated below.
		long declined = currentRowId();
		assertEquals(1, (int) TaskManager.sharedTaskManager().currentTask(screen).getAsInteger("taskDeclined"));

		task.pause();
		db.execSQL("UPDATE PreviousTasks SET taskDateFinished = ? WHERE _id = ?",
				new Object[] {dateTime(-24 * 60 * 60 * 1000L), declined});
		TaskShowCurrentActivity nextDay = openTask();
		assertEquals(0, status());
		assertEquals("the task left out yesterday is least done again", 1, shownTaskId());
		assertEquals(R.drawable.custom_task_reload_button, background(nextDay, R.id.taskReloadButton));
		nextDay.findViewById(R.id.taskReloadButton).performClick();
		assertEquals(nextDay.getString(R.string.taskReloadedMessage), latestMessage());
	}

	@Test
	public void tasksDoneListsFinishedAndDeclinedTasksAndShowsOneReadOnly() {
		// Three rows for this user: one finished, one declined, and one started with a NULL finish
		// date. Only the first two may be listed, in that order.
		db.execSQL("INSERT INTO PreviousTasks (taskFinished, taskDeclined, taskPostedOnFacebook, taskDateStarted, "
				+ "taskDateFinished, TaskID, UserID) VALUES (1, 0, 0, ?, ?, 2, ?), (0, 1, 0, ?, ?, 3, ?), (0, 0, 0, ?, NULL, 4, ?)",
				new Object[] {dateTime(0), dateTime(0), USER, dateTime(0), dateTime(0), USER, dateTime(0), USER});
		TasksDoneActivity done = Robolectric.buildActivity(TasksDoneActivity.class).setup().get();
		ListView list = (ListView) done.findViewById(R.id.list);

		assertEquals(2, list.getAdapter().getCount());
		int[] icons = {R.drawable.task_confirm_green2x, R.drawable.task_cancel2x};
		String[] names = {taskRow(2).getString(0), taskRow(3).getString(0)};
		for (int i = 0; i < 2; i++) {
			View item = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) item.findViewById(R.id.taskDescription)).getText().toString());
			assertFalse(((TextView) item.findViewById(R.id.taskDate)).getText().toString().isEmpty());
			assertEquals(icons[i], shadowOf(((ImageView) item.findViewById(R.id.taskDoneOrDeclined)).getDrawable()).getCreatedFromResId());
		}

		// A listed task opens read-only: accept drawable, reload GONE, and play changes nothing,
		// since currentTask stays null.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(done).getNextStartedActivity();
		assertStarts(TaskShowCurrentActivity.class, open);
		task = Robolectric.buildActivity(TaskShowCurrentActivity.class, open).setup();
		TaskShowCurrentActivity shown = task.get();
		assertEquals(names[0], text(shown, R.id.taskName));
		assertEquals(R.drawable.custom_taskaccept_imagebutton, background(shown, R.id.taskPlayButton));
		assertEquals(View.GONE, shown.findViewById(R.id.taskReloadButton).getVisibility());
		shown.findViewById(R.id.taskPlayButton).performClick();
		assertNull("no task was drawn or started", TaskManager.sharedTaskManager().currentTask(shown));
	}

	@Test
	public void trophiesListTheEarnedOnesAndTheNext() {
		// With 120 points the 100 trophy is earned and the 250 one is next, so the list has
		// exactly two rows. The earned one is capped at "100/100" and the next shows progress as
		// "120/250".
		db.execSQL("UPDATE User SET userFitpoints = 120 WHERE userID = ?", new Object[] {USER});
		TrophiesActivity trophies = Robolectric.buildActivity(TrophiesActivity.class).setup().get();
		ListView list = (ListView) trophies.findViewById(R.id.list);

		assertEquals(2, list.getAdapter().getCount());
		String[][] expected = {{trophies.getString(R.string.star), "100/100"}, {trophies.getString(R.string.medal), "120/250"}};
		for (int i = 0; i < 2; i++) {
			View item = list.getAdapter().getView(i, null, list);
			assertEquals(expected[i][0], ((TextView) item.findViewById(R.id.trophyDescription)).getText().toString());
			assertEquals(expected[i][1], ((TextView) item.findViewById(R.id.trophyNumberOfFitpoints)).getText().toString());
			assertNotNull(((ImageView) item.findViewById(R.id.trophyImageColored)).getDrawable());
		}
	}

	@Test
	public void overviewTogglesItsInformationAndOpensEachScreen() {
		OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
		// With no task started, the overview does not open the task screen by itself.
		assertNull("no task runs", shadowOf(overview).getNextStartedActivity());
		View information = overview.findViewById(R.id.informationText);
		assertEquals(View.INVISIBLE, information.getVisibility());
		overview.findViewById(R.id.infoButton).performClick();
		assertEquals(View.VISIBLE, information.getVisibility());
		overview.findViewById(R.id.infoButton).performClick();
		assertEquals(View.INVISIBLE, information.getVisibility());

		int[] buttons = {R.id.taskTodayButton, R.id.tasksDoneButton, R.id.partnersButton, R.id.trophiesButton, R.id.settingsButton};
		Class<?>[] screens = {TaskShowCurrentActivity.class, TasksDoneActivity.class, PartnersActivity.class,
				TrophiesActivity.class, SettingsActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			// Each click's intent is taken off the queue before the next click, so screens[i] is
			// matched against its own button.
			overview.findViewById(buttons[i]).performClick();
			assertStarts(screens[i], shadowOf(overview).getNextStartedActivity());
		}
	}

	@Test
	public void aRunningTaskOpensByItselfOnlyOnce() {
		// Starting the task and then pausing the screen leaves a running task behind.
		openTask().findViewById(R.id.taskPlayButton).performClick();
		task.pause();

		ActivityController<OverviewActivity> overview = Robolectric.buildActivity(OverviewActivity.class).setup();
		assertStarts(TaskShowCurrentActivity.class, shadowOf(overview.get()).getNextStartedActivity());
		// The stop, restart and resume cycle stands for coming back from the task screen. The
		// overview must not open it again, and back must not finish it.
		overview.pause().stop().restart().start().resume();
		overview.get().onBackPressed();
		assertNull(shadowOf(overview.get()).getNextStartedActivity());
		assertFalse(overview.get().isFinishing());
	}

	@Test
	public void aPhotoOfARunningTaskIsSharedWithTheFacebookApp() {
		TaskShowCurrentActivity screen = openTask();
		screen.findViewById(R.id.taskPlayButton).performClick();
		screen.findViewById(R.id.photoButton).performClick();
		// With no share target installed, the photo button only toasts and starts nothing.
		assertEquals(screen.getString(R.string.facebookAppNeedsToBeInstalled), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Registered only in the shadow package manager. Its class name contains "facebook", which
		// CameraActivity looks for.
		ComponentName facebook = new ComponentName("com.example.facebook", "com.example.facebook.ShareActivity");
		shadowOf(screen.getPackageManager()).addActivityIfNotPresent(facebook);
		IntentFilter shares = new IntentFilter(Intent.ACTION_SEND);
		// startActivity treats an implicit intent as having the default category, so the filter
		// needs it to match.
		shares.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			shares.addDataType("image/jpeg");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		shadowOf(screen.getPackageManager()).addIntentFilterForActivity(facebook, shares);
		screen.findViewById(R.id.photoButton).performClick();
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertStarts(CameraActivity.class, opened);

		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, opened).setup().get();
		// CameraActivity asked for a result in onCreate. Its EXTRA_OUTPUT uri is what the share
		// must carry on.
		Intent photo = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
		// Sending RESULT_OK back runs onActivityResult, which starts the share and finishes.
		shadowOf(camera).receiveResult(photo, Activity.RESULT_OK, new Intent());
		Intent share = shadowOf(camera).getNextStartedActivity();
		assertEquals(facebook, share.getComponent());
		assertEquals("image/jpeg", share.getType());
		assertEquals(photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(camera.getString(R.string.facebookShareText), share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(camera.isFinishing());

		// Pause and resume make the task screen reload the task, which is now marked as posted.
		task.pause().resume();
		assertEquals(1, (int) TaskManager.sharedTaskManager().currentTask(screen).getAsInteger("taskPostedOnFacebook"));
		assertEquals(screen.getString(R.string.photoTextShared), text(screen, R.id.photoTextview));
	}

	@Test
	public void allCatalogueTasksAreSelectedEachWithItsOwnValues() {
		ArrayList<ContentValues> tasks = new DatabaseActions(login).selectAllValues(DatabaseSelectActions.TASK);

		// The count comes from the table itself, so the check holds however many tasks are seeded.
		// Each selected row's name must match its own catalogue row.
		assertEquals(DatabaseUtils.queryNumEntries(db, "Task"), tasks.size());
		for (ContentValues task : tasks) {
			assertEquals(taskRow(task.getAsInteger("taskId")).getString(0), task.getAsString("taskName"));
		}
	}

	@Test
	public void aChangedDatabaseVersionRecreatesTheTables() {
		// A stored version above DATABASE_VERSION, opened again after close, makes the helper
		// recreate the tables. User comes back empty and the version is reset.
		db.setVersion(DatabaseHelper.DATABASE_VERSION + 1);
		db.close();

		db = new DatabaseHelper(login).getWritableDatabase();

		assertEquals(DatabaseHelper.DATABASE_VERSION, db.getVersion());
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "User"));
	}

	private TaskShowCurrentActivity openTask() {
		// Kept in task so tests can pause and resume the screen and stopTimer can pause it.
		task = Robolectric.buildActivity(TaskShowCurrentActivity.class).setup();
		return task.get();
	}

	private int status() {
		return TaskManager.sharedTaskManager().currentTaskStatus(login);
	}

	private int shownTaskId() {
		// TaskID column of the current PreviousTasks row, which points into the Task catalogue.
		return TaskManager.sharedTaskManager().currentTask(login).getAsInteger("TaskID");
	}

	private long currentRowId() {
		return TaskManager.sharedTaskManager().currentTask(login).getAsLong("_id");
	}

	/** Name, fitpoints, description and trainer of a catalogue task. */
	private Cursor taskRow(int taskId) {
		Cursor row = db.rawQuery("SELECT taskName, taskFitpoints, taskDescription, taskTrainer FROM Task WHERE taskId = ?",
				new String[] {String.valueOf(taskId)});
		// Positioned on the only row. An unknown taskId leaves the cursor empty, and the reads
		// fail.
		row.moveToFirst();
		return row;
	}

	/**
	 * Same pattern as DateManager, so the app parses these texts. The offset is in milliseconds
	 * from now, negative for the past.
	 */
	private static String dateTime(long offsetMillis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + offsetMillis));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Resource id the background was created from, which tells the button states apart.
	 */
	private static int background(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static String latestMessage() {
		// Idled first so alerts shown through posted work exist before the latest one is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
