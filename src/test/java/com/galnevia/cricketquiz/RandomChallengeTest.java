/*
 * Starts random challenges from three entry points: the challenge screen's button, the empty state
 * of RespondChallenges and the OK button on a challenge result. It uses ChallengeTestBase helpers:
 * me and user create server users, pickSubcategory picks a category and subcategory in the dialog,
 * and run plays a quiz intent with a given number of right answers and returns the intent started
 * next. Each path must start QuizActivity with the chosen subcategory id and store Featured as
 * "true". The last test checks the offline refusal, and the failure when this user is the only one
 * on the server.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J08: a random challenge from the challenge screen's button, the list's empty state and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class RandomChallengeTest extends ChallengeTestBase {

	@Test
	public void randomChallengeFromTheChallengeScreenEndsOnItsResult() throws Exception {
		int me = me(null);
		int asha = user("asha", "Asha");
		// The stale opponent name is stored first, so the result screen below is checked while
		// that value is in prefs.
		prefs.edit().putString("opponent_name", "Bala").commit(); // left by an earlier challenge's result
		ChallengeActivity screen = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
		screen.findViewById(R.id.randomchallenge).performClick();
		// Dialog choice (2, 0) gives subcategory 6; starting the quiz also finishes the challenge
		// screen.
		pickSubcategory(2, 0);
		Intent quiz = nextActivity();
		assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
		assertEquals("INDIA TRAVEL is subcategory 6", 6, quiz.getIntExtra("category_id", 0));
		assertEquals("true", prefs.getString("Featured", null));
		assertTrue(screen.isFinishing());

		Intent result = run(quiz, 3);
		assertEquals(ChallengeResultActivity.class.getName(), result.getComponent().getClassName());
		ChallengeResultActivity shown = open(result);
		// The result loads asynchronously, so who_won is awaited before the other fields are read:
		// You, 3, 2, No and the not-played message.
		waitFor("the result", () -> text(shown, R.id.who_won).length() > 0);
		assertEquals("You", text(shown, R.id.textView1));
		assertEquals("3", text(shown, R.id.textView3));
		assertEquals("2", text(shown, R.id.textView6));
		assertEquals("No", text(shown, R.id.textView13));
		assertEquals("opponent has not played yet", text(shown, R.id.who_won));

		// the opponent's app lists it to answer; its questions come from the subcategory's topic
		JSONObject pending = post("/fhqrel/get_challenges", "user_id=" + asha)
				.getJSONArray("inprogress_challenges").getJSONObject(0);
		assertEquals("" + result.getIntExtra("quizID", 0), pending.getString("challenge_id"));
		assertEquals("" + me, pending.getJSONArray("players").getJSONObject(0).getString("user_id"));
		assertEquals(37, post("/fhqrel/start_challenge", "user_id=" + asha + "&challenge_type=respond&challenge_id="
				+ pending.getString("challenge_id")).getJSONArray("questions").getJSONObject(0).getInt("question_id") / 100);
	}

	@Test
	public void theListsEmptyStateAndTheResultScreenStartOneToo() throws Exception {
		me(null);
		user("asha", "Asha");
		RespondChallenges list = Robolectric.buildActivity(RespondChallenges.class).setup().get();
		waitFor("the empty state", () -> list.findViewById(R.id.no_challenge_layout).isShown());
		// The empty-state layout itself acts as the button; choice (0, 0) gives category 1.
		list.findViewById(R.id.no_challenge_layout).performClick();
		pickSubcategory(0, 0);
		Intent quiz = nextActivity();
		assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
		assertEquals(1, quiz.getIntExtra("category_id", 0));
		assertEquals("true", prefs.getString("Featured", null));

		ChallengeResultActivity result = open(run(quiz, 5));
		// OK on the result opens the dialog again. Choice (1, 3) gives subcategory 5 and finishes
		// the result screen.
		result.findViewById(R.id.button_ok).performClick();
		pickSubcategory(1, 3);
		quiz = nextActivity();
		assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
		assertEquals("Hollywood is subcategory 5", 5, quiz.getIntExtra("category_id", 0));
		assertTrue(result.isFinishing());
	}

	@Test
	public void offlineNoDialogOpensAndAloneOnTheServerNoChallengeStarts() throws Exception {
		me(null);
		ChallengeActivity screen = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
		ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored later. With it set to null, the button
		// only shows a toast and no dialog opens.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		screen.findViewById(R.id.randomchallenge).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(screen.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());

		// Back online but with no other user on the server, the quiz opens and then gives up: it
		// starts Home, shows the toast and finishes.
		shadowOf(network).setActiveNetworkInfo(online);
		screen.findViewById(R.id.randomchallenge).performClick();
		pickSubcategory(0, 0);
		QuizActivity quiz = open(nextActivity());
		assertEquals(HomeActivityNew.class.getName(), nextActivity().getComponent().getClassName());
		assertEquals("Could not start the challenge", ShadowToast.getTextOfLatestToast());
		assertTrue(quiz.isFinishing());
	}
}
