/*
 * Shows and edits the player's stored profile (name, email, phone, country, language and movie
 * preference), keeps it in the default SharedPreferences, posts it to the quiz server, and lists
 * subscribed quizzes whose leaderboards open in a dialog. onCreate reads the preferences, applies
 * the chosen locale, sizes the header from screen metrics and starts the overall score fetch. The
 * edit and save buttons swap text views for editors and back; save commits the preferences and
 * then starts set_user_info_and_preferences. A new picture from the gallery or the camera ends up
 * in one fb_pic file under root on external storage, which updateUI and onActivityResult read
 * back, while a Facebook SDK login sets the profile picture view by user id. Network work runs in
 * AsyncTask subclasses on utils' executor and writes its results into activity fields on the UI
 * thread.
 */
package com.galnevia.cricketquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.facebook.widget.ProfilePictureView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.adapter.RankingBoardAdapter;
import com.mellevel.cricketquiz.bean.Challenge_g;
import com.mellevel.cricketquiz.bean.Quiz;
import com.mellevel.cricketquiz.bean.Ranking;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.DownloadService;
import com.mellevel.cricketquiz.service.addMetrics;
import com.galnevia.app.CricketQuiz;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends Activity {

	/**
	 * Read permissions handed to the login button in facebookInit; built as an anonymous ArrayList
	 * subclass whose instance initializer adds the two entries.
	 */
	private static final List<String> PERMISSIONS = new ArrayList<String>() {
		{
			add("user_friends");
			add("public_profile");

		}
	};
	ListView quiz_list, dialog_quiz_list;
	/**
	 * Profile values loaded from SharedPreferences in onCreate. For most of them the string "0"
	 * means not set, and gluser_id is replaced through utils.getUserID when it is "0" or "1".
	 */
	String selected_country, selected_language, selected_moviepref, gluser_id,
			appversion, email, strphno, fb_user_id;
	/**
	 * Notification switches read from preferences in set_user_info_and_preferences.onPreExecute,
	 * each defaulting to true, and sent to the server as "true" or "false".
	 */
	Boolean challenge_from_friends, random_challenge, tournament_notification,
			daily_updates, challenge_notofication;
	Spinner spinner_profilecountry, spinner_profilelang, spinner_moviepref;
	TextView text_profilename, text_profileemail, text_profilephone,
			text_profilecountry, text_profilelang, text_ranking, text_profilemovie,
			text_current_dollar, dialog_score, lastupdated;
	EditText edit_profilename, edit_profileemail, edit_profilephone;
	Button button_edit, button_save;
	private UiLifecycleHelper uiHelper;
	private GraphUser user;
	private LoginButton loginButton;
	SharedPreferences prefs;
	List<Quiz> l_quiz;
	QuizDatabase dbHelper;
	/**
	 * Leaderboard rows for the open ranking dialog; Ranking_dialog replaces it with a fresh list
	 * before dialog_scorefetch appends to it.
	 */
	ArrayList<Ranking> Ranklist;

	ListAdapter adapter;

	private Utils utils;

	/**
	 * Request code for the gallery picker. onActivityResult tells it apart from TAKE_PHOTO_CODE
	 * (0) and from the login result, which it handles for any other code.
	 */
	private static int RESULT_LOAD_IMG = 1;
	String imgDecodableString;
	/**
	 * Pixel sizes derived in onCreate from the usable screen height; the worked numbers are given
	 * there.
	 */
	int topbar_height, profilepic_height, lang_flag = 0, country_flag = 0,
			Totalheight, coin_height, screenheight, screenwidth;
	/**
	 * Directory relative to the external storage root. It ends with a slash because callers append
	 * a file name such as "fb_pic" directly.
	 */
	String first_name, root = "/.com.mellevel.cricketquiz/cricketquiz/";
	Locale locale;

	Typeface font;

	ProfilePictureView fb_profilepic;
	ImageView image_profilepic_avatar, profile_pic_bg, fb_changed_profilepic;

	ArrayList<Integer> lockedItems = null;

	/**
	 * Request code for the camera capture started in pic_change_dialog.
	 */
	int TAKE_PHOTO_CODE = 0;

	List<String> list, list_language;
	private ArrayList<String> moviepref;
	String gl_name = null, gl_email = null, gl_phno = null;
	LinkedHashMap<Integer, Challenge_g> mapList = new LinkedHashMap<>();

	/**
	 * Each time the screen becomes visible and a network is available, an addMetrics task is
	 * queued on the shared executor with the "ProfileScreen" tag; a failure to start it is only
	 * logged.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Trackers
		if (utils.isConnected(ProfileActivity.this)) {
			try {
				addMetrics addm1 = new addMetrics(ProfileActivity.this);
				addm1.executeOnExecutor(utils.getExecutorInstance(),
						"ProfileScreen");
			} catch (Exception e1) {
				Log.e("ProfileActivity1", (e1) == null ? "  Exception"
						: String.valueOf(e1.getMessage()));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profilepage);
		// utils is needed by almost every later step, so it is obtained before facebookInit and
		// the preference reads.
		utils = Utils.getUtilsInstance(ProfileActivity.this);
		dbHelper = new QuizDatabase(this);
		// facebookInit creates uiHelper, which onResume, onPause, onSaveInstanceState and
		// onDestroy all call, so it has to run here in onCreate.
		facebookInit(savedInstanceState);
		Session session = Session.getActiveSession();
		if (session != null) {
			session.isOpened();
		}
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The defaults mark missing values: "0" for most strings, "-1" for the language (which
		// falls to the English branch below) and "Bollywood" for the movie preference.
		first_name = prefs.getString("username", "0");
		selected_country = prefs.getString("selected_country", "0");
		selected_language = prefs.getString("selected_language", "-1");
		selected_moviepref = prefs.getString("selected_moviepref", "Bollywood");
		email = prefs.getString("email_id", "0");
		strphno = prefs.getString("phone_number", "0");
		appversion = prefs.getString("appversion", "0");
		fb_user_id = prefs.getString("fb_user_id", "0");
		gluser_id = prefs.getString("user_id", "0");
		try {
			if (appversion == "0" || appversion.equalsIgnoreCase("0")) {
				appversion = utils.appVersion();
			}
			// An id of "0" or "1" is replaced by utils.getUserID; any exception here is logged and
			// the stored values are kept.
			if (gluser_id.equalsIgnoreCase("1") || gluser_id.equalsIgnoreCase("0")) {
				gluser_id = utils.getUserID(ProfileActivity.this);
			}
		} catch (Exception e) {
			Log.e("Exception2",
					"ProfileActivity->onCreate->Exception+"
							+ (e == null ? "Exception" : (e.getMessage())));
		}
		// Localization....
		switch (selected_language) {
			case "0":
				locale = new Locale("en");
				font = Typeface.createFromAsset(getAssets(), "RobotoRegular.ttf");
				break;
			case "1": locale = new Locale("hi");
				break;
			case "2": locale = new Locale("te");
				break;
			case "3": locale = new Locale("mr");
				break;
			case "4": locale = new Locale("bn");
				break;
			default:
				locale = new Locale("en");
				font = Typeface.createFromAsset(getAssets(), "RobotoRegular.ttf");
				break;
		}
		// Both the default locale and the base context's resource configuration are changed, so
		// resource strings looked up after this point use the chosen language.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		// Google Analytics
		try {
			// Get tracker.
			Tracker t = ((CricketQuiz) getApplication())
					.getTracker(CricketQuiz.TrackerName.APP_TRACKER);
			// Set screen name.
			t.setScreenName("ProfileScreen");
			// The screen view carries the app version resolved above. Any failure in the analytics
			// calls is caught, so the screen still builds.
			t.setAppVersion(appversion);
			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e1) {
			Log.e("ProfileActivity3", (e1) == null ? "  Exception" : String.valueOf(e1
					.getMessage()));
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		ProfileActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		screenheight = displaymetrics.heightPixels;
		screenwidth = displaymetrics.widthPixels;

		new ContextWrapper(ProfileActivity.this);

		// The status bar height comes from the platform's status_bar_height dimension. If that id
		// is not found it stays 0, and the whole screen height is used.
		int statusBarHeight = 0;
		int resourceId = this.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
		}

		// For a 720 by 1280 screen with a 50 px status bar: Totalheight 1230, topbar_height 295
		// (24%), profilepic_height 221 (18%), coin_height 98 (8%), and the circle-progress block
		// 374 px tall (52% of the width). Each int cast truncates toward zero.
		Totalheight = (screenheight - statusBarHeight);
		RelativeLayout.LayoutParams total_dol1 = (RelativeLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.rl_circleprogress))
				.getLayoutParams();
		total_dol1.height = (int) (screenwidth * 0.52);
		topbar_height = (int) (Totalheight * 0.24);
		profilepic_height = (int) (Totalheight * 0.18);
		coin_height = (int) (Totalheight * 0.08);
		ImageView image_back = (ImageView) findViewById(R.id.image_back);
		RelativeLayout.LayoutParams total_dol = (RelativeLayout.LayoutParams) image_back
				.getLayoutParams();
		total_dol.setMargins(20, topbar_height / 10, 0, 0);

		image_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onbackclick();
			}
		});

		ImageView img_dollar = (ImageView) findViewById(R.id.img_dollar);
		RelativeLayout.LayoutParams linear_rel = new RelativeLayout.LayoutParams(
				coin_height, coin_height);
		// The coin icon is a square of coin_height placed topbar_height / 1.15 from the top, 256
		// px in the example above. The two coin labels sit a further quarter coin lower (24 px) so
		// their text lines up with the icon.
		linear_rel.setMargins(20, (int) (topbar_height / 1.15), 0, 0);
		img_dollar.setLayoutParams(linear_rel);

		TextView text_total_dollar = (TextView) findViewById(R.id.text_total_dollar);
		text_total_dollar.setTypeface(font);
		text_total_dollar.setTextSize(20);
		RelativeLayout.LayoutParams cur_dol = (RelativeLayout.LayoutParams) text_total_dollar
				.getLayoutParams();
		// The total starts one and a half coins in from the left, just right of the icon: 147 px
		// when coin_height is 98.
		cur_dol.setMargins(coin_height + coin_height / 2,
				(int) (topbar_height / 1.15) + coin_height / 4, 0, 0);

		text_current_dollar = (TextView) findViewById(R.id.text_current_dollar);
		text_current_dollar.setTypeface(font);
		text_current_dollar.setTextSize(20);
		RelativeLayout.LayoutParams pw_curscore1 = (RelativeLayout.LayoutParams) text_current_dollar
				.getLayoutParams();
		pw_curscore1.setMargins(screenwidth / 10, (int) (topbar_height / 1.15)
				+ coin_height / 4, 20, 0);

		// The avatar, the loaded picture, the SDK profile view and the background share one square
		// size and the same margins (240 and 65 px in the example). They stack exactly, so
		// updateUI and onActivityResult switch between them by visibility alone.
		image_profilepic_avatar = (ImageView) findViewById(R.id.img_profile);
		RelativeLayout.LayoutParams pw_relat1 = new RelativeLayout.LayoutParams(
				profilepic_height, profilepic_height);
		pw_relat1.setMargins(screenwidth / 3, (int) (coin_height / 1.5), 0, 0);
		image_profilepic_avatar.setLayoutParams(pw_relat1);

		fb_changed_profilepic = (ImageView) findViewById(R.id.change_profile_pic);
		RelativeLayout.LayoutParams changed_pic = new RelativeLayout.LayoutParams(
				profilepic_height, profilepic_height);
		changed_pic.setMargins(screenwidth / 3, (int) (coin_height / 1.5), 0, 0);
		fb_changed_profilepic.setLayoutParams(changed_pic);

		fb_profilepic = (ProfilePictureView) findViewById(R.id.profilePicture_fb);
		RelativeLayout.LayoutParams pw_relat2 = new RelativeLayout.LayoutParams(
				profilepic_height, profilepic_height);
		pw_relat2.setMargins(screenwidth / 3, (int) (coin_height / 1.5), 0, 0);
		fb_profilepic.setLayoutParams(pw_relat2);

		profile_pic_bg = (ImageView) findViewById(R.id.profile_pic_bg);
		RelativeLayout.LayoutParams pw_relat3 = new RelativeLayout.LayoutParams(
				profilepic_height, profilepic_height);
		pw_relat3.setMargins(screenwidth / 3, (int) (coin_height / 1.5), 0, 0);
		profile_pic_bg.setLayoutParams(pw_relat3);

		try {
			// The locally stored coin count is shown at once; scorefetch fills text_current_dollar
			// with the server score later, when its response arrives.
			text_total_dollar.setText((prefs.getInt("coins_count", 0)) + " ");

			text_total_dollar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoPremiumPage();
				}
			});
			img_dollar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoPremiumPage();
				}
			});
			// Without a network the score request is skipped and only a toast is shown, so
			// text_current_dollar keeps its layout text.
			if (utils.isConnected(ProfileActivity.this)) {
				scorefetch sf1 = new scorefetch();
				sf1.executeOnExecutor(utils.getExecutorInstance());
			} else {
				Toast.makeText(ProfileActivity.this.getApplicationContext(), R.string.network_not_available,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Log.e("ProfileActivity4", (e) == null ? "  Exception" : String.valueOf(e
					.getMessage()));
		}
		text_profilename = (TextView) findViewById(R.id.text_profilename);
		text_profilename.setTypeface(font);
		text_profileemail = (TextView) findViewById(R.id.text_profileemail);
		text_profileemail.setTypeface(font);
		text_profilephone = (TextView) findViewById(R.id.text_profilephone);
		text_profilephone.setTypeface(font);
		text_profilecountry = (TextView) findViewById(R.id.text_profilecountry);
		text_profilecountry.setTypeface(font);
		text_profilelang = (TextView) findViewById(R.id.text_profilelang);
		text_profilelang.setTypeface(font);
		text_profilemovie = (TextView) findViewById(R.id.text_profilemovie);
		text_profilemovie.setTypeface(font);

		edit_profilename = (EditText) findViewById(R.id.edit_profilename);
		edit_profilename.setTypeface(font);
		edit_profileemail = (EditText) findViewById(R.id.edit_profileemail);
		edit_profileemail.setTypeface(font);
		edit_profilephone = (EditText) findViewById(R.id.edit_profilephone);
		edit_profilephone.setTypeface(font);
		spinner_profilecountry = (Spinner) findViewById(R.id.spinner_profilecountry);
		spinner_profilelang = (Spinner) findViewById(R.id.spinner_profilelang);
		button_edit = (Button) findViewById(R.id.button_edit);
		button_edit.setTypeface(font);
		button_save = (Button) findViewById(R.id.button_save);
		button_save.setTypeface(font);
		text_ranking = (TextView) findViewById(R.id.text_ranking);
		text_ranking.setTypeface(font, Typeface.BOLD);
		quiz_list = (ListView) findViewById(R.id.quiz_list);
		spinner_moviepref = (Spinner) findViewById(R.id.spinner_profile_moviepref);
		// Adding values...
		if (!first_name.equalsIgnoreCase("0") && first_name.length() > 0) {
			text_profilename.setText(first_name);
		} else {
			text_profilename.setText("User" + gluser_id);
		}
		text_profilecountry.setText(selected_country);
		text_profilemovie.setText(selected_moviepref);
		// "0" is never empty, so the hint appears only when the stored email is the placeholder
		// "0". Any other stored value, including an empty string, is set as the text.
		if (email.equalsIgnoreCase("0") && email.length() > 0)
			text_profileemail.setHint("email");
		else {
			text_profileemail.setText(email);
		}
		// The phone number follows the same rule: the placeholder "0" shows a hint, and anything
		// else is shown as text.
		if (!strphno.equalsIgnoreCase("0"))
			text_profilephone.setText(strphno);
		else {
			text_profilephone.setHint("phone number");
		}
		// The label mirrors the locale switch above. For "-1" or any other unknown code, the
		// language text is left as laid out.
		switch (selected_language) {
			case "0": text_profilelang.setText("English");
				break;
			case "1": text_profilelang.setText("Hindi");
				break;
			case "2": text_profilelang.setText("Telugu");
				break;
			case "3": text_profilelang.setText("Marathi");
				break;
			case "4": text_profilelang.setText("Bengali");
				break;
			default:
				break;
		}
		// Enters edit mode: the editors and spinners replace the text views, and save replaces
		// edit.
		button_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spinner_profilecountry.setVisibility(View.VISIBLE);
				spinner_profilelang.setVisibility(View.VISIBLE);
				spinner_moviepref.setVisibility(View.VISIBLE);
				edit_profilename.setVisibility(View.VISIBLE);
				edit_profileemail.setVisibility(View.VISIBLE);
				edit_profilephone.setVisibility(View.VISIBLE);

				text_profilecountry.setVisibility(View.GONE);
				text_profilelang.setVisibility(View.GONE);
				text_profilename.setVisibility(View.GONE);
				text_profileemail.setVisibility(View.GONE);
				text_profilephone.setVisibility(View.GONE);
				text_profilemovie.setVisibility(View.GONE);

				button_edit.setVisibility(View.GONE);
				button_save.setVisibility(View.VISIBLE);

				// The editors are filled from the current fields first. The fields are then
				// re-read from preferences, so the spinner positions below reflect what was last
				// committed.
				edit_profilename.setText(first_name);
				edit_profileemail.setText(email);
				edit_profilephone.setText(strphno);
				first_name = prefs.getString("username", "0");
				selected_country = prefs.getString("selected_country", "0");
				selected_language = prefs.getString("selected_language", "-1");
				selected_moviepref = prefs.getString("selected_moviepref",
						"Bollywood");
				email = prefs.getString("email_id", "0");
				strphno = prefs.getString("phone_number", "0");

				// ArrayAdapter.getPosition returns -1 when the saved country is not one of the
				// spinner's items (none saved yet is "0"); the first item is selected then.
				spinner_profilecountry
						.setSelection(Math.max(0, ((ArrayAdapter) spinner_profilecountry
								.getAdapter())
								.getPosition(selected_country)));

				// The stored language code is used directly as the item position, so "2" selects
				// index 2.
				spinner_profilelang.setSelection(Integer.parseInt(selected_language));

				// The movie spinner is matched by item text rather than by position.
				spinner_moviepref
						.setSelection(((ArrayAdapter) spinner_moviepref
								.getAdapter())
								.getPosition(selected_moviepref));
			}
		});
		// Leaves edit mode, then commits and uploads only when a network is available.
		button_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				spinner_profilecountry.setVisibility(View.GONE);
				spinner_profilelang.setVisibility(View.GONE);
				spinner_moviepref.setVisibility(View.GONE);
				edit_profilename.setVisibility(View.GONE);
				edit_profileemail.setVisibility(View.GONE);
				edit_profilephone.setVisibility(View.GONE);

				text_profilecountry.setVisibility(View.VISIBLE);
				text_profilemovie.setVisibility(View.VISIBLE);
				text_profilelang.setVisibility(View.VISIBLE);
				text_profilename.setVisibility(View.VISIBLE);
				text_profileemail.setVisibility(View.VISIBLE);
				text_profilephone.setVisibility(View.VISIBLE);
				String user_name_et = edit_profilename.getText().toString();
				String email_et = edit_profileemail.getText().toString();
				String phone_et = edit_profilephone.getText().toString();
				button_edit.setVisibility(View.VISIBLE);
				button_save.setVisibility(View.GONE);

				// The language is stored as the spinner position in text form, the same form both
				// locale switches read: position 1 becomes "1".
				String lang = spinner_profilelang.getSelectedItemPosition()+"";
				String country = spinner_profilecountry.getSelectedItem()
						.toString();
				String movie = spinner_moviepref.getSelectedItem().toString();

				if (utils.isConnected(ProfileActivity.this)) {
					SharedPreferences.Editor prefsEditor = prefs.edit();
					prefsEditor.putString("username", user_name_et);
					prefsEditor.putString("email_id", email_et);
					prefsEditor.putString("phone_number", phone_et);
					prefsEditor.putString("selected_country", country);
					prefsEditor.putString("selected_language", lang);
					prefsEditor.putString("selected_moviepref", movie);
					// lang_change is true only when the new code differs from the language loaded
					// at edit time. Saving "1" over "0" sets it, and re-saving "0" over "0" clears
					// it.
					prefsEditor.putBoolean("lang_change", !lang.equals(selected_language));
					// commit writes synchronously, so the upload task's onPreExecute, which reads
					// the same keys, sees the new values.
					prefsEditor.commit();

					text_profilename.setText(user_name_et);
					text_profileemail.setText(email_et);
					text_profilephone.setText(phone_et);
					text_profilemovie.setText(movie);
					text_profilecountry.setText(country);

					// Store in server...
					set_user_info_and_preferences suip1 = new set_user_info_and_preferences();
					suip1.executeOnExecutor(utils.getExecutorInstance());
				} else {
					Toast.makeText(ProfileActivity.this.getApplicationContext(), R.string.network_not_available,
							Toast.LENGTH_SHORT).show();
				}
				// Localization....
				selected_language = prefs.getString("selected_language", "-1");
				switch (selected_language) {
					case "0":
						locale = new Locale("en");
						font = Typeface.createFromAsset(getAssets(), "RobotoRegular.ttf");
						break;
					case "1": locale = new Locale("hi");
						break;
					case "2": locale = new Locale("te");
						break;
					case "3": locale = new Locale("mr");
						break;
					case "4": locale = new Locale("bn");
						break;
					default:
						locale = new Locale("en");
						font = Typeface.createFromAsset(getAssets(), "RobotoRegular.ttf");
						break;
				}
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			}
		});
		Ranklist = new ArrayList<Ranking>();
		lockedItems = new ArrayList<Integer>();
		// The entries are quiz ids returned by dbHelper.getAllSubscriptions; each one becomes a
		// row below.
		lockedItems = dbHelper.getAllSubscriptions(null);

		// Row 0 is the "All Topics" entry with id 0, and each subscribed id follows in the order
		// returned, looked up in the stored language. If a lookup throws, the rows added so far
		// are kept and the rest are dropped.
		l_quiz = new ArrayList<Quiz>();
		try {
			Quiz new_quiz = new Quiz();
			new_quiz.setTitle("All Topics");
			new_quiz.setID((0));
			l_quiz.add(0, new_quiz);

			for (int i = 0; i < (0 + lockedItems.size()); i++) {
				Quiz t = dbHelper.getsubscriptionDetails((lockedItems.get(i) ),
						Integer.parseInt(selected_language));
				l_quiz.add(t);
			}
		} catch (Exception e) {
			Log.e("ProfileActivity5", (e) == null ? "  Exception" : String.valueOf(e
					.getMessage()));
		}
		adapter = new ListAdapter(ProfileActivity.this,
				R.layout.leader_board_quizlist, l_quiz);
		quiz_list.setAdapter(adapter);
		RelativeLayout.LayoutParams rel_list = (RelativeLayout.LayoutParams) quiz_list
				.getLayoutParams();
		// The list is made tall enough for every row: the row height is 14.2% of the width on
		// screens wider than 500 px and 16.2% otherwise, times the row count. At 720 px wide with
		// 3 rows that is 102 × 3 = 306 px; at 480 px it is 77 × 3 = 231 px.
		if (screenwidth > 500) {
			rel_list.height = (int) (screenwidth * 0.142) * l_quiz.size();
		} else {
			rel_list.height = (int) (screenwidth * 0.162) * l_quiz.size();
		}

		quiz_list.setLayoutParams(rel_list);
		quiz_list.setFocusable(false);

		quiz_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Tapping a row opens its leaderboard; the "All Topics" row passes id 0, the same
				// quiz_id that scorefetch sends for the overall score.
				if (utils.isConnected(ProfileActivity.this)) {
					Ranking_dialog(l_quiz.get(position).getTitle(), l_quiz
							.get(position).getID());
				} else {
					Toast.makeText(getBaseContext(), "Network not available. Please connect and try again.", 3000)
							.show();
				}
			}
		});
		// Tapping the picture background offers the gallery or the camera as the source of a new
		// picture.
		profile_pic_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pic_change_dialog();
			}
		});
	}

	/**
	 * Opens PremiumActivity and finishes this screen, so going back from there does not return
	 * here; offline only a toast is shown.
	 */
	void gotoPremiumPage() {
		if (utils.isConnected(ProfileActivity.this)) {
			Intent i = new Intent(this, PremiumActivity.class);
			startActivity(i);
			this.finish();
		} else {
			Toast.makeText(ProfileActivity.this.getApplicationContext(), R.string.network_not_available,
					Toast.LENGTH_SHORT).show();
		}

	}

	// convert images to circle shape
	private Bitmap getCircleBitmap(Bitmap bitmap) {
		// Paints an anti-aliased oval on a transparent ARGB_8888 canvas the size of the input,
		// then draws the input with SRC_IN so only the pixels inside the oval remain. The input
		// bitmap is recycled, so callers must not use it afterwards.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.RED);
		canvas.drawOval(rectF, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		bitmap.recycle();

		return output;

	}

	/**
	 * Fetches the player's overall score. It posts user_id, quiz_id "0", app_ver and the OS tag to
	 * the leaderboard endpoint, then on the UI thread writes the returned score into
	 * text_current_dollar.
	 */
	public class scorefetch extends AsyncTask<String, Void, String> {
		String jsonString;
		HttpPost httpost;
		DefaultHttpClient httpclient = new DefaultHttpClient();

		public scorefetch() {
			this.jsonString = "";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				httpost = new HttpPost(GCMConfig.url("https://api.quizserver.example/fhqrel/get_leaderboard_and_percentile_score"));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				nameValuePairs.add(new BasicNameValuePair("user_id", gluser_id));
				nameValuePairs.add(new BasicNameValuePair("quiz_id", "0"));
				nameValuePairs.add(new BasicNameValuePair("app_ver", appversion));
				nameValuePairs.add(new BasicNameValuePair("os", "android"
						+ Utils.androidOS));

				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httpost);
				// On any failure jsonString stays "". The JSONObject constructor then throws a
				// JSONException, which onPostExecute catches, so nothing is displayed.
				jsonString = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				Log.e("ProfileActivity6", (e) == null ? "  Exception" : String.valueOf(e
						.getMessage()));
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The body is read from the jsonString field, which holds the same value passed in
				// as result. The score is shown only when status is exactly 1 and a score key is
				// present.
				if (jsonString != null) {
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject != null
							&& jsonObject.has("status")
							&& 1 == jsonObject
							.getInt("status")) {
						if (jsonObject.has("score"))
							text_current_dollar.setText(jsonObject.getString("score"));
					}
				}
			} catch (JSONException e) {
				Log.e("ProfileActivity7", (e) == null ? "  Exception" : String.valueOf(e
						.getMessage()));
			}
		}

	}

	// Pop up fro ranking
	void Ranking_dialog(String quizName, int quizId) {
		// Builds a titleless dialog with a transparent background for one quiz and stores its list
		// and score views in activity fields. It then starts dialog_scorefetch with the quiz id as
		// its only parameter, and that task fills these views when the response arrives.
		final Dialog dialog = new Dialog(ProfileActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_leaderboard);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		ImageView cancel = (ImageView) dialog.findViewById(R.id.dialog_cancel);
		dialog_quiz_list = (ListView) dialog.findViewById(R.id.dialog_quiz_list);
		TextView dialog_quiz_name = (TextView) dialog.findViewById(R.id.dialog_quizname);
		dialog_quiz_name.setTypeface(font);
		dialog_quiz_name.setText(quizName);

		dialog_score = (TextView) dialog.findViewById(R.id.dialog_score);
		dialog_score.setTypeface(font);

		// A fresh list for each dialog keeps the rows of an earlier dialog out of this one.
		Ranklist = new ArrayList<Ranking>();
		try {
			if (utils.isConnected(ProfileActivity.this)) {
				dialog_scorefetch dsf1 = new dialog_scorefetch();
				dsf1.executeOnExecutor(utils.getExecutorInstance(),
						Integer.toString(quizId));
			} else {
				Toast.makeText(ProfileActivity.this.getApplicationContext(), R.string.network_not_available,
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e2) {
			Log.e("ProfileActivity11", (e2) == null ? "  Exception" : String.valueOf(e2
					.getMessage()));
		}

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// A finishing activity has no usable window to attach a dialog to, so the dialog is not
		// shown then.
		if (!ProfileActivity.this.isFinishing()) {
			dialog.show();
		}
		dialog.setCancelable(true);
	}

	/**
	 * Sends the same request as scorefetch, but for the quiz id passed to execute. The response
	 * fills the player's score and a ranked list of players.
	 */
	public class dialog_scorefetch extends AsyncTask<String, Void, String> {
		String jsonString;
		HttpPost httpost;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String pos;

		public dialog_scorefetch() {
			this.jsonString = "";
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				httpost = new HttpPost(
						GCMConfig.url("https://api.quizserver.example/fhqrel/get_leaderboard_and_percentile_score"));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				nameValuePairs.add(new BasicNameValuePair("user_id", gluser_id));
				// params[0] is the quiz id string from Ranking_dialog, for example "0" for the All
				// Topics row.
				nameValuePairs.add(new BasicNameValuePair("quiz_id", params[0]));
				nameValuePairs.add(new BasicNameValuePair("app_ver", appversion));
				nameValuePairs.add(new BasicNameValuePair("os", "android"
						+ Utils.androidOS));
				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httpost);
				jsonString = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				Log.e("ProfileActivity15", (e) == null ? "  Exception" : String.valueOf(e
						.getMessage()));
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				if (jsonString != null) {
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject != null
							&& jsonObject.has("status")
							&& 1 == jsonObject
							.getInt("status")) {
						if (jsonObject.has("score"))
							dialog_score.setText(jsonObject.getString("score"));

						// When the scores key is missing, p stays 0 and an adapter over the empty
						// list is still set.
						int p = 0;
						if (jsonObject.has("scores"))
							p = jsonObject.getJSONArray("scores").length();

						for (int r = 0; r < p; r++) {
							JSONObject jsonobject1 = (JSONObject) jsonObject
									.getJSONArray("scores").get(r);
							Ranking rankscore = new Ranking();
							// optString returns "" for both a missing and an empty user_name, so
							// either case falls back to "User" plus user_id, for example "User17".
							// A missing rank or score becomes "0".
							if (jsonobject1.optString("user_name").equals("")) {
								rankscore.setName("User"
										+ jsonobject1
										.optInt("user_id"));
							} else {
								rankscore.setName(jsonobject1
										.optString("user_name"));
							}
							rankscore.setRank(((jsonobject1.optInt("rank")))
									+ "");
							rankscore.setScore((jsonobject1.optInt("score"))
									+ "");
							Ranklist.add(rankscore);
						}
						// The adapter binds Ranklist and dialog_quiz_list as they are now in the
						// activity, which Ranking_dialog last set.
						RankingBoardAdapter rankQuiz = new RankingBoardAdapter(
								ProfileActivity.this,
								R.layout.one_dialog_leaderboard_quizlist,
								Ranklist);
						dialog_quiz_list.setAdapter(rankQuiz);
					}
				}
			} catch (JSONException e) {
				Log.e("ProfileActivity16", (e) == null ? "  Exception" : String.valueOf(e
						.getMessage()));
			}
		}
	}

	/**
	 * Row adapter for the subscribed-quiz list. It recycles row views through a ViewHolder stored
	 * in each view's tag and picks each row's icon by quiz id.
	 */
	public class ListAdapter extends ArrayAdapter<Quiz> {
		public ListAdapter(Context context, int textViewResourceId,
						   List<Quiz> items) {
			super(context, textViewResourceId, items);

		}

		private class ViewHolder {
			ImageView imagesmall;
			TextView quizname;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Quiz rowItem = (Quiz) getItem(position);

			View quizlist;
			LayoutInflater mInflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final ViewHolder holder;
			// A row is inflated only when no recycled view is offered; a recycled row reuses the
			// holder kept in its tag.
			if (convertView == null) {
				quizlist = mInflater.inflate(R.layout.leader_board_quizlist,
						null);

				holder = new ViewHolder();

				holder.imagesmall = (ImageView) quizlist
						.findViewById(R.id.image_smallicon);
				holder.quizname = (TextView) quizlist
						.findViewById(R.id.quiz_name);
				quizlist.setTag(holder);
			} else {
				quizlist = convertView;
				holder = (ViewHolder) quizlist.getTag();
			}
			String title = rowItem.getTitle();

			holder.quizname.setText(title);
			int quizId = rowItem.getID();
			try {
				// Ids up to 35 use the bundled drawable named "quizs_" plus the id, for example
				// quizs_12. Higher ids first look for a file of that name under root on external
				// storage, and otherwise for a bundled drawable of that name.
				if (quizId <= 35)
					holder.imagesmall
							.setImageDrawable(getResources()
									.getDrawable(
											getResources()
													.getIdentifier(
															"quizs_"
																	+ quizId,
															"drawable",
															getPackageName())));
				else {
					String str_img = Environment
							.getExternalStorageDirectory()
							+ root + "quizs_" + quizId;

					File imgFile = new File(str_img);

					// **Image imported here
					if (imgFile.exists()) {

						File to = new File(imgFile, "quizs_" + quizId + ".png");
						imgFile.renameTo(to);

						Bitmap myBitmap = BitmapFactory
								.decodeFile(imgFile
										.getAbsolutePath());

						BitmapDrawable ob = new BitmapDrawable(
								ProfileActivity.this
										.getApplicationContext()
										.getResources(), myBitmap);

						holder.imagesmall
								.setImageDrawable(ob);
					} else {
						holder.imagesmall
								.setImageDrawable(getResources()
										.getDrawable(
												getResources().getIdentifier(
														"quizs_"+quizId,
														"drawable",
														getPackageName())));
					}
				}
			} catch (Resources.NotFoundException e) {
				// getIdentifier returns 0 for an unknown name and getDrawable(0) throws
				// Resources.NotFoundException, so any missing icon falls back to quizs_0.
				holder.imagesmall.setImageResource((R.drawable.quizs_0));
				Log.e("Exception10", (e) == null ? "Exception" : e.getMessage()+"");
			}

			return quizlist;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		// isResumed gates onSessionStateChange, so session changes are acted on only while the
		// screen is in the foreground.
		isResumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		isResumed = false;
	}

	@Override
	public void onDestroy() {
		// uiHelper is shut down before the activity's own onDestroy, and the database helper is
		// closed last.
		uiHelper.onDestroy();
		super.onDestroy();
		dbHelper.close();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Passing the bundle to uiHelper lets uiHelper.onCreate in facebookInit restore the
		// session state when the activity is recreated.
		uiHelper.onSaveInstanceState(outState);
	}

	// FaceBook Initializations
	private void facebookInit(Bundle savedInstanceState) {
		// callback is an instance field, set when the activity is constructed, so it is already
		// assigned here even though it is declared further down. When the login button fetches
		// user info, the user is kept in the user field and updateUI redraws the picture area.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		loginButton = (LoginButton) findViewById(R.id.authButton);
		loginButton.setReadPermissions(PERMISSIONS);

		loginButton
				.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
					@Override
					public void onUserInfoFetched(GraphUser user) {
						ProfileActivity.this.user = user;
						updateUI();
					}
				});
	}

	/**
	 * Chooses which picture view is visible. A locally saved fb_pic file wins whether or not a
	 * user is logged in; otherwise a logged-in user's id drives the SDK profile view, and with
	 * neither the default avatar shows. The local file is passed through utils.getResizedBitmap
	 * with 500 before it is displayed.
	 */
	private void updateUI() {
		Log.d("profpic", "m in update UI");
		if (user != null) {
			loginButton.setText("Logged in as: " + user.getFirstName());

			String img_profile = Environment.getExternalStorageDirectory() + root
					+ "fb_pic";
			File img_prof = new File(img_profile);
			if (img_prof.exists()) {

				try {

					image_profilepic_avatar.setVisibility(View.INVISIBLE);
					fb_changed_profilepic.setVisibility(View.VISIBLE);

					Bitmap bmp = BitmapFactory
							.decodeFile(img_profile);
					Bitmap converetdImage = utils.getResizedBitmap(bmp, 500);
					fb_changed_profilepic
							.setImageBitmap(converetdImage);

				} catch (Exception e) {
					Log.e("Exception17", "ProfileActivity->updateUI->Exception+"
							+ (e == null ? "Exception" : ("" + e.getMessage())));
				}
			} else {

				fb_profilepic.setProfileId(user.getId());

				image_profilepic_avatar.setVisibility(View.INVISIBLE);
				fb_profilepic.setVisibility(View.VISIBLE);
				fb_changed_profilepic.setVisibility(View.INVISIBLE);
			}
		} else {

			fb_profilepic.setVisibility(View.INVISIBLE);

			String img_profile = Environment.getExternalStorageDirectory() + root
					+ "fb_pic";
			File img_prof = new File(img_profile);
			if (img_prof.exists()) {
				try {

					image_profilepic_avatar.setVisibility(View.GONE);
					fb_changed_profilepic.setVisibility(View.VISIBLE);

					Bitmap bmp = BitmapFactory
							.decodeFile(img_profile);
					Bitmap converetdImage = utils.getResizedBitmap(bmp, 500);
					fb_changed_profilepic
							.setImageBitmap(converetdImage);

				} catch (Exception e) {
					Log.e("Exception18", "ProfileActivity->updateUI->Exception+"
							+ (e == null ? "Exception" : ("" + e.getMessage())));
				}

			} else {
				image_profilepic_avatar.setVisibility(View.VISIBLE);
				fb_changed_profilepic.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Three cases are handled: the gallery request, the camera request, and any other request code
	 * with RESULT_OK, which is treated as the login result. A cancelled gallery or camera result
	 * matches none of them and changes nothing. Any exception is logged and shown as a "Something
	 * went wrong" toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			Log.d("profpic", "rc:" + resultCode);
			if (requestCode == RESULT_LOAD_IMG && resultCode == RESULT_OK
					&& null != data) {
				Log.e("profpic2", "in gallry img");
				fb_profilepic.setVisibility(View.INVISIBLE);
				image_profilepic_avatar.setVisibility(View.INVISIBLE);
				fb_changed_profilepic.setVisibility(View.VISIBLE);
				// Get the Image from data

				Uri selectedImage = data.getData();
				// Asks the media provider for the DATA column, which holds the picked image's file
				// path; that path is then decoded and copied.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Get the cursor
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// Move to first row
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				imgDecodableString = cursor.getString(columnIndex);
				cursor.close();
				int copyResult = 0;
				Log.e("prof_pic", "imgDecodableString: " + imgDecodableString);
				String gallery_img = "" + imgDecodableString;
				String profile_pic = Environment.getExternalStorageDirectory()
						+ root;
				File imgprof = new File(profile_pic);
				// The picked image is shown resized at once and then copied into root as "fb_pic",
				// so updateUI finds it on later visits. copyResult is 1 only when the copy
				// completed.
				if (new File(gallery_img).exists()) {

					try {

						// Move image from gallery to the app directory
						Bitmap bmp = BitmapFactory.decodeFile(gallery_img);
						Bitmap converetdImage = utils.getResizedBitmap(bmp,
								500);
						fb_changed_profilepic.setImageBitmap(converetdImage);
						copyResult = copyFile(gallery_img, "fb_pic", profile_pic);
					} catch (Exception e) {
						Log.e("Exception19",
								"ProfileActivity->onActivityResult->Exception+"
										+ (e == null ? "Exception" : ("" + e
										.getMessage())));
					}

				} else
					Log.e("profpic", "image not exists");
				Log.e("profpic", "q: " + copyResult);
				if (imgprof.exists()) {
					if (copyResult == 1)
						Log.e("profpic", "image gallery saved");
				}

			} else if (requestCode == TAKE_PHOTO_CODE && resultCode == RESULT_OK) {

				// pic_change_dialog told the camera to write into root plus "fb_pic", so the new
				// photo is read from that same path.
				Log.e("profpic2", "in cam pic");
				fb_profilepic.setVisibility(View.INVISIBLE);
				image_profilepic_avatar.setVisibility(View.INVISIBLE);
				fb_changed_profilepic.setVisibility(View.VISIBLE);
				String profile = Environment.getExternalStorageDirectory()
						+ root + "fb_pic";

				if (new File(profile).exists()) {

					try {
						Bitmap bmp = BitmapFactory.decodeFile(profile);

						Bitmap converetdImage = utils.getResizedBitmap(bmp,
								500);
						fb_changed_profilepic.setImageBitmap(converetdImage);
					} catch (Exception e) {
						Log.e("Exception20",
								"ProfileActivity->onActivityResult->Exception+"
										+ (e == null ? "Exception" : ("" + e
										.getMessage())));
					}
				}
			}
			else if(resultCode==RESULT_OK) {

				// The session receives the result first, so the me request below runs against the
				// updated session. That request completes later; it then sets the profile view and
				// starts DownloadService with a data Uri made of "fb_pic." followed by the large
				// picture address for that user id.
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

				Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {

					// callback after Graph API response with user object
					@Override
					public void onCompleted(GraphUser user, Response response) {

						if (user != null) {
							fb_changed_profilepic.setVisibility(View.INVISIBLE);
							image_profilepic_avatar.setVisibility(View.VISIBLE);
							fb_user_id = user.getId();
							Log.e("afterupload", fb_user_id + "");
							fb_profilepic.setProfileId(user.getId());

							String pictureUrl = "https://graph.facebook.com/"
									+ fb_user_id + "/picture?type=large";
							Intent mServiceIntent = new Intent(
									ProfileActivity.this,
									DownloadService.class);
							mServiceIntent.setData(Uri.parse("fb_pic." + pictureUrl));
							// service to download facebook image
							startService(mServiceIntent);

						}
					}
				}).executeAsync();
				// The profile upload starts right away and reads fb_user_id when its background
				// step runs.
				if (utils.isConnected(ProfileActivity.this)) {
					set_user_info_and_preferences suip1 = new set_user_info_and_preferences();
					suip1.executeOnExecutor(utils.getExecutorInstance());
				} else {
					Toast.makeText(ProfileActivity.this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
				}
				// uiHelper also receives the result; its dialog callback only logs errors.
				uiHelper.onActivityResult(requestCode, resultCode, data,
						new FacebookDialog.Callback() {

							@Override
							public void onError(
									FacebookDialog.PendingCall pendingCall,
									Exception error, Bundle data) {
								Log.e("Activity",
										String.format("Error: %s",
												error.toString()));
							}

							@Override
							public void onComplete(
									FacebookDialog.PendingCall pendingCall,
									Bundle data) {}
						});
			}
		} catch (Exception e2) {
			Log.e("ProfileActivity21", (e2) == null ? "  Exception" : String.valueOf(e2
					.getMessage()));
			Toast.makeText(ProfileActivity.this, "Something went wrong",
					Toast.LENGTH_LONG).show();
		}
	}

	// facebook session call back
	private Session.StatusCallback callback = new Session.StatusCallback() {
		// Session changes are passed on only while a network is available; offline a toast is
		// shown and the change is ignored.
		@Override
		public void call(Session session, SessionState state,
						 Exception exception) {
			if(utils.isConnected(ProfileActivity.this)){
				onSessionStateChange(session, state, exception);
		  }
		  else{
			Toast.makeText(getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
		   }
		}
	};

	private boolean isResumed = false;

	/**
	 * Acts only while resumed. When the session closes, the saved fb_pic file is deleted,
	 * fb_user_id is reset to "0" in preferences and the default avatar is shown again.
	 */
	private void onSessionStateChange(Session session, SessionState state,
									  Exception exception) {
		if (isResumed) {

			if (state.equals(SessionState.OPENED)) {
				showMainView();
			} else if (state.isClosed()) {
				String picPath = Environment.getExternalStorageDirectory() + root
						+ "fb_pic";
				File imgprof = new File(picPath);
				if (imgprof.exists())
					imgprof.delete();
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putString("fb_user_id", "0");
				prefsEditor.commit();

				fb_profilepic.setVisibility(View.INVISIBLE);
				fb_changed_profilepic.setVisibility(View.INVISIBLE);
				image_profilepic_avatar.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showMainView() {
		try {
			new Intent(ProfileActivity.this, ProfileActivity.class);
		} catch (Exception e) {
			Log.e("ProfileActivity24", (e) == null ? "  Exception" : String.valueOf(e
					.getMessage()));
		}
	}

	// Back press from the profile screen

	void onbackclick() {
		// Leaving this screen, by the back image or the back key, goes through utils.gotoHome
		// instead of the default finish.
		utils.gotoHome(this);
	}

	@Override
	public void onBackPressed() {
		onbackclick();
	}

	// Copy file from one folder to another folder
	private int copyFile(String inputPath, String inputFile, String outputPath) {
		// Copies inputPath to outputPath + inputFile in 1024-byte chunks and returns 1 on success
		// or 0 on any exception. The two are joined without a separator, so outputPath must end
		// with one; root does, giving a target ending in "/cricketquiz/fb_pic". The target
		// directory must already exist, and try-with-resources closes both streams on every path.
		try (InputStream in = new FileInputStream(inputPath);
				OutputStream out = new FileOutputStream(outputPath + inputFile)) {

			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}

			// write the output file
			out.flush();
			return 1;
		} catch (Exception e) {
			Log.e("ProfileActivity25", (e) == null ? "  Exception" : String.valueOf(e
					.getMessage()));
		}
		return 0;
	}

	// Dialog for pic change from upload from gallry or take pic from cam
	void pic_change_dialog() {
		// Offers two sources for a new picture. Each choice dismisses the dialog and starts an
		// activity for result, with the request code that onActivityResult matches.
		final Dialog dialog = new Dialog(ProfileActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_change_pic);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		TextView from_gallry = (TextView) dialog.findViewById(R.id.upload_gallry);
		TextView from_cam = (TextView) dialog.findViewById(R.id.from_cam);

		from_cam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

				// Create the file the camera writes the new pic to
				Log.e("profpic2", "Pic deleted");
				// An empty fb_pic file is created first and its Uri is passed as EXTRA_OUTPUT, so
				// the camera writes the photo where onActivityResult reads it. A failed create is
				// only logged.
				String file = Environment.getExternalStorageDirectory() + root
						+ "fb_pic";
				File newfile = new File(file);
				try {
					newfile.createNewFile();
				} catch (Exception e) {
					Log.e("ProfileActivity26", (e) == null ? "  Exception" : String.valueOf(e
							.getMessage()));
				}

				Uri outputFileUri = Uri.fromFile(newfile);

				Intent cameraIntent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);

				Log.e("profpic2", "Pic kich");

			}
		});

		from_gallry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Create intent to Open Image applications like Gallery,
				// Google Photos
				dialog.dismiss();
				// The picker returns a content Uri, which onActivityResult resolves to a file
				// path.
				Intent galleryIntent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Start the Intent
				startActivityForResult(galleryIntent, RESULT_LOAD_IMG);

			}
		});

		if (!ProfileActivity.this.isFinishing()) {
			dialog.show();
		}
		dialog.setCancelable(true);

	}

	/**
	 * Uploads the full profile and notification settings: onPreExecute gathers the values on the
	 * UI thread, doInBackground posts them, and onPostExecute stores fb_user_id and may restart
	 * the screen. Its own selected_country and selected_language fields hide the activity fields
	 * of the same names.
	 */
	public class set_user_info_and_preferences extends AsyncTask<String, Void, String> {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost;
		String jsonString = "", user_name_et, email_et, phone_et,
				selected_country, selected_language, push_tokan_msg,
				select_movie_prefs;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				user_name_et = edit_profilename.getText().toString();
				email_et = edit_profileemail.getText().toString();
				phone_et = edit_profilephone.getText().toString();
				// If the stored name is empty, or the typed name is empty, the name sent is "User"
				// plus gluser_id, for example "User42".
				String nam = prefs.getString("username", "0");
				if (!nam.equalsIgnoreCase("0") && nam.length() <= 0)
					user_name_et = "User" + gluser_id;
				else if (user_name_et.length() <= 0)
					user_name_et = "User" + gluser_id;
				selected_country = prefs.getString("selected_country", "0");
				selected_language = prefs.getString("selected_language", "-1");
				// With no stored regId ("0"), the application's Registration is called and the key
				// is read again. If no token has been stored by then, the value sent stays "0".
				push_tokan_msg = prefs.getString("regId", "0");
				try {
					if (push_tokan_msg.equalsIgnoreCase("0")
							|| push_tokan_msg == "0") {
						((CricketQuiz) getApplication()).Registration();
						push_tokan_msg = prefs.getString("regId", "0");
					}
				} catch (Exception e2) {
					Log.e("profile_push",
							(e2) == null ? "  Exception" : String.valueOf(e2.getMessage()));
				}
				select_movie_prefs = prefs.getString("selected_moviepref",
						"Bollywood");
				challenge_from_friends = prefs.getBoolean(
						"challenge_from_friends", true);
				random_challenge = prefs.getBoolean("random_challenge", true);
				tournament_notification = prefs.getBoolean(
						"tournament_notification", true);
				daily_updates = prefs.getBoolean("daily_updates", true);
				challenge_notofication = prefs.getBoolean(
						"challenge_notofication", true);
			} catch (Exception e) {
				Log.e("ProfileActivity12", (e) == null ? "  Exception" : String.valueOf(e
						.getMessage()));
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The movie preference label is sent to the server as the id from
				// QuizDatabase.getSubCatIdByName, not as text.
				int movieSubcategoryId = QuizDatabase
						.getSubCatIdByName(select_movie_prefs);
				// A production_status resource of "true" selects the release endpoint; any other
				// value selects the test endpoint.
				if (getResources().getString(R.string.production_status)
						.equalsIgnoreCase("true")) {
					httpost = new HttpPost(
							GCMConfig.url("https://api.quizserver.example/fhqrel/set_user_info_and_preferences"));
				} else {
					httpost = new HttpPost(
							GCMConfig.url("https://api.quizserver.example/fhqtest/set_user_info_and_preferences"));

				}

				// Fifteen fields are sent. city carries the selected country, the switches go as
				// "true" or "false", and app_ver comes from the app_VersionName resource rather
				// than from the appversion field.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(15);

				nameValuePairs.add(new BasicNameValuePair("user_id", gluser_id));
				nameValuePairs.add(new BasicNameValuePair("facebook_id",
						fb_user_id));
				nameValuePairs.add(new BasicNameValuePair("name", user_name_et));
				nameValuePairs.add(new BasicNameValuePair("email_id", email_et));
				nameValuePairs.add(new BasicNameValuePair("phone_number",
						phone_et));
				nameValuePairs.add(new BasicNameValuePair("city",
						selected_country));
				nameValuePairs.add(new BasicNameValuePair("language",
						selected_language));
				nameValuePairs.add(new BasicNameValuePair("movie_preference",
						movieSubcategoryId + ""));
				nameValuePairs.add(new BasicNameValuePair("push_token",
						push_tokan_msg));
				nameValuePairs.add(new BasicNameValuePair("tournament_push",
						Boolean.toString(tournament_notification)));
				nameValuePairs.add(new BasicNameValuePair("challenge_push",
						Boolean.toString(challenge_notofication)));
				nameValuePairs.add(new BasicNameValuePair("receiveDailyUpdates",
						Boolean.toString(daily_updates)));
				nameValuePairs.add(new BasicNameValuePair(
						"receiveRandomChallenges", Boolean.toString(random_challenge)));
				nameValuePairs.add(new BasicNameValuePair(
						"receiveChallengesFromFriends", Boolean.toString(challenge_from_friends)));
				nameValuePairs.add(new BasicNameValuePair("app_ver",
						getResources().getString(R.string.app_VersionName)));

				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// Execute the HTTP request
				HttpResponse response = httpclient.execute(httpost);
				jsonString = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				Log.e("ProfileActivity",
						(e) == null ? "  Exception" : String.valueOf(e.getMessage()));
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// parse the response status, store the facebook id and
			// restart the activity if the language was changed.
			try {
				if (jsonString != null) {
					JSONObject jsonObject = new JSONObject(jsonString);
					// Any response with a status key, even one other than 1, stores fb_user_id;
					// status 1 only adds a log line. A missing or unparseable response leaves
					// preferences unchanged.
					if (jsonObject != null && jsonObject.has("status")) {
						if (jsonObject.getInt("status") == 1) {
							Log.e("user_pref", "info saved sucessfully");
						}
						SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putString("fb_user_id", fb_user_id);
						prefsEditor.commit();
						// Starting a fresh ProfileActivity re-runs onCreate, which reapplies the
						// stored locale before the screen is built again. The flag was committed
						// at save time, before this task ran, and is cleared here so later
						// uploads do not restart the screen again.
						if (prefs.getBoolean("lang_change", false)) {
							prefs.edit().putBoolean("lang_change", false).commit();
							Intent inte = new Intent(getApplicationContext(),
									ProfileActivity.class);
							startActivity(inte);
							finish();
						}
					}
				}
			} catch (JSONException e) {
				Log.e("Profieactiviy",
						(e) == null ? "  Exception" : String.valueOf(e.getMessage()));
			}

		}
	}


}
