/*
 * Shows the result of one head-to-head quiz challenge and lets the player start another quiz.
 * onCreate reads the user id, app version, cached challenge JSON and last played challenge id from
 * the default shared preferences, then wires the offer-wall button, the new-quiz category dialog
 * and back navigation. It starts the get_challenge_result task, which posts to the server and
 * fills both score columns and the winner line when the reply arrives. Meanwhile
 * pending_challenges_list lists, from the cached JSON, in-progress challenges not yet played in
 * this process. Choosing a category or a pending challenge saves preferences, starts QuizActivity
 * and finishes this screen.
 */
package com.galnevia.cricketquiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.adapter.ChallengeAdapter;
import com.mellevel.cricketquiz.adapter.ExpandableListAdapter;
import com.mellevel.cricketquiz.bean.Challenge;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.custom.RoundImage;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.AddearnedCoins;
import com.mellevel.cricketquiz.service.addMetrics;
import com.galnevia.app.CricketQuiz;
import com.galnevia.tapjoy.TapjoyImp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
 * Activity for the score screen; most fields are views or values filled in onCreate and read again
 * by the listeners and the async task.
 */
public class ChallengeResultActivity extends Activity {
	String jsonString = "";
	SharedPreferences prefs;
	/**
	 * Static, so one value is shared by every instance: set when the offer wall opens and cleared
	 * by its earned or dismissed callbacks.
	 */
	public static boolean clicked = false;
	int bonusCoins;
	int play_count;
	int width;
	int height;
	String gluser_id;
	Button button_earn_prem ,button_grp_quiz;
	TextView who_won, text_my_name, text_my_right, text_my_wrong,
			text_my_score, text_your_name, text_your_right, text_your_wrong,
			text_your_score, text_yes, text_no, long_text,text_btnearn;
	ImageView img_my, img_your, img_tc1, img_tc2;
	ProgressBar pb_correct;
	String get_challenge_result;
	/**
	 * Static, so ids collect across instances for as long as the process lives; each onCreate
	 * appends played_quiz_id, and pending_challenges_list hides any challenge whose id is in here.
	 */
	static List<String> completed_quiz_id = new ArrayList<String>();
	String played_quiz_id;
	LinearLayout rl_layout;
	ProgressDialog dialog;
	ListView challenger_list;
	Button button_strt_quiz;
	Typeface typefont;
	ArrayList<Challenge> list1;
	QuizDatabase dbHelper;
	TapjoyImp tapjoyImp;
	int challengeId;
	String appversion;
	/**
	 * Path segment appended to the external storage directory to locate the saved "fb_pic" profile
	 * image.
	 */
	String root = "/.com.mellevel.cricketquiz/cricketquiz/";
	RoundImage roundedImage;
	String my_name;
	/**
	 * Becomes true once the server reply holds a row for anyone other than this user; it picks the
	 * "hasn't played" message in onPostExecute.
	 */
	Boolean flag_opponent_played = false;
	/**
	 * winner1 and winner2 stay null unless the player's row or the opponent's row has is_winner
	 * set; together they choose the tie, won or lost message.
	 */
	String winner1 = null;
	String winner2 = null;
	String user_name_a;
	String opponent_user_name;

	private Utils utils;
	ChallengeAdapter adpter;

	@Override
	protected void onStart() {
		super.onStart();
		// Sends a "ChallengeScore" metrics task each time the screen becomes visible, only when a
		// network is available; failures are only logged.
		if (utils.isConnected(ChallengeResultActivity.this))
			try {
				addMetrics addmetrics = new addMetrics(
						ChallengeResultActivity.this);
				addmetrics.executeOnExecutor(utils.getExecutorInstance(),
						new String[] { "ChallengeScore" });

			} catch (Exception e) {
				Log.e("ChallengeResultActivity1",
						e == null ? "  Exception" : String.valueOf(e.getMessage()));
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_challenge);

		dbHelper = new QuizDatabase(this);

		typefont = Typeface.createFromAsset(getAssets(), "RobotoRegular.ttf");

		utils = Utils.getUtilsInstance(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());

		try {

			// A missing or "0" user id falls back to utils.getUserID. The app version falls back
			// the same way, to utils.appVersion.
			gluser_id = prefs.getString("user_id", "0");
			if (gluser_id == "0" || gluser_id.equalsIgnoreCase("0"))
				gluser_id = utils.getUserID(ChallengeResultActivity.this);

			appversion = prefs.getString("appversion", "0");
			if (appversion == "0" || appversion.equalsIgnoreCase("0"))
				appversion = utils.appVersion();

			// get_challenges_result holds a cached challenge list as JSON text, and played_quiz_id
			// holds the id of the challenge last launched from the pending list; both default to
			// "0".
			get_challenge_result = prefs.getString("get_challenges_result", "0");
			played_quiz_id = prefs.getString("played_quiz_id", "0");

		} catch (Exception e) {
			Log.e("ChallengeResultActivity2",
					e == null ? "  Exception" : String.valueOf(e.getMessage()));
		}

		text_btnearn = (TextView)findViewById(R.id.text_btnearn);
		text_btnearn.setTypeface(typefont);
		// Must run after gluser_id is resolved above, because the offer-wall instance is obtained
		// for that user id.
		tapjoyImp = TapjoyImp.getTapjoyInstance(this, gluser_id);
		tapjoyImp.setNotifyOnContentReadyToShowListener(new TapjoyImp.ShowViedoOption() {

			@Override
			public void onContentReadyToShow() {

			}
		});
		tapjoyImp.SetCoinDetailListener(new TapjoyImp.CoinDetailListener() {

			@Override
			public void onStatusFailure(int whereWrong, String message) {

				// Only failure code 4 shows its message in an alert; all other codes are ignored.
				switch (whereWrong)
				{
				case 4 :
					utils.AlertDialog(message, ChallengeResultActivity.this, null);
				break;
				default : 
					break;
				}

			}

			@Override
			public void onSpentUpdate(int spent) {

			}

			@Override
			public void onEarnedUpdate(int earn) {
				// button_earn_prem is looked up later in onCreate, so these callbacks rely on it
				// being set by the time they run. Here the button is re-enabled, the earned amount
				// is handed to AddearnedCoins on a parallel executor, and clicked is cleared.
				button_earn_prem.setClickable(true);
				button_earn_prem.setText(getResources().getString(
						R.string.earn_free));

				AddearnedCoins addearnedcoin = new AddearnedCoins(
						ChallengeResultActivity.this, prefs, tapjoyImp,
						null, typefont);
				utils.StartAsyncTaskInParallel(addearnedcoin, earn);
				clicked = false;
			}

			@Override
			public void tpjoyScreenDismissSucessFully() {
				// Closing the offer wall without earning restores the button the same way, without
				// crediting coins.
				button_earn_prem.setClickable(true);
				button_earn_prem.setText(getResources().getString(
						R.string.earn_free));
				clicked = false;
			}

			@Override
			public void getTotalBalance(int balance) {
				Log.e("toatl", balance + "");
			}

		});

		button_earn_prem = (Button) findViewById(R.id.button_earn_prem);
		button_earn_prem.setTypeface(typefont, Typeface.BOLD);
		button_earn_prem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks repeat taps and shows a waiting label until onEarnedUpdate or
				// tpjoyScreenDismissSucessFully restores the button.
				button_earn_prem.setClickable(false);
				button_earn_prem.setText(getResources().getString(
						R.string.please));

				clicked = true;
				try {
					// The analytics event is best effort; if it throws, the error is logged and
					// the offer wall still opens.
					Tracker mTracker = ((CricketQuiz) ChallengeResultActivity.this
							.getApplication())
							.getTracker(CricketQuiz.TrackerName.APP_TRACKER);
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("ChallengeScore")
							.setAction("OfferWallEvent").build());
				} catch (Exception e) {
					Log.e("ChallengeResultActivity3",
							e == null ? "  Exception" : String.valueOf(e.getMessage()));
				}
				tapjoyImp.callShowOffers();
			}
		});

		// Records the challenge just played so the pending list below leaves it out.
		completed_quiz_id.add(played_quiz_id);

		try {
			// Reports a screen view named "ChallengeScore" tagged with the app version; errors are
			// only logged.
			Tracker mTracker = ((CricketQuiz) getApplication())
					.getTracker(CricketQuiz.TrackerName.APP_TRACKER);
			mTracker.setScreenName("ChallengeScore");

			mTracker.setAppVersion(utils.appVersion());
			mTracker.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
			Log.e("ChallengeResultActivity4",
					e == null ? "  Exception" : String.valueOf(e.getMessage()));
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		height = metrics.heightPixels;
		width = metrics.widthPixels;

		rl_layout = (LinearLayout) findViewById(R.id.rl_title);

		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rl_layout.getLayoutParams();

		// The title bar height is a quarter of the screen width, e.g. 1080 px wide gives 270 px.
		params1.height = (int) (width * 0.250);
		params1.width = width;

		rl_layout.setLayoutParams(params1);

		RelativeLayout rl_layout2 = (RelativeLayout) findViewById(R.id.rl_title2);

		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) rl_layout2.getLayoutParams();

		// The product and division are integer arithmetic, done before the conversion to double:
		// 1080 px gives 1080*90/720 = 135, and 720 px gives 90.
		double d2 = width * 90 / 720;
		params2.height = (int) d2;
		params2.width = width;

		rl_layout2.setLayoutParams(params2);
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();

			}

		});

		Bundle extras = getIntent().getExtras();
		// getExtras must return a bundle, since it is read without a null check; a missing key
		// reads as 0.
		bonusCoins = extras.getInt("bonusCoins");
		challengeId = extras.getInt("quizID");
		Log.e("bonus", challengeId + "");
		my_name = prefs.getString("username", "");
		who_won = (TextView) findViewById(R.id.who_won);

		text_my_name = (TextView) findViewById(R.id.textView1);
		text_my_name.setTypeface(typefont);
		text_my_right = (TextView) findViewById(R.id.textView3);
		text_my_right.setTypeface(typefont);
		text_my_wrong = (TextView) findViewById(R.id.textView6);
		text_my_wrong.setTypeface(typefont);
		text_my_score = (TextView) findViewById(R.id.textView9);
		text_my_score.setTypeface(typefont);

		img_my = (ImageView) findViewById(R.id.imageView1);
		img_your = (ImageView) findViewById(R.id.imageView2);
		text_your_name = (TextView) findViewById(R.id.textView2);
		text_your_name.setTypeface(typefont);
		text_your_right = (TextView) findViewById(R.id.textView5);
		text_your_right.setTypeface(typefont);
		text_your_wrong = (TextView) findViewById(R.id.textView8);
		text_your_wrong.setTypeface(typefont);
		text_your_score = (TextView) findViewById(R.id.textView11);
		text_your_score.setTypeface(typefont);

		text_yes = (TextView) findViewById(R.id.textView13);
		text_yes.setTypeface(typefont);
		text_no = (TextView) findViewById(R.id.textView14);
		text_no.setTypeface(typefont);

		pb_correct = (ProgressBar) findViewById(R.id.pb_true);
		// The bar counts right answers out of 5, so 3 correct fills three fifths.
		pb_correct.setMax(5);
		long_text = (TextView) findViewById(R.id.long_text);
		long_text.setTypeface(typefont);

		TextView textView4 = (TextView) findViewById(R.id.textView4);
		textView4.setTypeface(typefont);
		TextView textView7 = (TextView) findViewById(R.id.textView7);
		textView7.setTypeface(typefont);
		TextView textView10 = (TextView) findViewById(R.id.textView10);
		textView10.setTypeface(typefont);
		TextView textView12 = (TextView) findViewById(R.id.textView12);
		textView12.setTypeface(typefont);
		button_strt_quiz = (Button) findViewById(R.id.button_ok);
		button_strt_quiz.setTypeface(typefont);

		// Shown until the server reply replaces it, and kept for the "hasn't played" message if
		// the reply has no opponent row.
		opponent_user_name = prefs.getString("opponent_name", "opponent");
		text_your_name.setText(opponent_user_name);

		challenger_list =

				(ListView) findViewById(R.id.quiz_list_pending);
		list1 = new

		ArrayList<Challenge>();

		button_strt_quiz.setOnClickListener(new View.OnClickListener() {
			Dialog dialog;
			// These listener fields are rebuilt on every click, so each dialog starts with fresh
			// category data.
			List<String> names = new ArrayList<String>();
			List<String> subCategories = new ArrayList<String>();
			HashMap<String, List<String>> listDataChild;
			ExpandableListAdapter listAdapter;

			@Override
			public void onClick(View v) {
				dialog = new Dialog(ChallengeResultActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.one_alertdialog);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));

				names = new ArrayList<String>();
				subCategories = new ArrayList<String>();
				listDataChild = new HashMap<String, List<String>>();

				// The category dialog opens only while connected; otherwise a short toast is shown
				// instead.
				if (utils.isConnected(ChallengeResultActivity.this)) {
					names = dbHelper.getCategory();

					for (int i = 0; i < names.size(); i++) {

						// Sub-categories are fetched by 1-based category position, so the first
						// name in names uses id 1.
						subCategories = dbHelper.getSubCategory(i + 1);

						listDataChild.put(names.get(i), subCategories);

					}

					ExpandableListView list = (ExpandableListView) dialog
							.findViewById(R.id.expandable);

					listAdapter = new ExpandableListAdapter(
							ChallengeResultActivity.this, names, listDataChild);
					list.setAdapter(listAdapter);

					list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						@Override
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {
							// get preferences
							final SharedPreferences.Editor prefsEditor = prefs
									.edit();
							// Both preferences are saved before QuizActivity starts, so they are
							// in place when it runs.
							prefsEditor.putString("Featured", "true");
							prefsEditor.putString("last_played", "Challenge");
							// save preferences
							prefsEditor.commit();
							dialog.dismiss();
							// the third group's categories start at id 6
							int categoryid = groupPosition == 2 ? 5
									: groupPosition;

							Intent i = new Intent(
									ChallengeResultActivity.this,
									QuizActivity.class);
							i.putExtra("quizID", 0);
							// The category id is the group base plus the 1-based child index:
							// group 0 child 2 gives 3, and group 2 child 1 gives 5+1+1 = 7.
							i.putExtra("category_id", categoryid + childPosition
									+ 1);
							startActivity(i);
							finish();

							return false;
						}
					});

					dialog.show();
				} else
					Toast.makeText(ChallengeResultActivity.this,
							R.string.network_not_available, Toast.LENGTH_SHORT)
							.show();

			}
		});
		// The result fetch runs only while connected; the pending list is built right after from
		// the cached preferences, without waiting for the fetch.
		if (utils.isConnected(ChallengeResultActivity.this))
			try {
				get_challenge_result cres = new get_challenge_result();
				cres.executeOnExecutor(utils.getExecutorInstance());
			} catch (Exception e) {
				Log.e("ChallengeResultActivity6",
						e == null ? "  Exception" : String.valueOf(e.getMessage()));
			}

		pending_challenges_list(get_challenge_result);

	}
	
	/**
	 * Hands navigation to the home screen over to utils.gotoHome.
	 */
	public void goTohome()
	{
		utils.gotoHome(ChallengeResultActivity.this);
	}

	/**
	 * Shared by the back image and the back key: opens RespondChallenges and finishes this screen
	 * so it leaves the back stack.
	 */
	public void goBack() {

		Intent i = new Intent(ChallengeResultActivity.this,
				RespondChallenges.class);

		startActivity(i);
		finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	/**
	 * Parses the cached challenge JSON and lists in-progress challenges the user has not played in
	 * this process. A value that does not parse, such as the default "0", throws JSONException,
	 * which is logged, and the list stays empty.
	 */
	public void pending_challenges_list(String get_challenge_result) {
		try {
			// The same string is written back under the same key; remove and put go out in one
			// commit.
			final SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.remove("get_challenges_result");
			prefsEditor.putString("get_challenges_result", get_challenge_result);
			prefsEditor.commit();

			if (get_challenge_result != null) {
				JSONObject jobj = new JSONObject(get_challenge_result);
				if (jobj != null && jobj.has("status")
						&& jobj.getInt("status") == 1) {

					if (jobj.has("inprogress_challenges")) {
						JSONArray jArray = jobj
								.getJSONArray("inprogress_challenges");
						for (int i = 0; i < jArray.length(); i++) {
							// Reset for each challenge; set to 1 if its challenge_id equals,
							// ignoring case, any id in completed_quiz_id.
							play_count = 0;
							JSONObject challengeObj = jArray.getJSONObject(i);

							// Only entries whose status reads "IN PROGRESS", ignoring case, are
							// considered.
							if (challengeObj.has("status")
									&& challengeObj.getString("status")
											.equalsIgnoreCase("IN PROGRESS")) {
								// skip challenges already played in this session
								for (int m = 0; m < completed_quiz_id.size(); m++) {
									String compare = challengeObj
											.getString("challenge_id");
									String completed = completed_quiz_id
											.get(m);

									if (compare.equalsIgnoreCase(completed)) {
										play_count = 1;
									}
								}
								if (play_count == 0) {
									// The pending label appears as soon as one unplayed
									// in-progress challenge is found, even if that entry has no
									// players.
									TextView text_chal_pend = (TextView) findViewById(R.id.text_chal_pend);
									text_chal_pend.setVisibility(View.VISIBLE);
									if (challengeObj.has("players")) {
										Challenge challenge = new Challenge();
										JSONArray players = challengeObj
												.getJSONArray("players");
										// Reads exactly two player entries; a shorter array throws
										// JSONException, which abandons the rest of the list.
										for (int j = 0; j < 2; j++) {

											JSONObject playerObj = players
													.getJSONObject(j);

											// The initiator's entry supplies user_id,
											// challenge_id, initiated_time and the first name, but
											// only when it has a user_name key. An empty or "null"
											// name becomes "You" for this user, otherwise "User"
											// plus the id.
											if (playerObj
													.getBoolean("is_initiator")) {
												if (playerObj
														.has("user_name")) {

													String user_name_a = playerObj
															.getString("user_name");
													challenge.setUser_id(playerObj
															.getString("user_id"));
													challenge.setChallenge_id(challengeObj
															.getString("challenge_id"));
													challenge.setInitiated_time(challengeObj
															.getString("initiated_time"));

													if (user_name_a == null
															|| user_name_a
																	.length() == 0
															|| user_name_a
																	.equalsIgnoreCase("null")) {
														if (playerObj
																.getString(
																		"user_id")
																.equalsIgnoreCase(
																		gluser_id))
															challenge.setUser_name("You");

														else
															challenge.setUser_name("User"
																	+ playerObj
																			.getString("user_id"));
													} else {
														challenge.setUser_name(playerObj
																.getString("user_name"));
													}
												}
											}
											// The other player supplies name B. Names containing
											// "User" are also replaced, e.g. the current user
											// becomes "You".
											if (!playerObj
													.getBoolean("is_initiator")) {
												if (playerObj
														.has("user_name")) {
													String user_name_b = playerObj
															.getString("user_name");

													if (user_name_b == null
															|| user_name_b
																	.length() == 0
															|| user_name_b
																	.equalsIgnoreCase("null")
															|| user_name_b
																	.contains("User")) {
														if (playerObj
																.getString(
																		"user_id")
																.equalsIgnoreCase(
																		gluser_id))
															challenge.setUser_name_B("You");

														else
															challenge.setUser_name_B("User"
																	+ playerObj
																			.getString("user_id"));
													} else {
														challenge.setUser_name_B(playerObj
																.getString("user_name"));
													}
												}
											}
										}
										// i is the position in the JSON array, not the count
										// added, so only challenges among the first five array
										// positions can appear, at most five rows.
										if (i < 5) {
											list1.add(challenge);

										}

									}

								}

							}
						}

						// The adapter is set even when nothing was added, which gives the list a
						// height of zero.
						adpter = new ChallengeAdapter(ChallengeResultActivity.this,
								R.layout.list1_respond_challenge, list1);
						challenger_list.setAdapter(adpter);
						challenger_list.setFocusable(false);
						LinearLayout.LayoutParams rel_list = (LinearLayout.LayoutParams) challenger_list
								.getLayoutParams();

						// Each row is a fixed fraction of screen width times the row count: 1080
						// px with 3 rows gives (int)153.36 = 153, times 3 = 459 px; 480 px uses
						// 0.162, giving 77 per row.
						if (width > 500) {
							rel_list.height = (int) (width * 0.142) * list1.size();
						} else {
							rel_list.height = (int) (width * 0.162) * list1.size();
						}

						challenger_list.setLayoutParams(rel_list);

						challenger_list
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											final View view, int position, long id) {
										// Rows are looked up by position in list1, which matches
										// the adapter's order.
										String opponentName = list1.get(position)
												.getUser_name();
										String pendingChallengeId = list1.get(position)
												.getChallenge_id();

										// get preferences
										SharedPreferences.Editor prefsEditor = prefs
												.edit();

										prefsEditor.putString("Featured",
												"respond_challenge");
										prefsEditor.putString("opponent_name", opponentName);
										prefsEditor.putString("last_played",
												"Challenge");
										prefsEditor.commit();

										Intent i;

										i = new Intent(ChallengeResultActivity.this,
												QuizActivity.class);

										// The flags start QuizActivity in a cleared new task, so
										// the screens behind it are dropped.
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
										// challenge_id must be decimal text, because parseInt is
										// not inside a catch here.
										i.putExtra("quizID", Integer.parseInt(pendingChallengeId));

										SharedPreferences sharedPrefs = PreferenceManager
												.getDefaultSharedPreferences(getApplicationContext());
										SharedPreferences.Editor prefEdit = sharedPrefs
												.edit();

										// Saved so that the next result screen adds this id to
										// completed_quiz_id and hides it from the pending list.
										prefEdit.putString("played_quiz_id", pendingChallengeId);

										prefEdit.commit();

										startActivity(i);
										finish();

									}
								});

					}

				}

			}

		} catch (JSONException e) {
			Log.e("ChallengeResultActivity9",
					e == null ? "  Exception" : String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Posts user_id, app_ver and challenge_id as a form and returns the reply body. On any failure
	 * it returns the empty string left in jsonString, which then fails to parse in onPostExecute.
	 */
	public class get_challenge_result extends AsyncTask<String, Void, String> {
		/**
		 * One client per task instance; an AsyncTask runs only once, so a new task is needed for
		 * each fetch.
		 */
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpost;
		String jsonString = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The static clicked flag is true while the offer wall is open. No progress dialog is
			// created then, and onPostExecute dismisses only a dialog that was created.
			if (!clicked) {

				dialog = new ProgressDialog(ChallengeResultActivity.this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setMessage("Loading. Please wait...");
				dialog.setIndeterminate(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			try { // url for the challenge result
				// The endpoint address is passed through GCMConfig.url before use.
				httpost = new HttpPost(
						GCMConfig.url("https://quizserver.example/fhqrel/get_challenge_result"));
				List<NameValuePair> param = new ArrayList<NameValuePair>(3);

				param.add(new BasicNameValuePair("user_id", gluser_id));
				param.add(new BasicNameValuePair("app_ver", appversion));
				param.add(new BasicNameValuePair("challenge_id", "" + challengeId));
				httpost.setEntity(new UrlEncodedFormEntity(param));
				HttpResponse response = httpclient.execute(httpost);
				// Reads the whole reply body into a string, which becomes the task result.
				jsonString = EntityUtils.toString(response.getEntity());

			} catch (Exception e) {
				Log.e("ChallengeResultActivity7",
						e == null ? "  Exception" : String.valueOf(e.getMessage()));

			}

			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading dialog is closed whatever the reply, even one that does not parse.
			if (dialog != null)
				dialog.dismiss();
			try {

				if (result != null) {
					// The reply must have status 1 and a challenge_result array; otherwise no view
					// changes.
					JSONObject jobj = new JSONObject(result);
					if (jobj != null && jobj.has("status")
							&& jobj.getInt("status") == 1
							&& jobj.has("challenge_result")) {

						JSONArray challenge_result = jobj
								.getJSONArray("challenge_result");
						for (int i = 0; i < challenge_result.length(); i++) {

							JSONObject playerObj = challenge_result
									.getJSONObject(i);

							// A row whose user_id equals gluser_id, ignoring case, fills the
							// player's column; every other row fills the opponent's column.
							if (playerObj.getString("user_id")
									.equalsIgnoreCase(gluser_id)) {
								text_my_score.setVisibility(View.VISIBLE);
								text_my_wrong.setVisibility(View.VISIBLE);
								text_my_right.setVisibility(View.VISIBLE);
								text_my_name.setVisibility(View.VISIBLE);
								img_my.setVisibility(View.VISIBLE);
								String playernam = playerObj
										.getString("user_name");
								// Empty, "null" or "User..." names are shown as "You".
								if (playernam.equalsIgnoreCase("null")
										|| playernam.length() <= 0
										|| playernam == null
										|| playernam.contains("User")) {
									text_my_name.setText("You");
								} else {
									text_my_name.setText(playerObj
											.getString("user_name"));
								}
								text_my_right.setText(playerObj
										.getString("num_right"));
								text_my_wrong.setText(playerObj
										.getString("num_wrong"));
								text_my_score.setText(playerObj
										.getString("score"));

								// If the saved profile picture exists it is decoded, resized with
								// a 500 argument and shown rounded; a decode error is printed and
								// the image is left as it was.
								String path = android.os.Environment
										.getExternalStorageDirectory()
										+ root + "fb_pic";

								File imgprof = new File(path);
								if (imgprof.exists()) {
									try {
										Bitmap bmp = BitmapFactory
												.decodeFile(path);

										Bitmap converetdImage = utils.getResizedBitmap(bmp, 500);

										roundedImage = new RoundImage(
												converetdImage);
										img_my.setImageDrawable(roundedImage);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								if (playerObj.getBoolean("is_winner")) {
									text_yes.setText("Yes");
									winner1 = playerObj
											.getString("user_name");

									text_yes.setTextColor(Color
											.parseColor("#66CD00"));
								} else {
									text_yes.setText("No");

									text_yes.setTextColor(Color
											.parseColor("#ff0000"));
								}
								// num_right and num_wrong must be integer text, since parseInt's
								// NumberFormatException is not caught here. With 3 right and 2
								// wrong the line reads "3", the correct-answers text, then 5.
								int progress = Integer.parseInt(playerObj
										.getString("num_right"));
								pb_correct.setProgress(progress);
								long_text
										.setText(progress
												+ "  "
												+ getResources()
														.getString(
																R.string.score_textcorrect)
												+ "  "
												+ (Integer.parseInt(playerObj
														.getString("num_wrong")) + progress));

							} else {
								text_your_score.setVisibility(View.VISIBLE);
								text_your_wrong.setVisibility(View.VISIBLE);
								text_your_right.setVisibility(View.VISIBLE);
								text_your_name.setVisibility(View.VISIBLE);
								flag_opponent_played = true;
								opponent_user_name = playerObj
										.getString("user_name");
								if (opponent_user_name == null
										|| opponent_user_name.length() == 0
										|| opponent_user_name
												.equalsIgnoreCase("null")) {
									// optInt gives 0 when user_id is missing or not a number, so
									// the name then reads "User0".
									text_your_name.setText("User"
											+ playerObj.optInt("user_id"));
									opponent_user_name = "User"
											+ playerObj.optInt("user_id");

								} else {
									text_your_name.setText(playerObj
											.getString("user_name"));
								}
								text_your_right.setText(playerObj
										.getString("num_right"));
								text_your_wrong.setText(playerObj
										.getString("num_wrong"));
								text_your_score.setText(playerObj
										.getString("score"));
								img_your.setImageResource(R.drawable.avatar2);
								if (playerObj.getBoolean("is_winner")) {
									text_no.setText("Yes");
									winner2 = playerObj
											.getString("user_name");
									text_no.setTextColor(Color
											.parseColor("#66CD00"));
								} else {
									text_no.setText("No");
									text_no.setTextColor(Color
											.parseColor("#ff0000"));
								}

							}

						}
						// No opponent row gives "hasn't played". Two winner rows give a tie, only
						// the player a win, only the opponent that opponent's win, and neither an
						// empty line.
						if (!flag_opponent_played) {
							who_won.setText(opponent_user_name
									+ " "
									+ getResources().getString(
											R.string.chall_hasnt));
						} else if (winner1 != null && winner2 != null) {
							who_won.setText(getResources().getString(
									R.string.chall_tie));
						} else if (winner1 != null && winner2 == null) {
							who_won.setText(getResources().getString(
									R.string.chall_wonres));
						} else if (winner1 == null && winner2 != null) {
							who_won.setText(opponent_user_name
									+ " "
									+ getResources().getString(
											R.string.chall_won));
						} else {
							who_won.setText("");
						}

					}

				}

			} catch (JSONException e) {
				Log.e("ChallengeResultActivity8",
						e == null ? "  Exception" : String.valueOf(e.getMessage()));
			}

		}

	}

	@Override
	protected void onDestroy() {
		// Closes the database helper opened in onCreate, then clears the player's image.
		dbHelper.close();
		super.onDestroy();
		img_my.setImageBitmap(null);

	}

}
