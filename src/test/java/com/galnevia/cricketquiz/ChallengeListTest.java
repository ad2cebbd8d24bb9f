/*
 * Builds challenges in known states on the server through the shared helpers, then opens the
 * challenge list and waits for both adapters, because they are filled only after the request
 * returns. It checks the in-progress and finished rows, then taps a row in each list and follows
 * the started intent into the result screen or the quiz. The quiz run answers the challenge, and
 * Asha's own challenge list is read to confirm the result reached the server. Two more tests cover
 * a request to a port where nothing answers, which must still close the loading dialog, and a
 * hand-written answer whose finished entry with another status must get no row.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J10: the challenge list, its rows, and a pending or a finished challenge tapped. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeListTest extends ChallengeTestBase {

	@Test
	public void pendingAndFinishedChallengesAreListedAndOpen() throws Exception {
		// me(null) registers this device's user without a name, and its own rows then read "You".
		int me = me(null), asha = user("asha", "Asha"), bala = user("bala", "Bala"), chitra = user("chitra", "Chitra");
		// Asha has played with 3000 and this user has not answered, so this is the only
		// in-progress row.
		int pending = challenge(asha, me, 3000);
		// play sends score/1000 right answers, so 4000 beats Bala's 2000 and this row reads "You
		// won the challenge".
		play(me, challenge(bala, me, 2000), 4000);
		int lost = challenge(chitra, me, 5000);
		// 1000 against Chitra's 5000 gives the loss row. The result screen opened from it must
		// show Chitra as the winner.
		play(me, lost, 1000);
		// Equal scores of 2000 give the tie row.
		play(me, challenge(asha, me, 2000), 2000);
		// A challenge this user started and played, which Bala has not answered, is listed as
		// finished with "Bala has not played yet".
		challenge(me, bala, 3000);

		RespondChallenges list = Robolectric.buildActivity(RespondChallenges.class).setup().get();
		ListView inProgress = (ListView) list.findViewById(R.id.quiz_list1), done = (ListView) list.findViewById(R.id.quiz_list2);
		waitFor("the lists", () -> inProgress.getAdapter() != null && done.getAdapter() != null);
		assertEquals(View.GONE, list.findViewById(R.id.no_challenge_layout).getVisibility());
		assertEquals(1, inProgress.getAdapter().getCount());
		View row = inProgress.getAdapter().getView(0, null, inProgress);
		assertEquals("Asha", text(row, R.id.challenger_name));
		assertEquals("You", text(row, R.id.b_name));
		// The arrays below expect the four finished rows in the order the challenges were created,
		// each with its text and drawable.
		assertEquals(4, done.getAdapter().getCount());
		String[] lines = { "You won the challenge", "Chitra won the challenge", "It's a tie!", "Bala has not played yet" };
		int[] pictures = { R.drawable.win, R.drawable.loss, R.drawable.tie, R.drawable.challenge_bat };
		for (int i = 0; i < 4; i++) {
			row = done.getAdapter().getView(i, null, done);
			assertEquals(lines[i], text(row, R.id.winner_name));
			ImageView picture = (ImageView) row.findViewById(R.id.win_loss_picture);
			assertEquals(pictures[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
		}

		// Row 1 is Chitra's challenge, so the intent must carry `lost` as quizID.
		tapRow(done, 1);
		Intent result = nextActivity();
		assertEquals(ChallengeResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(lost, result.getIntExtra("quizID", 0));
		ChallengeResultActivity shown = open(result);
		waitFor("the result", () -> text(shown, R.id.who_won).length() > 0);
		assertEquals("Chitra won the challenge", text(shown, R.id.who_won));

		// Tapping the pending row must start the quiz for that challenge. It must also leave
		// "Featured" and the opponent's name in prefs, which the result screen reads.
		tapRow(inProgress, 0);
		Intent quiz = nextActivity();
		assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
		assertEquals(pending, quiz.getIntExtra("quizID", 0));
		assertEquals("respond_challenge", prefs.getString("Featured", null));
		assertEquals("the result screen's opponent", "Asha", prefs.getString("opponent_name", null));
		// Four right answers out of five score 4000 against Asha's 3000. Afterwards Asha's side
		// lists the challenge with status COMPLETED.
		result = run(quiz, 4);
		assertEquals(pending, result.getIntExtra("quizID", 0));
		assertEquals("COMPLETED", post("/fhqrel/get_challenges", "user_id=" + asha)
				.getJSONArray("completed_challenges").getJSONObject(0).getString("status"));
	}

	@Test
	public void aFailedRequestClosesTheLoadingDialog() throws Exception {
		me(null);
		System.setProperty("quiz.server", "http://127.0.0.1:1"); // nothing answers
		Robolectric.buildActivity(RespondChallenges.class).setup();
		// The latest dialog is the loading dialog shown during setup, and only the failure path
		// can close it here.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the loading dialog closed", () -> !loading.isShowing());
	}

	@Test
	public void aFinishedEntryOfAnotherStatusGetsNoRow() throws Exception {
		int me = me(null);
		// One player template, filled twice below: Asha (id 90) as the winning initiator and this
		// user as the loser.
		String player = "{\"user_id\":\"%s\",\"user_name\":\"%s\",\"is_initiator\":%s,\"is_winner\":%s,\"status\":\"PLAYED\"}";
		String players = "[" + String.format(player, 90, "Asha", true, true) + ","
				+ String.format(player, me, "", false, false) + "]";
		// Both finished entries have the same players and differ only in status. The EXPIRED one
		// must be left out, so exactly one row remains.
		String answer = "{\"status\":1,\"inprogress_challenges\":[],\"completed_challenges\":["
				+ "{\"challenge_id\":\"8\",\"status\":\"EXPIRED\",\"players\":" + players + "},"
				+ "{\"challenge_id\":\"9\",\"status\":\"COMPLETED\",\"players\":" + players + "}]}";
		HttpServer other = serverAnswering("/fhqrel/get_challenges", () -> answer);
		try {
			RespondChallenges list = Robolectric.buildActivity(RespondChallenges.class).setup().get();
			ListView done = (ListView) list.findViewById(R.id.quiz_list2);
			waitFor("the finished list", () -> done.getAdapter() != null);
			assertEquals(1, done.getAdapter().getCount());
			assertEquals("Asha won the challenge", text(done.getAdapter().getView(0, null, done), R.id.winner_name));
			tapRow(done, 0);
			// The single row must map to challenge 9, not to the skipped entry 8.
			assertEquals(9, nextActivity().getIntExtra("quizID", 0));
		} finally {
			// Stopped in finally so a failed assertion does not leave the extra server listening.
			other.stop(0);
		}
	}
}
