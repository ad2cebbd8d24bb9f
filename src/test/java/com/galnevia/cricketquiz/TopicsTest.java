/*
 * Tests the topic grid against QuizServer and the local database. A topic that is not yet
 * downloaded starts fetchQuizDataService with its id, and plays only after the service has stored
 * its questions. The category dialog switches both the grid and the category passed to the quiz. A
 * topic stored without its picture shows a default image, and offline it asks the user to connect
 * instead of starting anything.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mellevel.cricketquiz.bean.Quiz;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.fetchQuizDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J05: the topic grid, its category dialog, downloading a topic and starting a quiz. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest extends TopicTestBase {

	@Test
	public void aTopicToDownloadIsFetchedFromTheServerAndThenPlays() throws Exception {
		TopicsListActivity screen = topics(1);
		// Topic 5 has not been downloaded, so its tile shows the download badge.
		assertEquals(View.VISIBLE, tile(screen, "Test Cricket Records").findViewById(R.id.grid_image_download).getVisibility());
		tapTile(screen, "Test Cricket Records");
		// The first tap shows the alert and starts the service with "5" as its data; no quiz
		// activity is started yet.
		assertEquals("Already Downloading", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(fetchQuizDataService.class.getName(), download.getComponent().getClassName());
		assertEquals("5", download.getDataString());
		assertNull("the quiz waits for its download", shadowOf(app).getNextStartedActivity());

		// the service as the app started it; it asks the server for this install's user id on the way
		Robolectric.buildIntentService(fetchQuizDataService.class, download).create().handleIntent();
		// The service's server work finishes on other threads, so this waits until the preferences
		// hold user 101.
		waitFor("the user id from the server", () -> prefs.getString("user_id", "0").equals("101"));
		QuizDatabase db = new QuizDatabase(app);
		// After the download, isDownloaded gives "2" and twelve questions are stored for topic 5.
		assertEquals("2", db.isDownloaded(5));
		assertEquals(12, db.show_totalQuestions(5));
		db.close();

		// The second tap finds the topic downloaded, so it records last_played and starts the
		// quiz.
		tapTile(screen, "Test Cricket Records");
		Intent play = nextActivity();
		assertEquals(5, play.getIntExtra("quizID", 0));
		assertEquals("Test Cricket Records", prefs.getString("last_played", ""));
		QuizActivity quiz = open(play);
		// The quiz loads 5 of the 12 questions. Their ids are quiz*100 plus a number, so dividing
		// by 100 gives 5, the same scheme as the hash keys that score() builds.
		assertEquals(5, quiz.questions.size());
		assertTrue(quiz.questions.get(0).getQuestionID() / 100 == 5);
		assertEquals(quiz.questions.get(0).getQuestionDesc(), text(quiz, R.id.text_question));
		assertEquals(4, quiz.questions.get(0).getQue_answer_options().size());
	}

	@Test
	public void theCategoryDialogSwitchesTheGridAndTheQuizGetsTheNewCategory() throws Exception {
		TopicsListActivity screen = topics(1);
		// Waiting for a tile first ensures the grid has loaded before the dialog is opened.
		tile(screen, "World Cup Legends");
		screen.findViewById(R.id.btn_sett).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView categories = dialog.findViewById(R.id.list_topics);
		assertEquals(3, categories.getAdapter().getCount());
		assertEquals("TRAVEL", categories.getAdapter().getItem(2));
		// Index 2 is TRAVEL; picking it closes the dialog and retitles the header.
		shadowOf(categories).performItemClick(2);
		assertFalse(dialog.isShowing());
		assertEquals("TRAVEL TOPICS", text(screen, R.id.text_topicsheader));

		tapTile(screen, "Famous Landmarks");
		Intent play = nextActivity();
		// The started quiz carries topic 4 with category 3. The preferences hold Featured "false"
		// and last_played_ID "4", and the topic screen finishes.
		assertEquals(4, play.getIntExtra("quizID", 0));
		assertEquals(3, play.getIntExtra("category_id", 0));
		assertEquals("false", prefs.getString("Featured", ""));
		assertEquals("4", prefs.getString("last_played_ID", ""));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aNewTopicWithoutItsPictureYetShowsTheStandInAndOfflineAsksToConnect() {
		// a topic Home stored from the server's new topics before its thumbnail arrived
		QuizDatabase db = new QuizDatabase(app);
		// A topic row and its title row for language "0" are written through the database's own
		// add methods, with no picture file stored.
		Quiz topic = new Quiz();
		topic.setID(36);
		topic.setTitle("Kollywood Stars");
		topic.setDatetime("2015-02-01 10:00:00");
		topic.setIs_live(1);
		topic.setSubcategory_id(3);
		db.addSubscriptionMaster(topic);
		Quiz title = new Quiz();
		title.setId(36);
		title.setLang_id("0");
		title.setTitle("Kollywood Stars");
		db.addQuizTitleLang(title);
		db.close();

		ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null, as on a device
		TopicsListActivity screen = topics(2);
		View tile = tile(screen, "Kollywood Stars");
		Drawable picture = ((ImageView) tile.findViewById(R.id.grid_image)).getDrawable();
		// The drawable comes from the R.drawable.quiz_0 resource, not from a decoded file.
		assertEquals(R.drawable.quiz_0, shadowOf(picture).getCreatedFromResId());
		assertEquals(View.VISIBLE, tile.findViewById(R.id.grid_image_download).getVisibility());

		offline();
		// Offline, the tap shows the network message plus the download notice, and starts neither
		// a service nor an activity.
		tapTile(screen, "Kollywood Stars");
		assertEquals(app.getString(R.string.network_not_available) + " This topic has to be downloaded.",
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
