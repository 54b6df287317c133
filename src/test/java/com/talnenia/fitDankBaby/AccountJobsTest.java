/*
 * Drives the login, registration, reset, password change, settings and introduction screens
 * through Robolectric against the backend that TestSupport starts. Each test checks both the local
 * user table, through UserManager, and the backend's answers, through backendLogin and
 * backendFitpoints. Toasts produced by local validation are asserted right after the click. Toasts
 * carrying a backend reply arrive asynchronously and are polled for with until.
 */
package com.talnenia.fitDankBaby;

import static com.talnenia.fitDankBaby.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.talnenia.fitDankBaby.Activities.ChangePasswordActivity;
import com.talnenia.fitDankBaby.Activities.IntroductionActivity;
import com.talnenia.fitDankBaby.Activities.LoginActivity;
import com.talnenia.fitDankBaby.Activities.OverviewActivity;
import com.talnenia.fitDankBaby.Activities.RegisterActivity;
import com.talnenia.fitDankBaby.Activities.ResetPasswordActivity;
import com.talnenia.fitDankBaby.Activities.SettingsActivity;
import com.talnenia.fitDankBaby.Model.DatabaseHelper;
import com.talnenia.fitDankBaby.Model.UserManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The accounts on the backend stand-in, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Runs once before any test of the class, so all tests talk to the same backend and each one
	 * uses names passed through unique.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		startBackend();
	}

	@Test
	public void loginStoresTheUserAndMakesItCurrent() throws Exception {
		String name = unique("anna");
		registerInBackend(name, "secret");

		LoginActivity login = loginThroughApp(name, "secret");

		ContentValues user = UserManager.getCurrentlyLoggedInUser(login);
		assertEquals(name, user.getAsString("userName"));
		// The stored password is a lower-case hex digest of the typed text, not the text itself.
		assertEquals("the lower-case hex MD5 of secret", "5eb65d433a752f20d1da4eb86c784c8a", user.getAsString("userPassword"));
	}

	@Test
	public void badLoginsShowWhyAndStoreNoUser() throws Exception {
		String name = unique("ben");
		registerInBackend(name, "secret");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		type(login, R.id.login_password, "secret");
		// With no name typed, the click stops at local validation: the toast appears at once and
		// no dialog is shown, which the test takes as no request made.
		login.findViewById(R.id.loginButton).performClick();
		assertEquals(login.getString(R.string.toast_invalid_username), ShadowToast.getTextOfLatestToast());
		assertNull("nothing is sent", ShadowDialog.getLatestDialog());

		type(login, R.id.login_username, name);
		type(login, R.id.login_password, "wrong");
		login.findViewById(R.id.loginButton).performClick();
		// This refusal comes from the backend, so the toast is polled for rather than read right
		// after the click.
		until(() -> "Wrong username or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		// Size 0 means UserManager returned an empty row, so no user was stored as current.
		assertEquals(0, UserManager.getCurrentlyLoggedInUser(login).size());
	}

	@Test
	public void resumedLoginLogsTheCurrentUserInAgain() throws Exception {
		loggedInUser("clara");

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// A stored current user is logged in without typing. Because this user has not yet seen
		// the introduction, that screen comes first.
		assertStarts(IntroductionActivity.class, nextStarted(again));
	}

	@Test
	public void registrationLogsTheNewUserIn() throws Exception {
		// The plus sign must reach the backend unchanged, which the backendLogin check at the end
		// confirms.
		String name = unique("dora+");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fillRegistration(register, name, "pw1", "pw1");
		register.findViewById(R.id.registerButton).performClick();

		// A new registration goes straight to OverviewActivity, not to the introduction.
		assertStarts(OverviewActivity.class, nextStarted(register));
		boolean informed = false;
		// All shown dialogs are scanned because the success alert need not be the latest one.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			informed |= dialog instanceof AlertDialog && register.getString(R.string.registrationSuccessfull)
					.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
		}
		assertTrue(informed);
		assertEquals(name, UserManager.getCurrentlyLoggedInUser(register).getAsString("userName"));
		// errorcode 0 is the backend's success answer. The reset test below reads 1 as a refused
		// login.
		assertEquals("the backend has the name as typed", 0, backendLogin(name, "pw1").getInt("errorcode"));
	}

	@Test
	public void registrationRefusesAMismatchAndATakenName() throws Exception {
		String name = unique("emil");
		registerInBackend(name, "secret");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

		fillRegistration(register, unique("fred"), "pw1", "pw2");
		register.findViewById(R.id.registerButton).performClick();
		// The mismatch is caught before any request, so its toast is asserted immediately.
		assertEquals(register.getString(R.string.toast_retyped_password_no_match), ShadowToast.getTextOfLatestToast());

		fillRegistration(register, name, "pw1", "pw1");
		register.findViewById(R.id.registerButton).performClick();
		// The taken name passes the local checks, so this refusal comes from the backend and is
		// awaited.
		until(() -> "This username is already taken.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsReplacedForAKnownAddressOnly() throws Exception {
		String name = unique("gina+");
		registerInBackend(name, "secret");
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();

		type(reset, R.id.mailaddressInput, name);
		reset.findViewById(R.id.forgotPasswordButton).performClick();
		// A bare name has no domain, so it fails the address check and nothing is sent.
		assertEquals(reset.getString(R.string.toast_invalid_email), ShadowToast.getTextOfLatestToast());
		assertNull("nothing is sent", ShadowDialog.getLatestDialog());

		type(reset, R.id.mailaddressInput, "nobody" + name + "@example.org");
		reset.findViewById(R.id.forgotPasswordButton).performClick();
		until(() -> "This e-mail address is not registered.".equals(ShadowToast.getTextOfLatestToast()));

		// The account's own address gets a new password and the screen finishes. errorcode 1
		// afterwards shows the old password no longer logs in.
		type(reset, R.id.mailaddressInput, name + "@example.org");
		reset.findViewById(R.id.forgotPasswordButton).performClick();
		until(() -> reset.getString(R.string.newPasswordSent).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(reset.isFinishing());
		assertEquals(1, backendLogin(name, "secret").getInt("errorcode"));
	}

	@Test
	public void passwordIsChangedFromTheSettingsWithTheRightOldOne() throws Exception {
		// The old password that succeeds below is "secret", the one loggedInUser sets up.
		String name = loggedInUser("hugo+");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.changePasswordButton).performClick();
		Intent opened = nextStarted(settings);
		assertStarts(ChangePasswordActivity.class, opened);
		// The intent captured from the settings screen is reused to build the next screen, as the
		// system would.
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, opened).setup().get();

		// fillPasswordChange also clicks, so each call is one submission.
		fillPasswordChange(change, "wrong", "newpw");
		until(() -> "The old password is wrong.".equals(ShadowToast.getTextOfLatestToast()));

		fillPasswordChange(change, "secret", "newpw");
		until(() -> change.getString(R.string.passwordChanged).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, backendLogin(name, "newpw").getInt("errorcode"));

		// A fresh LoginActivity still logs the stored user in, which shows the change left the
		// current user usable.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertStarts(IntroductionActivity.class, nextStarted(again));
	}

	@Test
	public void higherLocalFitpointsAreSentAtLogin() throws Exception {
		String name = loggedInUser("ida+");
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Points are raised directly in SQLite, so only the local row holds 42 and the backend
		// must learn it from the login.
		db.execSQL("UPDATE User SET userFitpoints = 42 WHERE userName = ?", new Object[] {name});

		// Building LoginActivity is enough: its automatic login of the stored user is what sends
		// the higher local points.
		Robolectric.buildActivity(LoginActivity.class).setup();

		until(() -> {
			try {
				return backendFitpoints(name, "secret") == 42;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void introductionLeadsToTheOverviewAndIsShownOnce() throws Exception {
		loggedInUser("jan");
		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
		assertEquals(intro.getString(R.string.welcomeText),
				((TextView) intro.findViewById(R.id.informationText)).getText().toString());

		// In the introduction layout, the view with this id is the one bound to forward.
		intro.findViewById(R.id.taskTodayButton).performClick();
		assertStarts(OverviewActivity.class, shadowOf(intro).getNextStartedActivity());

		// Creating the introduction recorded that it was seen, so the next automatic login skips
		// it.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertStarts(OverviewActivity.class, nextStarted(again));
	}

	@Test
	public void settingsShowTheUserAndLogoutReturnsToLogin() throws Exception {
		String name = loggedInUser("kai");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((TextView) settings.findViewById(R.id.login_as)).getText().toString().contains(name));
		// A new user has 0 points, so the label ends in " 0".
		assertTrue(((TextView) settings.findViewById(R.id.fitpoints)).getText().toString().endsWith(" 0"));

		// widget30 is the view the settings layout binds to logout.
		settings.findViewById(R.id.widget30).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.logoutConfirmMessage), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Dialog button clicks are delivered through the main looper, so it is idled before the
		// effects are checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(0, UserManager.getCurrentlyLoggedInUser(settings).size());
		Intent back = shadowOf(settings).getNextStartedActivity();
		assertStarts(LoginActivity.class, back);
		// CLEAR_TASK is what keeps back on the login screen from returning to the logged-out
		// user's screens.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	/**
	 * Types only; the caller clicks. The address is derived from the name, so each user gets its
	 * own address.
	 */
	private static void fillRegistration(RegisterActivity register, String name, String password, String repeated) {
		type(register, R.id.usernameInput, name);
		type(register, R.id.emailInput, name + "@example.org");
		type(register, R.id.passwordInput, password);
		type(register, R.id.repeatPasswordInput, repeated);
	}

	private static void fillPasswordChange(ChangePasswordActivity change, String old, String newPassword) {
		type(change, R.id.oldPasswordInput, old);
		type(change, R.id.newPasswordInput, newPassword);
		type(change, R.id.repeatNewPasswordInput, newPassword);
		change.findViewById(R.id.changePasswordButton).performClick();
	}
}
