/*
 * Runs the home screen. onCreate sizes the views from the screen width and reads the server data
 * cached in preferences. It also builds the three quiz-row adapters and wires the click handlers.
 * onStart then applies the language, coin and challenge counts, cached ad cards and database rows;
 * when online and due, it starts GetHomeScreenUpdates, get_challenges and an analytics task.
 * GetHomeScreenUpdates writes the answer back to preferences and the database and queues image
 * downloads through DownloadService. Finished downloads return as broadcasts to receiver, which
 * binds images once a batch's expected count has arrived; onStart registers it and onStop
 * unregisters it.
 */
package com.galnevia.cricketquiz;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.adapter.HorizontalAdapter;
import com.mellevel.cricketquiz.bean.AdCards;
import com.mellevel.cricketquiz.bean.Competition;
import com.mellevel.cricketquiz.bean.HomePage;
import com.mellevel.cricketquiz.bean.HomeTopTheme;
import com.mellevel.cricketquiz.bean.Quiz;
import com.mellevel.cricketquiz.bean.Ranking;
import com.mellevel.cricketquiz.bean.TournamentModel;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.custom.RoundImage;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.AddLocalQuizPerformance;
import com.mellevel.cricketquiz.service.AddearnedCoins;
import com.mellevel.cricketquiz.service.DownloadService;
import com.mellevel.cricketquiz.service.addMetrics;
import com.galnevia.app.CricketQuiz;
import com.galnevia.caches.latebind.ImageBind;
import com.galnevia.cricketquiz.pageindicator.CirclePageIndicator;
import com.galnevia.tapjoy.TapjoyImp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen. onCreate lays out views from the screen width and shows the theme and cards cached
 * in preferences. onStart refreshes from the server, at most once every five minutes. Image files
 * arrive through the "com.galnevia.imageDownload" broadcast and are bound by receiver.
 */
@SuppressLint("SimpleDateFormat")
public class HomeActivityNew extends Activity {

	int currentPage = 0, currentpagenews = 0;
	int height = 0, width = 0;
	Handler handler = new Handler();
	Runnable Update;

	Handler handlernews = new Handler();
	Runnable Updatenews;

	private static final int PERIOD = 2000;// 2 seconds;

	private TapjoyImp tapjoyImp;

	// UI View declaration
	RelativeLayout rl_home;
	LinearLayout lineartop;

	LinearLayout native_add, nativeadd_bottom, question_bottom;
	ImageView image_native, image_native_bottom, home_imagelogo,
			img_homesettings, img_homechallenge, img_homeprofile;
	TextView text_homehead, textreco, text_whats_hot, text_whatshot2, text_movie,
			text_headmovie, text_travel, text_headtravel, text_native,
			text_native_bottom, text_challenge, text_coins;
	Button btn_home_more, btn_more_movie, btn_more_travel, btn_startchallenge,
			button_earn_prem;
	LinearLayout homeframe;
	RoundImage roundedImage;

	Button earnCoin;

	String str1, str2, str3;

	// Other instance and variables declaration
	QuizDatabase dbHelper;
	SharedPreferences prefs;
	StringBuilder str_builder1;
	String String1, String2, String3;
	String last_updated_time, comp_quizid, comp_title, compimages_update,
			compinfo_update, appversion, gluser_id, theme_id, currentbg,
			filename1, poll_que, poll_opt1, poll_opt2, strHomeTheme;
	String quiz_starttime, quiz_endtime;
	/**
	 * Directory on external storage holding the themecard, addcard0/addcard1 and fb_pic files. It
	 * is set in onCreate, so every path built from it before onCreate would be relative.
	 */
	String root = "", cardid, cardidbtm;
	/**
	 * postion is the slot (0 top, otherwise bottom) that receiver gives the next native-card file.
	 * The totalDnld counts are how many results of each kind receiver must collect before it binds
	 * anything; receiver resets a count to 0 when it binds.
	 */
	int postion, totalDownload, totalDnldQTI, totalDnldTCrd, totalDnldNACrd;

	private Utils utils;

	// Other Memory and image download and view load variable
	ImageBind bitmapBind;
	ImageBind bitmapBindNativeCard;
	HorizontalAdapter adapterHorizontalAdapter, adapterMovieHor,
			adapterTravelHor;

	String newsString1, newsString2, newsString3;
	private long lastPressedTime;
	long apitimediff;

	long diff = 0;
	long diff_end;

	Date date_start, date_end;
	Date date_current;
	long different;
	long timediff = 86400000L;

	boolean dontcalltillfive;
	boolean is_subset;

	/**
	 * Index of the topic whose thumbnails thumbnailThread is queuing; -1 means none queued yet.
	 */
	int counterThread = 0;
	Thread thumbnailThread;

	boolean Check_Terms, Registrationover;

	String selected_language;
	String strTopic, strNative, strTour, strPoll, strNews;

	int subCatMovie;
	Locale locale;
	String jsonString = "";
	boolean first_time;
	int screenheight = 0, screenwidth = 0;
	String Tag = "HomeActivityTag";
	boolean downloadNewImages = false, downloadImage = false,
			Result_announce = false;
	SharedPreferences sharedpreferences;
	DefaultHttpClient httpclient;
	Typeface typefont;
	SimpleDateFormat df;

	Long date_firstLaunch;
	private static int DAYS_UNTIL_PROMPT;
	ArrayList<Quiz> questionArray;
	/**
	 * Shared by all receiver cases: each case appends its result and clears the list once its own
	 * expected count is met.
	 */
	ArrayList<String> imageData;
	ArrayList<Ranking> Ranklist;
	ArrayList<AdCards> adcardarray;
	ArrayList<Quiz> listArray;
	ArrayList<Quiz> listmovieArray;
	ArrayList<Quiz> listtravelArray;
	ArrayList<String> flagnews;
	ArrayList<TournamentModel> flag;

	ListView dialog_quiz_list, ll_horizontal, ll_home_scroll_movie,
			ll_home_scroll_travel;
	TextView dialog_quiz_name;
	int arraysize = 0;
	boolean clicked = false;

	int pending_challenges = 0;

	RadioGroup poll_rg;

	RadioButton opt1, opt2;
	int previous_poll_id, poll_id, poll_opt1_count, poll_opt2_count;

	ViewPager viewPager, viewpagernews;
	CirclePageIndicator cIndicator, cIndicatornews;
	Timer time;

	TextView res1, res2, score_comp, name_comp, rank_comp, result1, result2,
			poll_question;
	String checked_answer;

	LinearLayout newscard, text_home_recomended, result_bottom2;
	RelativeLayout userscore;

	String stored_app_version, app_update_type, app_update_mssg, app_feature,
			app_new_version;

	Dialog dialog1, dialog2;

	Intent mServiceIntent;
	int show_update_dialog = 1;

	// BroadcastReceiver of download service
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Runs on the main thread for each download result. The "from" extra selects the kind: 1
		// for the theme image, 2 for a native card image, 4 for a topic thumbnail. A result is
		// only used when RESULT equals RESULT_OK. A failed result is logged and not added to
		// imageData, so it does not count toward the batch.
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			int resultCode = -1;
			if (bundle != null) {
				resultCode = bundle.getInt("RESULT");
				String filePath = bundle.getString("FILEPATH");
				String urlString = bundle.getString("urlPath");
				if (resultCode == RESULT_OK) {
					Log.e("Download complete. Download URI: ", filePath);
					int from = bundle.getInt("from");

					int len = 0;
					String[] data;
					switch (from) {
					case 1:
						// Path and URL are joined with "@\n", so the split below yields data[0] as
						// the local path and data[1] as the URL.
						imageData.add(filePath + "@\n" + urlString);
						len = imageData.size();
						// Only the first collected entry is bound, even when the theme array held
						// several. It is drawn at the frame size onCreate saved; the fallback is
						// 38% of TotalHeight by the full width, e.g. 456 by 720 for a 1200 px
						// TotalHeight.
						if (len == totalDnldTCrd) {
							// After the reset, len (at least 1 after the add) can no longer match
							// 0. Further theme results are therefore collected but not bound until
							// a new total is set by onCreate or GetHomeScreenUpdates.
							totalDnldTCrd = 0;
							data = imageData.get(0).split("@\n");
							bitmapBind.setReqHeihght(prefs.getInt("homeframeH",
									(int) (0.38 * TotalHeight)));
							bitmapBind.setReqWidth(prefs.getInt("homeframeW",
									screenwidth));
							bitmapBind
									.download(data[1], homeframe, 1, data[0]);
							home_imagelogo.setVisibility(View.INVISIBLE);
							imageData.clear();
						}
						break;
					case 2:
						imageData.add(filePath + "@\n" + urlString);
						len = imageData.size();
						if (len == totalDnldNACrd) {
							totalDnldNACrd = 0;

							// Files arrive in download-finish order, not card order. postion
							// starts from the first card's position (set in getNativeCards) and
							// flips after each bind. With two cards and postion 0, the first
							// finished file goes to image_native and the second to
							// image_native_bottom.
							for (int i = 0; i < len; i++) {
								data = imageData.get(i).split("@\n");
								if (postion == 0) {
									// The fallbacks matter only before onCreate has saved
									// native_addH/native_addW; for a 720 px width they give 2175
									// by 690.
									bitmapBindNativeCard
											.setReqHeihght(prefs.getInt(
													"native_addH",
													(screenwidth * 145 / 48)));
									bitmapBindNativeCard
											.setReqWidth(prefs.getInt(
													"native_addW",
													(screenwidth * 23 / 24)));
									bitmapBindNativeCard.download(data[1],
											image_native, 2, data[0]);
									postion = 1;
								} else {
									bitmapBindNativeCard
											.setReqHeihght(prefs.getInt(
													"native_addH",
													(screenwidth * 145 / 48)));
									bitmapBindNativeCard
											.setReqWidth(prefs.getInt(
													"native_addW",
													(screenwidth * 23 / 24)));
									bitmapBindNativeCard.download(data[1],
											image_native_bottom, 2, data[0]);
									postion = 0;
								}
							}
							imageData.clear();
						}
						break;
					case 4:
						imageData.add(filePath);
						len = imageData.size();
						// Each new topic queues two thumbnails, so totalDnldQTI is twice the topic
						// count. The top row adapter is refreshed once the whole batch has
						// finished.
						if (len == totalDnldQTI) {
							totalDnldQTI = 0;
							adapterHorizontalAdapter.notifyDataSetChanged();
							imageData.clear();
						}
						break;
					}
				} else {
					Log.e("Broadcast_downloadimages", "Download failed");
				}

			}

		}
	};
	int TotalHeight;

	@Override
	public void onLowMemory() {
		Log.e("App low Memory",
				"we are running out of memory save us before we die");
		super.onLowMemory();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reading these on every start rather than only in onCreate lets values written while the
		// activity was stopped appear when it returns.
		last_updated_time = prefs.getString("last_updated_time", "0");
		selected_language = prefs.getString("selected_language", "-1");
		
		strTour = prefs.getString("ArrayTournament", "0");//JSON array String
		first_time = prefs.getBoolean("first_time", true);
		text_coins.setText(prefs.getInt("coins_count", 0) + " ");
		// subCatMovie is kept for the movie "more" button, which picks its category from it.
		subCatMovie = QuizDatabase.getSubCatIdByName(prefs.getString("selected_moviepref", "Bollywood"));

		text_challenge.setText(prefs.getInt("pending_challenges", 0) + "");

		try {
			// Codes "0" to "4" select en, hi, te, mr and bn. Any other value, including the "-1"
			// default, falls back to English. The base context's configuration is updated first so
			// that the getString calls below return text in the chosen language. Views whose text
			// is not reset here keep what they were inflated with.
			switch (selected_language) {
			case "0":
				locale = new Locale("en");
				break;
			case "1":
				locale = new Locale("hi");
				break;
			case "2":
				locale = new Locale("te");
				break;
			case "3":
				locale = new Locale("mr");
				break;
			case "4":
				locale = new Locale("bn");
				break;
			default:
				locale = new Locale("en");
				break;
			}

			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
					getBaseContext().getResources().getDisplayMetrics());

			text_homehead.setText(getResources().getString(
					R.string.home_quickquiz));
			textreco.setText(getResources().getString(R.string.home_recommended));
			btn_home_more.setText(getResources().getString(R.string.more));

			text_headmovie.setText(getResources().getString(
					R.string.home_moviequiz));
			text_movie.setText(getResources().getString(R.string.home_recommended));
			btn_more_movie.setText(getResources().getString(R.string.more));

			text_headtravel.setText(getResources().getString(
					R.string.home_travelquiz));
			text_travel.setText(getResources().getString(R.string.home_recommended));
			btn_more_travel.setText(getResources().getString(R.string.more));

			btn_startchallenge.setText(getResources().getString(
					R.string.home_startchall));

			button_earn_prem.setText(getResources().getString(R.string.earn_free));

		} catch (Exception e) {
			Log.e("Exception1", e == null ? "EXception" : String.valueOf(e.getMessage()));
		}
		// Starts UpdateAppVersion when the stored version is the "0" default or differs from the
		// installed one. The request runs only when online; while offline the preference is left
		// as it was, so the next start checks again.
		appversion = prefs.getString("appversion", "0");
		if (appversion == "0" || appversion.equalsIgnoreCase("0")
				|| !appversion.equalsIgnoreCase(utils.appVersion())) {
			// UpdateAppVersion
			try {
				Log.e("appversion_fir", appversion + " " + utils.appVersion());
				if (!appversion.equalsIgnoreCase(utils.appVersion())) {
					Log.e("appversion_firqq", appversion + " "
							+ utils.appVersion());
					if (utils.isConnected(HomeActivityNew.this)) {
						try {
							new UpdateAppVersion().executeOnExecutor(utils
									.getExecutorInstance());
						} catch (Exception e) {
							Log.e("Exception13",
									e == null ? "EXception" : String.valueOf(e.getMessage()));
						}
					}
				} else {
					appversion = utils.appVersion();
				}
			} catch (Exception e) {
				Log.e("Exception14", e == null ? "EXception" : String.valueOf(e.getMessage()));
			}
		}
		// Rebuilds the ad cards from the array cached in onCreate. totalDnldNACrd is set before
		// any card is parsed so that receiver knows how many card images to wait for. Both slots
		// show load_bg until an image is bound.
		if (strNative != "0") {
			try {
				JSONArray nativearray = new JSONArray(strNative);
				totalDnldNACrd = nativearray.length();
				native_add.setBackgroundResource(R.drawable.load_bg);
				nativeadd_bottom.setBackgroundResource(R.drawable.load_bg);
				for (int i = 0; i < nativearray.length(); i++) {
					getNativeCards(nativearray, i);
				}
			} catch (Exception e) {
				Log.e("HomeActivityNewException2", e == null ? "EXception" : String.valueOf(e
						.getMessage()));
			}
		}
		// Reloads the rows from the local database on each start. The top row uses subcategory 1
		// and the travel row 6, matching the ids given to their adapters; the movie row uses the
		// id mapped from the saved movie preference.
		getReentPlayNshuffleQuestion(listArray, 1);
		getReentPlayNshuffleQuestion(listmovieArray, QuizDatabase.getSubCatIdByName(prefs.getString("selected_moviepref", "Bollywood")));
		getReentPlayNshuffleQuestion(listtravelArray, 6);
		
		Log.e("callstart", "on start");
		if (utils.isConnected(HomeActivityNew.this)) {
			long currentTime = System.currentTimeMillis();
			// Previoustime stores the earliest time of the next refresh, not the time of the last
			// one. A refresh writes now plus 300000 ms. Example: a refresh at 1,000,000 stores
			// 1,300,000; a start at 1,200,000 gives -100,000 and skips, one at 1,300,000 gives 0
			// and runs. The default 0 lets the first start through.
			long previousTime = prefs.getLong("Previoustime", 0);
			if (currentTime-previousTime >= 0 ) {
				new GetHomeScreenUpdates().executeOnExecutor(utils
						.getExecutorInstance());
				
				new addMetrics(this).executeOnExecutor(utils.getExecutorInstance(), "HomeScreen");
				new get_challenges().executeOnExecutor(utils.getExecutorInstance());
				// Locally played results go to the AddLocalQuizPerformance service only when the
				// database reports unsent rows.
				if (dbHelper.unsentData() > 0) {
					Intent inte = new Intent(HomeActivityNew.this,
							AddLocalQuizPerformance.class);//service to update scores of the locally played quizzes
					startService(inte);
				}
				currentTime = System.currentTimeMillis();
				currentTime += 300000;
				prefs.edit().putLong("Previoustime",
						currentTime).commit();
			}

			// A new listener is set on every online start. Dismissing the offer wall and an earned
			// update both re-enable and relabel the earn button that its click handler disabled.
			if (tapjoyImp == null) {
				tapjoyImp = TapjoyImp.getTapjoyInstance(
						getApplicationContext(), gluser_id);
			}
			tapjoyImp.SetCoinDetailListener(new TapjoyImp.CoinDetailListener() {

				@Override
				public void tpjoyScreenDismissSucessFully() {
					button_earn_prem.setClickable(true);
					button_earn_prem.setText(getResources().getString(
							R.string.earn_free));
				}

				@Override
				public void onStatusFailure(int fromWhereItFails,
						String messageForUser) {
					Log.e(Tag, fromWhereItFails + "==>:" + messageForUser);
				}

				@Override
				public void onSpentUpdate(int spent) {
					Log.e(Tag, "onSpentUpdate " + spent);
				}

				@Override
				public void onEarnedUpdate(int earn) {
					Log.e(Tag, "onEarnedUpdate " + earn);
					button_earn_prem.setClickable(true);
					button_earn_prem.setText(getResources().getString(
							R.string.earn_free));
				}

				@Override
				public void getTotalBalance(int bal) {
					Log.e(Tag, "getTotalBalance " + bal);
					// Only a positive balance is handed to AddearnedCoins, together with prefs,
					// tapjoyImp and text_coins. A zero balance is only logged.
					if (bal > 0) {
						AddearnedCoins AddearnedCoins = new AddearnedCoins(
								HomeActivityNew.this, prefs, tapjoyImp,
								text_coins, typefont);
						utils.StartAsyncTaskInParallel(AddearnedCoins, bal);
					}
				}
			});
			tapjoyImp.getTotalBalance();

		}
		// Runs only while homeframe has no background. The default drawable is shown at once, and
		// the cached themecard file is decoded on a worker thread at the saved frame size. The
		// bitmap is then swapped in on the UI thread, which hides the logo and shows the frame.
		if (homeframe.getBackground() == null) {
			homeframe.setBackgroundResource(R.drawable.home_top);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = utils.decodeSampledBitmapFromResource(root + "themecard", prefs.getInt("homeframeW", screenwidth), prefs.getInt("homeframeH", (int) (0.38 * TotalHeight)));
					final BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							homeframe.setBackgroundDrawable(bitmapDrawable);
							home_imagelogo.setVisibility(View.GONE);
							homeframe.setVisibility(View.VISIBLE);
						}
					});
				}
			}).start();
		}

		// Paired with unregisterReceiver in onStop. Downloads that finish while the screen is
		// stopped are not delivered here, so they never count toward a batch's total.
		registerReceiver(receiver, new IntentFilter("com.galnevia.imageDownload"));
		try {
			// Skipped when no profile picture file exists. A decode or resize error is caught and
			// logged, leaving the previous profile image.
			String profile = root+"fb_pic";
			File f = new File(profile);
			if (f.exists()) {
				Bitmap bmp = BitmapFactory.decodeFile(profile);
				Bitmap converetdImage = utils.getResizedBitmap(bmp, 500);
				roundedImage = new RoundImage(converetdImage);
				img_homeprofile.setImageDrawable(roundedImage);

			}
		} catch (Exception e) {
			Log.e("HomeActivityNewException3", e == null ? "EXception" : String.valueOf(e
					.getMessage()));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Refreshes the shared helpers when the running activity receives a new intent; a later
		// online onStart reuses this tapjoyImp instead of fetching one.
		super.onNewIntent(intent);
		utils = Utils.getUtilsInstance(HomeActivityNew.this);
		tapjoyImp = TapjoyImp
				.getTapjoyInstance(getApplicationContext(), gluser_id);
	}

	@Override
	protected void onStop() {
		// Pending image loads are cancelled before the receiver is removed. unregisterReceiver
		// relies on the registerReceiver call made in onStart.
		bitmapBind.CancelAllthreadOnImage();
		bitmapBindNativeCard.CancelAllthreadOnImage();
		unregisterReceiver(receiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.e("destroy", "destr");
		// Closes the database helper that onCreate opened and that the rows, the tasks and
		// getNativeCards use.
		dbHelper.close();
		super.onDestroy();
	}

	/**
	 * Sends the installed version and device details to the server. It is started from onCreate or
	 * onStart only when the stored appversion differs from the installed one; the answer decides
	 * whether that preference is updated.
	 */
	public class UpdateAppVersion extends AsyncTask<Void, Void, String> {

		String jsonString, deviceid, devicename, mfgname, push_tokan_msg,
				Post_str;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			Log.e("appversionpre", appversion + " ");
			deviceid = utils.getDeviceId(HomeActivityNew.this);
			devicename = android.os.Build.MODEL;
			devicename = devicename.replace(" ", "%20");
			mfgname = android.os.Build.MANUFACTURER;
			mfgname = mfgname.replace(" ", "%20");
			// A push token of "0" counts as missing. Registration() on the application is called
			// and the preference read again; this still yields "0" unless a token was stored
			// before that call returned.
			push_tokan_msg = prefs.getString("regId", "0");
			try {
				if (push_tokan_msg.equalsIgnoreCase("0")
						|| push_tokan_msg == "0") {

					((CricketQuiz) getApplication()).Registration();
					push_tokan_msg = prefs.getString("regId", "0");

				}
			} catch (Exception e1) {
				Log.e("Exceptioninpre_appver43",
						e1 == null ? " execption" : String.valueOf(e1.getMessage()));

			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				HttpPost httpost = new HttpPost(
						GCMConfig.url("https://api.quizservice.example/fhqrel/update_app_version"));
				List<NameValuePair> nameValuePairs;
				nameValuePairs = new ArrayList<NameValuePair>(7);
				nameValuePairs.add(new BasicNameValuePair("user_id", gluser_id));
				nameValuePairs.add(new BasicNameValuePair("app_ver",
						getResources().getString(R.string.app_VersionName)));
				nameValuePairs.add(new BasicNameValuePair("os", "android"
						+ Utils.androidOS));
				nameValuePairs.add(new BasicNameValuePair("android_id",
						deviceid));
				nameValuePairs.add(new BasicNameValuePair("name", devicename));
				nameValuePairs.add(new BasicNameValuePair("mfr", mfgname));
				nameValuePairs.add(new BasicNameValuePair("push_token",
						push_tokan_msg));

				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				// The same httpclient, created once in onCreate, serves all three request tasks in
				// this class.
				HttpResponse response = httpclient
						.execute(httpost);
				jsonString = EntityUtils.toString(response.getEntity());
				Log.e("appversion", jsonString.trim() + " " + nameValuePairs);

			} catch (Exception e) {
				Log.e("Exception_appversion44",
						e == null ? "EXception" : String.valueOf(e.getMessage()));
			}
			// jsonString here is this task's own field, so it stays null when the request throws.
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Both values of is_appversion_new store the installed version, so once an answer with
			// that key parses, later starts skip the request. A missing key, invalid JSON or a
			// null response leaves the preference unchanged, and the next start sends it again.
			if (jsonString != null) {
				try {

					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject != null) {
						if (jsonObject.has("is_appversion_new")) {
							if (jsonObject.getBoolean("is_appversion_new")) {
								SharedPreferences.Editor prefsEditor = prefs
										.edit();
								prefsEditor.putString("appversion",
										utils.appVersion());
								prefsEditor.commit();
							} else if (!jsonObject
									.getBoolean("is_appversion_new")) {
								SharedPreferences.Editor prefsEditor = prefs
										.edit();
								prefsEditor.putString("appversion",
										utils.appVersion());
								prefsEditor.commit();
							}
						}
					}
				} catch (Exception e) {
					Log.e("Exception45", (e == null ? "EXception" : String.valueOf(e
							.getMessage())));
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets every field that onStart, receiver and the tasks later read: prefs, utils,
		// dbHelper, root, the view references, the saved frame sizes and the three adapters.
		// onStart runs after this and would fail on any of them missing.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_newhomepage);
		typefont = Typeface.createFromAsset(getAssets(),
				"RobotoRegular.ttf");
		bitmapBind = new ImageBind(getApplicationContext(),
				getResources());
		bitmapBindNativeCard = new ImageBind(getApplicationContext(),
				getResources());
		flag = new ArrayList<TournamentModel>();

		// All local image files live under this directory, which the theme, card and profile code
		// join with fixed names such as themecard or addcard0.
		root = Environment.getExternalStorageDirectory()
				+ "/.com.mellevel.cricketquiz/cricketquiz/";
		dbHelper = new QuizDatabase(this);
		utils = Utils.getUtilsInstance(HomeActivityNew.this);
		flagnews = new ArrayList<String>();

		listArray = new ArrayList<Quiz>();
		listmovieArray = new ArrayList<Quiz>();
		listtravelArray = new ArrayList<Quiz>();
		time = new Timer();

		listArray.clear();
		listmovieArray.clear();
		listtravelArray.clear();

		Ranklist = new ArrayList<Ranking>();

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Writing root under the "root" key makes the same directory available through
		// preferences.
		prefs.edit().putString("root", root).commit();

		Check_Terms = prefs.getBoolean("Check_Terms", false);
		Registrationover = prefs.getBoolean("Registrationover", false);
		Result_announce = prefs.getBoolean("result_announce", false);
		// A "0" default marks a cache that was never filled. GetHomeScreenUpdates overwrites
		// ArrayNative, ArrayTopic and ArrayHomeTheme with the arrays from the server.
		strNative = prefs.getString("ArrayNative", "0");
		strTopic = prefs.getString("ArrayTopic", "0");
		strTour = prefs.getString("ArrayTournament", "0");
		strHomeTheme = prefs.getString("ArrayHomeTheme", "0");
		strNews = prefs.getString("ArrayNews", "0");
		strPoll = prefs.getString("ArrayPoll", "0");
		first_time = prefs.getBoolean("first_time", true);
		cardid = prefs.getString("card_id", "0");
		cardidbtm = prefs.getString("card_idbtm", "0");

		try {
			// Both "0" and "1" are treated as no stored id and replaced by utils.getUserID; any
			// failure keeps the stored value and is logged.
			gluser_id = prefs.getString("user_id", "0");
			if (gluser_id.equalsIgnoreCase("1") || gluser_id.equalsIgnoreCase("0")) {
				gluser_id = utils
						.getUserID(HomeActivityNew.this);
			}
		} catch (Exception e) {
			Log.e("HomeActivityNewException5",
					e == null ? "EXception" : String.valueOf(e.getMessage()));
		}
		// Unlike onStart, this only reacts to the "0" default, i.e. a version that was never
		// stored.
		appversion = prefs.getString("appversion", "0");
		if (appversion == "0" || appversion.equalsIgnoreCase("0")) {
			try {
				if (!appversion.equalsIgnoreCase(utils.appVersion())) {
					if (utils.isConnected(HomeActivityNew.this)) {
						try {
							new UpdateAppVersion().executeOnExecutor(utils
									.getExecutorInstance());
						} catch (Exception e) {
							Log.e("Exception13",
									e == null ? "EXception" : String.valueOf(e.getMessage()));
						}
					}
				} else {
					appversion = utils.appVersion();
				}
			} catch (Exception e) {
				Log.e("Exception14", e == null ? "EXception" : String.valueOf(e.getMessage()));
			}
		}

		last_updated_time = prefs.getString("last_updated_time", "0");
		theme_id = prefs.getString("theme_id", "0");
		previous_poll_id = prefs.getInt("current_poll_id", -1);

		imageData = new ArrayList<String>();
		try {
			// Offline launches show a toast and leave tapjoyImp null until a later online onStart
			// or onNewIntent sets it. Analytics failures are caught separately so they do not skip
			// the rest of onCreate.
			if (utils.isConnected(HomeActivityNew.this)) {
				tapjoyImp = TapjoyImp.getTapjoyInstance(
						getApplicationContext(), gluser_id);
				try {
					// Get tracker.
					Tracker t = ((CricketQuiz) getApplication())
							.getTracker(CricketQuiz.TrackerName.APP_TRACKER);
					// Set screen name.
					t.setScreenName("HomeScreen");
					t.setAppVersion(utils.appVersion());
					// Send a screen view.
					t.send(new HitBuilders.AppViewBuilder().build());

				} catch (Exception e) {
					Log.e("Exception6",
							e == null ? "EXception" : String.valueOf(e.getMessage()));
				}

			} else {
				Toast.makeText(getApplicationContext(),
						R.string.network_not_available, Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			Log.e("Exception7", e == null ? "EXception" : String.valueOf(e.getMessage()));
		}
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenheight = displaymetrics.heightPixels;
		screenwidth = displaymetrics.widthPixels;
		try {
			// While the "resize" preference is false or unset, each create starts a worker thread
			// that builds base images at 0.326 and 0.25 of the screen width.
			if (!prefs.getBoolean("resize", false)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						utils.CreateBaseImage(dbHelper,
								screenwidth,0.326f);
						utils.CreateBaseImage(dbHelper,
								screenwidth,0.25f);
					}
				}, "Resize").start();
			}
		} catch (Exception ez) {
			Log.e("Exception_resizeimage", "HomeActivityNew->onCreate->Exception+" + (ez == null ? "Exception" : "" + ez.getMessage()));
		}
		// Only created when still null, so a single client serves every request task of this
		// activity.
		if (httpclient == null) {
			httpclient = utils.getThreadSafeClient();
		}
		int resourceId = 0;
		int statusBarHeight = 0;
		// The status bar height comes from the platform's status_bar_height dimen. If that
		// resource is missing the height stays 0 and TotalHeight equals the screen height.
		// Example: a 1280 px screen with a 50 px bar gives 1230.
		resourceId = getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		TotalHeight = screenheight - statusBarHeight;

		// main UI view
		rl_home = (RelativeLayout) findViewById(R.id.rl_home);
		lineartop = (LinearLayout) findViewById(R.id.lineartop);

		RelativeLayout layout_menu = (RelativeLayout) findViewById(R.id.topmenu);
		LinearLayout.LayoutParams linear_menu = (LinearLayout.LayoutParams) layout_menu
				.getLayoutParams();

		// Sizes below are scaled from a 720 px reference width with integer division. The menu bar
		// is 90 px at 720, 135 at 1080 and 125 at 1000 (90000 / 720).
		linear_menu.height = (screenwidth * 90 / 720);

		linear_menu.width = screenwidth;
		layout_menu.setLayoutParams(linear_menu);

		// The logo keeps a 340:120 ratio: 340 by 120 at 720 px, 510 by 180 at 1080 px.
		width = screenwidth * 340 / 720;
		height = (width * 120 / 340);
		home_imagelogo = (ImageView) findViewById(R.id.home_imagelogo);
		LinearLayout.LayoutParams imagelogo = (LinearLayout.LayoutParams) home_imagelogo
				.getLayoutParams();
		imagelogo.height = height;
		imagelogo.width = width;
		imagelogo.gravity = Gravity.CENTER;
		home_imagelogo.setLayoutParams(imagelogo);

		homeframe = (LinearLayout) findViewById(R.id.homeframe);
		RelativeLayout.LayoutParams lframe = (RelativeLayout.LayoutParams) homeframe.getLayoutParams();
		// The theme frame is 67.5% of the width: 486 px at 720, 729 at 1080. Its size is saved
		// because receiver, onStart and GetHomeScreenUpdates load the theme image at exactly this
		// size.
		lframe.height = (int) (screenwidth * (0.675));
		lframe.width = screenwidth;
		homeframe.setLayoutParams(lframe);
		
		SharedPreferences.Editor editor= prefs.edit();
		
		editor.putInt("homeframeH", lframe.height);
		editor.putInt("homeframeW", lframe.width);
		editor.commit();

		// Ad slots are 690/720 of the width, and their height is 0.75 of a 290:690 box. At 720 px
		// that gives 690 by 217 (0.75 × 290 = 217.5, truncated).
		width = screenwidth * 690 / 720;
		height = (width * 290 / 690);

		native_add = (LinearLayout) findViewById(R.id.nativeadd);
		LinearLayout.LayoutParams ladd = (LinearLayout.LayoutParams) native_add.getLayoutParams();
		ladd.height = (int) (height * (0.75));
		ladd.width = width;
		ladd.setMargins(15, 10, 10, 5);

		native_add.setLayoutParams(ladd);
		
		// Saved so that receiver and adsCardPostion request card images at the slot size instead
		// of their fallbacks.
		editor.putInt("native_addH",ladd.height);
		editor.putInt("native_addW", ladd.width);
		editor.commit();

		nativeadd_bottom = (LinearLayout) findViewById(R.id.nativeadd_bottom);
		LinearLayout.LayoutParams linadd = (LinearLayout.LayoutParams) nativeadd_bottom
				.getLayoutParams();
		linadd.height = (int) (height * (0.75));
		linadd.width = width;
		linadd.setMargins(15, 10, 10, 10);
		nativeadd_bottom.setLayoutParams(linadd);

		// All three rows share one height from a 210:350 box: 350 px at 720, and 525 at 1080 (1080
		// × 210 / 720 = 315, then 315 × 350 / 210).
		width = screenwidth * 210 / 720;
		height = (width * 350 / 210);

		ll_horizontal = (ListView) findViewById(R.id.ll_home_scroll);
		LinearLayout.LayoutParams list = (LinearLayout.LayoutParams) ll_horizontal
				.getLayoutParams();
		list.height = height;
		list.width = LinearLayout.LayoutParams.MATCH_PARENT;
		list.setMargins(10, 0, 10, 0);
		ll_horizontal.setLayoutParams(list);

		ll_home_scroll_movie = (ListView) findViewById(R.id.ll_home_scroll_movie);
		LinearLayout.LayoutParams listmovie = (LinearLayout.LayoutParams) ll_home_scroll_movie .getLayoutParams();
		listmovie.height = height;
		listmovie.width = LinearLayout.LayoutParams.MATCH_PARENT;
		listmovie.setMargins(10, 0, 10, 0);
		ll_home_scroll_movie.setLayoutParams(listmovie);

		ll_home_scroll_travel = (ListView) findViewById(R.id.ll_home_scroll_travel);
		LinearLayout.LayoutParams listtravel = (LinearLayout.LayoutParams) ll_home_scroll_travel.getLayoutParams();
		listtravel.height = height;
		listtravel.width = LinearLayout.LayoutParams.MATCH_PARENT;
		listtravel.setMargins(10, 0, 10, 0);
		ll_home_scroll_travel.setLayoutParams(listtravel);

		// The three "more" buttons are 45 by 80 at 720 px and scale with the width.
		width = screenwidth * 45 / 720;
		height = (width * 80 / 45);

		btn_home_more = (Button) findViewById(R.id.btn_home_more);
		btn_home_more.setTypeface(typefont, Typeface.BOLD);
		LinearLayout.LayoutParams more = (LinearLayout.LayoutParams) btn_home_more.getLayoutParams();
		more.height = height;
		more.width = width;
		btn_home_more.setLayoutParams(more);

		btn_more_movie = (Button) findViewById(R.id.btn_more_movie);
		btn_more_movie.setTypeface(typefont, Typeface.BOLD);
		LinearLayout.LayoutParams more_movie = (LinearLayout.LayoutParams) btn_more_movie
				.getLayoutParams();
		more_movie.height = height;
		more_movie.width = width;
		btn_more_movie.setLayoutParams(more_movie);

		btn_more_travel = (Button) findViewById(R.id.btn_more_travel);
		btn_more_travel.setTypeface(typefont, Typeface.BOLD);
		LinearLayout.LayoutParams more_travel = (LinearLayout.LayoutParams) btn_more_travel
				.getLayoutParams();
		more_travel.height = height;
		more_travel.width = width;
		btn_more_travel.setLayoutParams(more_travel);

		width = screenwidth * 330 / 720;
		height = (width * 130 / 330);
		btn_startchallenge = (Button) findViewById(R.id.btn_startchallenge);
		btn_startchallenge.setTypeface(typefont);

		image_native = (ImageView) findViewById(R.id.image_native);
		image_native_bottom = (ImageView) findViewById(R.id.image_native_bottom);

		text_native = (TextView) findViewById(R.id.text_native);
		text_native.setTypeface(typefont);

		text_native_bottom = (TextView) findViewById(R.id.text_native_bottom);
		text_native_bottom.setTypeface(typefont);

		text_homehead = (TextView) findViewById(R.id.text_homehead);
		text_homehead.setTypeface(typefont);
		textreco = (TextView) findViewById(R.id.textreco);
		textreco.setTypeface(typefont);

		text_headmovie = (TextView) findViewById(R.id.text_headmovie);
		text_headmovie.setTypeface(typefont);
		text_movie = (TextView) findViewById(R.id.text_movie);
		text_movie.setTypeface(typefont);

		text_headtravel = (TextView) findViewById(R.id.text_headtravel);
		text_headtravel.setTypeface(typefont);
		text_travel = (TextView) findViewById(R.id.text_travel);
		text_travel.setTypeface(typefont);

		text_challenge = (TextView) findViewById(R.id.text_challenge);
		text_challenge.setTypeface(typefont);

		LinearLayout linear_premium = (LinearLayout) findViewById(R.id.linear_premium);
		text_coins = (TextView) findViewById(R.id.text_coins);
		text_coins.setTypeface(typefont);
		text_coins.setText(prefs.getInt("coins_count", 0) + " ");
		adcardarray = new ArrayList<AdCards>();
		ScrollView homescroll = (ScrollView) findViewById(R.id.homescroll);
		homescroll.setSmoothScrollingEnabled(true);
		// Each touch-down on the outer scroll view calls movetopos() on all three row adapters.
		// Returning false lets the scroll view still handle the gesture. The adapters are created
		// near the end of onCreate, before any touch can arrive.
		homescroll.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					adapterHorizontalAdapter.movetopos();
					adapterMovieHor.movetopos();
					adapterTravelHor.movetopos();
				}
					break;
				}
				return false;
			}
		});
		// Premium, settings, challenges, profile, start-challenge and earn open only when
		// utils.isConnected is true and show a toast otherwise. The three "more" buttons below
		// open without that check.
		linear_premium.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (utils.isConnected(HomeActivityNew.this)) {
					Intent intent = new Intent(HomeActivityNew.this,
							PremiumActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.network_not_available, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		img_homesettings = (ImageView) findViewById(R.id.img_homesettings);
		img_homesettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (utils.isConnected(HomeActivityNew.this)) {
					Intent intent = new Intent(HomeActivityNew.this,
							SettingsPage.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.network_not_available, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		LinearLayout linear_challenge = (LinearLayout) findViewById(R.id.linear_challenge);

		linear_challenge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (utils.isConnected(HomeActivityNew.this)) {
					Intent intent = new Intent(getApplicationContext(),
							RespondChallenges.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.network_not_available, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		img_homechallenge = (ImageView) findViewById(R.id.img_homechallenge);
		img_homeprofile = (ImageView) findViewById(R.id.img_homeprofile);
		img_homeprofile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (utils.isConnected(HomeActivityNew.this)) {
					Intent intent = new Intent(HomeActivityNew.this,
							ProfileActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.network_not_available, Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		btn_home_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(HomeActivityNew.this,
						TopicsListActivity.class);
				intent.putExtra("category_id", 1);
				startActivity(intent);
			}
		});
		btn_more_movie.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(HomeActivityNew.this,
						TopicsListActivity.class);
				// Opens category 1 when the movie preference maps to subcategory 1 and category 2
				// for any other id. subCatMovie is set in onStart, which runs before a click is
				// possible.
				intent.putExtra("category_id", subCatMovie == 1 ? 1 : 2);
				startActivity(intent);
			}
		});
		btn_more_travel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(HomeActivityNew.this,
						TopicsListActivity.class);
				intent.putExtra("category_id", 3);
				startActivity(intent);
			}
		});
		btn_startchallenge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (utils.isConnected(HomeActivityNew.this)) {
					Intent intent = new Intent(HomeActivityNew.this,
							ChallengeActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),
							R.string.network_not_available, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		button_earn_prem = (Button) findViewById(R.id.btn_earn);
		button_earn_prem.setTypeface(typefont);
		button_earn_prem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (utils.isConnected(HomeActivityNew.this)) {
					// The button stays disabled and shows the "please" text until the listener set
					// in onStart reports a dismissal or an earned update. When tapjoyImp is null,
					// no offer wall opens and nothing re-enables it.
					button_earn_prem.setClickable(false);
					button_earn_prem.setText(getResources().getString(
							R.string.please));
					try {
						// Get tracker.
						Tracker t = ((CricketQuiz) getApplication())
								.getTracker(CricketQuiz.TrackerName.APP_TRACKER);
						// Send the offer wall event.
						t.send(new HitBuilders.EventBuilder()
								.setCategory("Home page")
								.setAction("OfferWallEvent").build());

					} catch (Exception e) {
						Log.e("HomeActivityNewException9",
								e == null ? "EXception" : String.valueOf(e.getMessage()));
					}
					if (tapjoyImp != null) {
						tapjoyImp.callShowOffers();
					}
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Restores the theme from the cached array. A theme id different from the saved one is
		// written back, and the old themecard file and its cache entries are removed before
		// download() is called. A matching id hides the logo instead. download() is called for
		// every theme, and each one targets the same themecard path.
		if (strHomeTheme != "0") {
			try {
				JSONArray themearray = new JSONArray(strHomeTheme);
				ArrayList<HomeTopTheme> homeThemeArray = new ArrayList<HomeTopTheme>();
				// totalDnldTCrd is the number of from-1 results receiver collects before binding
				// the first one.
				totalDnldTCrd = themearray.length();
				if (themearray.length() > 0) {
					for (int i = 0; i < themearray.length(); i++) {
						JSONObject jobject = themearray.getJSONObject(i);
						HomeTopTheme theme = new HomeTopTheme();
						if (jobject.has("theme_id")) {
							theme.setThemeId(jobject.optInt("theme_id"));
						}
						if (jobject.has("image_url")) {
							theme.setThemeUrl(jobject.optString("image_url"));
						}
						homeThemeArray.add(theme);
						
						if (!theme_id.equalsIgnoreCase(theme.getThemeId() + ""))
						{
							SharedPreferences.Editor sp_quiztime_editor = prefs
									.edit();
							sp_quiztime_editor.putString("theme_id",
									theme.getThemeId() + "");
							sp_quiztime_editor.commit();

							String path0 = root + "themecard";
							File imgFile = new File(path0);
							if (imgFile.exists()) {
								bitmapBind.removeSoftNHardCache(path0);

								imgFile.delete();
							}
						}else{ 
							home_imagelogo.setVisibility(View.INVISIBLE);
						}
						bitmapBind.setReqHeihght(lframe.height);
						bitmapBind.setReqWidth(lframe.width);
						bitmapBind.download(theme.getThemeUrl(), homeframe, 1, root + "themecard");
					}

				}
			} catch (Exception e) {
				Log.e("Exception10", e == null ? "EXception" : String.valueOf(e.getMessage()));
			}

		} else {
			// With no cached theme array, the default drawable and the logo are shown.
			homeframe.setBackgroundResource(R.drawable.home_top);
			home_imagelogo.setVisibility(View.VISIBLE);
		}
		
		// The adapters are built on listArray, listmovieArray and listtravelArray.
		// getReentPlayNshuffleQuestion refills these lists and then calls notifyDataSetChanged on
		// the matching adapter.
		adapterHorizontalAdapter = new HorizontalAdapter(this,
				R.layout.one_horizontal, listArray,screenwidth, typefont,
				prefs, 1);
		ll_horizontal.setAdapter(adapterHorizontalAdapter);

		adapterMovieHor = new HorizontalAdapter(this,
				R.layout.one_horizontal, listmovieArray, screenwidth, typefont,
				prefs, QuizDatabase.getSubCatIdByName(prefs.getString(
						"selected_moviepref", "Bollywood")));
		ll_home_scroll_movie.setAdapter(adapterMovieHor);

		// travel
		adapterTravelHor = new HorizontalAdapter(this,
				R.layout.one_horizontal, listtravelArray, screenwidth, typefont,
				prefs, 6);
		ll_home_scroll_travel.setAdapter(adapterTravelHor);
		apitimediff = (5 * 60 * 1000L);
		
	}
	
	/**
	 * Shows a one-button message dialog with string in the upper text and tv2String in the lower
	 * one. from == 3 selects 15 sp yellow text and any other value 20 sp white. The OK button and
	 * the close icon both dismiss it and reset clicked. It is not shown while the activity is
	 * finishing, but the cancel flags are still set on the dialog.
	 */
	public void ErrorDialog(
			String string,
			final int from,
			String tv2String
			) {
		final Dialog dialog1 = new Dialog(HomeActivityNew.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.custom_dialog_popup);

		dialog1.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		ImageView cancel = (ImageView) dialog1.findViewById(R.id.imageView2);
		Button button1 = (Button) dialog1.findViewById(R.id.button1);
		TextView text_popup2 = (TextView) dialog1.findViewById(R.id.text_popup2);
		TextView text_popup1 = (TextView) dialog1.findViewById(R.id.text_popup1);

		text_popup2.setTypeface(typefont);
		text_popup1.setTypeface(typefont);
		button1.setTypeface(typefont);
		cancel.setAlpha(0.9f);

		text_popup2.setGravity(Gravity.CENTER);
		text_popup2.setVisibility(View.VISIBLE);
		button1.setVisibility(View.VISIBLE);
		text_popup2.setText(string);
		
		button1.setTypeface(typefont);
		button1.setText("OK");
		

		text_popup1.setGravity(Gravity.CENTER);
		text_popup1.setVisibility(View.VISIBLE);
		
		text_popup1.setText(tv2String);

		if (from == 3) {
			text_popup2.setTextSize(15);
			text_popup2.setTextColor(Color.YELLOW);
		} else {
			text_popup2.setTextSize(20);
			text_popup2.setTextColor(Color.WHITE);

		}

		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				clicked=false;
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				clicked=false;
			}
		});

		if (!isFinishing())
			dialog1.show();
		dialog1.setCancelable(true);
		dialog1.setCanceledOnTouchOutside(false);

	}



	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onBackPressed() {
		Log.e("back", "start");
		// Two presses within 2000 ms exit; the first press records its time and shows a toast.
		// Example: presses at 10,000 and 11,500 ms differ by 1,500 and exit, while 10,000 and
		// 12,500 differ by 2,500 and only repeat the toast. lastPressedTime starts at 0, so the
		// first press never exits.
		if ((System.currentTimeMillis() - lastPressedTime) < 2000) {
			if (utils.hasJellyBean()) {
				finishAffinity();
			} else {
				finish();
			}
			// dontcalltillfive is cleared in preferences only on this exit path, after
			// finishAffinity or finish has been requested.
			prefs.edit()
					.putBoolean("dontcalltillfive", false)
					.commit();
			Log.e("apitime", "cancell");
		} else {
			Toast.makeText(getApplicationContext(), "Press again to exit.",
					Toast.LENGTH_SHORT).show();
			lastPressedTime = System.currentTimeMillis();
		}

		Log.e("back", "end");
	}

	/**
	 * Fills quiz from the database for the selected language and the given subcategory, then
	 * refreshes the matching adapter: 1 for the top row, 6 for travel, anything else for the movie
	 * row. selected_language must already hold a number; it is read in onStart, and
	 * Integer.parseInt throws on any non-numeric value. The "-1" default parses.
	 */
	public void getReentPlayNshuffleQuestion(ArrayList<Quiz> quiz, int subcat) {
		dbHelper.getRecentlyPlayed(Integer.parseInt(selected_language), quiz,
				subcat);
		if (subcat == 1) {
			adapterHorizontalAdapter.notifyDataSetChanged();
		} else if (subcat == 6) {
			adapterTravelHor.notifyDataSetChanged();
		} else {
			adapterMovieHor.notifyDataSetChanged();
		}
	}

	/**
	 * Parses card i, appends it to adcardarray and places it in a slot. Index 0 is compared with
	 * the saved card_id and every other index with card_idbtm, so there are two slots. For a
	 * changed id the new id is saved. An existing addcard<i> file is then deleted, its cache
	 * cleared and a new download started with from 2, which receiver counts. A bad index throws
	 * JSONException to the caller.
	 */
	public void getNativeCards(JSONArray nativearray, int i)
			throws JSONException {
		JSONObject jobject = nativearray.getJSONObject(i);
		AdCards adcard = new AdCards();
		if (jobject.has("card_id")) {
			adcard.setCard_id(jobject.optInt("card_id"));
		}
		if (jobject.has("quiz_id")) {
			adcard.setCard_quizid(jobject.optInt("quiz_id"));
		}
		if (jobject.has("desc")) {
			adcard.setCarddesc(jobject.optString("desc"));
		}
		if (jobject.has("image_name")) {
			adcard.setImage_name(jobject.optString("image_name"));
		}
		if (jobject.has("image_url")) {
			adcard.setImage_url(jobject.optString("image_url"));
		}
		if (jobject.has("target_android")) {
			adcard.setTarget(jobject.optString("target_android"));
		}
		if (jobject.has("type")) {
			adcard.setType(jobject.optString("type"));
		}
		if (jobject.has("position")) {
			adcard.setPosition(jobject.optInt("position"));
		}
		adcardarray.add(adcard);

		String cardname = "addcard" + i;
		// Example: i = 0 with saved card_id "12" and a card id of 15 counts as changed; i = 1
		// compares with card_idbtm instead.
		String card_idTypeValue = i == 0 ? cardid : cardidbtm;
		if (!card_idTypeValue.equalsIgnoreCase( adcard.getCard_id()+"")) {
			SharedPreferences.Editor sp_quiztime_editor = prefs.edit();
			sp_quiztime_editor.putString(i == 0 ? "card_id" : "card_idbtm",
					adcard.getCard_id() + "");
			sp_quiztime_editor.commit();
			String path0 = root + cardname;
			File imgFile = new File(path0);
			if (imgFile.exists()) {
				imgFile.delete(); 
				bitmapBindNativeCard.removeSoftNHardCache(path0);
				String imageUrl = adcard.getImage_url();
				// A URL of ten characters or fewer, or the value "0", counts as no image, and no
				// download is queued.
				if(imageUrl.length() >10 && !imageUrl.equalsIgnoreCase("0")){
					
					mServiceIntent = new Intent(this, DownloadService.class);
					// The service receives the local name and the URL joined by a dot as its data
					// URI, for example addcard0 followed by "." and the image URL.
					mServiceIntent.setData(Uri.parse(cardname + "."+imageUrl));
					mServiceIntent.putExtra("from", 2);
					startService(mServiceIntent);
				}
			}
		}
		String cardTarget = adcard.getTarget();
		int posi = adcard.getPosition();
		// Only the first card sets postion, which receiver uses to pick the slot for the first
		// card file that finishes.
		if (i == 0) {
			postion = posi;
		}
		// Position 0 fills the top slot and 1 the bottom; any other value leaves the card parsed
		// but not shown.
		if (posi == 0) {
			adsCardPostion(adcard, cardname, cardTarget, native_add, text_native,
					image_native);
		} else if (posi == 1) {
			adsCardPostion(adcard, cardname, cardTarget, nativeadd_bottom,
					text_native_bottom, image_native_bottom);
		}
	}

	/**
	 * Makes the slot visible and fills it by type. "text" shows the description centred; "image"
	 * loads image_url into the image view at the saved slot size, with root plus cardname as the
	 * local file. A type other than these leaves the slot empty. For the "quiz" target no click
	 * handler is set here, so a handler from an earlier call stays attached.
	 */
	public void adsCardPostion(final AdCards adcard, String cardname,
			final String cardTarget, LinearLayout native_add, TextView text_native,
			ImageView image_native) {

		native_add.setVisibility(View.VISIBLE);
		if (adcard.getType().toString().equalsIgnoreCase("text")) {
			text_native.setVisibility(View.VISIBLE);
			text_native.setText(adcard.getCarddesc());
			text_native.setTypeface(typefont);
			text_native.setGravity(Gravity.CENTER);
		} else if (adcard.getType().toString().equalsIgnoreCase("image")) {
			image_native.setVisibility(View.VISIBLE);
			
			image_native.setBackgroundResource(R.drawable.load_bg);
			String fullpath = root + cardname;
			
				bitmapBindNativeCard.setReqHeihght(prefs.getInt(
						"native_addH", (screenwidth * 145 / 48)));
				bitmapBindNativeCard
						.setReqWidth(prefs.getInt("native_addW",
								(screenwidth * 23 / 24)));
				bitmapBindNativeCard.download(adcard
						.getImage_url(),image_native, 2, fullpath);
			
		}
		if (!cardTarget.equalsIgnoreCase("quiz")) {
			native_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(cardTarget));
						startActivity(browserIntent);

					} catch (Exception e) {
						Log.e("Exception48",
								e == null ? "EXception" : String.valueOf(e.getMessage()));
					}

				}
			});

		}

	}

	/**
	 * Counts challenges waiting for this user's reply. userId is copied from gluser_id when the
	 * task object is created.
	 */
	public class get_challenges extends AsyncTask<String, Void, String> {
		String jsonString = "", userId = gluser_id;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();		
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				HttpPost httpost = new HttpPost(
						GCMConfig.url("https://api.quizservice.example/fhqrel/get_challenges"));
				
				List<NameValuePair> nameValuePairs;
				nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("user_id", gluser_id));
				nameValuePairs.add(new BasicNameValuePair("app_ver", appversion));
				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient
						.execute(httpost);
				jsonString = EntityUtils.toString(response.getEntity());
				

			} catch (Exception e) {
				Log.e("Exception_getchall41",
						e == null ? "EXception" : String.valueOf(e.getMessage()));
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			int pending_challenges = 0;
			// The raw response is cached under get_challenges_result before parsing, even when it
			// is not valid JSON.
			if (jsonString != null) {
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.remove("get_challenges_result");
				prefsEditor.putString("get_challenges_result", result);
				prefsEditor.commit();
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject != null)	{
						if (jsonObject.has("status")) {
							if (jsonObject.getInt("status") == 1) {
								if(jsonObject.has("inprogress_challenges")){
									JSONArray challenges = jsonObject.getJSONArray("inprogress_challenges");
									// A challenge counts when its status is IN PROGRESS in any
									// case and one of its first two players has this user's id
									// with is_initiator false. Example: two in-progress challenges
									// started by others plus one the user started give 2. A
									// challenge with fewer than two players throws JSONException,
									// and the displayed and stored counts are left unchanged.
									for(int i=0; i< challenges.length(); i++) {
										JSONObject challenge = challenges .getJSONObject(i);
										if(challenge.has("status") && challenge .getString("status").equalsIgnoreCase("IN PROGRESS") ) {
											if (challenge.has("players")) {
												JSONArray players = challenge .getJSONArray("players");
												for(int j=0; j<2; j++) {
													JSONObject player = players .getJSONObject(j);
													if (player .getString("user_id").equalsIgnoreCase(userId)){	
														if ( !player.getBoolean("is_initiator") ) {
															pending_challenges++;
														}
													}
												}
											}
										}	
									}
									text_challenge.setText(pending_challenges + "");
									// Saved so that onStart can show the count before the next
									// response arrives.
									prefs.edit().putInt("pending_challenges", pending_challenges).commit();
								}
							} else if (jsonObject.getInt("status") == 0) {
								// A status 0 answer shows 0 but leaves the stored
								// pending_challenges unchanged, so the next onStart shows the old
								// value again.
								text_challenge.setText( 0 + "");
							}
						}
					}
				} catch (JSONException e) {
					Log.e("Exception42",
							e == null ? "EXception" : String.valueOf(e.getMessage()));
				}
			}
		}
	}

	/**
	 * Shows the update prompt with msg and feature as its texts. The first button opens the app's
	 * store page only when some activity can handle that intent and closes the dialog in every
	 * case. It is not shown while the activity is finishing.
	 */
	protected void UpdateRequiredMethod(String msg, String feature,
			String app_new_version1, String app_update_type) {
		String stored_app_version1 = prefs
				.getString("stored_app_version", "0");

		Log.d("asdf2", " m: " + msg + " f:" + feature + " stor:="
				+ stored_app_version1 + " " + app_update_type);

		final Dialog dialog6 = new Dialog(HomeActivityNew.this);
		dialog6.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog6.setContentView(R.layout.custom_dialog_win_prizes);

		dialog6.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		ImageView cancel = (ImageView) dialog6.findViewById(R.id.imageView2);
		Button button1 = (Button) dialog6.findViewById(R.id.button1);
		Button button2 = (Button) dialog6.findViewById(R.id.button2);
		TextView text_popup2 = (TextView) dialog6.findViewById(R.id.textView1);
		TextView text_popup1 = (TextView) dialog6.findViewById(R.id.textView2);

		button1.setVisibility(View.VISIBLE);

		// "minor" and "major" show the close icon and the "do later" button and allow
		// outside-touch dismissal. "critical" hides both and blocks outside touches. Any other
		// type keeps the layout's own visibility and the dialog's default touch behaviour.
		if (app_update_type.equals("minor") || app_update_type.equals("major")) {

			cancel.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			dialog6.setCanceledOnTouchOutside(true);

		} else if (app_update_type.equals("critical")) {

			cancel.setVisibility(View.INVISIBLE);
			button2.setVisibility(View.INVISIBLE);
			dialog6.setCanceledOnTouchOutside(false);
		}

		button1.setText(" Go to Playstore ");
		button1.setTypeface(typefont);
		button2.setText(" do later ");
		button2.setTypeface(typefont);

		button1.setBackgroundResource(R.drawable.border_button);
		button2.setBackgroundResource(R.drawable.border_dialog);

		text_popup2.setText(msg);
		text_popup2.setTypeface(typefont);
		text_popup1.setText(feature);

		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog6.dismiss();
			}
		});
		// The connectivity check only decides between opening the store and showing a toast; the
		// dialog is dismissed either way.
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (utils.isConnected(HomeActivityNew.this)) {
					Intent rateAppIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ getApplicationContext().getPackageName()));

					if (getPackageManager().queryIntentActivities(
							rateAppIntent, 0).size() > 0) {
						startActivity(rateAppIntent);
					}
				} else {
					Toast.makeText(
							HomeActivityNew.this,
							getResources().getString(
									R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
				}
				dialog6.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog6.dismiss();
			}
		});
		if (!isFinishing())
			dialog6.show();

	}

	/**
	 * Fetches what changed on the server since the last sync and applies it to preferences, the
	 * database and the views in onPostExecute. onStart starts it when online and the Previoustime
	 * window has passed.
	 */
	public class GetHomeScreenUpdates extends
			AsyncTask<Void, Void, String> {
		Uri.Builder builder;
		int quiz_lasttopicid;
		HttpPost httpost;
		JSONArray newsArray;
		ArrayList<Competition> competitionArray;
		List<NameValuePair> nameValuePairs;
		String currenttime;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A first launch sends no sync point. On later launches a stored last_updated_time is
			// sent with spaces replaced by %20, together with the highest topic id in the
			// database. Without a stored time, the current GMT time in yyyy-MM-dd HH:mm:ss form is
			// sent and max_topic_id stays 0.
			if (!first_time) {
				if (last_updated_time == "0") {
					try {
						df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date dateobj = new Date();
						df.setTimeZone(TimeZone.getTimeZone("GMT"));
						currenttime = df.format(dateobj);
						currenttime = currenttime.replaceAll(" ", "%20");
					} catch (Exception e) {
						Log.e("Exception_prehome15",
								e == null ? "EXception" : String.valueOf(e.getMessage()));
					}
				} else {
					currenttime = last_updated_time.replaceAll(" ", "%20");
					quiz_lasttopicid = dbHelper.getLastTopicId();
				}

			}
		}

		@Override
		protected String doInBackground(Void... params) {

			try {
				// A production_status of "false" selects the test endpoint and "true" the release
				// one. Any other value leaves httpost unset, and the resulting exception is caught
				// and logged below.
				if (getResources().getString(R.string.production_status)
						.equalsIgnoreCase("false")) {
					httpost = new HttpPost(
							GCMConfig.url("https://api.quizservice.example/fhqtest/get_homescreen_updates"));
					// first_time is cleared in preferences while the request is being built,
					// before any answer, so the next onStart sends the five-field form even if
					// this request fails.
					if (first_time) {
						SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putBoolean("first_time", false);
						prefsEditor.putBoolean("second_time", false);
						prefsEditor.commit();
						nameValuePairs = new ArrayList<NameValuePair>(3);
						nameValuePairs.add(new BasicNameValuePair("user_id",
								gluser_id));
						nameValuePairs.add(new BasicNameValuePair("app_ver",
								appversion));
						nameValuePairs.add(new BasicNameValuePair("width",	screenwidth + ""));
						httpost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));

					} else {

						nameValuePairs = new ArrayList<NameValuePair>(5);
						nameValuePairs.add(new BasicNameValuePair("user_id",
								gluser_id));

						nameValuePairs.add(new BasicNameValuePair("app_ver",
								appversion));

						nameValuePairs.add(new BasicNameValuePair("width",	screenwidth + ""));

						nameValuePairs.add(new BasicNameValuePair(
								"last_updated_time", currenttime));
								
						nameValuePairs.add(new BasicNameValuePair(
								"max_topic_id", quiz_lasttopicid+""));

						httpost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
					}
				} else if (getResources().getString(
						R.string.production_status).equalsIgnoreCase("true")) {
					httpost = new HttpPost(
							GCMConfig.url("https://api.quizservice.example/fhqrel/get_homescreen_updates"));

					if (first_time) {
						SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putBoolean("first_time", false);
						prefsEditor.putBoolean("second_time", false);
						prefsEditor.commit();
						nameValuePairs = new ArrayList<NameValuePair>(3);
						nameValuePairs.add(new BasicNameValuePair("user_id",
								gluser_id));

						nameValuePairs.add(new BasicNameValuePair("app_ver",
								appversion));
						nameValuePairs.add(new BasicNameValuePair("width",	screenwidth + ""));

						httpost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));

					} else {

						nameValuePairs = new ArrayList<NameValuePair>(5);
						nameValuePairs.add(new BasicNameValuePair("user_id",
								gluser_id));

						nameValuePairs.add(new BasicNameValuePair("app_ver",
								appversion));
						nameValuePairs.add(new BasicNameValuePair("width",	screenwidth + ""));
						nameValuePairs.add(new BasicNameValuePair(
								"last_updated_time", currenttime));
						nameValuePairs.add(new BasicNameValuePair(
								"max_topic_id", quiz_lasttopicid+""));

						httpost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs));
					}

				}

				HttpResponse response = httpclient
						.execute(httpost);
				// The answer is stored in the activity's jsonString field, not a task-local one,
				// and that field is returned. If the request throws, whatever the field held
				// before is returned.
				jsonString = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				Log.e("Exception_homescreenupdate16",
						e == null ? "EXception" : String.valueOf(e.getMessage()));
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// last_updated_time is saved whenever present and becomes the sync point of the next
			// request. All other changes apply only when status is 1. A status-1 answer without
			// current_balance_of_coins throws at the coin update, and the rest is skipped.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null) {

						HomePage home = new HomePage();
						if (jsonObject.has("last_updated_time")) {
							Log.e("comp_check_updates_last",
									jsonObject.optString("last_updated_time"));
							SharedPreferences.Editor editnative = prefs.edit();
							editnative.remove("last_updated_time");
							editnative.putString("last_updated_time", jsonObject.optString("last_updated_time"));
							editnative.commit();
						}


						JSONArray bannerArray;
						if (jsonObject.has("status")) {
							if (jsonObject.getInt("status") == 1) {
								SharedPreferences.Editor prefsEditor = prefs
										.edit();
								prefsEditor.putInt("coins_count", jsonObject
										.getInt("current_balance_of_coins"));
								prefsEditor.commit();

								if (jsonObject.has("last_updated_time")) {
									home.setLast_updated_time(jsonObject
											.getString("last_updated_time"));
								}
								if (jsonObject.has("show_native_ad_card")) {
									home.setShow_nativecard(jsonObject
											.getBoolean("show_native_ad_card"));

								}
								if (jsonObject.has("update_native_ad_card")) {
									home.setUpdate_nativecard(jsonObject
											.getBoolean("update_native_ad_card"));
								}
								if (jsonObject.has("update_new_topics")) {
									home.setUpdate_newtopic(jsonObject
											.getBoolean("update_new_topics"));

								}
								if (jsonObject.has("update_tournament")) {
									home.setUpdate_tournament(jsonObject
											.getBoolean("update_tournament"));
								}
								if (jsonObject.has("enable_custom_app_theme")) {
									home.setEnable_custom_app_theme(jsonObject
											.getBoolean("enable_custom_app_theme"));

								}
								if (jsonObject.has("show_news_card")) {
									home.setShow_news_card(jsonObject
											.getBoolean("show_news_card"));

								}

								// Update dialog starts

								if (jsonObject
										.has("app_update_required")) {
									// Fields missing from app_update_info keep values from an
									// earlier response. stored_app_version records the last
									// version a prompt was handled for. Both the minor and the
									// major path write it before showing anything, so a version
									// already stored skips both.
									if (jsonObject
											.getBoolean("app_update_required")) {

										Log.d("asdf", "true");

										if (jsonObject
												.has("app_update_info")) {

											Log.d("asdf", "in info");

											JSONObject updateInfo = jsonObject.getJSONObject("app_update_info");

											Log.d("asdf", "bfor 2nd obj");

											if (updateInfo
													.has("app_update_type")) {
												app_update_type = updateInfo
														.getString("app_update_type");
											}

											if (updateInfo
													.has("app_update_mssg")) {
												app_update_mssg = updateInfo
														.getString("app_update_mssg");

											}

											if (updateInfo
													.has("app_new_version")) {
												app_new_version = updateInfo
														.getString("app_new_version");
											}

											if (updateInfo
													.has("app_features")) {
												app_feature = updateInfo
														.getString("app_features");

											}

											// Read fresh for each response, so a version stored by
											// an earlier response suppresses the prompt here.
											stored_app_version = prefs.getString("stored_app_version", "0");
											Log.d("asdf0", " m: "
													+ app_update_mssg + " f:"
													+ app_feature + " "
													+ app_new_version + " "
													+ app_update_type
													+ " stor:="
													+ stored_app_version);

											/***** minor update dialog ****/

											if (!(app_new_version
													.equals(stored_app_version))
													&& app_update_type
													.equals("minor")) {

												Log.d("asdf1",
														" m: "
																+ app_update_mssg
																+ " f:"
																+ app_feature
																+ " "
																+ app_new_version
																+ " "
																+ app_update_type
																+ " stor:="
																+ stored_app_version);

												// Storing the version first means a later response
												// announcing the same minor version shows no dialog.
												SharedPreferences.Editor prefsEditor1 = prefs
														.edit();
												prefsEditor1
														.putString(
																"stored_app_version",
																app_new_version);
												prefsEditor1

														.commit();

												UpdateRequiredMethod(
														app_update_mssg,
														app_feature,
														app_new_version,
														app_update_type);

											}

											Log.d("asdf0.1",
													" m: "
															+ app_update_mssg
															+ " f:"
															+ app_feature
															+ " "
															+ app_new_version
															+ " "
															+ app_update_type
															+ " stor:="
															+ stored_app_version);

											/***** major update dialog ****/
											if (app_update_type
													.equals("major")
													&& !(app_new_version
															.equals(stored_app_version))) {

												SharedPreferences.Editor prefsEditor1 = prefs
														.edit();
												prefsEditor1
														.putString(
																"stored_app_version",
																app_new_version);
												prefsEditor1.commit();

												// date_firstLaunch is an instance field that starts
												// null in each new activity. The first major prompt
												// in an instance therefore shows and records the
												// time under date_first_launch. A later major
												// version within the same instance shows only if the
												// seven-day check below passes.
												if (date_firstLaunch == null || date_firstLaunch == 0) {
													date_firstLaunch = System
															.currentTimeMillis();
													DAYS_UNTIL_PROMPT = 7;
													SharedPreferences.Editor editor2 = prefs
															.edit();
													editor2.putLong(
															"date_first_launch",
															date_firstLaunch);
													editor2.commit();

													// update dialog for major
													UpdateRequiredMethod(
															app_update_mssg,
															app_feature,
															app_new_version,
															app_update_type);

												} else {
													DAYS_UNTIL_PROMPT = 7;
												}

												// DAYS_UNTIL_PROMPT 7 gives 7 × 24 × 60 × 60 × 1000
												// = 604,800,000 ms, which fits in int. With
												// date_firstLaunch at 0 the check passes from
												// 604,800,001 ms on. Right after the branch above
												// sets it to now, it fails, so one response never
												// shows two prompts through both branches.
												if (System
														.currentTimeMillis() >= date_firstLaunch
														+ (DAYS_UNTIL_PROMPT
																* 24 * 60 * 60 * 1000) + 1) {
													SharedPreferences.Editor editor11 = prefs
															.edit();
													editor11.remove("date_first_launch");
													editor11.putLong(
															"date_first_launch",
															System.currentTimeMillis());
													editor11.commit();

													// Reads back the time just written, so the next
													// seven-day window starts now.
													date_firstLaunch = prefs
															.getLong(
																	"date_first_launch",
																	0);

													// update dialog after the prompt delay
													UpdateRequiredMethod(
															app_update_mssg,
															app_feature,
															app_new_version,
															app_update_type);

												}

											}
										}
									}
								} else {
									Log.d("asdf", "false");

								}

								// Update dialog ends
								if (jsonObject.has("banners")) {
									// Three banner names map to preference pairs: Interstitials to
									// intershow/interfrequency, QuizScreenBanner to
									// quizshow/quizpos, and ScoreScreenBanner to
									// scoreshow/scorepos. Other names are ignored. An entry
									// without a name leaves name null, and the equalsIgnoreCase
									// call then throws, which ends the loop for the remaining
									// entries.
									bannerArray = jsonObject	.getJSONArray("banners");
											if (bannerArray.length() > 0) {
												try {
												for (int i = 0; i < bannerArray
														.length(); i++) {
													JSONObject jsobject = bannerArray
															.getJSONObject(i);
													String name = null;
													if (jsobject	.has("name")) {
														name = jsobject.optString("name");
													
													}
													if (name.equalsIgnoreCase("Interstitials")) {

														SharedPreferences.Editor editinterstitial = prefs.edit();
														if (jsobject.has("show")) {
															editinterstitial.putString("intershow",jsobject.optString("show"));
														}
														if (jsobject.has("frequency")) {
															editinterstitial.putString("interfrequency",jsobject.optString("frequency"));
														}
														editinterstitial.commit();
													}
													if (name.equalsIgnoreCase("QuizScreenBanner")) {
														SharedPreferences.Editor editquizbanner = prefs.edit();
														if (jsobject.has("show")) {
															editquizbanner.putString("quizshow",jsobject.optString("show"));
														}
														if (jsobject.has("position")) {
															editquizbanner.putString("quizpos",jsobject.optString("position"));
														}
														editquizbanner.commit();
													}
													if (name.equalsIgnoreCase("ScoreScreenBanner")) {
														SharedPreferences.Editor editscorebanner = prefs.edit();
														if (jsobject.has("show")) {
															editscorebanner.putString("scoreshow",jsobject.optString("show"));
														}
														if (jsobject.has("position")) {
															editscorebanner.putString("scorepos",jsobject.optString("position"));
														}
														editscorebanner.commit();
													}

												}
											} catch (Exception e) {
												Log.e("Exception18",
														e == null ? "EXception"
																: String.valueOf(e.getMessage()));
												}
										}
								}

								// With custom themes enabled and update_app_theme true, theme_info
								// is cached and each theme is handled as in onCreate, but sized
								// from the saved frame values. The comparison uses theme_id as
								// read in onCreate; the preference written here does not change
								// that field during this activity.
								if (home.getEnable_custom_app_theme() == true) {

									if (jsonObject.has("update_app_theme")) {
										home.setUpdate_app_theme(jsonObject
												.getBoolean("update_app_theme"));
									}

									if (home.getUpdate_app_theme() == true) {

										if (jsonObject.has("theme_info")) {
											JSONArray themearray = jsonObject
													.getJSONArray("theme_info");

											SharedPreferences.Editor editnative = prefs.edit();
											editnative.remove("ArrayHomeTheme");
											editnative.putString("ArrayHomeTheme",themearray + "");
											editnative.commit();
											ArrayList<HomeTopTheme> homeThemeArray = new ArrayList<HomeTopTheme>();
											// Resets the count receiver case 1 waits for, so the
											// new batch is bound once all of its theme results
											// have arrived.
											totalDnldTCrd = themearray.length();
											
											if (themearray.length() > 0) {
												try {
												for (int i = 0; i < themearray.length(); i++) {
													JSONObject jobject = themearray.getJSONObject(i);
													HomeTopTheme theme = new HomeTopTheme();
													if (jobject.has("theme_id")) {
														theme.setThemeId(jobject.optInt("theme_id"));
													}
													if (jobject.has("image_url")) {
														theme.setThemeUrl(jobject.optString("image_url"));
													}
													homeThemeArray.add(theme);
													
													if (!theme_id.equalsIgnoreCase(theme.getThemeId() + "")){

														SharedPreferences.Editor sp_quiztime_editor = prefs
																.edit();
														sp_quiztime_editor
																.putString(
																		"theme_id",
																		theme.getThemeId()
																				+ "");
														sp_quiztime_editor
																.commit();

														String path0 = root
																+ "themecard";
														File imgFile = new File(
																path0);
														if (imgFile.exists()) {
															imgFile.delete();
															bitmapBind.removeSoftNHardCache(path0);
														}

													}	
													bitmapBind.setReqHeihght(prefs.getInt("homeframeH",(int)(0.38 * TotalHeight)));
													bitmapBind.setReqWidth(prefs.getInt("homeframeW",screenwidth));
													bitmapBind.download(	theme.getThemeUrl(),homeframe,1, root + "themecard");
													home_imagelogo.setVisibility(View.INVISIBLE);
												}
											
											} catch (Exception e) {
												Log.e("Exception19",
														e == null ? "EXception"
																: String.valueOf(e.getMessage()));
												}
											}

										}// JSON theme check
									}// update check
								}// enable check
								else {// disable check
									// Turning themes off restores the default drawable and drops
									// the cached array. onCreate then takes the default branch on
									// the next launch.
									homeframe
											.setBackgroundResource(R.drawable.home_top);
									SharedPreferences.Editor editnative = prefs.edit();
									editnative.remove("ArrayHomeTheme");
									editnative.commit();
									home_imagelogo.setVisibility(View.VISIBLE);
								}

								// Cards are re-parsed only when both the show and the update flags
								// are true; with show true and update false, the cards placed in
								// onStart remain. adcardarray and totalDnldNACrd are reset first
								// so that both reflect only this response.
								if (home.getShow_nativecard() == true) {
									if (home.getUpdate_nativecard() == true) {
										if (jsonObject.has("ad_cards")) {
											JSONArray nativearray = jsonObject
													.getJSONArray("ad_cards");
											
											SharedPreferences.Editor editnative = prefs.edit();
											editnative.remove("ArrayNative");
											editnative.putString("ArrayNative",nativearray + "");
											editnative.commit();

											adcardarray = new ArrayList<AdCards>();
											totalDnldNACrd = nativearray.length();
											if (nativearray.length() > 0) {
												
												try {
												for (int i = 0; i < nativearray.length(); i++) {
												
													getNativeCards(nativearray, i);

												}
												
											} catch (Exception e) {
												Log.e("Exception20",
														e == null ? "EXception"
																: String.valueOf(e.getMessage()));
												}
											}
										}
									}
								} else {// delete native card
									// Hiding cards deletes both addcard files and their cache
									// entries, drops ArrayNative and resets both saved ids to "0".
									// Cards that come back later are therefore treated as changed.
									dbHelper.deleteDbFile(root, "addcard0");
									bitmapBindNativeCard
											.removeSoftNHardCache(root
													+ "addcard0");
									dbHelper.deleteDbFile(root, "addcard1");
									bitmapBindNativeCard
											.removeSoftNHardCache(root
													+ "addcard1");
									SharedPreferences.Editor editnative = prefs
											.edit();

									editnative
											.remove("ArrayNative");
									editnative
											.putString(
													"card_idbtm",
													"0");
									editnative
											.putString("card_id",
													"0");
									editnative.commit();

								}

						// UPDATE ALL PERSISTENT STATUS START
						if (jsonObject.has("persistent_topics")) {
							// Each entry updates one quiz_id; an entry missing either key throws
							// and skips the entries after it.
							try {
							JSONArray array = jsonObject.getJSONArray("persistent_topics");
							for(int j=0;j<array.length();j++){
								JSONObject persistTopic = array.getJSONObject(j);
								dbHelper.updatePersistentStatus(persistTopic.getInt("quiz_id"), persistTopic.getInt("is_persistent"));
							}
							}catch (Exception e) {
								Log.e("Exception21", new StringBuilder("GetHomeScreenUpdates->"+ "onPostExecute->Exception+")
										.append((e == null) ? "Exception"
												: e.getMessage()).toString());
							}
						}
						//UPDATE ALL PERSISTENT STATUS END
						
						//UPDATE DELETED TOPIC START
						if (jsonObject.has("deleted_topics")) {
							// Same per-quiz handling as the persistent list, here for is_deleted;
							// an empty array leaves the database unchanged.
							try {
							JSONArray array = jsonObject.getJSONArray("deleted_topics");
							if(array.length()>0){
								for(int j=0;j<array.length();j++){
									JSONObject delTopic = array.getJSONObject(j);
									dbHelper.updateDeletedStatus(delTopic.getInt("quiz_id"), delTopic.getInt("is_deleted"));
								}
								
							}}catch (Exception e) {
								Log.e("Exception22", new StringBuilder("GetHomeScreenUpdates->"+ "onPostExecute->Exception+")
										.append((e == null) ? "Exception"
												: e.getMessage()).toString());
							}
						}
						
						//UPDATE DELETED TOPIC END
						
						if (home.getUpdate_newtopic()) {
							// Each new topic is stored with addSubscriptionMaster and its
							// per-language titles with addQuizTitleLang under the same id.
							// questionArray keeps the parsed topics for the thumbnail thread. The
							// thread and the row refresh below run only when new_topics is
							// present.
							if (jsonObject.has("new_topics")) {
								JSONArray array = jsonObject .getJSONArray("new_topics");
								
								SharedPreferences.Editor editnative = prefs.edit();
								editnative.remove("ArrayTopic");
								editnative.putString("ArrayTopic",array + "");
								editnative.commit();

								questionArray = new ArrayList<Quiz>();
								// Two results per topic, one for the outer thumbnail and one for
								// the inner: 3 topics make 6 receiver results before the top row
								// refreshes.
								totalDnldQTI = array.length()*2;
								if (array.length() > 0){
									try {
									for (int i = 0; i < array.length(); i++) {
										
										JSONObject objecttopic = array .getJSONObject(i);
									
										Quiz t = new Quiz();
										if (objecttopic.has("quiz_id")) {
											t.setID(objecttopic.optInt("quiz_id"));
										}
										if (objecttopic.has("quiz_title")) {
											t.setTitle(objecttopic .optString("quiz_title"));
										}
										if (objecttopic.has("coin_value")) {
											t.setCoin_value(objecttopic.optInt("coin_value"));
										}
										if (objecttopic.has("quiz_desc")) {
											t.setDesc(objecttopic .optString("quiz_desc"));
										}
										if (objecttopic.has("downloaded")) {
											t.setDownloaded(objecttopic .optInt("downloaded"));
										}

										if (objecttopic.has("quiz_modified_date")) {
											t.setDatetime(objecttopic.optString("quiz_modified_date"));
										}
										if (objecttopic.has("thumbnail_url")) {
											t.setImageUrl(objecttopic .optString("thumbnail_url"));
										}
										if (objecttopic.has("inner_thumbnail_url")) {
											t.setInnerImageUrl(objecttopic.optString("inner_thumbnail_url"));
										}
										if (objecttopic.has("instructions")) {
											t.setInstructions(objecttopic .optString("instructions"));
										}
										if (objecttopic.has("is_live")) {
											t.setIs_live(objecttopic.optInt("is_live"));
										}
										if (objecttopic.has("is_featured_topic")) {
											t.setIs_featuredtopic(objecttopic.optInt("is_featured_topic"));
										}
										if (objecttopic.has("is_competition")) {
											t.setIs_competation(objecttopic.optInt("is_competition"));
										}
										if (objecttopic.has("color_code_android")) {
											t.setColor_code_android(objecttopic.optString("color_code_android"));
										}
										
										if (objecttopic.has("is_persistent")) {
											t.setIs_persistent(objecttopic.optInt("is_persistent"));
										}

										if (objecttopic.has("is_deleted")) {
										  t.setIs_deleted(objecttopic.optInt("is_deleted"));
										}
										
										if (objecttopic.has("subcategory_id")) {
											  t.setSubcategory_id(objecttopic.optInt("subcategory_id"));
										}
										questionArray.add(t);
										
										dbHelper.addSubscriptionMaster(t);
										if (objecttopic.has("languages")) {
											// Language rows reuse the parent topic's id so the
											// title and description can be looked up per language.
											JSONArray newArray = objecttopic .getJSONArray("languages");
											for (int j = 0; j < newArray.length(); j++) {
												JSONObject object1 = newArray.getJSONObject(j);
												Quiz t1 = new Quiz();
												t1.setId(t.getID());
												t1.setLang_id(object1.optString("lang_id"));
												t1.setTitle(object1.optString("quiz_title"));
												t1.setDesc(object1.optString("quiz_desc"));
												dbHelper.addQuizTitleLang(t1);
											}
										}
											
									}
									
								} catch (Exception e) {
										Log.e("Exception23",
												e == null ? "EXception"
														: String.valueOf(e.getMessage()));
										}
								// downloads the thumbnails of the new topics one after another
								thumbnailThread = new Thread() {
									String ques_ref, ques_refinner;
									String downloadurl, innerdownloadurl;
									// Each thread keeps its own list and position, so a later refresh does
									// not change the topics an earlier thread is still queuing.
									int counterThread;
									ArrayList<Quiz> questionArray = HomeActivityNew.this.questionArray;

									@Override
									public void run() {
										try {
											// Thumbnails are queued one topic at a time. The
											// thread waits in 100 ms steps while
											// utils.isDownloading reports true.
											counterThread = -1;
											while (counterThread < questionArray	.size()) {

												if (utils.isDownloading(HomeActivityNew.this)) {
													try {
														sleep(100);													
														continue;
													} catch (InterruptedException e) {
														Log.e("Exception24", e == null ? "EXception" : String.valueOf(e.getMessage()));
														continue;
													}
												}

												// The increment comes after the wait, so no topic is
												// skipped while another download is running. The
												// check below ends the thread once the last topic
												// has been queued.
												counterThread++;
												if (counterThread >= questionArray.size()) {
													return;
												}
												Quiz topic = questionArray.get(counterThread);
												
													ques_ref = "quiz_" + topic.getID();													
													downloadurl = topic.getImageUrl();
													
													ques_refinner = "quizs_"+ topic.getID();
													innerdownloadurl = topic.getInnerImageUrl();
													
													mServiceIntent = new Intent(	HomeActivityNew.this,DownloadService.class);
													// Data is the local name and the URL joined by a
													// dot: quiz_<id> for the outer image and quizs_<id>
													// for the inner one. Only the outer request carries
													// screenwidth.
													mServiceIntent.setData(Uri.parse(ques_ref + "."	+ downloadurl));
													mServiceIntent.putExtra("from", 4);
													mServiceIntent.putExtra("screenwidth", screenwidth);
													startService(mServiceIntent);

													mServiceIntent = new Intent(	HomeActivityNew.this,DownloadService.class);
													mServiceIntent.setData(Uri.parse(ques_refinner+ "."+ innerdownloadurl));
													mServiceIntent.putExtra("from", 4);
													startService(mServiceIntent);

											}
											return;
										} catch (Exception e) {
											Log.e("Exception25", e == null ? "EXception" : String.valueOf(e.getMessage()));
											}
									}
								};
								thumbnailThread.start();
							}
						try {
							// The rows are reloaded after the new topics have been written to the
							// database, so they can include them. A failure here is logged and
							// does not stop the coin update.
							getReentPlayNshuffleQuestion(listArray, 1);
							getReentPlayNshuffleQuestion(listmovieArray, QuizDatabase.getSubCatIdByName(	prefs.getString( "selected_moviepref", "Bollywood")));
							getReentPlayNshuffleQuestion(listtravelArray, 6);
						} catch (Exception e) {
							Log.e("Exception26",
									e == null ? "EXception" : String.valueOf(e
											.getMessage()));
						}
						
							}// new topics check
						}// update topic
					
													
						// Shows the balance saved at the start of this status-1 branch.
						text_coins.setText(prefs.getInt("coins_count", 0)+ " ");
								

							}// status == 1
							else {
								if (jsonObject.getInt("status") == 0) {
									
								}
							}
						}

					}
				} catch (Exception e) {
					Log.e("Exception28", e == null ? "EXception" : String.valueOf(e.getMessage()));
				}
				// Shown after every run whose result is non-null, whether or not parsing
				// succeeded.
				lineartop.setVisibility(View.VISIBLE);
			}

		}
	}

}
