/*
 * Checks the Facebook challenge screen. A signed-in session with one friend who uses the app lists
 * that friend, and tapping the friend and a subcategory starts a challenge quiz. After the run,
 * the challenge appears pending on the friend's side. A session with no such friends shows the
 * empty text, and Invite fills the invite list from a dialog that is then cancelled. Signing out
 * switches the screen to its signed-out state.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J09: challenging a Facebook friend who uses the app, inviting friends, and the signed-out state. */
@RunWith(RobolectricTestRunner.class)
public class FacebookChallengeTest extends ChallengeTestBase {

	/**
	 * Friends who use the app, as name and Facebook id.
	 */
	static final String[][] FRIENDS = { { "Asha Rao", "fb-asha" } };
	/**
	 * Friends who can be invited, as name and picture URL.
	 */
	static final String[][] INVITABLE = { { "Meena", "http://127.0.0.1/meena.png" }, { "Ravi", "http://127.0.0.1/ravi.png" } };

	@Test
	public void aFriendTappedIsChallengedWithTheSubcategoryPicked() throws Exception {
		int me = me("Kiran");
		int asha = user("asha", "Asha");
		// Asha's account gets the Facebook id listed in FRIENDS, so the friend row leads to her.
		post("/fhqrel/update_facebook_id", "user_id=" + asha + "&facebook_id=fb-asha");
		Session.signInForTest("fb-kiran", "Kiran", "K", FRIENDS, INVITABLE);
		ChallengeActivity screen = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
		ListView friends = (ListView) screen.findViewById(R.id.fbfriendslist);
		// Waits for both the one-row list and the user's Facebook id saved in prefs.
		waitFor("the friend list and the Facebook id posted",
				() -> friends.getAdapter().getCount() == 1 && "fb-kiran".equals(prefs.getString("fb_user_id", null)));
		assertEquals("Logged in as: Kiran", text(screen, R.id.login_button));
		assertEquals("Quick 5 question challenge", text(screen, R.id.Login_info));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.inviteFriends).getVisibility());

		tapRow(friends, 0);
		// Group 1, child 0 is expected to produce category_id 2 in the quiz intent.
		pickSubcategory(1, 0);
		Intent quiz = nextActivity();
		assertEquals("fb_challenge", prefs.getString("Featured", null));
		assertEquals("fb-asha", quiz.getStringExtra("fb_id"));
		assertEquals(2, quiz.getIntExtra("category_id", 0));
		// Two right answers out of five. The run ends on the result screen.
		Intent result = run(quiz, 2);
		assertEquals(ChallengeResultActivity.class.getName(), result.getComponent().getClassName());

		// the challenge is Asha's to answer, from Kiran
		JSONObject pending = post("/fhqrel/get_challenges", "user_id=" + asha).getJSONArray("inprogress_challenges")
				.getJSONObject(0);
		// Asha's pending challenge has the same id as the result's quizID, and its first player is
		// this user.
		assertEquals("" + result.getIntExtra("quizID", 0), pending.getString("challenge_id"));
		assertEquals("" + me, pending.getJSONArray("players").getJSONObject(0).getString("user_id"));
	}

	@Test
	public void inviteFillsTheInviteListAndTheCancelledDialogLeavesTheScreenThenSignOut() throws Exception {
		me(null);
		// No friends who use the app, two who can be invited.
		Session.signInForTest("fb-kiran", "Kiran", "K", new String[0][], INVITABLE);
		ChallengeActivity screen = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
		waitFor("the empty friend list", () -> text(screen, R.id.listEmptyText).startsWith("None of your friends"));

		screen.findViewById(R.id.inviteFriends).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog);
		ListView invite = (ListView) screen.findViewById(R.id.invitelist);
		waitFor("the invite list", () -> invite.getAdapter().getCount() == 2);
		// The invite list fills, but the dialog is closed without starting an activity or
		// finishing the screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(screen.isFinishing());

		Session.signOutForTest();
		// After sign-out, the screen hides Invite and shows the empty text.
		waitFor("the signed-out state", () -> text(screen, R.id.Login_info).equals("Currently you are not logged in."));
		assertEquals(View.GONE, screen.findViewById(R.id.inviteFriends).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.listEmptyText).getVisibility());
	}
}
