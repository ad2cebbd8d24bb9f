/*
 * Checks ScoreActivity after a topic run, using TopicTestBase's score helper to open it with a
 * quiz id, a title, a score, a category id and one right-or-wrong flag per question. The screen
 * posts the run to the test server, keeps the server's balance in prefs, and stores score and
 * level in score_details. Tests cover the coin arithmetic, a level rise, offline queueing in
 * quiz_localdata, sharing, the ranking dialog, the recently played strip, the rating prompt, and
 * the empty offer wall and video. Asynchronous results are awaited with waitFor, and the server
 * balance is read by posting an earn of zero coins.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellevel.cricketquiz.database.QuizDatabase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** J07: the score screen after a topic run. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest extends TopicTestBase {

	@Test
	public void theScoreIsPostedAndTheServersBalanceShown() throws Exception {
		// The server starts at 10 coins and the prefs at 7. The run earns 4200 / 1000 = 4 coins in
		// integer division, so the server's 14 replaces the local 7.
		post("/fhqrel/add_earned_coins", "user_id=101&no_of_coins=10");
		prefs.edit().putInt("coins_count", 7).commit();
		ScoreActivity score = score(2, "Bollywood Classics", 4200, 2, true, true, true, false, false);
		assertEquals("coins are Score/1000", "4", text(score, R.id.text_current_dollar));
		waitFor("the server's balance", () -> text(score, R.id.text_total_dollar).equals("14"));
		assertEquals(14, prefs.getInt("coins_count", 0));
		// A first play of quiz 2 stores 4200 at level 1.
		assertEquals("4200", query("select score from score_details where quiz_id = ?", "2"));
		assertEquals("1", query("select level from score_details where quiz_id = ?", "2"));
	}

	@Test
	public void crossing12000PointsRaisesTheLevelAndFinishingTheTopicEarnsNoCoins() {
		// earlier plays: 11000 points at level 1, and 13 of the 15 questions answered right
		QuizDatabase db = new QuizDatabase(app);
		// Seeds 11000 points at level 1, with questions 301 to 313 completed. The run adds 2000 to
		// reach 13000, past 12000, so the level becomes 2.
		db.updatelevelScore(3, 1, 11000, 1);
		for (int question = 301; question <= 313; question++)
			db.update_quizdetails(question, 3);
		db.close();
		// Thirteen wrong flags and two right ones: the two right answers complete the last two of
		// the 15 questions. That marks quiz 3 completed, resets qcount to 0 and shows 0 coins.
		ScoreActivity score = score(3, "Hollywood Blockbusters", 2000, 5, false, false, false, false, false, false,
				false, false, false, false, false, false, false, true, true);
		assertEquals("13000", query("select score from score_details where quiz_id = ?", "3"));
		assertEquals("2", query("select level from score_details where quiz_id = ?", "3"));
		assertEquals("0", text(score, R.id.text_current_dollar));
		assertEquals("1", query("select completed_quiz from quiz_master where quiz_id = ?", "3"));
		assertEquals("its questions can be drawn again", "0", query("select max(qcount) from quiz_details where quiz_id = ?", "3"));
	}

	@Test
	public void offlineTheScoreIsStoredToSendLaterAndShareAndRankingAskToConnect() throws Exception {
		// Offline, the form is queued in quiz_localdata with sent = 0 as JSON, with coins 3 from
		// 3000 / 1000. The server balance stays 0.
		offline();
		ScoreActivity score = score(2, "Bollywood Classics", 3000, 2, true, true, true, false, false);
		waitFor("the stored form", () -> query("select url from quiz_localdata where sent = 0") != null);
		assertEquals("{\"user_id\":\"101\",\"app_ver\":\"1.0\",\"quiz_id\":\"2\",\"num_right\":\"3\",\"num_wrong\":\"2\","
				+ "\"points_earned\":\"3000\",\"coins\":\"3\",\"bonus_coins\":\"0\"}", query("select url from quiz_localdata"));
		assertEquals("nothing reached the server", 0,
				post("/fhqrel/add_earned_coins", "user_id=101&no_of_coins=0").getInt("current_balance_of_coins"));
		assertEquals("3", text(score, R.id.text_total_dollar));

		// Share and ranking each show a toast instead of opening anything; the two toasts have
		// different texts.
		score.findViewById(R.id.btn_share).performClick();
		assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		score.findViewById(R.id.btn_ranking).performClick();
		assertEquals("Network not available. Please connect and try again.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void shareRankingAndTopics() throws Exception {
		// A second user with 5000 on quiz 4 will rank above 101's 3000.
		post("/fhqrel/set_user_info_and_preferences", "user_id=202&name=Asha");
		post("/fhqrel/add_quiz_performance", "user_id=202&quiz_id=4&points_earned=5000&coins=5&bonus_coins=1");
		ScoreActivity score = score(4, "Famous Landmarks", 3000, 3, true, true, true, false, false);
		waitFor("the score posted", () -> text(score, R.id.text_total_dollar).equals("3"));

		score.findViewById(R.id.btn_share).performClick();
		// Sharing first fails with a toast while the messaging package is not installed. After
		// installPackage registers it, the chooser wraps an intent aimed at that package with the
		// score text.
		assertEquals("WhatsApp not found", ShadowToast.getTextOfLatestToast());
		PackageInfo whatsApp = new PackageInfo();
		whatsApp.packageName = "com.whatsapp";
		shadowOf(app.getPackageManager()).installPackage(whatsApp);
		score.findViewById(R.id.btn_share).performClick();
		Intent chooser = nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", share.getPackage());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("My Score in Famous Landmarks is : 3000."));

		score.findViewById(R.id.btn_ranking).performClick();
		Dialog ranking = ShadowDialog.getLatestDialog();
		assertEquals("Famous Landmarks", ((TextView) ranking.findViewById(R.id.dialog_quizname)).getText().toString());
		// The leaderboard fills asynchronously. The rows come out in rank order, and the cancel
		// button closes the dialog.
		waitFor("the leaderboard", () -> ((ListView) ranking.findViewById(R.id.dialog_quiz_list)).getAdapter() != null);
		assertEquals("3000", ((TextView) ranking.findViewById(R.id.dialog_score)).getText().toString());
		ListAdapter rows = ((ListView) ranking.findViewById(R.id.dialog_quiz_list)).getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("1 Asha 5000", row(rows, 0));
		assertEquals("2 User101 3000", row(rows, 1));
		ranking.findViewById(R.id.dialog_cancel).performClick();

		// Topics opens the grid for category 3, the category argument given to score, and finishes
		// this screen.
		score.findViewById(R.id.btn_topics).performClick();
		Intent topics = nextActivity();
		assertEquals(TopicsListActivity.class.getName(), topics.getComponent().getClassName());
		assertEquals(3, topics.getIntExtra("category_id", 0));
		assertTrue(score.isFinishing());
	}

	private String row(ListAdapter rows, int position) {
		// Builds a row with a null parent and joins its rank, name and score with spaces.
		View row = rows.getView(position, null, null);
		return ((TextView) row.findViewById(R.id.rank)).getText() + " " + ((TextView) row.findViewById(R.id.name)).getText()
				+ " " + ((TextView) row.findViewById(R.id.score)).getText();
	}

	@Test
	public void aTapOnTheRecentlyPlayedStripStartsThatTopic() throws Exception {
		ScoreActivity score = score(2, "Bollywood Classics", 3000, 2, true, true, true, false, false);
		ListView strip = score.findViewById(R.id.list_scorepage);
		// A one-element array lets the lambda hand back the tile it finds, since a lambda can only
		// change the contents of an effectively final variable.
		TextView[] tile = new TextView[1];
		waitFor("the strip", () -> (tile[0] = find(strip, "Hollywood Blockbusters")) != null);
		// Tapping the tile starts quiz 3, stores it as the last played topic and finishes the
		// score screen.
		tile[0].performClick();
		Intent play = nextActivity();
		assertEquals(QuizActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(3, play.getIntExtra("quizID", 0));
		assertEquals("3", prefs.getString("last_played_ID", ""));
		assertEquals("Hollywood Blockbusters", prefs.getString("last_played", ""));
		assertTrue(score.isFinishing());
	}

	private static TextView find(View view, String text) {
		// Depth-first search that returns the first TextView whose text matches exactly, or null
		// if none does.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void afterSeveralPlaysTheRatingPromptComesAndItsFeedbackButtonOpensMail() {
		ScoreActivity.countoflove = 3; // three score screens earlier in this run
		score(1, "World Cup Legends", 1000, 1, true);
		// The first score screen records a launch count of 1 and a non-zero first-launch time.
		// After the clock moves 8 days ahead, the second screen shows the rating dialog.
		assertEquals(1, prefs.getLong("launch_count", 0));
		assertNotEquals(0, prefs.getLong("date_first_launch", 0));

		ShadowSystemClock.advanceBy(Duration.ofDays(8));
		score(1, "World Cup Legends", 1000, 1, true);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		assertEquals(" No, Give feedback ", ((TextView) rate.findViewById(R.id.button2)).getText().toString());
		// The feedback button opens a chooser around an intent of type text/email.
		rate.findViewById(R.id.button2).performClick();
		Intent chooser = nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("text/email", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}

	@Test
	public void theEmptyOfferWallAndVideoOpenAndCloseAndNoCoinsMove() throws Exception {
		ScoreActivity score = score(1, "World Cup Legends", 2000, 1, true, true, false, false, false);
		waitFor("the score posted", () -> text(score, R.id.text_total_dollar).equals("2"));

		// The label switches to the please string at once and returns to earn_free once the empty
		// wall closes.
		score.findViewById(R.id.button_earn_prem).performClick();
		assertEquals(app.getString(R.string.please), text(score, R.id.button_earn_prem));
		waitFor("the wall closed", () -> text(score, R.id.button_earn_prem).equals(app.getString(R.string.earn_free)));

		score.findViewById(R.id.btn_earncoins).performClick();
		// header_layout12 turning visible marks the next video as ready. No alert appears, and the
		// label and the server balance both stay at 2.
		waitFor("the next video ready", () -> score.findViewById(R.id.header_layout12).getVisibility() == View.VISIBLE);
		assertNull("no \"No video\" alert", ShadowDialog.getLatestDialog());
		assertEquals("2", text(score, R.id.text_total_dollar));
		assertEquals(2, post("/fhqrel/add_earned_coins", "user_id=101&no_of_coins=0").getInt("current_balance_of_coins"));
	}
}
