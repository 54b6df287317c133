/*
 * Builds LoginActivity twice in one Robolectric test environment. The first build must show the
 * first-login greeting and leave the seeded tasks and trophies. The second must hide the greeting,
 * which shows the first start is remembered.
 */
package com.talnenia.fitDankBaby;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.talnenia.fitDankBaby.Activities.LoginActivity;
import com.talnenia.fitDankBaby.Model.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's first start seeds the database and shows the hint once. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	@Test
	public void firstStartSeedsTasksAndTrophiesAndShowsHintOnlyThen() {
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(View.VISIBLE, first.findViewById(R.id.helloTextFirstLogin).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.speechbubble_small).getVisibility());

		SQLiteDatabase db = new DatabaseHelper(first).getReadableDatabase();
		// One aggregate row checks everything at once. Five rows with ids running from 1 to 5
		// means no gaps, and equal MIN and MAX of taskMintime means every task has 1800.
		Cursor tasks = db.rawQuery("SELECT COUNT(*), MIN(taskMintime), MAX(taskMintime), MIN(taskId), MAX(taskId) FROM Task", null);
		tasks.moveToFirst();
		assertEquals(5, tasks.getInt(0));
		assertEquals(1800, tasks.getInt(1));
		assertEquals(1800, tasks.getInt(2));
		assertEquals(1, tasks.getInt(3));
		assertEquals(5, tasks.getInt(4));
		// Ordered by trophyid so rows line up with the arrays below. Thresholds must rise as 100,
		// 250, 500, and names come from string resources, so they follow the test locale.
		Cursor trophies = db.rawQuery("SELECT fitpoints, trophyName FROM Trophy ORDER BY trophyid", null);
		assertEquals(3, trophies.getCount());
		int[] thresholds = {100, 250, 500};
		String[] names = {first.getString(R.string.star), first.getString(R.string.medal), first.getString(R.string.crown)};
		for (int i = 0; i < 3; i++) {
			trophies.moveToPosition(i);
			assertEquals(thresholds[i], trophies.getInt(0));
			assertEquals(names[i], trophies.getString(1));
		}

		LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// INVISIBLE rather than GONE: the hint views keep their space in the layout.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.helloTextFirstLogin).getVisibility());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.speechbubble_small).getVisibility());
	}
}
