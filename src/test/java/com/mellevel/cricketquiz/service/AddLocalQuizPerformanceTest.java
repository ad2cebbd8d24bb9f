/*
 * Stores two offline score rows in quiz_localdata, then checks what AddLocalQuizPerformance sends
 * when Home starts online. The service's intent is run through Robolectric's handleIntent on the
 * test thread. Results are read back through the server's leaderboard, the "coins_count"
 * preference and db.unsentData(), the number of rows still waiting. The second test points the app
 * at a port nothing answers and expects both rows to remain.
 */
package com.mellevel.cricketquiz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.galnevia.cricketquiz.HomeActivityNew;
import com.galnevia.cricketquiz.ServerTestBase;
import com.mellevel.cricketquiz.database.QuizDatabase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J04: scores of quizzes played offline are sent when Home starts online. */
@RunWith(RobolectricTestRunner.class)
public class AddLocalQuizPerformanceTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	private QuizDatabase db;

	@Before
	public void playedOffline() {
		prefs.edit().putString("user_id", "101").putString("selected_language", "0").commit();
		db = new QuizDatabase(app);
		// Quiz 1 scored 3000 with 5 coins, and quiz 4 scored 2000 with 3.
		storeOffline("1", "3000", "5");
		storeOffline("4", "2000", "3");
	}

	@Test
	public void homeSendsTheStoredScoresOnceWhenItStartsOnline() throws Exception {
		Robolectric.buildActivity(HomeActivityNew.class).setup();
		// Home only starts the service, and run() does the sending, so the scores exist only after
		// this.
		run(startedService(AddLocalQuizPerformance.class));
		assertEquals(3000, score("1"));
		assertEquals(2000, score("4"));
		assertEquals(9, prefs.getInt("coins_count", 0)); // 5 + a bonus coin for five, and 3

		prefs.edit().putLong("Previoustime", 0).commit(); // Home starts again five minutes later
		Robolectric.buildActivity(HomeActivityNew.class).setup();
		// The later start sends nothing, and no rows are left, so rows are deleted once they have
		// been sent.
		assertNull(startedService(AddLocalQuizPerformance.class));
		assertEquals(0, db.unsentData());
	}

	@Test
	public void scoresTheServerDidNotTakeAreSentNextTime() throws Exception {
		System.setProperty("quiz.server", "http://127.0.0.1:1"); // nothing answers
		db.unsentData();
		run(new Intent(app, AddLocalQuizPerformance.class));
		// Both rows are kept when the server cannot be reached.
		assertEquals(2, db.unsentData());
	}

	/** A score row as ScoreActivity stores it when offline: the form written as pseudo-JSON. */
	private void storeOffline(String quiz, String points, String coins) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("user_id", "101"));
		form.add(new BasicNameValuePair("app_ver", "1.0"));
		form.add(new BasicNameValuePair("quiz_id", quiz));
		form.add(new BasicNameValuePair("num_right", "4"));
		form.add(new BasicNameValuePair("num_wrong", "1"));
		form.add(new BasicNameValuePair("points_earned", points));
		form.add(new BasicNameValuePair("coins", coins));
		// The bonus coin is given only for five coins.
		form.add(new BasicNameValuePair("bonus_coins", coins.equals("5") ? "1" : "0"));
		ContentValues values = new ContentValues();
		// For example, [user_id=101, app_ver=1.0] becomes {"user_id":"101","app_ver":"1.0"}. A
		// value that holds "=", ", " or a bracket would break this form.
		values.put("url", form.toString().replace("[", "{\"").replace("]", "\"}").replace("=", "\":\"").replace(", ", "\",\""));
		db.addData("quiz_localdata", values);
	}

	private void run(Intent intent) {
		Robolectric.buildIntentService(AddLocalQuizPerformance.class, intent).create().handleIntent();
	}

	private int score(String quiz) throws Exception {
		JSONObject board = post("/fhqrel/get_leaderboard_and_percentile_score", "user_id=101&quiz_id=" + quiz);
		// The score comes as a string and is parsed here.
		return Integer.parseInt(board.getString("score"));
	}
}
