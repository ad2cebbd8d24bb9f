/*
 * Runs Home for a welcomed user, 101, against the server. It checks the topic rows and font, and
 * the refresh that brings coins, pending challenges, app version, new topics and an update prompt.
 * Other tests check that the prompt is not repeated, that a major update comes through the
 * post-execute path, that buttons lead to their screens, and the screen metric and analytics hit.
 * The last test follows images: the fetched theme and ad card are stored and reused, thumbnail
 * requests go to DownloadService, and running those requests writes files and broadcasts results.
 * downloads() collects started service intents into `services`, which persists across calls,
 * because reading them consumes them.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellevel.cricketquiz.bean.Quiz;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J03 Home, J19 screen metrics, J20 images on Home. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityNewTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Where Home keeps downloaded images on external storage.
	 */
	private final String root = Environment.getExternalStorageDirectory() + "/.com.mellevel.cricketquiz/cricketquiz/";
	/**
	 * Collected DownloadService intents. Reading started services consumes them, so they are kept
	 * here.
	 */
	private final List<Intent> services = new ArrayList<Intent>();

	@Before
	public void welcomed() {
		// what the start and the welcome form leave behind
		prefs.edit().putString("user_id", "101").putString("selected_country", "India")
				.putString("selected_language", "0").putString("selected_moviepref", "Bollywood").commit();
		// as on a device: a missing or broken image file decodes to nothing
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	@Test
	public void homeShowsCoinsChallengesAndRowsAndAppliesTheServerUpdate() throws Exception {
		post("/fhqrel/get_user_id", "uuid=this-device"); // 101
		// Gives user 101 a balance of 40.
		post("/fhqrel/add_earned_coins", "user_id=101&no_of_coins=40&type=tapjoy");
		// User 202 starts a random challenge and plays it. The refresh is then expected to report
		// one pending challenge.
		JSONObject challenge = post("/fhqrel/start_challenge", "user_id=202&challenge_type=random&subcategory_id=1");
		post("/fhqrel/add_challenge_performance", "user_id=202&num_right=4&num_wrong=1&score=400&challenge_id="
				+ challenge.getInt("challenge_id"));

		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		// These rows are filled from the local database before the server answers.
		assertTrue(titles(home, R.id.ll_home_scroll).contains("World Cup Legends"));
		assertTrue(titles(home, R.id.ll_home_scroll_movie).contains("Bollywood Classics"));
		Typeface font = ((TextView) home.findViewById(R.id.text_homehead)).getTypeface();
		// A null typeface yields null and fails the assertion.
		assertEquals("RobotoRegular.ttf", font == null ? null : shadowOf(font).getFontDescription().getFamilyName());
		// Waits for all three results of the update: coins "40 ", one challenge and app version
		// "1.0".
		waitFor("the server's update", () -> text(home, R.id.text_coins).equals("40 ")
				&& text(home, R.id.text_challenge).equals("1") && "1.0".equals(prefs.getString("appversion", "0")));
		assertEquals(1, prefs.getInt("pending_challenges", 0));
		// Both start flags are false after the update.
		assertFalse(prefs.getBoolean("first_time", true) || prefs.getBoolean("second_time", true));

		// new topics 36 and 37 stored and shown in their rows; their thumbnails sent for
		List<Quiz> movies = new ArrayList<Quiz>();
		// Reads the database directly, so the topic is known to be stored and not only shown.
		new QuizDatabase(app).getTopics(movies, 0, 2);
		assertTrue(movies.stream().anyMatch(q -> q.getTitle().equals("Kollywood Stars")));
		assertTrue(titles(home, R.id.ll_home_scroll_travel).contains("Journeys Across India"));
		waitFor("the thumbnails to be fetched", () -> downloads().size() == 4);
		// Two requests per new topic, named by the part of the data string before the first dot.
		assertEquals("[quiz_36, quizs_36, quiz_37, quizs_37]", downloads().toString());

		// the update prompt, the text ad card
		Dialog prompt = ShadowDialog.getLatestDialog();
		// The update prompt is the latest dialog and is still showing.
		assertTrue(prompt.isShowing());
		assertEquals("A new version of the quiz app is ready.", ((TextView) prompt.findViewById(R.id.textView1)).getText());
		assertEquals("New topic: Journeys Across India", text(home, R.id.text_native_bottom));
	}

	@Test
	public void aRefreshShowsTheNewBalanceButDoesNotOfferTheSameUpdateAgain() throws Exception {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		waitFor("the update prompt", () -> ShadowDialog.getShownDialogs().size() == 1);
		post("/fhqrel/add_earned_coins", "user_id=101&no_of_coins=25&type=tapjoy");
		prefs.edit().putLong("Previoustime", 0).commit(); // five minutes later
		HomeActivityNew again = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		waitFor("the refresh", () -> text(again, R.id.text_coins).equals("25 "));
		// The second start refreshed the balance but showed no second prompt.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aMajorUpdateIsOfferedOnce() throws Exception {
		// Offline, so only the post-execute call below supplies an update.
		offline();
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		JSONObject info = new JSONObject().put("app_update_type", "major").put("app_update_mssg", "Please update.")
				.put("app_new_version", "2.0").put("app_features", "New topics.");
		// the server's answer to a refresh
		home.new GetHomeScreenUpdates().onPostExecute(new JSONObject().put("status", 1).put("current_balance_of_coins", 0)
				.put("app_update_required", true).put("app_update_info", info).toString());
		// A major update yields exactly one prompt carrying the server's message.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("Please update.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText());
	}

	@Test
	public void eachButtonOpensItsScreenAndBackTwiceLeaves() {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		// -1 means the intent carries no category_id. Only the three More buttons pass 1, 2 or 3.
		assertOpens(home, R.id.linear_premium, PremiumActivity.class, -1);
		assertOpens(home, R.id.img_homesettings, SettingsPage.class, -1);
		assertOpens(home, R.id.linear_challenge, RespondChallenges.class, -1);
		assertOpens(home, R.id.img_homeprofile, ProfileActivity.class, -1);
		assertOpens(home, R.id.btn_home_more, TopicsListActivity.class, 1);
		assertOpens(home, R.id.btn_more_movie, TopicsListActivity.class, 2);
		assertOpens(home, R.id.btn_more_travel, TopicsListActivity.class, 3);
		assertOpens(home, R.id.btn_startchallenge, ChallengeActivity.class, -1);

		offline();
		home.findViewById(R.id.img_homesettings).performClick();
		assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		// Offline, the settings button shows a toast and starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		home.onBackPressed();
		// The first Back only warns, and the second finishes Home.
		assertEquals("Press again to exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void homePostsItsScreenMetricAndSendsItsAnalyticsHit() {
		Robolectric.buildActivity(HomeActivityNew.class).setup();
		// Waits until the server has recorded an add_metrics form from user 101.
		waitFor("the metric", () -> server.lastForm("101", "add_metrics") != null);
		Map<String, String> metric = server.lastForm("101", "add_metrics");
		assertEquals("HomeScreen", metric.get("data"));
		assertEquals("screen", metric.get("category"));
		// The analytics hit is found in the log under the tag "Tracker".
		assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("screen=HomeScreen")));
	}

	@Test
	public void theThemeAndTheAdCardShowTheFetchedImagesWhichLaterStartsKeep() throws Exception {
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		// A background counts as shown only once it is a BitmapDrawable.
		waitFor("the theme and the card image", () -> bitmap(home, R.id.homeframe) != null && bitmap(home, R.id.image_native) != null);
		assertEquals(64, bitmap(home, R.id.homeframe).getWidth()); // the server's image, read from its file
		// Both images are saved under the root, so a later start can reuse them.
		assertTrue(new File(root + "themecard").exists() && new File(root + "addcard0").exists());
		// The logo is hidden once the theme image is shown.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.home_imagelogo).getVisibility());

		// the thumbnails Home sends for: stored in external storage, each reported to Home's receiver
		waitFor("the thumbnails to be sent for", () -> downloads().size() == 4);
		for (Intent intent : services)
			Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
		// Each topic ends up with its quiz_, tquiz_ and quizs_ files, all non-empty.
		for (String name : new String[] { "quiz_36", "tquiz_36", "quizs_36", "quiz_37", "tquiz_37", "quizs_37" })
			assertTrue(name, new File(root + name).length() > 0);
		// Counts the broadcasts with RESULT -1 and "from" 4. There must be one per request, four
		// in total.
		long reported = shadowOf(app).getBroadcastIntents().stream().filter(i -> i.getAction().equals("com.galnevia.imageDownload")
				&& i.getIntExtra("RESULT", 0) == -1 && i.getIntExtra("from", 0) == 4).count();
		assertEquals(4, reported);

		// a later start shows the stored images and fetches nothing again
		long cardSaved = new File(root + "addcard0").lastModified();
		// Cleared so downloads() counts only requests from the later start.
		services.clear();
		HomeActivityNew later = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		waitFor("the stored images", () -> bitmap(later, R.id.homeframe) != null && bitmap(later, R.id.image_native) != null);
		assertEquals(cardSaved, new File(root + "addcard0").lastModified());
		assertTrue(downloads().isEmpty());
		ViewGroup items = items(later, R.id.ll_home_scroll_travel);
		ImageView thumbnail = null;
		// A topic's picture follows its title, so the view after the matching title is taken.
		for (int i = 1; i < items.getChildCount(); i++) // each topic's title, then its picture
			if (items.getChildAt(i - 1) instanceof TextView
					&& ((TextView) items.getChildAt(i - 1)).getText().toString().equals("Journeys Across India"))
				thumbnail = (ImageView) items.getChildAt(i);
		// -1 means the drawable was not created from a resource.
		assertEquals("the new topic's stored thumbnail, not a bundled picture", -1,
				shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
	}

	private void assertOpens(HomeActivityNew home, int button, Class<?> screen, int category) {
		home.findViewById(button).performClick();
		// Takes the next started activity, so each call checks only the screen its own click
		// started.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(category, intent.getIntExtra("category_id", -1));
	}

	/** The names of the DownloadService requests Home has started so far (those it sends for). */
	private List<String> downloads() {
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null)
			if (next.getComponent().getClassName().equals(DownloadService.class.getName()))
				services.add(next);
		List<String> names = new ArrayList<String>();
		for (Intent intent : services)
			names.add(intent.getDataString().substring(0, intent.getDataString().indexOf('.')));
		return names;
	}

	private static String text(HomeActivityNew home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	/** A row's views: each topic's title, then its picture and the rest. */
	private static ViewGroup items(HomeActivityNew home, int row) {
		ListView list = (ListView) home.findViewById(row);
		// Each row's list has one view, at position 0, whose llayout holds every topic.
		return (ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).findViewById(R.id.llayout);
	}

	/** The topic titles a row shows. */
	private static List<String> titles(HomeActivityNew home, int row) {
		ViewGroup items = items(home, row);
		List<String> titles = new ArrayList<String>();
		// Only TextViews are titles. The pictures and other views between them are skipped.
		for (int i = 0; i < items.getChildCount(); i++)
			if (items.getChildAt(i) instanceof TextView)
				titles.add(((TextView) items.getChildAt(i)).getText().toString());
		return titles;
	}

	/** The image a view's background shows, once decoded. */
	private static Bitmap bitmap(HomeActivityNew home, int id) {
		Drawable background = home.findViewById(id).getBackground();
		// null until the background is a decoded BitmapDrawable, which lets waitFor poll it.
		return background instanceof BitmapDrawable ? ((BitmapDrawable) background).getBitmap() : null;
	}
}
