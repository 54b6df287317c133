/*
 * Helpers for Robolectric tests that run the app against BackendStub, which startBackend launches
 * once per JVM and which must be running before any other helper is used. post and its wrappers
 * talk to BackendStub directly to set up users and read their fitpoints. They hash passwords with
 * the app's own PasswordHashing, so the stored and sent values match BackendStub's exact string
 * comparison. loginThroughApp instead types into LoginActivity and clicks, and because that
 * request runs in the background, nextStarted and until poll the main looper until the result
 * arrives. loggedInUser chains unique, registerInBackend and loginThroughApp.
 */
package com.talnenia.fitDankBaby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talnenia.fitDankBaby.Activities.IntroductionActivity;
import com.talnenia.fitDankBaby.Activities.LoginActivity;
import com.talnenia.fitDankBaby.Activities.PasswordHashing;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Drives the app as a user does, against the backend stand-in of stubs/. */
final class TestSupport {

	private TestSupport() {
	}

	static void startBackend() throws Exception {
		BackendStub.startOnce();
	}

	static String unique(String prefix) {
		// Users stay in BackendStub's memory for the whole JVM, so each call needs a fresh name;
		// the nanosecond suffix keeps a second registration from getting errorcode 2.
		return prefix + System.nanoTime();
	}

	/** Posts a form straight to the backend stand-in, for setting up and checking its state. */
	static JSONObject post(String endpoint, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"https://www.sample-backend.example/App_API/1.0/" + endpoint).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// An error status makes getInputStream throw, so the caller fails here rather than getting
		// JSON.
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A form value as a browser sends it: URL-encoded. */
	static String encoded(String value) {
		// Encoding keeps a name containing & or = from splitting the form; for example "a b&c"
		// becomes "a+b%26c".
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	static String md5(String password) {
		return new PasswordHashing().createMD5hash(password);
	}

	static void registerInBackend(String name, String password) throws Exception {
		// The e-mail is built from the name so it is as unique as the name, because a reused
		// address gets errorcode 3.
		post("register.php", "username=" + encoded(name) + "&email=" + encoded(name + "@example.org") + "&password=" + md5(password));
	}

	/** The backend stand-in's answer to a login with the user's name and password. */
	static JSONObject backendLogin(String name, String password) throws Exception {
		return post("login.php", "username=" + encoded(name) + "&password=" + md5(password));
	}

	static int backendFitpoints(String name, String password) throws Exception {
		// After a failed login the answer has no fitpoints field, so getInt throws.
		return backendLogin(name, password).getInt("fitpoints");
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Lets the background requests finish and the main looper deliver their results. */
	static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first runs the callbacks already queued, so done sees their effects before it
			// is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static Intent nextStarted(Activity activity) {
		// peek leaves the intent queued and get then removes it, so a later call sees the next
		// activity started.
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static void assertStarts(Class<?> expected, Intent intent) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	/** Logs in through LoginActivity's form; the first login goes to the introduction. */
	static LoginActivity loginThroughApp(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_username, name);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.loginButton).performClick();
		assertStarts(IntroductionActivity.class, nextStarted(login));
		return login;
	}

	/** A new user, registered in the backend with the password "secret" and logged in through the app. */
	static String loggedInUser(String prefix) throws Exception {
		String name = unique(prefix);
		registerInBackend(name, "secret");
		loginThroughApp(name, "secret");
		return name;
	}
}
