/*
 * Gives the challenge tests their fixtures. Users are registered and optionally named through the
 * server's forms, and this device's id is kept in prefs. A challenge is linked through the
 * receiver's Facebook id and played at once by the challenger. It also provides helpers to read
 * text, tap list rows and the category dialog, and to play a five-question run that answers a
 * chosen number right. me must run before any screen opens, because the screens read user_id from
 * prefs.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** What the challenge job tests share: users and challenges on the server stand-in, the dialog, a run. */
public abstract class ChallengeTestBase extends ServerTestBase {

	/** This app's user: registered on the server stand-in and kept in prefs as the app keeps it. */
	protected int me(String name) throws Exception {
		int id = user("me", name);
		// Stored as a string, and commit writes it before the activity reads prefs.
		prefs.edit().putString("user_id", id + "").commit();
		return id;
	}

	/** Another user's app registers (and names) its user. */
	protected int user(String uuid, String name) throws Exception {
		// Each distinct uuid yields its own user id.
		int id = post("/fhqrel/get_user_id", "uuid=" + uuid).getInt("user_id");
		if (name != null)
			post("/fhqrel/set_user_info_and_preferences", "user_id=" + id + "&name=" + name);
		return id;
	}

	/** User `from` challenges user `to` (through to's Facebook id) and plays it with the given score. */
	protected int challenge(int from, int to, int score) throws Exception {
		// The receiver gets the Facebook id "fb" plus its user id, so start_challenge can address
		// it by fb_id. For example, user 5 becomes "fb5".
		post("/fhqrel/update_facebook_id", "user_id=" + to + "&facebook_id=fb" + to);
		int id = post("/fhqrel/start_challenge", "user_id=" + from
				+ "&challenge_type=facebook&fb_id=fb" + to + "&subcategory_id=1").getInt("challenge_id");
		// The challenger plays at once, so the receiver sees a pending challenge with a known
		// score.
		play(from, id, score);
		return id;
	}

	/**
	 * score/1000 right and the rest of five wrong, using integer division. For example, 3000 sends
	 * 3 right and 2 wrong. Scores are meant to lie between 0 and 5000.
	 */
	protected void play(int user, int challenge, int score) throws Exception {
		post("/fhqrel/add_challenge_performance", "user_id=" + user + "&challenge_id=" + challenge
				+ "&num_right=" + score / 1000 + "&num_wrong=" + (5 - score / 1000) + "&score=" + score);
	}

	/** In the category dialog now showing: checks the groups, then taps a subcategory. */
	protected void pickSubcategory(int group, int child) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ExpandableListView list = (ExpandableListView) dialog.findViewById(R.id.expandable);
		// Checks the dialog's data first: three groups, group 1 "MOVIES", and its child 3
		// "Hollywood".
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals("MOVIES", list.getExpandableListAdapter().getGroup(1));
		assertEquals("Hollywood", list.getExpandableListAdapter().getChild(1, 3));
		list.expandGroup(group);
		// Once a group is expanded, the adapter lists groups and children in one flat list. For
		// example, group 1 child 0, with group 0 collapsed, is flat position 2.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getAdapter().getView(flat, null, list), flat, list.getAdapter().getItemId(flat));
	}

	static String text(Activity screen, int id) {
		// Looks up from the decor view so any view in the window is found.
		return text(screen.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected void tapRow(ListView list, int position) {
		// The position is passed as the row id too.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Plays a challenge run: the first `right` questions answered right, the others wrong. */
	protected Intent run(Intent quizIntent, int right) throws Exception {
		QuizActivity quiz = open(quizIntent);
		// The run needs all five questions loaded before answering.
		waitFor("the challenge's questions", () -> quiz.questions.size() == 5);
		for (int i = 0; i < 5; i++) {
			int pos = 0;
			// For a right answer, picks the first option flagged 1. For a wrong one, picks the
			// first option not flagged 1. With right=4, the fifth question gets a wrong option.
			while ((quiz.questions.get(i).getQue_answer_options().get(pos).getAns_is_answ() == 1) != (i < right))
				pos++;
			((Button) quiz.findViewById(new int[] { R.id.btn_option1, R.id.btn_option2, R.id.btn_option3,
					R.id.btn_option4 }[pos])).performClick();
		}
		// The fifth answer ends the run, and the next started activity is returned.
		return nextActivity();
	}
}
