/*
 * Shows the quiz topics of one category in a grid and lets the user switch category or open a
 * topic. Topics come from QuizDatabase, filtered by the stored language and category_id, into
 * topicList, which is the same list GridAdapter displays. Switching category clears and refills
 * that list in place and then notifies the adapter. Tapping a topic checks its download status: a
 * topic still downloading shows a dialog and may restart fetchQuizDataService, while a playable
 * one is recorded and opens QuizActivity. The database helper is opened in onCreate and closed in
 * onPause.
 */
package com.galnevia.cricketquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mellevel.cricketquiz.adapter.GridAdapter;
import com.mellevel.cricketquiz.bean.Quiz;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.addMetrics;
import com.mellevel.cricketquiz.service.fetchQuizDataService;
import com.galnevia.app.CricketQuiz;
import com.galnevia.app.CricketQuiz.TrackerName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TopicsListActivity extends Activity {

	GridAdapter adapter;
	List<Quiz> topicList;
	QuizDatabase dbHelper;
	SharedPreferences prefs;
	TextView text_topicsheader;
	ImageView btn_sett;
	int clickTochange, height, width;
	Boolean clicked = false;
	String selected_language, appversion;
	ListView list;
	LinearLayout back;
	Typeface typefont;
	int screenheight, screenwidth;
	private Utils utils;
	int category_id;
	String root = "/.com.mellevel.cricketquiz/cricketquiz/";
	@Override
	protected void onStart() {
		// Posts a TopicScreen metric on the shared executor, but only when a connection is
		// available; offline starts record nothing.
		super.onStart();
		if(utils.isConnected(this)){
			addMetrics addMetrics = new addMetrics(this);
			addMetrics.executeOnExecutor(utils.getExecutorInstance(), "TopicScreen");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topicslist);
		typefont = Typeface.createFromAsset(TopicsListActivity.this.getAssets(), "RobotoRegular.ttf");
		utils = Utils.getUtilsInstance(TopicsListActivity.this);

		// topicList is null on a fresh instance. Clearing it means the topic list always starts
		// empty before loading.
		if (topicList == null) {
			topicList = new ArrayList<Quiz>();
		}
		topicList.clear();
		Intent intent = getIntent();
		if (intent != null) {
			// Without the extra, category_id defaults to 1, which is also the plain "topics"
			// header case below.
			category_id = intent.getIntExtra("category_id", 1);
		}
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// With no stored language, "-1" is kept and later parsed to -1 for the topic queries.
		selected_language = prefs.getString("selected_language", "-1");
		appversion=prefs.getString("appversion", "0");
		// A stored value of "0" means no version was saved, so the version from utils is used for
		// the tracker.
		if (appversion == "0" || appversion.equalsIgnoreCase("0"))
			appversion = utils.appVersion();

		btn_sett = (ImageView) TopicsListActivity.this
				.findViewById(R.id.btn_sett);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		screenheight = displaymetrics.heightPixels;
		screenwidth = displaymetrics.widthPixels;

		GridView grid = (GridView) findViewById(R.id.grid);

		dbHelper = new QuizDatabase(this.getBaseContext());
		// Fills topicList in place. The same list object is then handed to GridAdapter, so later
		// refills show up through notifyDataSetChanged.
		dbHelper.getTopics(topicList,
				Integer.parseInt(selected_language), category_id);
		adapter = new GridAdapter(this, R.layout.one_gridtopics, topicList,
				screenwidth, typefont, dbHelper);

		grid.setAdapter(adapter);
		grid.invalidate();
		grid.setSmoothScrollbarEnabled(true);

		RelativeLayout layout_menu = (RelativeLayout) findViewById(R.id.topmenu);
		LinearLayout.LayoutParams linear_menu = (LinearLayout.LayoutParams) layout_menu
				.getLayoutParams();
		// The menu bar height scales with screen width at 90/720: a 720 px wide screen gets 90 px,
		// and a 1080 px screen gets 135 px.
		linear_menu.height = screenwidth * 90 / 720;
		linear_menu.width = screenwidth;
		layout_menu.setLayoutParams(linear_menu);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				 onBackPressed();
			}
		});

		try {
			// Ga tracker
			Tracker t = ((CricketQuiz) this.getApplication())
					.getTracker(TrackerName.APP_TRACKER);
			t.setScreenName("TopicScreen");
			t.setAppVersion(appversion);
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
			Log.e("TopicsListAcitivity1", e == null ? "  Exception"
					: (e.getMessage() + ""));
		}
		text_topicsheader = (TextView) findViewById(R.id.text_topicsheader);
		text_topicsheader.setTypeface(typefont);
		Resources res = getResources();
		// Category 1 shows the topics title, category 3 the tour title, and every other id the
		// generic topics title.
		switch (category_id) {
			case 1:
				text_topicsheader.setText(res
						.getString(R.string.topics));
				break;
			case 3:
				text_topicsheader.setText(res
						.getString(R.string.toggletour));
				break;
			default:
				text_topicsheader.setText(res
						.getString(R.string.toggletopics));
				break;
		}

		// Builds a fresh category dialog on every tap, filled from dbHelper.getCategory through
		// CustomList.
		btn_sett.setOnClickListener(new OnClickListener() {
            Dialog dialog;
		    List<String> names;
			@Override
			public void onClick(View v) {
				dialog = new Dialog(TopicsListActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.one_listtopics);
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(0));
				WindowManager.LayoutParams wmlp = dialog.getWindow()
						.getAttributes();
				// Pins the dialog to the top-right corner, 10 px in from the right edge and 100 px
				// down from the top.
				wmlp.gravity = Gravity.TOP | Gravity.RIGHT;
				wmlp.x = 10;
				wmlp.y = 100;
				dialog.getWindow().setAttributes(wmlp);
				names = new ArrayList<String>();
				names = dbHelper.getCategory();
				list = (ListView) dialog
						.findViewById(R.id.list_topics);
				CustomList listadapter = new CustomList(
						TopicsListActivity.this, names);
				list.setAdapter(listadapter);
				list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {

						// Image processing is stopped before the shared list is cleared and
						// refilled with the new category.
						adapter.stopProcessingImage();
						text_topicsheader.setText(names
								.get(position).toString()+" TOPICS");
						topicList.clear();
						// Rows map to category ids by position plus one, so the first row loads
						// category 1; this assumes getCategory returns categories in id order.
						category_id = position+1;
						dbHelper.getTopics(topicList,
								Integer.parseInt(selected_language),
								position + 1);
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				});
				if(!isFinishing())
					dialog.show();
			}
		});

		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				try {
					// The status comes back as text. The string "null" counts as 0, and a
					// non-numeric value throws into the catch below, which only logs it.
					String result = dbHelper.isDownloaded(topicList.get(position)
							.getID());

					int downloadStatus = 0;
					if(result.equalsIgnoreCase("null")){
						downloadStatus = 0;
					}
					else
					{
						downloadStatus = Integer.parseInt(result);
					}
					// Status 1 means downloading, and 0 or 2 are playable. Any other value matches
					// no case and the tap does nothing.
					switch ( downloadStatus ) {
						case 1:

							if (utils.isConnected(view.getContext()) == true) {
								// When no download is running, the same dialog is shown and
								// fetchQuizDataService is started for this topic again.
								if(utils.isDownloading(view.getContext()) == false){
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(
											view.getContext());

									alertDialog.setNegativeButton("OK",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});

									alertDialog.setTitle("Already Downloading");
									alertDialog
											.setMessage("This topic is downloading. You can still play another topic.");
									alertDialog.setCancelable(false);
									alertDialog.show();

									Intent mServiceIntent = new Intent(TopicsListActivity.this, fetchQuizDataService.class);
									// The topic id travels as the intent's data URI; for example,
									// id 42 becomes "42".
									mServiceIntent.setData(Uri.parse(topicList.get(position)
											.getID() + ""));
									startService(mServiceIntent);
								}
								else
								{
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(
											view.getContext());

									alertDialog.setNegativeButton("OK",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});

									alertDialog.setTitle("Already Downloading");
									alertDialog
											.setMessage("This topic is downloading. You can still play another topic.");
									alertDialog.setCancelable(false);
									alertDialog.show();
								}
							} else {
								// Offline taps on a downloading topic only show a toast.
								Toast.makeText(
										TopicsListActivity.this,
										getResources().getString(
												R.string.network_not_available)
												+ " This topic has to be downloaded.",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 0:
						case 2:
							// Stores the play time as local "yyyy-MM-dd HH:mm:ss", for example
							// "2020-01-05 14:03:09".
							long date = System.currentTimeMillis();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							String dateString = sdf.format(date);

							dbHelper.updateRecentlyPlayed(topicList.get(position).getID(), dateString);
							// clicked is set once a quiz launches, so further taps before the
							// activity finishes cannot start a second QuizActivity.
							if (clicked == false) {
								SharedPreferences.Editor prefsEditor = prefs
										.edit();
								prefsEditor.putString("last_played", topicList
										.get(position).getTitle());
								prefsEditor.putString("last_played_ID", topicList
										.get(position).getID() + ""); // Store the present quiz id
								// Marks that this quiz was started from the topic list, not as a
								// featured quiz.
								prefsEditor.putString("Featured", "false");
								prefsEditor.commit();

								Intent inte = new Intent(TopicsListActivity.this,
										QuizActivity.class);
								inte.putExtra("quizID",
										topicList.get(position).getID());
								inte.putExtra("category_id",category_id);
								startActivity(inte);
								finish();
								clicked = true;
							}
							break;
					}
				}
				catch (Exception e){
					Log.e("TopicsListAcitivity", e == null ? "  Exception"
							: (e.getMessage() + ""));
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// With the stored adCall flag, the user goes back to a fresh HomeActivityNew task;
		// otherwise utils decides the home navigation.
		if (prefs.getBoolean("adCall", false)){
			Intent i = new Intent(this, HomeActivityNew.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
		}
		else{
			utils.gotoHome(this);
		}

	}

	/**
	 * Shows the category names in the settings dialog, one one_titlename row per name.
	 */
	public class CustomList extends ArrayAdapter<String> {
		private final Activity context;
		private final List<String> listtypes;

		public CustomList(Activity context, List<String> names) {

			super(context, R.layout.one_listtopics, names);
			this.context = context;
			this.listtypes = names;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			LayoutInflater inflater = context.getLayoutInflater();
			// A new row is inflated for every position; the passed-in view is never reused.
			View rowView = inflater.inflate(R.layout.one_titlename, null, true);
			TextView txtTitle = (TextView) rowView.findViewById(R.id.lbltext);

			txtTitle.setText(listtypes.get(position).toString());

			return rowView;

		}
	}

	@Override
	protected void onPause() {
		// Closes the helper on every pause, even though onCreate, not onResume, is where it is
		// opened.
		dbHelper.close();
		super.onPause();
	}


}
