/*
 * Runs one quiz session on the main thread. onCreate picks the source from the Featured preference
 * and fills questions, either straight from QuizDatabase or through the startChallenge task;
 * startQuiz and showQuestion then put the first question on screen. One Runnable, tick, re-posts
 * itself every second on handler and calls answer(false) when timeLeft reaches 0, and a button tap
 * calls answer with the tapped option's flag. answer stops the pending tick, updates score,
 * rightCount and hash, and advances current, the shared index every step reads. After the last
 * question a local run opens ScoreActivity, while a challenge first posts its result through
 * addChallengePerformance.
 */
package com.galnevia.cricketquiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mellevel.cricketquiz.bean.Answers;
import com.mellevel.cricketquiz.bean.Questions;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.addMetrics;
import com.galnevia.app.CricketQuiz;
import com.galnevia.cricketquiz.gcm.GCMConfig;

import java.util.ArrayList;
import java.util.Collections;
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
 * Plays a quiz: a topic's next questions from QuizDatabase (prefs Featured "false") or the five
 * questions of a challenge from the server (Featured "true", "fb_challenge", "respond_challenge").
 * Each question counts down its question_max_time; the run ends in ScoreActivity or, for a
 * challenge, in ChallengeResultActivity.
 */
public class QuizActivity extends Activity {
	/** While true the countdown is held; DownloadService sets it false. */
	public static boolean TimerInWait;

	SharedPreferences prefs;
	QuizDatabase dbHelper;
	private Utils utils;
	Typeface typefont;
	String featured, gluser_id, appversion;
	/**
	 * For respond_challenge, quizID carries the id of the challenge being answered. challenge_id
	 * is set only from start_challenge's reply.
	 */
	int quizID, category_id, lang, challenge_id;
	boolean challenge;
	/**
	 * Filled once, before startQuiz. Its order, and the order of each question's options, decide
	 * what every button means.
	 */
	ArrayList<Questions> questions = new ArrayList<Questions>();
	/**
	 * Maps the question id, as a String, to whether it was answered right; a timeout is stored as
	 * false. ScoreActivity gets this map as the hash extra.
	 */
	HashMap<String, Boolean> hash = new HashMap<String, Boolean>();
	/**
	 * current is already past the end once the last answer is given. score and rightCount only
	 * grow within a run.
	 */
	int current, score, timeLeft, rightCount;
	TextView text_question, text_timer, text_points;
	Button[] buttons = new Button[4];
	/**
	 * Bound to the main looper, so tick runs on the UI thread and may update the views.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	Runnable tick = new Runnable() {
		@Override
		public void run() {
			// While TimerInWait is true, the tick keeps re-posting every second without counting
			// down, so the question cannot time out.
			if (!TimerInWait)
				timeLeft--;
			text_timer.setText(timeLeft + "");
			// At 0 the question ends as wrong and the tick is not re-posted. answer then shows the
			// next question, which posts a fresh tick.
			if (timeLeft <= 0)
				answer(false);
			else
				handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		utils = Utils.getUtilsInstance(this);
		dbHelper = new QuizDatabase(this);
		typefont = Typeface.createFromAsset(getAssets(), "RobotoRegular.ttf");
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		featured = prefs.getString("Featured", "false");
		lang = Integer.parseInt(prefs.getString("selected_language", "0"));
		quizID = getIntent().getIntExtra("quizID", 0);
		category_id = getIntent().getIntExtra("category_id", 1);
		gluser_id = prefs.getString("user_id", "0");
		// The values 1 and 0 are not used as a user id; Utils supplies one instead, and that id is
		// what the challenge calls send.
		if (gluser_id.equalsIgnoreCase("1") || gluser_id.equalsIgnoreCase("0"))
			gluser_id = utils.getUserID(QuizActivity.this);
		appversion = prefs.getString("appversion", "0");
		// 0 means no stored version, so the running version is asked of Utils. It goes to
		// analytics and to the challenge server.
		if (appversion.equalsIgnoreCase("0"))
			appversion = utils.appVersion();

		// Metrics are sent only when connected, and a failure is only logged, so the quiz still
		// opens.
		if (utils.isConnected(this)) {
			try {
				addMetrics addMetrics = new addMetrics(QuizActivity.this);
				addMetrics.executeOnExecutor(utils.getExecutorInstance(), "QuizScreen");
			} catch (Exception e) {
				Log.e("QuizActivity1", e == null ? "  Exception" : String.valueOf(e.getMessage()));
			}
		}
		try {
			Tracker t = ((CricketQuiz) getApplication()).getTracker(CricketQuiz.TrackerName.APP_TRACKER);
			t.setScreenName("QuizScreen");
			t.setAppVersion(appversion);
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
			Log.e("QuizActivity2", e == null ? "  Exception" : String.valueOf(e.getMessage()));
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_title.getLayoutParams();
		// Keeps the title bar at 90/720 of the screen width: on a 1080 px wide screen it is 1080 *
		// 90 / 720 = 135 px high.
		params.height = width * 90 / 720;
		rl_title.setLayoutParams(params);

		TextView text_quiz_title = (TextView) findViewById(R.id.text_quiz_title);
		text_quiz_title.setTypeface(typefont);
		text_quiz_title.setText(prefs.getString("last_played", ""));
		text_question = (TextView) findViewById(R.id.text_question);
		text_question.setTypeface(typefont);
		text_timer = (TextView) findViewById(R.id.text_timer);
		text_timer.setTypeface(typefont);
		text_points = (TextView) findViewById(R.id.text_points);
		text_points.setTypeface(typefont);
		int[] ids = { R.id.btn_option1, R.id.btn_option2, R.id.btn_option3, R.id.btn_option4 };
		for (int i = 0; i < 4; i++) {
			// pos is copied into a final local so each listener keeps its own button index, which
			// is also the index into the current question's options.
			final int pos = i;
			buttons[i] = (Button) findViewById(ids[i]);
			buttons[i].setTypeface(typefont);
			buttons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// taps after the last answer (while the result is posted) are ignored
					if (current < questions.size())
						answer(questions.get(current).getQue_answer_options().get(pos).getAns_is_answ() == 1);
				}
			});
		}

		// Three Featured values mean a server challenge; any other value plays a local quiz.
		challenge = featured.equalsIgnoreCase("true") || featured.equalsIgnoreCase("fb_challenge")
				|| featured.equalsIgnoreCase("respond_challenge");
		if (challenge) {
			// the result screen names the opponent from opponent_name; only an answered challenge's is known
			if (!featured.equalsIgnoreCase("respond_challenge"))
				prefs.edit().remove("opponent_name").commit();
			// A challenge needs the server for its questions, so without a connection the player
			// goes straight home.
			if (utils.isConnected(this))
				new startChallenge().executeOnExecutor(utils.getExecutorInstance());
			else {
				Toast.makeText(QuizActivity.this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
				utils.gotoHome(QuizActivity.this);
			}
		} else {
			// getAnswers trims the options by the quiz's level score, kept in score_details
			int levelScore = dbHelper.getScore(quizID);
			// getQuestions(quizID, true) gives the ids to play. Each id becomes a Questions object
			// with its options in the selected language.
			for (Integer id : dbHelper.getQuestions(quizID, true)) {
				Questions q = dbHelper.getAllQuestionMaster(id, lang);
				// An id with no master row is skipped, so the quiz may end up with fewer questions
				// than ids, or with none, which startQuiz handles.
				if (q == null)
					continue;
				q.setQue_answer_options(new ArrayList<Answers>(dbHelper.getAnswers(quizID, id, levelScore, lang)));
				questions.add(q);
			}
			// Local questions are ready at once; for a challenge, startQuiz waits for the server's
			// reply.
			startQuiz();
		}
	}

	private void startQuiz() {
		// An empty list comes from a local query that finds nothing or a challenge reply with no
		// questions. Without this check, showQuestion would fail on index 0.
		if (questions.isEmpty()) {
			Toast.makeText(QuizActivity.this, "No questions to play in this quiz", Toast.LENGTH_SHORT).show();
			utils.gotoHome(QuizActivity.this);
			return;
		}
		current = 0;
		showQuestion();
	}

	private void showQuestion() {
		Questions q = questions.get(current);
		List<Answers> options = q.getQue_answer_options();
		text_question.setText(q.getQuestionDesc());
		for (int i = 0; i < 4; i++) {
			// Only as many buttons as the question has options are shown, at most four: a question
			// with two options hides the last two buttons.
			buttons[i].setVisibility(i < options.size() ? View.VISIBLE : View.GONE);
			if (i < options.size())
				buttons[i].setText(options.get(i).getAns_desc());
		}
		// Shows the points earned before this question is answered.
		text_points.setText(score + "");
		// timeLeft restarts at the question's own limit. The first tick comes a second later, so a
		// limit of 20 shows 20, then 19.
		timeLeft = q.getQuestionMaxTime();
		text_timer.setText(timeLeft + "");
		// Only showQuestion posts a tick, and it runs after answer has removed the old one, so at
		// most one tick is pending.
		handler.postDelayed(tick, 1000);
	}

	private void answer(boolean right) {
		// The pending tick is removed first. Otherwise it would keep running beside the tick that
		// showQuestion posts, and the timer would drop by two each second.
		handler.removeCallbacks(tick);
		Questions q = questions.get(current);
		// A right answer earns question_max_score scaled by the seconds left
		// (max_score * timeLeft / maxTime), at least 1 point; a wrong answer or a timeout earns 0.
		if (right) {
			// Uses integer division. With a max score of 10 and 7 of 20 seconds left, 70 / 20 = 3;
			// with 1 second left, 10 / 20 = 0, which is raised to 1.
			score += Math.max(1, q.getQuestionMaxScore() * timeLeft / q.getQuestionMaxTime());
			rightCount++;
		}
		// Two questions with the same id would leave only the later result in the map.
		hash.put(q.getQuestionID() + "", right);
		// current moves on before the end check, so after the last answer it equals
		// questions.size() and the buttons ignore later taps.
		current++;
		if (current < questions.size()) {
			showQuestion();
		} else if (challenge) {
			// Leaving for the result screen waits for this call's reply, in
			// addChallengePerformance.onPostExecute.
			new addChallengePerformance().executeOnExecutor(utils.getExecutorInstance());
		} else {
			Intent i = new Intent(QuizActivity.this, ScoreActivity.class);
			i.putExtra("Score", score);
			i.putExtra("hash", hash);
			i.putExtra("category_id", category_id);
			startActivity(i);
			// The quiz is finished, so Back from the score screen does not return to it.
			finish();
		}
	}

	/** One question of a challenge, in get_quiz_data's shape, in the selected language when it has one. */
	private Questions parseQuestion(JSONObject object) throws JSONException {
		Questions q = new Questions();
		q.setQuestionID(object.getInt("question_id"));
		q.setQuestionMaxTime(object.getInt("question_max_time"));
		q.setQuestionMaxScore(object.getInt("question_max_score"));
		// Texts come from the question object itself unless lang_question_desc has an entry for
		// the selected lang; if several entries match, the last one wins.
		JSONObject texts = object;
		JSONArray langArray = object.optJSONArray("lang_question_desc");
		for (int k = 0; langArray != null && k < langArray.length(); k++) {
			if (langArray.getJSONObject(k).optInt("lang_id") == lang)
				texts = langArray.getJSONObject(k);
		}
		q.setQuestionDesc(texts.getString("question_desc"));
		JSONArray answersArray = object.getJSONArray("answer_options");
		// Correctness and ordinals come from the base options. texts only replaces each option's
		// desc by matching option_ordinal, so an option with no match keeps its base text.
		JSONArray textArray = texts.getJSONArray("answer_options");
		ArrayList<Answers> options = new ArrayList<Answers>();
		for (int j = 0; j < answersArray.length(); j++) {
			JSONObject object1 = answersArray.getJSONObject(j);
			Answers a = new Answers();
			a.setAnswer_id(object1.getInt("option_ordinal"));
			a.setAns_is_answ(object1.getBoolean("correct_answer") ? 1 : 0);
			a.setAns_desc(object1.getString("option_desc"));
			for (int m = 0; m < textArray.length(); m++) {
				if (textArray.getJSONObject(m).optInt("option_ordinal") == a.getAnswer_id())
					a.setAns_desc(textArray.getJSONObject(m).getString("option_desc"));
			}
			options.add(a);
		}
		// The options are shuffled once, here. showQuestion and the button listeners read this
		// same list, so each button still maps to the option it shows.
		Collections.shuffle(options);
		q.setQue_answer_options(options);
		return q;
	}

	/** Posts a challenge call to the server (fhqrel or fhqtest by production_status); "" when it fails. */
	private String post(String action, List<NameValuePair> nameValuePairs) {
		// Any failure returns this unchanged. Parsing "" as a JSONObject throws, so callers handle
		// it like a bad reply.
		String jsonString = "";
		try {
			String path = getResources().getString(R.string.production_status).equalsIgnoreCase("true") ? "fhqrel" : "fhqtest";
			HttpPost httpost = new HttpPost(GCMConfig.url("https://quizserver.example/" + path + "/" + action));
			httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Each call uses a new client.
			HttpResponse response = new DefaultHttpClient().execute(httpost);
			jsonString = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			Log.e("QuizActivity " + action, e == null ? "  Exception" : String.valueOf(e.getMessage()));
		}
		return jsonString;
	}

	/** Posts start_challenge and plays the five questions it answers with. */
	public class startChallenge extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);
			nameValuePairs.add(new BasicNameValuePair("user_id", gluser_id));
			nameValuePairs.add(new BasicNameValuePair("app_ver", appversion));
			// Featured picks the challenge_type: "true" sends random, fb_challenge sends the
			// friend's fb_id from the intent, and respond_challenge sends the id that came in as
			// quizID.
			if (featured.equalsIgnoreCase("true")) {
				nameValuePairs.add(new BasicNameValuePair("challenge_type", "random"));
			} else if (featured.equalsIgnoreCase("fb_challenge")) {
				nameValuePairs.add(new BasicNameValuePair("challenge_type", "facebook"));
				nameValuePairs.add(new BasicNameValuePair("fb_id", getIntent().getStringExtra("fb_id")));
			} else {
				nameValuePairs.add(new BasicNameValuePair("challenge_type", "respond"));
				nameValuePairs.add(new BasicNameValuePair("challenge_id", quizID + ""));
			}
			// Read from the intent with a default of 0, while onCreate's category_id defaults to
			// 1.
			nameValuePairs.add(new BasicNameValuePair("subcategory_id", getIntent().getIntExtra("category_id", 0) + ""));
			return post("start_challenge", nameValuePairs);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The player may have pressed Back while the call ran; starting the quiz then would
			// show it on a finishing screen.
			if (isFinishing())
				return;
			String message = "Could not start the challenge";
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("status") == 1) {
					challenge_id = jsonObject.getInt("challenge_id");
					// the result screen adds played_quiz_id to its completed list
					prefs.edit().putString("played_quiz_id", challenge_id + "").commit();
					JSONArray array = jsonObject.getJSONArray("questions");
					for (int i = 0; i < array.length(); i++)
						questions.add(parseQuestion(array.getJSONObject(i)));
					startQuiz();
					return;
				}
				// Any status other than 1 shows the server's message when the reply has one.
				message = jsonObject.optString("message", message);
			} catch (JSONException e) {
				Log.e("QuizActivity4", e == null ? "  Exception" : String.valueOf(e.getMessage()));
			}
			Toast.makeText(QuizActivity.this, message, Toast.LENGTH_SHORT).show();
			utils.gotoHome(QuizActivity.this);
		}
	}

	/** Posts the challenge result, then opens the result screen whatever the answer. */
	public class addChallengePerformance extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
			nameValuePairs.add(new BasicNameValuePair("user_id", gluser_id));
			nameValuePairs.add(new BasicNameValuePair("app_ver", appversion));
			nameValuePairs.add(new BasicNameValuePair("challenge_id", challenge_id + ""));
			nameValuePairs.add(new BasicNameValuePair("num_right", rightCount + ""));
			// num_wrong counts timeouts too: 5 questions with 3 right sends 2.
			nameValuePairs.add(new BasicNameValuePair("num_wrong", (questions.size() - rightCount) + ""));
			nameValuePairs.add(new BasicNameValuePair("score", score + ""));
			return post("add_challenge_performance", nameValuePairs);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (isFinishing())
				return;
			Intent i = new Intent(QuizActivity.this, ChallengeResultActivity.class);
			// The result screen gets challenge_id, not the incoming quizID, under the quizID key.
			i.putExtra("quizID", challenge_id);
			i.putExtra("bonusCoins", 0);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Stops the timer so no tick fires after leaving. super is not called, so leaving is done
		// by gotoHome.
		handler.removeCallbacks(tick);
		utils.gotoHome(QuizActivity.this);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(tick);
		dbHelper.close();
		super.onDestroy();
	}
}
