/*
 * Checks the screen that shows a challenge's result. The first test answers one of two pending
 * challenges from the list, then compares both players' columns, the winner line and the list of
 * challenges still pending, and presses Back. A second test opens results directly for a tie and a
 * loss, including a user without a name. The last test holds the shared server lock to check the
 * offer-wall flag while the screen loads, then points at a dead port to check the loading dialog
 * closes.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J11: the result of a challenge, the challenges still pending, and Back to the list. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeResultTest extends ChallengeTestBase {

	@Test
	public void answeredChallengeShowsBothPlayersAndTheOthersStillPending() throws Exception {
		// Asha's challenge is created first, so it is row 0 of the pending list.
		int me = me("Kiran"), asha = user("asha", "Asha"), bala = user("bala", "Bala");
		int answered = challenge(asha, me, 3000);
		challenge(bala, me, 1000);
		RespondChallenges list = Robolectric.buildActivity(RespondChallenges.class).setup().get();
		ListView pending = (ListView) list.findViewById(R.id.quiz_list1);
		waitFor("the pending list", () -> pending.getAdapter() != null);
		tapRow(pending, 0);
		// Four right and one wrong, which the columns below expect as 4, 1 and 4000.
		Intent result = run(nextActivity(), 4);
		assertEquals(answered, result.getIntExtra("quizID", 0));

		ChallengeResultActivity shown = open(result);
		waitFor("the result", () -> text(shown, R.id.who_won).length() > 0);
		// Per player, the columns are name, right, wrong, score and whether they won. Asha played
		// 3000, so she has 3 right and 2 wrong.
		String[] mine = { "Kiran", "4", "1", "4000", "Yes" }, hers = { "Asha", "3", "2", "3000", "No" };
		int[] myViews = { R.id.textView1, R.id.textView3, R.id.textView6, R.id.textView9, R.id.textView13 };
		int[] herViews = { R.id.textView2, R.id.textView5, R.id.textView8, R.id.textView11, R.id.textView14 };
		for (int i = 0; i < 5; i++) {
			assertEquals(mine[i], text(shown, myViews[i]));
			assertEquals(hers[i], text(shown, herViews[i]));
		}
		assertEquals("You won the challenge!", text(shown, R.id.who_won));
		// The summary is built with two spaces around "correct out of".
		assertEquals("4  correct out of  5", text(shown, R.id.long_text));

		ListView still = (ListView) shown.findViewById(R.id.quiz_list_pending);
		// After answering Asha's challenge, only Bala's 1000 challenge stays pending.
		assertEquals("Bala's, not the one just played", 1, still.getAdapter().getCount());
		assertEquals("Bala", text(still.getAdapter().getView(0, null, still), R.id.challenger_name));
		assertEquals(View.VISIBLE, shown.findViewById(R.id.text_chal_pend).getVisibility());

		shown.onBackPressed();
		assertEquals(RespondChallenges.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void theWinnerLineAndTheNamesWithoutAName() throws Exception {
		// The assertions expect this user's own column to read "You" even though its name is "User
		// 7". Asha, who has no name, is shown as "User" followed by her id.
		int me = me("User 7"), asha = user("asha", null), bala = user("bala", "Bala");
		// Both challenges carry a score, so each can be settled: 2000 against 2000 is a tie, and
		// 1000 against 3000 is a loss.
		int tie = challenge(asha, me, 2000), lost = challenge(bala, me, 3000);
		play(me, tie, 2000);
		play(me, lost, 1000);

		ChallengeResultActivity shown = result(tie);
		assertEquals("It's a tie!", text(shown, R.id.who_won));
		assertEquals("You", text(shown, R.id.textView1));
		assertEquals("User" + asha, text(shown, R.id.textView2));
		// In a tie, the other player's won column still reads "Yes".
		assertEquals("Yes", text(shown, R.id.textView14));

		shown = result(lost);
		assertEquals("Bala won the challenge", text(shown, R.id.who_won));
		// After the loss, this user's won column reads "No".
		assertEquals("No", text(shown, R.id.textView13));
	}

	@Test
	public void theLoadingDialogClosesOnAFailedRequestAndAfterTheOfferWall() throws Exception {
		int me = me("Kiran"), asha = user("asha", "Asha");
		int played = challenge(asha, me, 3000);
		play(me, played, 4000);

		// the offer-wall flag, left set by an earlier result screen, is cleared while this one loads
		ChallengeResultActivity.clicked = true;
		ChallengeResultActivity shown;
		synchronized (server) { // the server stand-in answers under this lock: after the wall closed
			shown = Robolectric.buildActivity(ChallengeResultActivity.class,
					new Intent().putExtra("quizID", Integer.valueOf(played))).setup().get();
			// The click and the looper run happen while the lock is held, so the flag is checked
			// before any answer arrives and must already be false.
			shown.findViewById(R.id.button_earn_prem).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(ChallengeResultActivity.clicked);
		}
		// The lock is released here, so the answer can fill the winner line.
		waitFor("the result", () -> text(shown, R.id.who_won).length() > 0);

		System.setProperty("quiz.server", "http://127.0.0.1:1"); // nothing answers
		Robolectric.buildActivity(ChallengeResultActivity.class, new Intent().putExtra("quizID", Integer.valueOf(played)))
				.setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		// With nothing answering, the last dialog must be the loading ProgressDialog, and the
		// failed request must dismiss it.
		assertTrue(loading instanceof ProgressDialog);
		waitFor("the loading dialog closed", () -> !loading.isShowing());
	}

	/** The result screen as the list opens it for a finished challenge. */
	private ChallengeResultActivity result(int challenge) {
		// Waits for the winner line because the result loads after setup returns.
		ChallengeResultActivity shown = Robolectric.buildActivity(ChallengeResultActivity.class,
				new Intent().putExtra("quizID", Integer.valueOf(challenge))).setup().get();
		waitFor("the result", () -> text(shown, R.id.who_won).length() > 0);
		return shown;
	}
}
