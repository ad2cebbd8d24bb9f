/*
 * Adds to ServerTestBase what the topic, play and score tests need. It builds the topic list and
 * score activities with the extras and preferences the app passes, finds and taps grid tiles once
 * they are shown, and picks a right or wrong quiz option from the loaded questions. It also reads
 * single values from the local database. Static fields on ScoreActivity and QuizActivity are reset
 * before and after every test, since they outlive any one activity.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.mellevel.cricketquiz.database.QuizDatabase;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the topic, play and score tests share: the screens opened as the app opens them. */
public abstract class TopicTestBase extends ServerTestBase {

	protected Application app;

	/**
	 * With both annotations, the statics are cleared on the way in and on the way out; app is also
	 * set here for the helpers and subclasses.
	 */
	@Before
	@After
	public void resetScreenStatics() {
		app = RuntimeEnvironment.getApplication();
		ScoreActivity.repeatcoinadd = false;
		ScoreActivity.countoflove = 0;
		QuizActivity.TimerInWait = false;
	}

	/** TopicsListActivity as Home's "more" buttons open it. */
	protected TopicsListActivity topics(int category) {
		Intent intent = new Intent(app, TopicsListActivity.class).putExtra("category_id", category);
		return Robolectric.buildActivity(TopicsListActivity.class, intent).setup().get();
	}

	/** Taps the grid tile of a topic once the grid shows its title. */
	protected void tapTile(TopicsListActivity screen, String title) {
		GridView grid = screen.findViewById(R.id.grid);
		View tile = tile(screen, title);
		// The adapter position is found for the tile, and performItemClick calls the grid's
		// item-click listener as a tap would.
		int position = grid.getPositionForView(tile);
		grid.performItemClick(tile, position, grid.getItemIdAtPosition(position));
	}

	protected View tile(TopicsListActivity screen, String title) {
		GridView grid = screen.findViewById(R.id.grid);
		View[] found = new View[1];
		// Tiles may be filled in after loading, so this polls. Only the grid's current child views
		// are searched, so a tile not laid out is never found and the wait times out.
		waitFor("the tile of " + title, () -> {
			for (int i = 0; i < grid.getChildCount(); i++)
				if (title.equals(((TextView) grid.getChildAt(i).findViewById(R.id.grid_text)).getText().toString()))
					return (found[0] = grid.getChildAt(i)) != null;
			return false;
		});
		return found[0];
	}

	/** Taps the right (or a wrong) option of the question the quiz shows. */
	protected void answer(QuizActivity quiz, boolean right) {
		// The four options of the current question are scanned, and the first whose flag equals 1
		// (when right) or does not (when wrong) is clicked. If none matches, nothing is clicked.
		for (int i = 0; i < 4; i++)
			if ((quiz.questions.get(quiz.current).getQue_answer_options().get(i).getAns_is_answ() == 1) == right) {
				Button option = quiz.buttons[i];
				option.performClick();
				return;
			}
	}

	/**
	 * ScoreActivity after a topic run: the prefs the topic screen left (Featured "false",
	 * last_played, last_played_ID) and QuizActivity's extras; answers[i] is question quiz*100+1+i.
	 */
	protected ScoreActivity score(int quiz, String title, int points, int category, boolean... answers) {
		prefs.edit().putString("user_id", "101").putString("Featured", "false").putString("last_played", title)
				.putString("last_played_ID", quiz + "").commit();
		HashMap<String, Boolean> hash = new HashMap<String, Boolean>();
		// For example, quiz 5 with answers true, false gives the keys "501" true and "502" false.
		for (int i = 0; i < answers.length; i++)
			hash.put((quiz * 100 + 1 + i) + "", answers[i]);
		Intent intent = new Intent(app, ScoreActivity.class).putExtra("Score", points).putExtra("hash", hash)
				.putExtra("category_id", category);
		return Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
	}

	/** The first column of the first row a query gives, as text. */
	protected String query(String sql, String... args) {
		QuizDatabase db = new QuizDatabase(app);
		// The arguments fill the ? placeholders. The cursor is closed by the try and the database
		// in finally, even when the assert fails. No rows gives null.
		try (Cursor cursor = db.getReadableDatabase().rawQuery(sql, args)) {
			assertNotNull(sql, cursor);
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			db.close();
		}
	}

	protected String text(android.app.Activity screen, int id) {
		// The view with that id must be a TextView, or the cast throws.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
