/*
 * Starts the backend, opens PartnersActivity and waits until its list, filled asynchronously from
 * the backend, holds three partners. Each row must carry a non-null getUrl_pic value. Clicking row
 * i must start an ACTION_VIEW intent for the i-th expected page, so the list keeps the backend's
 * order.
 */
package com.talnenia.fitDankBaby;

import static com.talnenia.fitDankBaby.TestSupport.startBackend;
import static com.talnenia.fitDankBaby.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.talnenia.fitDankBaby.Activities.PartnersActivity;
import com.talnenia.fitDankBaby.Model.UrlPicDest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The partners' logos from the backend stand-in, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class PartnersJobTest {

	@Test
	public void everyPartnerLogoIsListedAndOpensItsPage() throws Exception {
		startBackend();
		PartnersActivity partners = Robolectric.buildActivity(PartnersActivity.class).setup().get();
		ListView list = (ListView) partners.findViewById(R.id.list);

		// The adapter can still be null when setup returns, so both the null check and the count
		// belong to the awaited condition.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		String[] pages = {"https://www.example.org/fitness-shop", "https://www.example.org/sports-club",
				"https://www.example.org/healthy-food"};
		for (int i = 0; i < pages.length; i++) {
			assertNotNull(((UrlPicDest) list.getAdapter().getItem(i)).getUrl_pic());
			// Passing i as both position and id, with a freshly built row view, reaches the
			// activity's item listener as a tap would. getNextStartedActivity removes each intent,
			// so every pass sees only its own.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			Intent page = shadowOf(partners).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(Uri.parse(pages[i]), page.getData());
		}
	}
}
