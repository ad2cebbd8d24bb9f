/*
 * Robolectric tests of the WelcomePage form, each starting from a stored user id of 101. Each test
 * drives the form fragment's view: it fills the fields and spinners, clicks a button, or fakes a
 * Facebook sign-in by handing a result to the fragment. It then checks the wait dialog, the
 * toasts, the stored preferences, the started Home activity and what the server received. Server
 * checks use the inherited server.lastForm, which gives the last form a user posted to an
 * endpoint, and serverName, which reads the stored name back from a leaderboard. Tests that need a
 * refusing server start an HttpServer for one path and stop it in finally, so it never outlives
 * the test.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;
import com.mellevel.cricketquiz.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J02 Welcome form. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePageTest extends ServerTestBase {

	private WelcomePage welcome;
	private View form;

	@Before
	public void openTheForm() {
		// Stored before the activity is built so that every post is made under user 101; the
		// lastForm("101", ...) lookups and serverName depend on it.
		prefs.edit().putString("user_id", "101").commit(); // from the start's get_user_id
		// setup() takes the activity through create, start and resume, so the fragment's view
		// exists before the next line reads it.
		welcome = Robolectric.buildActivity(WelcomePage.class).setup().get();
		// The form is the fragment placed in android.R.id.content, and its view holds every field
		// and button the tests touch.
		form = welcome.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
	}

	@Test
	public void submitSavesTheChoicesPostsThemAndOpensHome() throws Exception {
		((EditText) form.findViewById(R.id.user_name)).setText("Meera Pillai");
		((EditText) form.findViewById(R.id.user_email)).setText("meera.p@example.org");
		((Spinner) form.findViewById(R.id.spinner_country)).setSelection(3);
		((Spinner) form.findViewById(R.id.spinner_language)).setSelection(2);
		((Spinner) form.findViewById(R.id.spinner_moviepref)).setSelection(3);
		// The wait dialog is read straight after the click, so it must be shown during the click
		// and not after the post returns.
		form.findViewById(R.id.button_submit).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertEquals("Your response is being submitted to the server. Please wait..",
				((TextView) wait.findViewById(R.id.text_popup2)).getText().toString());

		Intent home = nextActivity();
		assertEquals(HomeActivityNew.class.getName(), home.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertFalse(wait.isShowing());
		// Spinner positions are stored in different forms: country position 3 as the name
		// "England", language position 2 as its index "2", and movie preference position 3 as the
		// name "Hollywood".
		assertEquals("England", prefs.getString("selected_country", null));
		assertEquals("2", prefs.getString("selected_language", null));
		assertEquals("Hollywood", prefs.getString("selected_moviepref", null));
		assertEquals("meera.p@example.org", prefs.getString("email_id", null));
		assertEquals("Meera Pillai", prefs.getString("username", null));
		// This check and the next one catch a name that is URL-encoded twice: the posted field and
		// the leaderboard row would then hold escape codes where the space should be.
		assertEquals("the name as typed, in the rankings", "Meera Pillai", serverName());
		assertEquals("encoded once, by the form", "Meera Pillai",
				server.lastForm("101", "set_user_info_and_preferences").get("name"));
		assertEquals("meera.p@example.org", server.lastForm("101", "set_user_info_and_preferences").get("email_id"));
	}

	@Test
	public void offlineSkipKeepsTheChoicesShowsTheToastAndStays() {
		// With no network, skip must not start Home or finish the form. The toast is the only
		// feedback.
		offline();
		((Spinner) form.findViewById(R.id.spinner_moviepref)).setSelection(1);
		form.findViewById(R.id.button_skip).performClick();
		assertEquals(welcome.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(welcome.isFinishing());
		// The choice is saved even though nothing was sent: position 1 is stored as "Kollywood".
		assertEquals("Kollywood", prefs.getString("selected_moviepref", null));
	}

	@Test
	public void facebookLoginFillsTheNamePostsItAndOpensHome() throws Exception {
		logInWithFacebook();
		assertEquals("Ravi", ((TextView) form.findViewById(R.id.user_name)).getText().toString());
		// Submit stays disabled while the Facebook post is under way, so the form cannot be sent
		// twice.
		assertFalse(form.findViewById(R.id.button_submit).isEnabled());
		Intent picture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), picture.getComponent().getClassName());
		// The picture download's data is a file name, a dot and the graph picture URL for id fb77,
		// the same name-dot-URL form DownloadService is given elsewhere.
		assertEquals("fb_pic.https://graph.facebook.com/fb77/picture?type=large", picture.getDataString());

		assertEquals(HomeActivityNew.class.getName(), nextActivity().getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("fb77", prefs.getString("fb_user_id", null));
		assertEquals("Ravi", prefs.getString("username", null));
		assertEquals("Ravi", serverName());
	}

	@Test
	public void aFacebookLoginTheServerRefusesIsPostedAgain() throws Exception {
		AtomicInteger posts = new AtomicInteger();
		HttpServer refusing = serverAnswering("/fhqtest/set_user_info_and_preferences",
				() -> "{\"status\":" + Math.min(posts.getAndIncrement(), 1) + "}");
		try {
			logInWithFacebook();
			assertEquals(HomeActivityNew.class.getName(), nextActivity().getComponent().getClassName());
			assertEquals(2, posts.get());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			refusing.stop(0);
		}
	}

	@Test
	public void aFormOpenedAgainAfterAFacebookLoginIsSubmittedAndOpensHome() throws Exception {
		logInWithFacebook();
		assertEquals(HomeActivityNew.class.getName(), nextActivity().getComponent().getClassName());
		// A second form is built after the login and submitted with no field filled in. It must
		// still reach Home and dismiss its dialog.
		WelcomePage again = Robolectric.buildActivity(WelcomePage.class).setup().get();
		again.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()
				.findViewById(R.id.button_submit).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertEquals(HomeActivityNew.class.getName(), nextActivity().getComponent().getClassName());
		assertFalse(wait.isShowing());
	}

	@Test
	public void aPostThatFailsLetsTheUserSendTheFormAgain() throws Exception {
		AtomicInteger posts = new AtomicInteger();
		HttpServer refusing = serverAnswering("/fhqtest/set_user_info_and_preferences",
				() -> {
					posts.incrementAndGet();
					// Every post is refused, so the form runs out of retries.
					return "{\"status\":0}";
				});
		try {
			logInWithFacebook();
			// The refusal is awaited through the toast count, because no activity is started on
			// failure.
			waitFor("the refusal shown", () -> ShadowToast.shownToastCount() == 1);
		} finally {
			refusing.stop(0);
		}
		assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
		// Retries are bounded. After the third refusal the form gives up, hides the dialog and
		// enables submit again, which the next lines check.
		assertEquals("the post and two more", 3, posts.get());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(form.findViewById(R.id.button_submit).isEnabled());

		// the server cannot be reached now
		form.findViewById(R.id.button_submit).performClick();
		Dialog wait = ShadowDialog.getLatestDialog();
		// The failed send shows a second toast and must also close its own dialog without opening
		// Home.
		waitFor("the failure shown", () -> ShadowToast.shownToastCount() == 2);
		assertFalse(wait.isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The user signs in on the sign-in screen, which hands its result back to the form. */
	private void logInWithFacebook() throws Exception {
		// The session is signed in as fb77 before the result arrives, so the fragment finds a
		// logged-in user to fetch.
		Session.signInForTest("fb77", "Ravi", "Kumar", new String[0][], new String[0][]);
		// The result is delivered directly to the fragment, as the sign-in screen would hand it
		// back.
		welcome.getSupportFragmentManager().findFragmentById(android.R.id.content)
				.onActivityResult(64206, Activity.RESULT_OK, new Intent());
		// The login dialog appears only after the asynchronous "me" request is answered on the
		// main thread, so this waits for it.
		waitFor("the login dialog", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals("You are logging in as Ravi",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_popup3)).getText().toString());
	}

	/** The name the server keeps for user 101, as its leaderboard shows it. */
	private String serverName() throws Exception {
		// A 10-point result for quiz 1 puts user 101 on that quiz's leaderboard, and the name is
		// then read from its first row.
		post("/fhqrel/add_quiz_performance", "user_id=101&quiz_id=1&points_earned=10");
		return post("/fhqrel/get_leaderboard_and_percentile_score", "user_id=101&quiz_id=1")
				.getJSONArray("scores").getJSONObject(0).getString("user_name");
	}
}
