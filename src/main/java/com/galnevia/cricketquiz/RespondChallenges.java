/*
 * Fetches the signed-in user's quiz challenges from a server and shows them in two lists:
 * challenges waiting for a response, and finished or ongoing results. onCreate reads the user id
 * and app version from default shared preferences, sizes the title bar, and starts get_challenges
 * on the executor from Utils. onStart separately queues a metrics task when the device is online.
 * get_challenges posts user_id and app_ver, caches the raw reply, and on status 1 fills list1 from
 * "inprogress_challenges" and list2 from "completed_challenges", binding each to a ListView whose
 * height is one row height times the row count. Tapping a row writes preference keys for the next
 * screen, starts QuizActivity or ChallengeResultActivity, then finishes this activity.
 */
package com.galnevia.cricketquiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.adapter.ChallengeAdapter;
import com.mellevel.cricketquiz.adapter.ChallengeResultAdapter;
import com.mellevel.cricketquiz.adapter.ExpandableListAdapter;
import com.mellevel.cricketquiz.bean.Challenge;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.addMetrics;
import com.galnevia.app.CricketQuiz;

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

public class RespondChallenges extends Activity {
	SharedPreferences prefs;
	ListView challenger_list, completed_challenger_list;
	/**
	 * list1 backs quiz_list1 and list2 backs quiz_list2; the click handlers index them by ListView
	 * position, so row order must match list order.
	 */
	ArrayList<Challenge> list1, list2;
	ChallengeAdapter adpter;
	ChallengeResultAdapter adapter2;
	/**
	 * user_name_a and user_name_b are scratch values, overwritten for each player read while
	 * parsing completed_challenges.
	 */
	String my_name, gluser_id, appversion, user_name_a, user_name_b;
	private Utils utils;
	RelativeLayout rl_layout;
	ImageView img_back;
	/**
	 * Display size in pixels, set in onCreate; width alone drives the title-bar height and every
	 * list row height below.
	 */
	int height, width;
	Typeface typefont;
	QuizDatabase dbHelper;
	ScrollView scroll;
	LinearLayout no_challenge_layout;
	TextView text_no_challenge;
	@Override
	protected void onStart() {
		super.onStart();
		// The metrics task is only queued when Utils reports a connection, and any exception while
		// creating or queuing it is logged so the screen still opens.
		if (utils.isConnected(this)) {
			try {
				addMetrics addMetrics = new addMetrics(this);
				addMetrics.executeOnExecutor(utils.getExecutorInstance(),
						new String[] { "ChallengeListScreen" });
			} catch (Exception e) {
				Log.e("EspondChallenges1", 
						( e == null ? "  Exception" : String.valueOf(e.getMessage()) ));
			}
		}
	}
	int pending_challenges = 0;
	@Override
	protected void onDestroy() {
		// Closes the QuizDatabase opened in onCreate; the category dialog built in onPostExecute
		// reads categories from it, so it stays open for the activity's whole life.
		dbHelper.close();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_respond_challenges);
		dbHelper = new QuizDatabase(this);
		utils = Utils.getUtilsInstance(this);
		// Empties the static completed_quiz_id collection held by ChallengeResultActivity each
		// time this list screen is created.
		ChallengeResultActivity.completed_quiz_id.clear();
		typefont = Typeface.createFromAsset(getAssets(), "RobotoRegular.ttf");

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		rl_layout = (RelativeLayout) findViewById(R.id.rl_title);
		LinearLayout.LayoutParams LayoutParams1 = (LinearLayout.LayoutParams) rl_layout
				.getLayoutParams();
		// Keeps the title bar at a 90/720 share of the screen width; multiplying before dividing
		// keeps integer precision, e.g. width 1080 gives 97200 / 720 = 135 pixels.
		LayoutParams1.height = width * 90 / 720;
		LayoutParams1.width = width;
		rl_layout.setLayoutParams(LayoutParams1);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		
		// "0" is the default for each key, so it stands for a value that was never saved and
		// triggers the fallbacks below.
		my_name = prefs.getString("username", "0");
		gluser_id = prefs.getString("user_id", "0");
		appversion = prefs.getString("appversion", "0");

		// When no version was stored, the installed version reported by Utils is sent to the
		// server instead.
		if (appversion == "0" || appversion.equalsIgnoreCase("0")) {
			appversion = utils.appVersion();
		}
		// User ids "0" (the default) and "1" are both treated as not yet known, and Utils is asked
		// for the id.
		if (gluser_id.equalsIgnoreCase("1")|| gluser_id.equalsIgnoreCase("0")) {
			gluser_id = utils.getUserID(RespondChallenges.this);
		}
		// Repeats the check inside a try, where an exception thrown by getUserID is logged instead
		// of leaving onCreate.
		try {	
			if (gluser_id.equalsIgnoreCase("1")|| gluser_id.equalsIgnoreCase("0")) {
				gluser_id = utils.getUserID(RespondChallenges.this);
			}
		} catch (Exception e) {
			Log.e("Exception1", "RespondChallenges->onCreate->Exception+" + ( e == null ? "Exception" : (""+e.getMessage())));
		}
		scroll = (ScrollView) findViewById(R.id.scroll);
		no_challenge_layout = (LinearLayout) findViewById(R.id.no_challenge_layout);
		text_no_challenge = (TextView) findViewById(R.id.no_challenges);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Sends an analytics screen view; any failure getting the tracker or sending is only
		// logged.
		try {
			Tracker t = ((CricketQuiz) getApplication()).getTracker(CricketQuiz.TrackerName.APP_TRACKER);
			t.setScreenName("ChallengeListScreen");
			t.setAppVersion(utils.appVersion());
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
			Log.e("EspondChallenges2", 
					( e == null ? "  Exception" : String.valueOf(e.getMessage()) ));
		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(typefont);
		TextView text_chalpend = (TextView) findViewById(R.id.text_chalpend);
		text_chalpend.setTypeface(typefont);
		TextView text_chalres = (TextView) findViewById(R.id.text_chalres);
		text_chalres.setTypeface(typefont);

		// These views are bound to adapters only after the server reply arrives in onPostExecute.
		challenger_list = (ListView) findViewById(R.id.quiz_list1);
		completed_challenger_list = (ListView) findViewById(R.id.quiz_list2);

		// Both lists must exist before the task starts, because onPostExecute appends to them.
		list1 = new ArrayList<Challenge>();
		list2 = new ArrayList<Challenge>();
		get_challenges get_challenges = new get_challenges();
		get_challenges.executeOnExecutor(utils.getExecutorInstance(), new String[0]);

	}

	/**
	 * One-shot request task: onPreExecute shows a spinner on the UI thread, doInBackground does
	 * the HTTP call off it, and onPostExecute parses the reply back on the UI thread, where all
	 * view changes happen.
	 */
	public class get_challenges extends AsyncTask<String, Void, String> {
		HttpPost httpost;
		/**
		 * Starts empty and stays empty if the request fails; onPostExecute reads this field, not
		 * only its argument, to detect that case.
		 */
		String jsonString = "";
		ProgressDialog dialog;
		DefaultHttpClient httpclient = new DefaultHttpClient();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(RespondChallenges.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("Loading. Please wait...");
			dialog.setIndeterminate(true);
			dialog.setCanceledOnTouchOutside(false);

			// The spinner is only shown while the activity is not finishing, so no dialog window
			// is attached to an activity that is going away.
			if (!RespondChallenges.this.isFinishing()) {
				dialog.show();
			}
			
			// Re-reads user_id on the UI thread just before the request, so a value saved since
			// onCreate is used, then applies the same "0"/"1" fallback.
			gluser_id = prefs.getString("user_id", "0");
			
			try {	
				if (gluser_id.equalsIgnoreCase("1")|| gluser_id.equalsIgnoreCase("0")) {
					gluser_id = utils.getUserID(RespondChallenges.this);
				}
			} catch (Exception e) {
				Log.e("Exception3", "get_challenges->onPreExecute->Exception+" + ( e == null ? "Exception" : (""+e.getMessage())));
			}
			
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Form-encoded POST to the address returned by GCMConfig.url; the reply body is
				// read whole as a string.
				httpost = new HttpPost(GCMConfig.url("https://quizapi.example/fhqrel/get_challenges"));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

				// The request carries exactly two fields: the resolved user id and the app
				// version.
				nameValuePairs.add(new BasicNameValuePair("user_id", gluser_id));
				nameValuePairs.add(new BasicNameValuePair("app_ver", appversion));

				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httpost);
				jsonString = EntityUtils.toString(response.getEntity());
			} catch (Exception e) {
				// Any failure (connection, status, reading the body) is only logged and leaves
				// jsonString empty.
				Log.e("EspondChallenges4", 
						( e == null ? "  Exception" : String.valueOf(e.getMessage()) ));
			}
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed under the same condition as it was shown in onPreExecute.
			if (!RespondChallenges.this.isFinishing()) {
				dialog.dismiss();
			}
			// jsonString starts as "" and stays empty when the request fails. Then nothing is
			// stored or parsed, and the user is told the network is not available.
			if (jsonString.length() > 0) {
				// Caches the raw reply under "get_challenges_result", replacing any earlier copy,
				// before parsing, so it is saved even if parsing fails.
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.remove("get_challenges_result");
				prefsEditor.putString("get_challenges_result", result);
				prefsEditor.commit();
				try {
					// A JSONException anywhere below, such as a player without is_initiator, jumps
					// to the catch and skips every step after it, including adapter setup not yet
					// reached.
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject != null && jsonObject.has("status")) {
						// Only status 1 is parsed; any other status leaves both lists empty and
						// shows no message.
						if (jsonObject.getInt("status") == 1) {
							if (jsonObject.has("inprogress_challenges")) {
								JSONArray challenges = jsonObject
										.getJSONArray("inprogress_challenges");
								// Stores the count of all in-progress entries, including ones
								// skipped below for another status or missing players.
								prefs.edit().putInt("pending_challenges", challenges.length()).commit();
								for (int i = 0; i < challenges.length(); i++) {
									// Hides the empty-state layout as soon as the array has at
									// least one entry, whatever that entry's status.
									no_challenge_layout.setVisibility(View.GONE);
									JSONObject challenge = challenges.getJSONObject(i);
									if (challenge.has("status")){
										if(challenge.getString("status").equalsIgnoreCase("IN PROGRESS")) {
											if (challenge.has("players")) {
												Challenge challenger_details = new Challenge();
												JSONArray players = challenge.getJSONArray("players");
												// Each player either fills the initiator's id,
												// challenge id, time, subcategory and display name,
												// or the opponent's display name; players without
												// user_name are ignored.
												for (int j = 0; j < players.length(); j++) {
													JSONObject player = players.getJSONObject(j);
													// getBoolean throws if is_initiator is missing,
													// which ends all parsing through the catch below.
													if (player.getBoolean("is_initiator") && player.has("user_name")) {
														String name = player.getString("user_name");
														challenger_details.setUser_id(player.getString("user_id"));
														challenger_details.setChallenge_id(challenge.getString("challenge_id"));
														challenger_details.setInitiated_time(challenge.getString("initiated_time"));
														// optInt yields 0 when subcategory_id is missing or
														// not numeric, and that 0 later becomes the
														// category_id extra.
														challenger_details.setSubcategory_id(challenge.optInt("subcategory_id"));
														
														// Example: an initiator named "null" whose user_id
														// equals gluser_id "42" is shown as "You"; with
														// user_id "17" it is shown as "User17".
														if (name == null
																|| name.length() == 0
																|| name.equalsIgnoreCase("null")) {
															if(player.getString("user_id").equalsIgnoreCase(gluser_id)){
																challenger_details.setUser_name("You");
															}else {
																challenger_details.setUser_name("User"+player.getString("user_id"));
															}
														}else {
															challenger_details.setUser_name(player.getString("user_name"));
														}
													}
													// For the opponent, a name that contains "User" is
													// also replaced, so a server name "User17" becomes
													// "You" when 17 is the current user, otherwise
													// "User" plus the id.
													if (!player.getBoolean("is_initiator") && player.has("user_name")) {
														String name = player.getString("user_name");
														if (name == null
																|| name.length() == 0
																|| name.equalsIgnoreCase("null") || name.contains("User")) {
															if(player.getString("user_id").equalsIgnoreCase(gluser_id)){
																challenger_details.setUser_name_B("You");
															}else {
																challenger_details.setUser_name_B("User"+player.getString("user_id"));
															}
															
														}else {
															challenger_details.setUser_name_B(player.getString("user_name"));
														}														
													}
												}
												// Added once per IN PROGRESS entry with players,
												// even when no initiator had a user_name, in which
												// case its ids and names stay unset.
												list1.add(challenger_details);
											}
										}
									}
									
									}
								// With no in-progress entries, the empty-state layout becomes
								// tappable and opens a category picker that starts a new challenge
								// quiz.
								if (challenges.length() == 0) {
									no_challenge_layout.setVisibility(View.VISIBLE);
									text_no_challenge.setTypeface(typefont);

									no_challenge_layout
											.setOnClickListener(new View.OnClickListener() {
												List<String> subCategories;
												Dialog dialog;
												ExpandableListAdapter listAdapter;
												HashMap<String, List<String>> listDataChild;
												List<String> names;

												@Override
												public void onClick(View v) {
													// A new dialog and fresh name lists are built on
													// every tap.
													dialog = new Dialog(RespondChallenges.this);
													dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
													dialog.setContentView(R.layout.one_alertdialog);
													dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

													names = new ArrayList<String>();
													subCategories = new ArrayList<String>();
													listDataChild = new HashMap<String, List<String>>();

													// Offline taps show a toast and open no dialog.
													Boolean check = utils.isConnected(RespondChallenges.this);

													if (check) {

														// Group i takes its children from getSubCategory(i +
														// 1), so group 0 maps to database category 1.
														names = dbHelper.getCategory();

														for (int i = 0; i < names.size(); i++) {
															subCategories = dbHelper.getSubCategory(i + 1);
															listDataChild.put(names.get(i),subCategories);
														}
														ExpandableListView list = (ExpandableListView) dialog.findViewById(R.id.expandable);
														listAdapter = new ExpandableListAdapter(RespondChallenges.this,
																names,listDataChild);
														list.setAdapter(listAdapter);
														list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
															@Override
															public boolean onChildClick(ExpandableListView parent,View v,int groupPosition,int childPosition,long id) {
																SharedPreferences.Editor prefsEditor = PreferenceManager
																		.getDefaultSharedPreferences(
																				getApplicationContext())
																		.edit();
																// Marks the quiz as a featured challenge start;
																// QuizActivity gets quizID 0 here, unlike a row tap,
																// which passes a real challenge id.
																prefsEditor.putString("Featured", "true");
																prefsEditor.putString("last_played", "Challenge");
																prefsEditor.commit();
																dialog.dismiss();
																Intent intent = new Intent(RespondChallenges.this,QuizActivity.class);
																intent.putExtra("quizID", 0);
																// the third group's subcategories start at category 6
																int category_id = ( groupPosition == 2 ? 5 : groupPosition );
																// Examples: group 0, child 2 gives 0 + 2 + 1 = 3;
																// group 1, child 0 gives 2; group 2, child 0 gives 5
																// + 0 + 1 = 6.
																intent.putExtra("category_id", category_id + childPosition + 1);
																startActivity(intent);
																finish();
																// Returning false does not consume the click, but
																// this activity is already finishing.
																return false;
															}
														});
														if (!RespondChallenges.this.isFinishing()) {
															dialog.show();
														}
													} else {
														Toast.makeText(RespondChallenges.this,R.string.network_not_available,Toast.LENGTH_SHORT).show();
													}

												}
											});
								}
								// The adapter is set after the loop, and also when list1 is empty,
								// so the list always reflects this reply.
								adpter = new ChallengeAdapter(
										RespondChallenges.this,
										R.layout.list1_respond_challenge, list1);
								challenger_list.setAdapter(adpter);
								LinearLayout.LayoutParams rel_list = (LinearLayout.LayoutParams) challenger_list
										.getLayoutParams();

								// The row height is truncated before multiplying. Example: width
								// 720 gives (int) 102.24 = 102, so 3 rows take 306 pixels; width
								// 480 uses 0.162 and gives (int) 77.76 = 77 per row.
								if (width > 500) {
									rel_list.height = (int) (width * 0.142)
											* list1.size();

								} else {
									rel_list.height = (int) (width * 0.162)
											* list1.size();
								}
								challenger_list.setLayoutParams(rel_list);
								challenger_list
										.setOnItemClickListener(new AdapterView.OnItemClickListener() {

											@Override
											public void onItemClick(
													AdapterView<?> parent,
													View v, int position,
													long arg3) {
												// The user id is read but its value is discarded.
												list1.get(position).getUser_id();
												String opponentName = list1.get(position)
														.getUser_name();
												String challengeId = list1.get(
														position)
														.getChallenge_id();
												int cat_id = list1.get(position).getSubcategory_id();
												SharedPreferences.Editor prefsEditor = prefs
														.edit();
												// QuizActivity reads these keys: "Featured" marks a
												// challenge response, and "opponent_name" holds the
												// initiator's display name, such as "You" or
												// "User17".
												prefsEditor.putString(
														"Featured",
														"respond_challenge");
												prefsEditor.putString(
														"opponent_name",
														opponentName);
												prefsEditor.putString("last_played", "Challenge");
												prefsEditor.commit();

												
												Intent i = new Intent(
														RespondChallenges.this,
														QuizActivity.class);
												// parseInt throws NumberFormatException when the
												// challenge id is not a decimal integer, including a
												// row whose id was never set.
												i.putExtra("quizID", Integer
														.parseInt(challengeId));
												i.putExtra("category_id", cat_id);
												// A second editor saves played_quiz_id; it is
												// committed before the quiz starts, so the next
												// screen can read it.
												SharedPreferences.Editor prefEditor = prefs
														.edit();
												prefEditor
														.putString(
																"played_quiz_id",
																challengeId);
												prefEditor.commit();
												startActivity(i);
												// Finishing means Back from the quiz does not return
												// to this list.
												finish();

											}
										});
							}
							
							// Completed challenges are parsed whether or not
							// "inprogress_challenges" was present.
							if (jsonObject.has("completed_challenges")) {
								JSONArray complete_challenges = jsonObject
										.getJSONArray("completed_challenges");
								for (int j = 0; j < complete_challenges
										.length(); j++) {

									JSONObject challenge = complete_challenges
											.getJSONObject(j);
									// A Challenge is created for every entry, and added to list2
									// once a challenge id was read for it. An entry whose status
									// is neither COMPLETED nor IN PROGRESS gets no row.
									Challenge challenger_details = new Challenge();
									
									if (challenge.has("status")) {
										if (challenge.getString("status")
												.equalsIgnoreCase("COMPLETED")) {
											if (challenge.has("players")) {
												// winner_name1 and winner_name2 record whether the
												// initiator and the opponent were flagged as
												// winners; both set means a tie.
												String winner_name1 = null, winner_name2 = null;
												JSONArray players = challenge
														.getJSONArray("players");
												for (int k = 0; k < players.length(); k++) {
													JSONObject player = players
															.getJSONObject(k);
													// For the initiator, the winner and user display
													// names use the same rule: a real name is kept,
													// otherwise "You" or "User" plus the id.
													if (player.getBoolean("is_initiator")&& player.has("user_name")) {
														if (player.getBoolean("is_winner")) {
															winner_name1 = player.getString("user_name");
															if(winner_name1 != null && winner_name1.length() != 0
																			&& !winner_name1.equalsIgnoreCase("null") && !winner_name1.contains("User")) {	
															challenger_details.setWinner_name(player
																	.getString("user_name"));
															
															}
															else if(player.getString("user_id").equalsIgnoreCase(gluser_id)){
																challenger_details.setWinner_name("You");	
															}
															else {
																challenger_details.setWinner_name("User"+player.getString("user_id"));
																
															}
														}
														challenger_details
																.setUser_id(player
																		.getString("user_id"));
														challenger_details
																.setChallenge_id(challenge
																		.getString("challenge_id"));
														
														// The initiator's name is kept only if it is
														// non-empty, not "null", and does not contain
														// "User".
														user_name_a = player.getString("user_name");
														if(user_name_a != null && user_name_a.length() != 0 && !user_name_a.equalsIgnoreCase("null")
																&& !user_name_a.contains("User")) {
															challenger_details.setUser_name(player
																	.getString("user_name"));	
														}
														else if(player.getString("user_id").equalsIgnoreCase(gluser_id)){
															challenger_details.setUser_name("You");
														}
														else {
															challenger_details.setUser_name("User"+player.getString("user_id"));
														}
														
														
														
																
													}
													// The opponent branch mirrors the initiator's,
													// writing user_name_B instead of user_name.
													if (!player
															.getBoolean("is_initiator")
															&& player
																	.has("user_name")) {
														
														if(player.getBoolean("is_winner")) {
															winner_name2 = player.getString("user_name");
															if(winner_name2 != null && winner_name2.length() != 0 
																		&& !winner_name2.equalsIgnoreCase("null") && !winner_name2.contains("User")) {	
																challenger_details.setWinner_name(player
																		.getString("user_name"));
																
																}
																else if(player.getString("user_id").equalsIgnoreCase(gluser_id)){
																	challenger_details.setWinner_name("You");
																
																}
																	else {
																		challenger_details.setWinner_name("User"+player.getString("user_id"));		
																}
														}
															
														
														user_name_b =player.getString("user_name");
														if(user_name_b != null && user_name_b.length() != 0 && !user_name_b.equalsIgnoreCase("null")
																&& !user_name_b.contains("User")){														
															challenger_details.setUser_name_B(player
																	.getString("user_name"));
														}
														else if(player.getString("user_id").equalsIgnoreCase(gluser_id)){
															challenger_details.setUser_name_B("You");
														}
														else {
															challenger_details.setUser_name_B("User"+player.getString("user_id"));
														}

													}

													// The icon is chosen after each player, so later
													// players can overwrite it. Example: the initiator
													// is the user and wins, the opponent loses: "myself"
													// after the first player, unchanged after the
													// second. If both are winners, the second player
													// makes it "tie".
													if(winner_name1 != null && winner_name2 != null) {
														challenger_details.setWin_loss_image("tie");
													}
													else if (player.getString("user_id").equalsIgnoreCase(gluser_id)){
													if (player.getBoolean("is_winner")) {
														challenger_details
																.setWin_loss_image("myself");
													} }
													else if (!player.getString("user_id").equalsIgnoreCase(gluser_id)){														
														if (player.getBoolean("is_winner")) {
															challenger_details
																	.setWin_loss_image("opponent");
														}
													}
												}
											}

										}
										
										
										
										// In-progress entries in this array get the "bat" icon,
										// and winner_name holds a player's display name, which a
										// row tap later passes as opponent_name.
										if (challenge.getString("status")
												.equalsIgnoreCase("IN PROGRESS")) {
											if (challenge.has("players")) {
												JSONArray players = challenge
														.getJSONArray("players");
												for (int k = 0; k < players.length(); k++) {
													JSONObject player = players
															.getJSONObject(k);
													if (player.getBoolean("is_initiator")) {
														if (player.has("user_name")) {

															// winner_name is only set when the player's own
															// status is IN PROGRESS or OPEN; otherwise it keeps
															// any earlier value.
															if (player.getString("status")
																	.equalsIgnoreCase("IN PROGRESS")
																	|| player
																			.getString("status")
																			.equalsIgnoreCase(
																					"OPEN")) {
																String name = player.getString("user_name");
																if (name == null
																		|| name.length() == 0
																		|| name.equalsIgnoreCase("null") || name.contains("User")) {
																	if(player.getString("user_id").equalsIgnoreCase(gluser_id)){
																		challenger_details.setWinner_name("You");	
																	}
																	else {
																		// optInt gives 0 for a non-numeric user_id, so such
																		// a player is shown as "User0".
																		challenger_details.setWinner_name("User"+player.optInt("user_id"));
																	}
																	
																}else {
																	challenger_details
																			.setWinner_name(player
																					.getString("user_name"));
																}
															}
															// Both the initiator and the opponent branches set
															// the user and challenge ids, so the last qualifying
															// player decides the stored user id.
															challenger_details
																	.setUser_id(player
																			.getString("user_id"));
															challenger_details
																	.setChallenge_id(challenge
																			.getString("challenge_id"));
															
															user_name_a = player.getString("user_name");
															if(user_name_a != null && user_name_a.length() != 0 && !user_name_a.equalsIgnoreCase("null")
																	&& !user_name_a.contains("User")) {
																challenger_details
																		.setUser_name(player
																				.getString("user_name"));	
																}
															else if(player.getString("user_id").equalsIgnoreCase(gluser_id)){
																challenger_details.setUser_name("You");
																
															}else {
																challenger_details.setUser_name("User"+player.optInt("user_id"));
															}


														}

													} else {
														if (!player
																.getBoolean("is_initiator")
																&& player
																		.has("user_name")) {

															if (player.getString("status")
																	.equalsIgnoreCase("IN PROGRESS")
																	|| player
																			.getString("status")
																			.equalsIgnoreCase(
																					"OPEN")) {
																String name = player.getString("user_name");
																if (name == null
																		|| name.length() == 0
																		|| name.equalsIgnoreCase("null") || name.contains("User")) {
																	if(player.getString("user_id").equalsIgnoreCase(gluser_id)){
																		challenger_details.setWinner_name("You");			
																	}
																	else {
																		challenger_details.setWinner_name("User"+player.optInt("user_id"));
																	}
																	
																}else {
																challenger_details
																		.setWinner_name(player
																				.getString("user_name"));
																}
															}

															challenger_details
																	.setUser_id(player
																			.getString("user_id"));
															challenger_details
																	.setChallenge_id(challenge
																			.getString("challenge_id"));

															
															user_name_b = player.getString("user_name");
															if(user_name_b != null && user_name_b.length() != 0 && !user_name_b.equalsIgnoreCase("null")
																	&& !user_name_b.contains("User")) {
																challenger_details
																.setUser_name_B(player
																		.getString("user_name"));	
															}
															else if(player.getString("user_id").equalsIgnoreCase(gluser_id)){
																challenger_details.setUser_name_B("You");
																
															}else {
																challenger_details.setUser_name_B("User"+player.optInt("user_id"));
															}
															

														}
													}
													// Set on every player iteration, so any IN PROGRESS
													// entry with at least one player ends up with "bat".
													challenger_details
															.setWin_loss_image("bat");
												
												}
											}
										}

									}

									// Entries whose status matched neither branch, or where no
									// player had a user_name, keep a null challenge id and get no
									// row.
									if (challenger_details.getChallenge_id() != null)
										list2.add(challenger_details);
									// The adapter, height and click listener are rebuilt on every
									// loop iteration; the last pass leaves the full list. An empty
									// array skips all of this, so the second list keeps its layout
									// height.
									adapter2 = new ChallengeResultAdapter(
											RespondChallenges.this,
											R.layout.list2_respond_challenge,
											list2);
									completed_challenger_list
											.setAdapter(adapter2);
									LinearLayout.LayoutParams rel_list1 = (LinearLayout.LayoutParams) completed_challenger_list
											.getLayoutParams();

									// The same per-row height rule as the first list, e.g. width
									// 1080 gives (int) 153.36 = 153 pixels per row.
									if (width > 500) {
										rel_list1.height = (int) (width * 0.142)
												* list2.size();
									} else {
										rel_list1.height = (int) (width * 0.162)
												* list2.size();
									}
									completed_challenger_list
											.setLayoutParams(rel_list1);
									completed_challenger_list
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View v, int position,
														long arg3) {

													// The tapped row's winner name becomes
													// opponent_name, and its challenge id is passed as
													// quizID to the result screen.
													String challengeId = list2.get(
															position)
															.getChallenge_id();
													String winnerName = list2.get(
															position)
															.getWinner_name();

													SharedPreferences.Editor editor = prefs
															.edit();
													editor.putString(
															"opponent_name",
															winnerName);
													editor.commit();
													// Throws NumberFormatException for a non-numeric
													// challenge id; rows reach here only if an id was
													// set.
													Integer value = Integer
															.parseInt(challengeId);
													Intent intent = new Intent(
															RespondChallenges.this,
															ChallengeResultActivity.class);

													intent.putExtra("quizID",
															value);
													startActivity(intent);
													finish();

												}
											});

								}
							}
						}

					}

				} catch (JSONException e) {
					// Parse errors are only logged; rows added before the failure stay in the
					// lists, and no message is shown.
					Log.e("EspondChallenges5", 
							( e == null ? "  Exception" : String.valueOf(e.getMessage()) ));
				}
			} else {
				// An empty reply, whether from a failed request or an empty body, is reported as
				// no network.
				Toast.makeText(RespondChallenges.this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Both the hardware Back key and img_back go to the home screen through Utils rather than
		// to the previous activity.
		utils.gotoHome(RespondChallenges.this);
	}
}
