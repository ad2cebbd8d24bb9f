/*
 * Exercises the profile screen for user 101 against the test server. storedUser fills the prefs
 * with the profile fields and posts quiz scores for 101 and a second user, so the overall score
 * and the rankings have data; restoreLocale undoes any default locale a language change sets. Most
 * tests open the activity, press Edit and Save, then check the prefs and the last
 * set_user_info_and_preferences form the server recorded, which is fetched through sent(). The
 * nested Media provider answers the media store's calls and queries, so the camera and gallery
 * paths can run without a device. Other tests cover topic rankings, the coin and Back navigation,
 * and a Facebook test sign-in.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.ProfilePictureView;
import com.mellevel.cricketquiz.bean.Ranking;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12: the profile screen as the user opens it from Home or Settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends ServerTestBase {

	/**
	 * Captured when the test object is built, so restoreLocale can put back the default that a
	 * language change replaces.
	 */
	private final Locale locale = Locale.getDefault();
	/**
	 * The external-storage folder where the screen keeps the picture file fb_pic; storedUser
	 * creates it so the tests can write there.
	 */
	private final File root = new File(Environment.getExternalStorageDirectory(), ".com.mellevel.cricketquiz/cricketquiz");

	/** A user the app knows as 101, as the welcome form and Settings left them. */
	@Before
	public void storedUser() throws Exception {
		// selected_language "0" shows as English and 250 coins as "250 ". daily_updates false is
		// what the saved form must echo back as receiveDailyUpdates.
		prefs.edit().putString("user_id", "101").putString("username", "Asha").putString("selected_country", "India")
				.putString("selected_language", "0").putString("selected_moviepref", "Hollywood")
				.putString("email_id", "asha@mail.test").putString("phone_number", "98765").putInt("coins_count", 250)
				.putString("regId", "reg-101").putBoolean("daily_updates", false).commit();
		// The two posts for 101 add up to the overall score of 7200 (4200 + 3000). User 102 scores
		// 5000 on quiz 1, so it ranks above 101's 4200 there.
		post("/fhqrel/add_quiz_performance", "user_id=101&quiz_id=1&points_earned=4200");
		post("/fhqrel/add_quiz_performance", "user_id=101&quiz_id=4&points_earned=3000");
		post("/fhqrel/set_user_info_and_preferences", "user_id=102&name=Ravi");
		post("/fhqrel/add_quiz_performance", "user_id=102&quiz_id=1&points_earned=5000");
		root.mkdirs();
	}

	@After
	public void restoreLocale() {
		// Runs after every test, so a test that switches the screen to Hindi does not leave the
		// default changed for the tests after it.
		Locale.setDefault(locale);
	}

	private ProfileActivity open() {
		return Robolectric.buildActivity(ProfileActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Map<String, String> sent() {
		// The save posts in the background, so reading the form straight after the click could
		// find null; this waits until the server has recorded a form from user 101.
		waitFor("the profile to reach the server", () -> server.lastForm("101", "set_user_info_and_preferences") != null);
		return server.lastForm("101", "set_user_info_and_preferences");
	}

	@Test
	public void theStoredProfileIsShownEditedSavedAndSent() throws Exception {
		ProfileActivity p = open();
		assertEquals("Asha", text(p, R.id.text_profilename));
		assertEquals("India", text(p, R.id.text_profilecountry));
		assertEquals("Hollywood", text(p, R.id.text_profilemovie));
		assertEquals("asha@mail.test", text(p, R.id.text_profileemail));
		assertEquals("98765", text(p, R.id.text_profilephone));
		assertEquals("English", text(p, R.id.text_profilelang));
		assertEquals("250 ", text(p, R.id.text_total_dollar));
		// The overall score arrives asynchronously as the sum of both posted scores for 101.
		waitFor("the overall score", () -> text(p, R.id.text_current_dollar).equals("7200"));

		// Edit swaps the text views for an input and spinners that are preset to the stored
		// values.
		p.findViewById(R.id.button_edit).performClick();
		assertEquals("Asha", text(p, R.id.edit_profilename));
		Spinner country = p.findViewById(R.id.spinner_profilecountry), movie = p.findViewById(R.id.spinner_profile_moviepref);
		assertEquals("India", country.getSelectedItem());
		assertEquals("Hollywood", movie.getSelectedItem());
		assertEquals("English", ((Spinner) p.findViewById(R.id.spinner_profilelang)).getSelectedItem());
		((TextView) p.findViewById(R.id.edit_profilename)).setText("Asha K");
		// Index 1 in these spinners is Australia and Kollywood, as the prefs checked after saving
		// show. The form sends the country as city and Kollywood as movie_preference 3.
		country.setSelection(1);
		movie.setSelection(1);
		p.findViewById(R.id.button_save).performClick();

		assertEquals("Asha K", text(p, R.id.text_profilename));
		assertEquals("Australia", prefs.getString("selected_country", null));
		assertEquals("Kollywood", prefs.getString("selected_moviepref", null));
		// lang_change is stored as false because the language spinner was left as it was.
		assertFalse(prefs.getBoolean("lang_change", true));
		Map<String, String> form = sent();
		assertEquals("Asha K", form.get("name"));
		assertEquals("Australia", form.get("city"));
		assertEquals("3", form.get("movie_preference"));
		assertEquals("the stored push token", "reg-101", form.get("push_token"));
		assertEquals("what Settings saved", "false", form.get("receiveDailyUpdates"));
		assertEquals("true", form.get("tournament_push"));
		// A marker task queued on AsyncTask.SERIAL_EXECUTOR runs only after the tasks queued
		// before it. Once the latch opens, any push registration the save started has finished,
		// and regId can be checked as unchanged.
		CountDownLatch registrationsDone = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(registrationsDone::countDown);
		assertTrue(registrationsDone.await(20, TimeUnit.SECONDS));
		assertEquals("no second push registration", "reg-101", prefs.getString("regId", null));
	}

	@Test
	public void aChangedLanguageRestartsTheScreenInThatLocale() throws Exception {
		ProfileActivity p = open();
		p.findViewById(R.id.button_edit).performClick();
		((Spinner) p.findViewById(R.id.spinner_profilelang)).setSelection(1);
		p.findViewById(R.id.button_save).performClick();
		assertEquals("1", prefs.getString("selected_language", null));
		Intent next = nextActivity();
		assertTrue(p.isFinishing());
		ProfileActivity again = open(next);
		assertEquals("Hindi", text(again, R.id.text_profilelang));
		assertEquals("hi", again.getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void offlineASaveStoresAndSendsNothing() {
		ProfileActivity p = open();
		// The screen is opened online and the network is cut only before the save. The save then
		// shows the network toast, keeps the old username and sends no form.
		offline();
		p.findViewById(R.id.button_edit).performClick();
		((TextView) p.findViewById(R.id.edit_profilename)).setText("Other");
		p.findViewById(R.id.button_save).performClick();
		assertEquals(p.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		assertEquals("Asha", prefs.getString("username", null));
		assertNull(server.lastForm("101", "set_user_info_and_preferences"));
	}

	@Test
	public void aUserWithNoCountrySavesTheFirstOne() {
		// With no stored country, the spinner's first entry, India, is both saved and sent as
		// city.
		prefs.edit().remove("selected_country").commit();
		ProfileActivity p = open();
		p.findViewById(R.id.button_edit).performClick();
		p.findViewById(R.id.button_save).performClick();
		assertEquals("India", prefs.getString("selected_country", null));
		assertEquals("India", sent().get("city"));
	}

	@Test
	public void anUnsetMovieChoiceIsBollywood() {
		// An unset movie choice is shown and saved as Bollywood, and sent as movie_preference 2.
		prefs.edit().remove("selected_moviepref").commit();
		ProfileActivity p = open();
		assertEquals("Bollywood", text(p, R.id.text_profilemovie));
		p.findViewById(R.id.button_edit).performClick();
		p.findViewById(R.id.button_save).performClick();
		assertEquals("Bollywood", prefs.getString("selected_moviepref", null));
		assertEquals("2", sent().get("movie_preference"));
	}

	@Test
	public void aPlayedTopicTappedShowsItsScoreAndRanking() {
		// Marks question 101 of quiz 1 and question 401 of quiz 4 as played in the local database.
		// The topic list then holds three rows, and row 1 is quiz 1.
		QuizDatabase db = new QuizDatabase(RuntimeEnvironment.getApplication());
		db.update_quizdetails(101, 1);
		db.update_quizdetails(401, 4);
		db.close();
		ProfileActivity p = open();
		ListView topics = p.findViewById(R.id.quiz_list);
		assertEquals(3, topics.getAdapter().getCount());
		View row = topics.getAdapter().getView(1, null, topics);
		assertEquals("World Cup Legends", ((TextView) row.findViewById(R.id.quiz_name)).getText().toString());

		// The click passes position 1 and id 1, so the dialog shows 101's 4200 on quiz 1. The
		// ranking puts the 5000 scorer first and 101 second, named User101 because 101 has no name
		// on the server.
		topics.performItemClick(row, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("World Cup Legends", ((TextView) dialog.findViewById(R.id.dialog_quizname)).getText().toString());
		ListView ranks = dialog.findViewById(R.id.dialog_quiz_list);
		waitFor("the ranking", () -> ranks.getAdapter() != null);
		assertEquals("4200", ((TextView) dialog.findViewById(R.id.dialog_score)).getText().toString());
		ListAdapter list = ranks.getAdapter();
		assertEquals(2, list.getCount());
		assertEquals("Ravi 1 5000", line((Ranking) list.getItem(0)));
		assertEquals("no name: User and the id", "User101 2 4200", line((Ranking) list.getItem(1)));

		// With the network gone, tapping quiz 4 only shows a toast; the latest dialog is still the
		// first one, so no second dialog opened.
		offline();
		topics.performItemClick(null, 2, 4);
		assertEquals(p.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	private static String line(Ranking r) {
		return r.getName() + " " + r.getRank() + " " + r.getScore();
	}

	@Test
	public void aPictureFromTheCameraOrTheGalleryIsShown() throws Exception {
		// Registers Media under the media store authority, so the activity's media calls and
		// queries reach it.
		Media media = Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY).get();
		ProfileActivity p = open();
		ImageView shown = p.findViewById(R.id.change_profile_pic);
		// The picture background opens a chooser dialog; its camera button asks for a capture into
		// fb_pic under root.
		p.findViewById(R.id.profile_pic_bg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.from_cam).performClick();
		Intent camera = nextActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File fbPic = new File(root, "fb_pic");
		assertEquals(Uri.fromFile(fbPic), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The test writes the file the camera would have saved, then delivers RESULT_OK so the
		// screen decodes fb_pic and shows it.
		picture(fbPic);
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());

		// Deleting fb_pic and clearing the image means only the gallery step can bring both back.
		fbPic.delete();
		shown.setImageDrawable(null);
		File gallery = picture(new File(root.getParentFile(), "holiday.png"));
		// Every query on Media now returns this path, so the picked content Uri resolves to
		// holiday.png. Equal file lengths at the end show that the screen copied it into fb_pic.
		media.picture = gallery.getPath();
		p.findViewById(R.id.profile_pic_bg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_gallry).performClick();
		Intent pick = nextActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(p).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
		assertEquals("kept as the profile picture", gallery.length(), fbPic.length());
	}

	private static File picture(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40 by 40 PNG gives the screen a decodable image; try-with-resources closes the
			// stream before the screen reads the file.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The device's media store: a scanned file keeps its file Uri; every picture is the one file it is given. */
	public static class Media extends ContentProvider {
		/**
		 * The path every query returns; the test sets it before the gallery pick, and it is null
		 * until then.
		 */
		String picture;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The method name and extras are ignored, and arg must be a path, because new File
			// throws on null.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The single value fits only a one-column projection; MatrixCursor rejects a row whose
			// length differs from its column count.
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { picture });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theCoinsOpenPremiumAndBackGoesHome() {
		ProfileActivity p = open();
		// Tapping the coin count opens Premium and finishes the profile screen.
		p.findViewById(R.id.text_total_dollar).performClick();
		assertEquals(PremiumActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(p.isFinishing());

		p = open();
		// Back opens Home with FLAG_ACTIVITY_CLEAR_TASK, so Home becomes the task's only screen,
		// and this activity finishes.
		p.onBackPressed();
		Intent home = nextActivity();
		assertEquals(HomeActivityNew.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(p.isFinishing());
	}

	@Test
	public void aFacebookLoginShowsTheUserAndKeepsTheirId() throws Exception {
		ProfileActivity p = open();
		Session.signInForTest("fb-77", "Asha", "K", new String[0][], new String[0][]);
		// After the test sign-in, the login button's text and the picture view are updated
		// asynchronously, hence the wait.
		waitFor("the signed-in user", () -> text(p, R.id.authButton).equals("Logged in as: Asha"));
		ProfilePictureView picture = p.findViewById(R.id.profilePicture_fb);
		assertEquals("fb-77", picture.getProfileId());
		assertEquals(View.VISIBLE, picture.getVisibility());

		// the login screen's answer (the SDK's request code)
		p.onActivityResult(64206, Activity.RESULT_OK, new Intent());
		// The login result makes the screen keep the Facebook id in prefs, send the profile again
		// and start DownloadService. Its data string joins the target file name fb_pic and the
		// picture address with a dot.
		waitFor("fb_user_id kept", () -> "fb-77".equals(prefs.getString("fb_user_id", null)));
		assertNotNull(sent());
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals("fb_pic.https://graph.facebook.com/fb-77/picture?type=large", download.getDataString());
	}
}
