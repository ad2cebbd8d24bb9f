/*
 * Shows the result of a finished quiz round and saves it. onCreate reads this round's score and
 * per-question results from the launching Intent. It adds the score to the stored total for the
 * quiz, kept in QuizDatabase or in preferences depending on the "Featured" flag, and raises the
 * level each time the total crosses a multiple of 12000. It then animates two ProgressWheels and a
 * correct-answer bar, works out coins, lists recently played quizzes and posts the round to the
 * server through addQuizPerformance. Fields filled in onCreate are read later by click listeners
 * and by the two AsyncTasks, so those only run after onCreate has set them. The static
 * repeatcoinadd and countoflove outlive a single instance and steer whether the performance post
 * and the rating prompt run.
 */
package com.galnevia.cricketquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.adapter.HorizontalAdapter;
import com.mellevel.cricketquiz.adapter.RankingBoardAdapter;
import com.mellevel.cricketquiz.bean.Quiz;
import com.mellevel.cricketquiz.bean.QuizArray;
import com.mellevel.cricketquiz.bean.Ranking;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.custom.ProgressWheel;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.AddearnedCoins;
import com.mellevel.cricketquiz.service.addMetrics;
import com.galnevia.app.CricketQuiz;
import com.galnevia.app.CricketQuiz.TrackerName;
import com.galnevia.tapjoy.TapjoyImp;
import com.galnevia.tapjoy.TapjoyImp.CoinDetailListener;
import com.galnevia.tapjoy.TapjoyImp.ShowViedoOption;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreActivity extends Activity {
	/**
	 * Number of counted launches that launch_count must reach before the rating prompt can appear;
	 * with 1, any counted launch qualifies.
	 */
	private static final int LAUNCH_UNTIL_PROMPT = 1;
	/**
	 * Set in onCreate to 0 when no first-launch date is stored yet and to 7 otherwise; it is the
	 * number of days added to date_firstLaunch before the prompt may show.
	 */
	private static int DAYS_UNTIL_PROMPT;

	String appversion;
	int category_id;
	int sub_id;
	int lr_margin;
	int score_height;
	int top_margin;
	int coin_height;
	int Totalheight;
	int score;
	/**
	 * Target and applied units for the total-score wheel pr_scr, stepped by the cd1 timer.
	 */
	int val_tot, check_tot;
	/**
	 * val is the target number of units for the session wheel pr_score and check is how many the
	 * cd timer has applied so far.
	 */
	int val, check;// Score Progress Wheel
	int screenwidth;
	int bar_correct;
	/**
	 * Tally of wrong answers from answerResults; copied into wrongCount.
	 */
	int count = 0;
	int correcttxt_height;
	int button_height, logo_height, gap_b_logoheight, gap_topheight, menu_height;
	int circle_height;
	int progress = 0;
	/**
	 * Guards navigation so that only the first of topics, play again or a list tap starts the next
	 * screen.
	 */
	Boolean clicked = false;
	int total_score;
	int current_score;
	String Tag = "ScoreCricketActivity";
	String root = "/.com.mellevel.cricketquiz/cricketquiz/";
	String playedquizID;
	Long date_firstLaunch;
	String adshow;
	String adposition;
	private Utils utils;
	TextView text_videocoins, text_btnearn, text_leader;
	SharedPreferences sharedpreferences;
	static long launch_count;
	SharedPreferences prefs;
	String quiz_name;
	String gluser_id;
	private Handler progressBarHandler = new Handler();
	QuizDatabase dbHelper;
	int quiz_level;
	private AdView adView;
	ProgressBar pb_correct;
	String selected_language;
	ArrayList<Quiz> listArray;
	Button btn_topics, btn_play, btn_share, btn_Ranking;
	TextView text_recentlyplayed;
	List<QuizArray> hor_quiz = new ArrayList<QuizArray>(0);
	TextView dialog_score;
	ListView dialog_quiz_list = null;
	Typeface font;
	/**
	 * Number of correct answers; the progress-bar thread later counts it down to 0, so rightCount
	 * copies it before that thread starts.
	 */
	int c_true;
	String featured_check;
	TextView text_showprogress, text_total_dollar;
	ProgressWheel pr_score, pr_scr;

	HorizontalAdapter adapter;
	ListView list_scorepage;
	TapjoyImp tapjoyImp;
	LayoutParams layout_scroll;
	LayoutParams layout_adviewbottom;
	/**
	 * Static, so it is shared across ScoreActivity instances. Any tapjoyImp callback or the earn
	 * button sets it to true, which makes a later onCreate skip addQuizPerformance; play again and
	 * back reset it to false.
	 */
	public static Boolean repeatcoinadd = false;
	RelativeLayout rl_adview, rl_adview_scoreBottom;
	Button btn_earncoins;
	Button button_earn_prem;
	LinearLayout header_layout12;
	HashMap<String, Boolean> answerResults;
	private final static String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	/**
	 * Counts and coins sent by addQuizPerformance; currentQuizCoins is score/1000, or 0 when a
	 * non-featured quiz has just been completed.
	 */
	int rightCount, wrongCount, currentQuizCoins, total_coins_count;
	ArrayList<Ranking> Ranklist;
	ScrollView scorescoll;
	String title_new, title_old;
	/**
	 * The "hash" extra, later cast to a HashMap that maps a question id string to whether that
	 * answer was right.
	 */
	Serializable hashscore;
	ImageView image_back;
	int pr_totalscore;

	@Override
	protected void onStart() {
		super.onStart();
		// Posts a "ScoreScreen" metric on the shared executor, only when a network is available;
		// any failure is only logged.
		if (utils.isConnected(ScoreActivity.this)) {
			try {
				addMetrics addMetrics = new addMetrics(ScoreActivity.this);
				addMetrics.executeOnExecutor(utils.getExecutorInstance(),
						"ScoreScreen");
			} catch (Exception e) {
				Log.e("ScoreActivity1", (e == null) ? "  Exception"
						: String.valueOf(e.getMessage()));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newscorepage);

		utils = Utils.getUtilsInstance(ScoreActivity.this);

		font = Typeface.createFromAsset(getAssets(), "RobotoRegular.ttf");

		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// A stored id of "0" (the default) or "1" counts as unset, so the id comes from
		// utils.getUserID instead.
		gluser_id = prefs.getString("user_id", "0");
		if (gluser_id.equalsIgnoreCase("0")
				|| gluser_id.equalsIgnoreCase("1")) {
			gluser_id = utils.getUserID(ScoreActivity.this);
		}
		// The default "0" means no stored version, so utils.appVersion() supplies it.
		appversion = prefs.getString("appversion", "0");
		if (appversion == "0" || appversion.equalsIgnoreCase("0")) {
			appversion = utils.appVersion();
		}
		// scoreshow set to "true" makes the banner visible; scorepos chooses the "middle" or
		// "bottom" container.
		adshow = prefs.getString("scoreshow", "0");
		adposition = prefs.getString("scorepos", "0");
		// Emptied here and filled later by getRecentlyPlayed, which the HorizontalAdapter then
		// displays.
		if (listArray == null)
			listArray = new ArrayList<Quiz>();
		listArray.clear();
		try {
			// Records a screen view with the app version; tracker errors are logged and do not
			// stop the screen.
			Tracker mTracker = ((CricketQuiz) getApplication())
					.getTracker(TrackerName.APP_TRACKER);
			mTracker.setScreenName("ScoreScreen");
			mTracker.setAppVersion(appversion);
			mTracker.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
			Log.e("ScoreActivity2",
					(e == null) ? "  Exception" : String.valueOf(e.getMessage()));
		}

		dbHelper = new QuizDatabase(this);
		current_score = dbHelper.getScore(0).intValue()
				+ prefs.getInt("Totalscore", 0);

		// Counts ScoreActivity creations within the process; the rating logic near the end runs
		// only once this exceeds 3.
		countoflove++;

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		screenwidth = displaymetrics.widthPixels;

		ContextWrapper cw = new ContextWrapper(ScoreActivity.this);

		// Subtracts the status bar height, looked up by its platform dimen name; if the lookup
		// fails, result stays 0 and the whole screen height is used.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		// Base for every size below. With 1920px height and a 72px status bar: Totalheight 1848,
		// circle area 591, score_height 443, circle_height 277, lr_margin 83, coin_height 147.
		Totalheight = height - result;
		// Used in pixels as the progress bar's side margin and the buttons' top margin, and as the
		// button text size.
		bar_correct = 17;
		// Total coins

		RelativeLayout rl_circleprogress = (RelativeLayout) findViewById(R.id.rl_circleprogress);
		LayoutParams rl_circle = (LayoutParams) rl_circleprogress
				.getLayoutParams();
		rl_circle.height = (int) (Totalheight * 0.32);

		score_height = (int) (Totalheight * 0.24);
		circle_height = (int) (Totalheight * 0.15);
		// Equal offset on each side, so the inner wheel sits centred inside the outer one: (443 -
		// 277) / 2 = 83.
		lr_margin = (score_height - circle_height) / 2;
		gap_b_logoheight = (int) (Totalheight * 0.02);
		coin_height = (int) (Totalheight * 0.08);

		ImageView img_dollar = (ImageView) findViewById(R.id.img_dollar);
		LayoutParams linear_rel = new LayoutParams(coin_height, coin_height);
		// Places the coin icon just below the score circle: 443 / 1.15 gives a top margin of 385
		// in the example.
		linear_rel.setMargins(20, (int) (score_height / 1.15), 0, 0);
		img_dollar.setLayoutParams(linear_rel);

		text_total_dollar = (TextView) findViewById(R.id.text_total_dollar);
		text_total_dollar.setTypeface(font);
		text_total_dollar.setTextSize(20);
		LayoutParams cur_dol = (LayoutParams) text_total_dollar
				.getLayoutParams();
		// Puts the total text right of the icon and roughly level with its middle: left 147 + 98 =
		// 245, top 385 + 36 = 421.
		cur_dol.setMargins(coin_height + (int) (coin_height / 1.5),
				(int) (score_height / 1.15) + coin_height / 4, 0, 0);

		// Progress wheel position
		RelativeLayout pw_layout = (RelativeLayout) findViewById(R.id.pwlayout);
		LayoutParams rel_pw = (LayoutParams) pw_layout.getLayoutParams();
		// Centres the outer wheel horizontally: on a 1080px-wide screen, 540 - 221 = 319.
		rel_pw.setMargins(screenwidth / 2 - score_height / 2, lr_margin / 2, 0,
				0);

		pr_score = (ProgressWheel) findViewById(R.id.pw_spin_score);
		pr_scr = (ProgressWheel) findViewById(R.id.pw_spin_score1);
		TextView txt_score_played = (TextView) findViewById(R.id.txt_score_played);
		txt_score_played.setTypeface(font);

		// The inner wheel pr_score is a circle_height square offset by lr_margin, so it is
		// concentric with the score_height-sized pr_scr.
		LayoutParams pw_relat = new LayoutParams(circle_height, circle_height);
		pw_relat.setMargins(lr_margin, lr_margin, 0, 0);
		pr_score.setLayoutParams(pw_relat);

		LayoutParams pw_relat1 = new LayoutParams(score_height, score_height);
		pr_scr.setLayoutParams(pw_relat1);

		txt_score_played.setTextSize(20);
		LayoutParams pw_curscore = (LayoutParams) txt_score_played
				.getLayoutParams();
		pw_curscore.setMargins(screenwidth / 8, score_height / 15, 0, 0);

		TextView text_current_dollar = (TextView) findViewById(R.id.text_current_dollar);
		text_current_dollar.setTypeface(font);
		text_current_dollar.setTextSize(20);
		LayoutParams pw_curscore1 = (LayoutParams) text_current_dollar
				.getLayoutParams();
		pw_curscore1.setMargins(screenwidth / 8 + coin_height / 4,
				(int) (score_height / 1.15) + coin_height / 4, 0, 0);

		rl_adview = (RelativeLayout) findViewById(R.id.rl_adview_score);
		LayoutParams layout_adview = (LayoutParams) rl_adview.getLayoutParams();
		// The banner height is 14% of the width above 720px and a fixed 100px otherwise; 1080
		// gives 151.
		if (screenwidth > 720)
			layout_adview.height = (int) (screenwidth * 0.14);
		else
			layout_adview.height = 100;
		layout_adview.width = screenwidth;
		rl_adview.setLayoutParams(layout_adview);

		rl_adview_scoreBottom = (RelativeLayout) findViewById(R.id.rl_adview_scoreBottom);
		layout_adviewbottom = (LayoutParams) rl_adview_scoreBottom
				.getLayoutParams();
		if (screenwidth > 720)
			layout_adviewbottom.height = (int) (screenwidth * 0.14);
		else
			layout_adviewbottom.height = 100;
		layout_adviewbottom.width = screenwidth;
		rl_adview_scoreBottom.setLayoutParams(layout_adviewbottom);

		scorescoll = (ScrollView) findViewById(R.id.scorescoll);
		layout_scroll = (LayoutParams) scorescoll.getLayoutParams();
		layout_scroll.setMargins(0, 0, 0, 0);
		scorescoll.setLayoutParams(layout_scroll);
		scorescoll.setSmoothScrollingEnabled(true);

		// Builds and loads the banner, and attaches it only when scorepos is "middle" or "bottom".
		// The keep-screen-on flag is added inside the same try, so it is skipped if ad setup
		// throws before reaching it.
		try {
			// Create an ad.
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(AD_UNIT_ID);

			if (adposition.equalsIgnoreCase("middle"))
				rl_adview.addView(adView);
			if (adposition.equalsIgnoreCase("bottom"))
				rl_adview_scoreBottom.addView(adView);

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			AdRequest adRequest;

			// When the production_status string is "false", the request registers a list of test
			// devices; otherwise only the emulator is registered.
			if (getResources().getString(R.string.production_status)
					.equalsIgnoreCase("false"))
				adRequest = new AdRequest.Builder()
						.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
						.addTestDevice("1EA2C366E6FCB20086F45968A80E7DAD")
						.addTestDevice(getResources().getString(R.string.xiomi))
						.addTestDevice("28484213788C530307B47501ACC45663")
						.addTestDevice("8B9F0E563D68D187E4383CF8A1CB3697")
						.addTestDevice("3021A1571FE33E46082D717EED327205")
						.build();
			else
				adRequest = new AdRequest.Builder().addTestDevice(
						AdRequest.DEVICE_ID_EMULATOR).build();
			// Load the ad.
			adView.loadAd(adRequest);
		} catch (Exception e) {
			Log.e("ScoreActivity3", (e == null) ? "  Exception"
					: String.valueOf(e.getMessage()));
		}
		// With the default "0", the containers keep whatever visibility the layout gives them;
		// only "true" shows one.
		if ((adshow.equalsIgnoreCase("0") || adshow == "0"))
			;
		else {
			if (adshow.equalsIgnoreCase("true")) {
				if (adposition.equalsIgnoreCase("middle")) {
					rl_adview.setVisibility(View.VISIBLE);
				}
				// For the bottom position the scroll view gets a bottom margin equal to the ad
				// height, and the ad container is pulled up by the same negative top margin, so
				// the banner overlays the reserved strip.
				if (adposition.equalsIgnoreCase("bottom")) {
					if (screenwidth > 720)
						layout_scroll.setMargins(0, 0, 0,
								(int) (screenwidth * 0.14));
					else
						layout_scroll.setMargins(0, 0, 0, 105);
					scorescoll.setLayoutParams(layout_scroll);
					if (screenwidth > 720) {
						layout_adviewbottom.setMargins(0,
								-(int) (screenwidth * 0.14), 0, 0);
						layout_adviewbottom.height = (int) (screenwidth * 0.14);
					} else {
						layout_adviewbottom.setMargins(0, -100, 0, 0);
						layout_adviewbottom.height = 100;
					}
					layout_adviewbottom.width = screenwidth;
					rl_adview_scoreBottom.setLayoutParams(layout_adviewbottom);
					rl_adview_scoreBottom.setVisibility(View.VISIBLE);
				}
			}
		}

		image_back = (ImageView) findViewById(R.id.image_back);
		LayoutParams rl_back = (LayoutParams) image_back.getLayoutParams();
		rl_back.setMargins(20, score_height / 10, 0, 0);

		image_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onbackclick();
			}
		});

		// Three percent of Totalheight, used as the top margin of the correct bar and the side
		// margins of the ranking button.
		correcttxt_height = (int) (Totalheight * 0.03);

		pb_correct = (ProgressBar) findViewById(R.id.pb_true);
		LayoutParams rl_pbcrt = (LayoutParams) pb_correct.getLayoutParams();
		rl_pbcrt.setMargins(bar_correct, correcttxt_height, bar_correct, 0);

		text_showprogress = (TextView) findViewById(R.id.text_showprogress);
		text_showprogress.setTextSize(14);
		text_showprogress.setTypeface(font, Typeface.BOLD);
		text_btnearn = (TextView) findViewById(R.id.text_btnearn);
		text_videocoins = (TextView) findViewById(R.id.text_videocoins);
		text_btnearn.setTypeface(font);
		text_videocoins.setTypeface(font);
		button_height = (int) (Totalheight * 0.06);
		// Each button is width/2.2 wide, about 45% of the screen, so two fit in a row with their
		// margins; 1080 gives 490.
		int wid = (int) (width / 2.2);
		btn_topics = (Button) findViewById(R.id.btn_topics);
		btn_play = (Button) findViewById(R.id.btn_play);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_Ranking = (Button) findViewById(R.id.btn_ranking);

		btn_play.setHeight(button_height);
		btn_play.setWidth(wid);
		btn_play.setTextSize(bar_correct);

		LinearLayout.LayoutParams rl_btnplay = (LinearLayout.LayoutParams) btn_play
				.getLayoutParams();
		rl_btnplay.setMargins(10, bar_correct, 0, 0);

		btn_share.setHeight(button_height);
		btn_share.setWidth(wid);
		btn_share.setTextSize(bar_correct);

		LinearLayout.LayoutParams rl_btnshare = (LinearLayout.LayoutParams) btn_share
				.getLayoutParams();
		rl_btnshare.setMargins(10, bar_correct, 10, 0);

		btn_Ranking.setHeight(button_height);
		btn_Ranking.setWidth(wid);
		btn_Ranking.setTextSize(bar_correct);

		LinearLayout.LayoutParams rl_btnranking = (LinearLayout.LayoutParams) btn_Ranking
				.getLayoutParams();
		rl_btnranking.setMargins(correcttxt_height, bar_correct,
				correcttxt_height, 0);

		btn_topics.setHeight(button_height);
		btn_topics.setWidth(wid);
		btn_topics.setTextSize(bar_correct);

		btn_earncoins = (Button) findViewById(R.id.btn_earncoins);

		header_layout12 = (LinearLayout) findViewById(R.id.header_layout12);

		// Once video content is ready, header_layout12 (the earn-video row) is shown; the change
		// is posted through runOnUiThread, so it works whichever thread calls back.
		tapjoyImp = TapjoyImp.getTapjoyInstance(ScoreActivity.this, gluser_id);
		tapjoyImp
				.setNotifyOnContentReadyToShowListener(new ShowViedoOption() {
					@Override
					public void onContentReadyToShow() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								 header_layout12.setVisibility(View.VISIBLE);
							}
						});
					}
				});
		// Every callback sets repeatcoinadd. onEarnedUpdate re-enables the offer button and runs
		// AddearnedCoins in parallel with the earned amount and text_total_dollar, so that task
		// can update the balance.
		tapjoyImp.SetCoinDetailListener(new CoinDetailListener() {
			@Override
			public void onEarnedUpdate(int earn) {
				repeatcoinadd = true;
				// Relies on button_earn_prem, which is assigned further down in onCreate.
				button_earn_prem.setClickable(true);
				button_earn_prem.setText(getResources().getString(
						R.string.earn_free));
				AddearnedCoins AddearnedCoins = new AddearnedCoins(
						ScoreActivity.this, prefs, tapjoyImp,
						text_total_dollar, font);

				utils.StartAsyncTaskInParallel(AddearnedCoins, earn);
			}

			@Override
			public void getTotalBalance(int bal) {
			}

			@Override
			public void onStatusFailure(int fromWhereItFails, String messageForUser) {
				repeatcoinadd = true;
					// Failure code 4 shows the message in an alert. Codes 3 and 7 leave the video
					// row as it is; any other code hides it.
					if(fromWhereItFails==4)
						utils.AlertDialog(messageForUser,ScoreActivity.this, null);
					if (fromWhereItFails == 3 || fromWhereItFails == 7);
					else
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								header_layout12.setVisibility(View.GONE);
							}
						});

			}

			@Override
			public void onSpentUpdate(int updateSpent) {
				repeatcoinadd = true;
			}

			@Override
			public void tpjoyScreenDismissSucessFully(){
				repeatcoinadd=true;
				button_earn_prem.setClickable(true);
				button_earn_prem.setText(getResources().getString(R.string.earn_free));
			}
		});
		// Logs the event, then plays direct-play content only when tapjoyImp reports a connection.
		btn_earncoins.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				repeatcoinadd = true;
				try {
					Tracker mTracker = ((CricketQuiz) getApplication())
							.getTracker(TrackerName.APP_TRACKER);
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Score page")
							.setAction("TapJoyVideoEvent").build());
				} catch (Exception e) {
					Log.e("ScoreActivity4",(e==null)?"  Exception":String.valueOf(e.getMessage()));
				}
				if (tapjoyImp.isTapjoyConnected()) {
					tapjoyImp.showDirectPlayContent();
				}
			}
		});
		button_earn_prem = (Button) findViewById(R.id.button_earn_prem);
		button_earn_prem.setTypeface(font, Typeface.BOLD);
		// Disables the button and shows the "please" text; onEarnedUpdate or
		// tpjoyScreenDismissSucessFully make it clickable again with the earn text.
		button_earn_prem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				button_earn_prem.setClickable(false);
				button_earn_prem.setText(getResources().getString(
						R.string.please));
				try {
					Tracker mTracker = ((CricketQuiz) getApplication())
							.getTracker(TrackerName.APP_TRACKER);
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Score page")
							.setAction("OfferWallEvent").build());
				} catch (Exception e) {
					Log.e("ScoreActivity5",(e==null)?"  Exception":String.valueOf(e.getMessage()));
				}
				if (tapjoyImp.isTapjoyConnected()) {
					tapjoyImp.callShowOffers();
				}
			}
		});

		text_recentlyplayed = (TextView) findViewById(R.id.text_recentlyplayed);
		text_recentlyplayed.setTypeface(font, Typeface.BOLD);
		// Featured "true" keeps the total and the level in preferences ("Totalscore", "Level");
		// anything else keeps them in the database row for last_played_ID.
		featured_check = prefs.getString("Featured", "0");
		selected_language = prefs.getString("selected_language", "-1");
		playedquizID = prefs.getString("last_played_ID", "0");
		quiz_name = prefs.getString("last_played", "0");

		if (featured_check.equalsIgnoreCase("true")) {
			Bundle bundle1 = getIntent().getExtras();
			// Featured rounds must arrive with extras, because getExtras() is dereferenced
			// directly.
			sub_id = bundle1.getInt("subset_id");
		}
		// The default "0" means no quiz is stored, so the level starts at 1; a level of 0 read
		// from storage is also raised to 1.
		if (playedquizID == "0")
			quiz_level = 1;
		else {
			if (featured_check.equalsIgnoreCase("false"))
				quiz_level = dbHelper.getLevel(Integer.parseInt(playedquizID));
			else
				quiz_level = prefs.getInt("Level", 1);
			if (quiz_level == 0)
				quiz_level = 1;
		}

		Bundle bundle_score = getIntent().getExtras();
		// Points earned in this round only; the stored total is added below.
		score = bundle_score.getInt("Score");

		hashscore = bundle_score.getSerializable("hash");
		category_id = bundle_score.getInt("category_id");

		if (playedquizID == "0")
			total_score = 0;
		else {
			if (featured_check.equalsIgnoreCase("false"))
				total_score = dbHelper.getScore(Integer.parseInt(playedquizID));
			else
				total_score =  prefs.getInt("Totalscore", 0);
		}
		pr_totalscore = total_score;
		// A level is gained when adding this score crosses a multiple of 12000. Example: 11500 +
		// 900 gives 11500/12000 = 0 against 12400/12000 = 1, so the level goes up by one. The
		// level is capped at 1000. Every branch saves total_score + score.
		if (total_score / 12000 != (total_score + score) / 12000) {
			if (quiz_level < 1000) {
				quiz_level++;
				if (featured_check.equalsIgnoreCase("false"))
					dbHelper.updatelevelScore(Integer.parseInt(playedquizID),quiz_level,total_score + score, 0);
				else{
					SharedPreferences.Editor prefsEditor = prefs.edit();
					prefsEditor.putInt("Totalscore", total_score + score);
					prefsEditor.putInt("Level", quiz_level);
					prefsEditor.commit();
				}
			} else {
				if (featured_check.equalsIgnoreCase("false"))
					dbHelper.updatelevelScore(Integer.parseInt(prefs.getString("last_played_ID", "0")), quiz_level, total_score + score, 1);
				else{
					SharedPreferences.Editor prefsEditor = prefs.edit();
					prefsEditor.putInt("Totalscore", total_score + score);
					prefsEditor.putInt("Level", quiz_level);
					prefsEditor.commit();
				}
			}
		} else {
			if (featured_check.equalsIgnoreCase("false"))
				dbHelper.updatelevelScore(Integer.parseInt(prefs.getString("last_played_ID", "0")), quiz_level, total_score + score, 1);
			else{
				
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putInt("Totalscore", total_score + score);
				prefsEditor.putInt("Level", quiz_level);
				prefsEditor.commit();
			}
		}
		
		// Re-reads the total so the wheel below shows the value just saved.
		if (featured_check.equalsIgnoreCase("false"))
			total_score = dbHelper.getScore(Integer.parseInt(playedquizID));
		else
			total_score = prefs.getInt("Totalscore", 0);
		
			
		txt_score_played.setText(score + "");

		btn_topics.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Topics and play again share clicked, so a double tap cannot start two screens.
				if (!clicked) {
					onbackclick();
					clicked = true;
				}
			}
		});
		btn_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset so the next ScoreActivity posts its round again.
				repeatcoinadd = false;
				try {
					Tracker mTracker = ((CricketQuiz) getApplication())
							.getTracker(TrackerName.APP_TRACKER);
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("Score page")
							.setAction("Play Again").build());
				} catch (Exception e) {
					Log.e("ScoreActivity6",(e==null)?"  Exception":String.valueOf(e.getMessage()));
				}
				if (!clicked) {
					Intent intent = new Intent(ScoreActivity.this,
							QuizActivity.class);
					if (prefs.getString("last_played_ID", "0") != "0")
						intent.putExtra("quizID", Integer.parseInt(prefs
								.getString("last_played_ID", "0")));

					// Category 6 is sent to QuizActivity as 3. By click time onCreate has already
					// turned 3 into 6, so this restores 3.
					if (category_id == 6)
						category_id = 3;
					intent.putExtra("category_id", category_id);
					startActivity(intent);
					finish();
					clicked = true;
				}
			}
		});

		btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a network and the messaging app's package; the text carries quiz_name and
				// this round's score.
				if (utils.isConnected(ScoreActivity.this)) {
					try {
						Tracker mTracker = ((CricketQuiz) getApplication())
								.getTracker(TrackerName.APP_TRACKER);
						mTracker.send(new HitBuilders.EventBuilder()
								.setCategory("Score page")
								.setAction("Share").build());
					} catch (Exception e) {
						Log.e("ScoreActivity7",(e==null)?"  Exception":String.valueOf(e.getMessage()));
					}
					boolean installed = utils.appInstalledOrNot("com.whatsapp");
					if (installed) {
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("text/plain");

						String text = "My Score in "+quiz_name+" is : "+score+". \n Download FreeHit! - https://app-download.example/quiz";

						share.setPackage("com.whatsapp");
						share.putExtra(Intent.EXTRA_TEXT, text);

						startActivity(Intent.createChooser(share, text));

					} else {
						Toast.makeText(ScoreActivity.this, "WhatsApp not found",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							ScoreActivity.this,
							getResources().getString(
									R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		btn_Ranking.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The leaderboard is fetched live, so it opens only with a network.
				if(utils.isConnected(ScoreActivity.this))
					Ranking_dialog(quiz_name, playedquizID);
				else
					Toast.makeText(getBaseContext(),
							"Network not available. Please connect and try again.", Toast.LENGTH_LONG).show();
			}
		});

		answerResults = (HashMap) hashscore;
		// Each key is a question id. Correct answers are marked with update_quizdetails for the
		// played quiz and counted in c_true; wrong ones go to count. With 5 entries and 3 true,
		// the text reads "3 <score_textcorrect> 5".
		for (String key : answerResults.keySet()) {
			System.out.println("Key = " + key + "  " + String.valueOf(answerResults.get(key)));
			if (answerResults.get(key).booleanValue()) {
				dbHelper.update_quizdetails(Integer.parseInt(key), Integer.parseInt(playedquizID));
				c_true++;
			} else {
				count++;
			}
		}
		System.out.println("count = " + c_true + "  " + count + " " + quiz_level);
		rightCount = c_true;
		wrongCount = count;
		text_showprogress.setText(c_true
				+ " "
				+ getResources().getString(R.string.score_textcorrect)
				+ " "
				+ answerResults.size());
		int total_questions = dbHelper.show_totalQuestions(Integer.parseInt(playedquizID));
		int completed_questions = dbHelper.show_progress(Integer.parseInt(playedquizID));
		// When every question of a non-featured quiz is done, the quiz is marked completed, its
		// question count is reset and this round earns no coins; otherwise coins are score/1000,
		// so 4700 gives 4.
		if (featured_check.equalsIgnoreCase("false")) {
			if (total_questions == completed_questions) {
				dbHelper.QuizCompleted(Integer.parseInt(playedquizID), 1);
				dbHelper.qCountUpdate(Integer.parseInt(playedquizID), 0);
				currentQuizCoins = 0;
			} else
				currentQuizCoins = score / 1000;
		} else
			currentQuizCoins = score / 1000;
		total_coins_count = prefs.getInt("coins_count", 0);

		text_current_dollar.setText(""+ currentQuizCoins);
		// A local estimate: stored coins plus this round's. addQuizPerformance replaces it with
		// the server balance if the post succeeds.
		text_total_dollar.setText("" + (total_coins_count + currentQuizCoins));

		pr_score.setProgress(0);
		// Scales the score to wheel units at 0.072 per point, so 1000 points gives 72. Each 25 ms
		// tick applies 3 units until check reaches val: 24 ticks, 600 ms, well within the 5000 ms
		// timer.
		val = (int) (score * .072);
		check = 0;

		CountDownTimer cd = new CountDownTimer(5000, 25) {

			@Override
			public void onTick(long millisUntilFinished) {

				int n_val = 3;
				// The last step applies only the remainder to check, while the wheel is still
				// incremented by n_val; once check equals val, the remaining ticks change nothing.
				if (val > check) {
					if ((val - check) < n_val)
						check += val - check;
					else
						check += n_val;

					pr_score.incrementProgressTotalScore(n_val);
				} else {
					if (val == check)
						onFinish();
					else
						check = check + 0;
				}

				// The inner wheel's label is the current level, rewritten on every tick.
				pr_score.setText("" + quiz_level);
			}

			@Override
			public void onFinish() {

			}
		};
		cd.start();

		pr_scr.setProgress(0);

		// Shows progress within the current level: total minus (level - 1) * 12000, at 0.03 per
		// point, so a full level is 360 units. For a total of 15000 at level 2: (15000 - 12000) *
		// 0.03 = 90. Totals up to 12000 use the whole total.
		if (total_score > 12000) { // Check more than one level crossed score is
									// present
			int lvl_scr = (quiz_level - 1) * 12000;
			val_tot = (int) ((total_score - lvl_scr) * .03);
		} else
			val_tot = (int) (total_score * .03);

		// 300 ticks of 40 ms at 3 units each allow up to 900 units, which is enough for the 360 of
		// a full level.
		CountDownTimer cd1 = new CountDownTimer(12000, 40) {

			@Override
			public void onTick(long millisUntilFinished) {
				int n_val = 3;
				if (val_tot > check_tot) {
					if ((val_tot - check_tot) < n_val)
						check_tot += val_tot - check_tot;
					else
						check_tot += n_val;

					pr_scr.incrementProgressTotalScore(n_val);
				} else if (val_tot == check_tot) {
					onFinish();
				} else
					check_tot = check_tot + 0;

			}

			@Override
			public void onFinish() {

			}
		};
		cd1.start();

		// Building a Thread performing a progress bar
		new Thread(new Runnable() {
			public void run() {

				while (c_true != 0) {
					c_true = c_true - 1;
					progress += 20;

					progressBarHandler.post(new Runnable() {
						public void run() {
							pb_correct.setProgress(progress);
						}
					});
					try {
						// Sleep for 200 milliseconds.
						// Just to display the progress slowly
						Thread.sleep(200);
					} catch (InterruptedException e) {
						Log.e("ScoreActivity8",(e==null)?"  Exception":String.valueOf(e.getMessage()));
					}
				}
			}
		}).start();

		// Sizes the list from a 720px-wide design: width 210/720 of the screen and height 350/210
		// of that, so 1080 gives 315 and 525. Only the height is applied; the width is set to
		// MATCH_PARENT.
		width = screenwidth * 210 / 720;
		height = width * 350 / 210;

		list_scorepage = (ListView) findViewById(R.id.list_scorepage);
		LayoutParams list = (LayoutParams) list_scorepage.getLayoutParams();
		list.height = height;
		list.width = LayoutParams.MATCH_PARENT;
		list.setMargins(10, 0, 10, 0);
		list_scorepage.setLayoutParams(list);
		Log.e("score_cate1", "" + category_id);
		// Category for the recently played query: 1 stays, 3 or 6 becomes 6, and anything else
		// becomes the subcategory id for selected_moviepref (default "Bollywood").
		if (category_id == 1)
			;
		else {
			if (category_id == 3 || category_id == 6)
				category_id = 6;
			else
				category_id = QuizDatabase.getSubCatIdByName(prefs.getString(
						"selected_moviepref", "Bollywood"));
		}
		Log.e("score_cate2", "" + category_id);
		// selected_language must parse as an int; its default is "-1".
		dbHelper.getRecentlyPlayed(Integer.parseInt(selected_language), listArray, category_id);
		adapter = new HorizontalAdapter(ScoreActivity.this, R.layout.one_horizontal, listArray, screenwidth, font, prefs, category_id);
		list_scorepage.setAdapter(adapter);
		list_scorepage.setFocusable(false);

		list_scorepage.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				long date;
				SimpleDateFormat df;

				String dateString;

				// The tap time is written to the recently played table before the network check,
				// so it is recorded even when offline.
				date = System.currentTimeMillis();

			    df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				dateString = df.format(date);

				dbHelper.updateRecentlyPlayed(listArray.get(position).getID(), dateString);
				if (utils.isConnected(ScoreActivity.this)) {
					if (!clicked) {
						// Stores the chosen quiz as the last played, non-featured quiz, so the
						// next ScoreActivity reads its id and total from the database.
						SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putString("last_played",listArray.get(position).getTitle());
						prefsEditor.putString("last_played_ID", listArray.get(position).getID() + "");
						prefsEditor.putString("Featured", "false");
						prefsEditor.commit();
						Intent inte = new Intent(ScoreActivity.this,QuizActivity.class);
						inte.putExtra("quizID", listArray.get(position).getID());

						startActivity(inte);
						finish();
						clicked = true;
					}
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							ScoreActivity.this);
					alertDialog.setNegativeButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					alertDialog.setTitle("Alert");
					alertDialog
							.setMessage("Network not available. Please connect and try again.");
					alertDialog.setCancelable(false);
					alertDialog.show();
				}
			}

		});
		try {

			// Posts the round only for non-featured quizzes and only when no tapjoyImp activity
			// has set repeatcoinadd.
			if (!repeatcoinadd){
				if (featured_check.equalsIgnoreCase("false")) {
					addQuizPerformance addQuizPerformance = new addQuizPerformance();
					addQuizPerformance.executeOnExecutor(utils.getExecutorInstance(), new String[0]);
				}			
			}
		} catch (Exception e) {
			Log.e("ScoreActivity9",(e==null)?"  Exception":String.valueOf(e.getMessage()));
		}
		// Runs from the fourth creation onwards. Each such creation increments the stored
		// launch_count. The first time, today's date is stored and the delay is 0 days; after that
		// the delay is 7 days.
		if (countoflove > 3) {
			sharedpreferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = sharedpreferences.edit();

			// Increment launch counter
			launch_count = sharedpreferences.getLong("launch_count", 0);
			launch_count = launch_count + 1;
			editor.putLong("launch_count", launch_count);

			// Get date of first launch
			date_firstLaunch = sharedpreferences.getLong("date_first_launch", 0);
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				DAYS_UNTIL_PROMPT = 0;// prompt right away the first time
				editor.putLong("date_first_launch", date_firstLaunch);
			} else
				DAYS_UNTIL_PROMPT = 7;
			editor.commit();
			if (launch_count >= LAUNCH_UNTIL_PROMPT) {
				// Prompts once now is at least the first-launch date plus the delay plus 1 ms; 7
				// days is 604800000 ms, which fits in an int.
				if (System.currentTimeMillis() >= date_firstLaunch
						+ (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) + 1) {
					SharedPreferences.Editor editor1 = sharedpreferences.edit();
					editor1.remove("date_first_launch");
					// Restarts the 7-day wait from now. countoflove is set to 5, so it stays above
					// 3 for later creations.
					editor1.putLong("date_first_launch",
							System.currentTimeMillis());
					editor1.commit();
					date_firstLaunch = sharedpreferences.getLong(
							"date_first_launch", 0);
					countoflove = 5;
					RatingMethod();
				}
			}
		}

		scorescoll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch-down calls adapter.movetopos. The method returns false, so the scroll
				// view still handles the gesture.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					adapter.movetopos();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				}
				return false;
			}

		});

	}

	/**
	 * Builds the leaderboard dialog. dialog_score and dialog_quiz_list are stored in fields
	 * because dialog_scorefetch fills them when its reply arrives; Ranklist is replaced on each
	 * call. The dialog is shown only if the activity is not finishing.
	 */
	void Ranking_dialog(String quizName, String quizId) {
		final Dialog dialog = new Dialog(ScoreActivity.this);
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
		Ranklist = new ArrayList<Ranking>();
		try {
			if (utils.isConnected(ScoreActivity.this)) {
				dialog_scorefetch dialog_scorefetch = new dialog_scorefetch();
				dialog_scorefetch.executeOnExecutor(utils.getExecutorInstance(),
						quizId);
			} else
				Toast.makeText(ScoreActivity.this,
						R.string.network_not_available, Toast.LENGTH_SHORT)
						.show();

		} catch (Exception e) {
			Log.e("ScoreActivity12",(e==null)?"  Exception":String.valueOf(e.getMessage()));
		}
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (!ScoreActivity.this.isFinishing())
			dialog.show();
		dialog.setCancelable(true);
	}

	/**
	 * Fetches the leaderboard for one quiz id. doInBackground returns the reply body, or "" if the
	 * request throws.
	 */
	public class dialog_scorefetch extends AsyncTask<String, Void, String> {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String jsonString = "";

		@Override
		protected String doInBackground(String... params) {
			try {
				String quizId = params[0];
				final String Post_str = "http://203.0.113.10:8080/cricket/Query.jsp?action=get_leaderboard_and_percentile_score&user_id="
						+utils.getUserID(ScoreActivity.this)+"&quiz_id="+quizId
						+"&app_version="+appversion+"&os=android" + Utils.androidOS;
				StringEntity se = new StringEntity(Post_str);
				HttpPost httpost = new HttpPost(GCMConfig.url(Post_str));
				httpost.setEntity(se);
				httpost.setHeader("Accept", "application/json");
				httpost.setHeader("Content-type", "application/json");

				HttpResponse httpResponse = httpclient.execute(httpost);

				jsonString = EntityUtils.toString(httpResponse.getEntity());

			} catch (Exception e) {
				Log.e("ScoreActivity13",(e==null)?"  Exception":String.valueOf(e.getMessage()));
			}
			return jsonString;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				JSONObject jsonObject = null;
				int p = 0;
				// An empty reply makes the JSONObject constructor throw JSONException, which is
				// logged; the dialog then stays empty.
				if (jsonString != null) {
					jsonObject = new JSONObject(jsonString);
					if (jsonObject != null
							&& jsonObject.has("status")
							&& jsonObject.getInt("status") == 1) {
						if (jsonObject.has("score"))
							dialog_score.setText(jsonObject.getString("score"));
						if (jsonObject.has("scores")) {
							JSONArray ranks = jsonObject.getJSONArray("scores");
							p = ranks.length();
						}
						for (int r = 0; r < p; r++) {
							JSONObject jsonobject1 = (JSONObject) jsonObject
									.getJSONArray("scores").get(r);

							Ranking rankscore = new Ranking();
							if (jsonobject1.optString("user_name").equals(""))
								rankscore.setName("User"
										+ jsonobject1.optInt("user_id"));
							else
								rankscore.setName(jsonobject1
										.optString("user_name"));
							rankscore.setRank(jsonobject1.optInt("rank") + "");
							rankscore
									.setScore(jsonobject1.optInt("score") + "");
							Ranklist.add(rankscore);
						}
						RankingBoardAdapter adapter = new RankingBoardAdapter(
								ScoreActivity.this,
								R.layout.one_dialog_leaderboard_quizlist,
								Ranklist);
						dialog_quiz_list.setAdapter(adapter);

					}

				}
			} catch (JSONException e) {
				Log.e("ScoreActivity14",(e==null)?"  Exception":String.valueOf(e.getMessage()));
			}
		}
	}

	/**
	 * Static, so the count survives new instances within the same process.
	 */
	static int countoflove = 0;

	/**
	 * Two-button rating dialog. "Rate" opens the store page if some activity can handle it;
	 * "Feedback" opens an email chooser with a preset subject and body. Both need a network, and
	 * both dismiss the dialog afterwards.
	 */
	protected void RatingMethod() {

		Dialog dialog = new Dialog(ScoreActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_rate_popup);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		ImageView icon = (ImageView) dialog.findViewById(R.id.imageView1);
		ImageView cancel = (ImageView) dialog.findViewById(R.id.imageView2);
		final Button button1 = (Button) dialog.findViewById(R.id.button1);
		final Button button2 = (Button) dialog.findViewById(R.id.button2);
		TextView tv1 = (TextView) dialog.findViewById(R.id.textView1);
		icon.setImageResource(R.drawable.cric_logo);
		button1.setVisibility(View.VISIBLE);
		button2.setVisibility(View.VISIBLE);
		button1.setText(" Yes, Rate us ");
		button1.setTypeface(font);
		button2.setText(" No, Give feedback ");
		button2.setTypeface(font);
		button1.setBackgroundResource(R.drawable.border_button);
		button2.setBackgroundResource(R.drawable.border_button);
		tv1.setText("Do you love FreeHit! Quiz?");
		tv1.setTypeface(font);

		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (utils.isConnected(ScoreActivity.this)) {
					Intent rateAppIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ getApplicationContext().getPackageName()));
					// If no installed activity can handle the view intent, only a toast is shown.
					if (getPackageManager().queryIntentActivities(
							rateAppIntent, 0).size() > 0) {
						startActivity(rateAppIntent);
					} else
						Toast.makeText(ScoreActivity.this,
								"You already rated this app",
								Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(
							ScoreActivity.this,
							getResources().getString(
									R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}

		});
		button2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (utils.isConnected(ScoreActivity.this)) {
					Intent Email = new Intent(Intent.ACTION_SEND);
					Email.setType("text/email");
					Email.putExtra(Intent.EXTRA_EMAIL,new String[] { "feedback@quizapp.example" });
					Email.putExtra(Intent.EXTRA_SUBJECT,	"FreeHit! Quiz : Feedback");
					Email.putExtra(Intent.EXTRA_TEXT, "Nice Application!");
					startActivity(Intent.createChooser(Email, "Send Feedback:"));
				} else {
					Toast.makeText(
							ScoreActivity.this,
							getResources().getString(
									R.string.network_not_available),
							Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

		dialog.setCancelable(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// adView stays null if its construction in onCreate threw, hence the checks here and in
		// onPause and onDestroy.
		if (adView != null)
			adView.resume();
	}

	/** Called when leaving the activity */
	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/** Called when the activity is no longer visible */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		// Closes the QuizDatabase opened in onCreate, after which dbHelper must not be used.
		dbHelper.close();
		super.onDestroy();
	}

	/**
	 * Maps this screen's category to the one TopicsListActivity gets. A non-featured 3 becomes 6;
	 * then 6 becomes 3, 1 stays 1 and anything else becomes 2. Because onCreate already turned 3
	 * into 6, a category 3 quiz returns to 3, and a subcategory id returns to 2.
	 */
	void onbackclick() {
		try {
			repeatcoinadd = false;
			Intent intent1 = new Intent(ScoreActivity.this,
					TopicsListActivity.class);
			if (featured_check.equalsIgnoreCase("false") && category_id == 3)
				category_id = 6;
			switch (category_id) {
			case 6:
				category_id = 3;
				break;
			case 1:
				category_id = 1;
				break;
			default:
				category_id = 2;
				break;
			}
			intent1.putExtra("category_id", category_id);
			startActivity(intent1);

			finish();
		} catch (Exception e) {
			Log.e("ScoreActivity15",(e==null)?"  Exception":String.valueOf(e.getMessage()));
		}
	}

	@Override
	public void onBackPressed() {
		onbackclick();
	}

	/**
	 * Sends the round's result. onPreExecute runs on the UI thread and copies currentQuizCoins; a
	 * bonus of 1 is added only when exactly 5 coins were earned.
	 */
	public class addQuizPerformance extends AsyncTask<String, Void, String> {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String jsonString = "";
		HttpPost httpost;
		List<NameValuePair> nameValuePairs;
		int coins = 0 , bonusCoins = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			coins = currentQuizCoins;
			if(coins == 5)
				bonusCoins = 1;
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				HttpPost httpost = new HttpPost(GCMConfig.url("https://quizservice.example/fhqrel/add_quiz_performance"));

				nameValuePairs = new ArrayList<NameValuePair>(8);
				nameValuePairs.add(new BasicNameValuePair("user_id",gluser_id));
				nameValuePairs.add(new BasicNameValuePair("app_ver",appversion));
				nameValuePairs.add(new BasicNameValuePair("quiz_id",playedquizID));
				nameValuePairs.add(new BasicNameValuePair("num_right",rightCount+""));
				nameValuePairs.add(new BasicNameValuePair("num_wrong",wrongCount+""));
				nameValuePairs.add(new BasicNameValuePair("points_earned",score + ""));
				nameValuePairs.add(new BasicNameValuePair("coins",coins+""));
				nameValuePairs.add(new BasicNameValuePair("bonus_coins",bonusCoins+""));
				
				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// When offline, the pairs are stored in quiz_localdata instead of being sent.
				// Their list form, e.g. [user_id=12, coins=4], becomes
				// {"user_id":"12","coins":"4"}, and status 0 is returned so no balance is applied.
				if (utils.isConnected(ScoreActivity.this)) {
					HttpResponse response = httpclient.execute(httpost);
					jsonString = EntityUtils.toString(response.getEntity());
				} else {
					// Offline: store the request as JSON to send later
					ContentValues values = new ContentValues();
					String requestJson = (nameValuePairs.toString()).replace("[", "{\"")
							.replace("]", "\"}").replace("=", "\":\"")
							.replace(", ", "\",\"");

					values.put("url", requestJson);
					dbHelper.addData("quiz_localdata", values);
					jsonString = "{\"status\":0}";
				}

			} catch (Exception e) {
				Log.e("ScoreActivity10",(e==null)?"  Exception":String.valueOf(e.getMessage()));
			}

			return jsonString;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {

					JSONObject jsonObject = new JSONObject(result);
					// Only status 1 is used: the server's current_balance_of_coins is saved to
					// coins_count and replaces the local estimate in text_total_dollar.
					if ((jsonObject == null || !jsonObject.has("status") || (jsonObject.getInt("status") != 1))) {
					} else { // Display coins count
						total_coins_count = jsonObject.getInt("current_balance_of_coins");
						SharedPreferences.Editor prefsEditor = prefs.edit();
						prefsEditor.putInt("coins_count", jsonObject.getInt("current_balance_of_coins"));
						prefsEditor.commit();
						text_total_dollar.setText(jsonObject.getInt("current_balance_of_coins") + "");
					}
				} catch (JSONException e) {
					Log.e("ScoreActivity11",(e==null)?"  Exception":String.valueOf(e.getMessage()));
				}
			}

		}
	}
}
