/*
 * Checks where the splash activity sends the user. On a first start it gets user id 101 from
 * QuizServer, fills the local database with three categories and opens the welcome form. Once
 * Home's first server update has cleared the first_time and second_time flags, a later start opens
 * Home and keeps the same user id.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mellevel.cricketquiz.database.QuizDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J01 Start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTestBase {

	@Test
	public void firstStartGetsAUserIdAndOpensTheWelcomeFormLaterStartsOpenHome() throws Exception {
		Robolectric.buildActivity(SplashCricketActivity.class).setup();
		assertEquals(WelcomePage.class.getName(), nextActivity().getComponent().getClassName());
		// "0" is the default returned when no user id has been stored.
		assertEquals("101", prefs.getString("user_id", "0"));
		assertEquals(3, new QuizDatabase(RuntimeEnvironment.getApplication()).getCategory().size());

		// Home's first server update ends the first run
		Robolectric.buildActivity(HomeActivityNew.class).setup();
		// The flag defaults to true, so this holds only after Home has stored false.
		waitFor("Home's server update", () -> !prefs.getBoolean("first_time", true));
		assertFalse(prefs.getBoolean("second_time", true));
		// The welcome intent was already consumed, so nextActivity now returns the one this second
		// splash starts.
		Robolectric.buildActivity(SplashCricketActivity.class).setup();
		assertEquals(HomeActivityNew.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("101", prefs.getString("user_id", "0"));
	}
}
