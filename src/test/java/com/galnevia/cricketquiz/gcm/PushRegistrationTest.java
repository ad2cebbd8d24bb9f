/*
 * Starts SplashCricketActivity on a first run and on an offline later run, and follows where the
 * push registration id goes. It checks the "regId" preference, the server's record for user 101, a
 * shareRegId form posted under user "0", and the push_token in the preferences form. Each test
 * follows the app through its screens by taking the next started intent and opening it. The
 * offline test swaps the active network to null and restores the saved one afterwards.
 */
package com.galnevia.cricketquiz.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

import com.galnevia.cricketquiz.HomeActivityNew;
import com.galnevia.cricketquiz.R;
import com.galnevia.cricketquiz.ServerTestBase;
import com.galnevia.cricketquiz.SplashCricketActivity;
import com.mellevel.cricketquiz.database.QuizDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: the app registers for push messages and hands its registration id on. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest extends ServerTestBase {

	@Test
	public void firstRunRegistersSharesTheIdAndSendsItWithThePreferences() throws Exception {
		Robolectric.buildActivity(SplashCricketActivity.class).setup();
		Intent welcome = nextActivity();
		// "0" is used here to mean no id was stored, so the next line proves registration stored
		// one.
		String id = prefs.getString("regId", "0");
		assertNotEquals("0", id);
		// Splash registers while the user id is still being asked for: the id is shared under the
		// user id the app knows then ("0" until the answer is stored; the server keeps none for it)
		waitFor("the id shared", () -> id.equals(server.regId(101)) || server.lastForm("0", "shareRegId") != null
				&& id.equals(server.lastForm("0", "shareRegId").get("regId")));

		// The welcome screen is opened only once a real user id is stored, so the skip posts under
		// 101 and lastForm("101", ...) finds the form.
		waitFor("a user id", () -> !prefs.getString("user_id", "0").equals("0"));
		FragmentActivity screen = open(welcome);
		screen.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()
				.findViewById(R.id.button_skip).performClick();
		assertEquals(HomeActivityNew.class.getName(), nextActivity().getComponent().getClassName());
		// The registration id is sent again as push_token with the preferences.
		assertEquals(id, server.lastForm("101", "set_user_info_and_preferences").get("push_token"));
	}

	@Test
	public void offlineStartRegistersNothingAndHomeRegistersForTheKnownUser() throws Exception {
		new QuizDatabase(RuntimeEnvironment.getApplication()).close(); // copied on the first run
		post("/fhqrel/get_user_id", "uuid=this-device"); // 101
		// Both start flags are set to false and the user id is already known, so Splash goes down
		// its later-start path.
		prefs.edit().putBoolean("first_time", false).putBoolean("second_time", false).putString("user_id", "101")
				.commit();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be restored after the offline start.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network is how the app sees being offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(SplashCricketActivity.class).setup();
		Intent home = nextActivity();
		// Offline, Splash stores no registration id at all.
		assertNull(prefs.getString("regId", null));

		shadowOf(connectivity).setActiveNetworkInfo(online);
		open(home);
		// Back online, opening Home registers and shares the id under user 101, and the next line
		// checks it is the stored one.
		waitFor("the id shared for the user", () -> server.regId(101) != null);
		assertEquals(prefs.getString("regId", null), server.regId(101));
	}
}
