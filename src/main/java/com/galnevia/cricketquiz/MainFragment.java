/*
 * Welcome screen that collects a name, email, country, language and movie preference, either typed
 * in or partly filled from a Facebook login, and saves them to shared preferences. Both routes
 * start set_user_info_and_preferences, which posts the saved values to the server and opens the
 * home screen when the reply has status 1. Fields such as strname, stremail, fb_user_id, fb_login
 * and the two wait dialogs are written on the UI thread and read later by that task. onCreate must
 * run before onCreateView, because prefs, font and width are set there and used when the views are
 * built.
 */
package com.galnevia.cricketquiz;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.DownloadService;
import com.mellevel.cricketquiz.service.addMetrics;
import com.galnevia.app.CricketQuiz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {

	private static final String TAG = "MainFragment";
	private UiLifecycleHelper uiHelper;
	String push_token;
	/**
	 * Sends every Facebook session change to onSessionStateChange; UiLifecycleHelper receives it
	 * in onCreate and calls it.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};
	TextView title, text_selectdesc, text_selectbelow, text_loginfb,
			text_loginfbbelow, text_signemail, textviewskip, textviewsubmit;

	EditText user_email, user_name;
	RelativeLayout header_layout;
	String gluser_id;
	String stremail, struser_id, strname, stremail_p;
	SharedPreferences prefs;
	Spinner country_spinner, spinner_language, spinner_moviepref;
	Typeface font;
	Dialog dialog1, dialog2;
	int lang_flag = 0;
	int country_flag = 0;
	// For facebook login
	String fb_user_id, fb_user_name;
	/**
	 * 0 on the typed-form path and 1 once a Facebook user has loaded; it is also saved under
	 * "fb_login".
	 */
	int fb_login = 0;
	/**
	 * Screen size in pixels, filled in onCreate; only width is read later, to size the header.
	 */
	int height, width;
	Intent mServiceIntent;
	private Utils utils = Utils.getUtilsInstance(getActivity());

	//
	// Facebook
	//

	private final List<String> permissions = Arrays.asList("user_status");

	/**
	 * First id from the launch intent's request_ids parameter; onSessionStateChange handles it
	 * once and then clears it.
	 */
	private String requestId;

	@Override
	public void onStart() {
		super.onStart();
		if (utils.isConnected(getActivity())) {
			try {
				addMetrics mAddMetrics = new addMetrics(getActivity());
				mAddMetrics.executeOnExecutor(utils.getExecutorInstance(), "SettingsScreen");

			} catch (Exception e) {
				Log.e(TAG, e==null ? "  Exception" : String.valueOf(e.getMessage()) );
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetches utils again if the field still holds null, now that the fragment is attached to
		// an activity.
		if(utils==null){
			utils = Utils.getUtilsInstance(getActivity());
		}
		// The helper must see every lifecycle call; onResume, onPause, onDestroy,
		// onSaveInstanceState and onActivityResult all forward to it below.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		font = Typeface.createFromAsset(getActivity().getAssets(), "RobotoRegular.ttf");
		// When no user_id is saved, the id from utils is used instead.
		gluser_id = prefs.getString("user_id", "0");
		if (gluser_id == "0") {
			gluser_id = utils.getUserID(getActivity());
		}
		DisplayMetrics metrics= new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height= metrics.heightPixels;
		width= metrics.widthPixels;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_welcome_page, container, false);
		try {
			Tracker mTracker = ((CricketQuiz) getActivity().getApplication()).getTracker(CricketQuiz.TrackerName.APP_TRACKER);
			mTracker.setScreenName("SettingsScreen");
			mTracker.setAppVersion(utils.appVersion());
			mTracker.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
			Log.e(TAG, e==null ? "  Exception" : String.valueOf(e.getMessage()) );
		}
		header_layout = (RelativeLayout) view.findViewById(R.id.header_layout);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) header_layout.getLayoutParams();
		// Header height keeps a 90:720 ratio to the screen width, for example 1080 px wide gives
		// (1080*90)/720 = 135 px tall.
		layoutParams.height = (width*90)/720;
		layoutParams.width = width;
		header_layout.setLayoutParams(layoutParams);

        title = (TextView) view.findViewById(R.id.title);
        title.setTypeface(font);
        text_selectdesc = (TextView) view
                .findViewById(R.id.text_selectdesc);
        text_selectdesc.setTypeface(font);
        text_selectbelow = (TextView) view
                .findViewById(R.id.text_selectbelow);
        text_selectbelow.setTypeface(font);
        text_loginfb = (TextView) view.findViewById(R.id.text_loginfb);
        text_loginfb.setTypeface(font);
        text_loginfbbelow = (TextView) view
                .findViewById(R.id.text_loginfbbelow);
        text_loginfbbelow.setTypeface(font);
        text_signemail = (TextView) view.findViewById(R.id.text_signemail);
        text_signemail.setTypeface(font);
        textviewskip = (TextView) view.findViewById(R.id.button_skip);
        textviewskip.setTypeface(font);
        textviewsubmit = (TextView) view.findViewById(R.id.button_submit);
        textviewsubmit.setTypeface(font);

        user_email = (EditText) view.findViewById(R.id.user_email);
        user_name = (EditText) view.findViewById(R.id.user_name);
        // Used by saveUserData to build the default name "User"+id when the name field is left
        // empty.
        struser_id = utils.getUserID(getActivity());

        user_email.setTypeface(font);
        user_name.setTypeface(font);

        // Skip and Submit share one listener, so Skip also saves the spinners and fields and posts
        // them.
        textviewsubmit.setOnClickListener(skipAndSubmit);

        textviewskip.setOnClickListener(skipAndSubmit);

        country_spinner = (Spinner) view.findViewById(R.id.spinner_country);
        country_spinner.setSelection(0);
        
        
        spinner_language = (Spinner) view.findViewById(R.id.spinner_language);
        spinner_language.setSelection(0);
        
        spinner_moviepref = (Spinner) view.findViewById(R.id.spinner_moviepref);
        spinner_moviepref.setSelection(0);

        // Binding the button to this fragment sends the login result to this fragment's
        // onActivityResult, with the read permissions listed above.
        LoginButton authButton = (LoginButton) view.findViewById(R.id.authButton);
        authButton.setFragment(this);
        authButton.setReadPermissions(permissions);
        
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// For scenarios where the main activity is launched and user
		// session is not null, the session state change notification
		// may not be triggered. Trigger it if it's open/closed.
		Session session = Session.getActiveSession();
		if (session != null
				&& (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}
		uiHelper.onResume();
	}
	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        if (utils.isConnected(getActivity())) {
		    	Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
		        
		        // The "me" request is made for every activity result, not only a login; the
		        // callback does nothing when no user comes back.
		        Request.newMeRequest(Session.getActiveSession(), 
		    			new Request.GraphUserCallback() {
		    		// callback after Graph API response with user object
		    		@Override
		    		public void onCompleted(GraphUser user, Response response) {
		    			if (user != null) {
		    				// fb_login belongs to this fragment instance. onPostExecute reads it
		    				// to decide which dialog to dismiss. Skip and
		    				// submit are disabled so no second submission starts while this one
		    				// runs.
		    				fb_login = 1;
		    				textviewskip.setEnabled(false);
		    				textviewsubmit.setEnabled(false);
		    				fb_user_id = user.getId();
		    				fb_user_name = user.getFirstName();
		    				user_name.setText(fb_user_name);
		    				String user_pic = "https://graph.facebook.com/"+fb_user_id+"/picture?type=large";
		    				// DownloadService gets the profile picture address with "fb_pic." put
		    				// in front of it in the intent data.
		    				mServiceIntent = new Intent(getActivity(), DownloadService.class);
		    				mServiceIntent.setData(Uri.parse("fb_pic."+ user_pic));
		    				getActivity().startService(mServiceIntent);

		    				SharedPreferences.Editor prefsEditor = prefs.edit();
		    				prefsEditor.putString("username", fb_user_name);
		    				strname = fb_user_name;
		    				// Name comes from Facebook, but email is whatever is in the field at
		    				// this moment, possibly empty.
		    				stremail = user_email.getText().toString().trim();
		    				prefsEditor.putString("first_name", "" + user.getFirstName());
		    				prefsEditor.putString("last_name", "" + user.getLastName());
		    				prefsEditor.putString("gender", "" + user.getProperty("gender"));
		    				prefsEditor.putString("locale", "" + user.getProperty("locale"));
		    				prefsEditor.putInt("fb_login", fb_login);
		    				// saving the selected country to the preferences.
		    				String strlang = "" + spinner_language.getSelectedItemPosition();
		    				String country = country_spinner.getSelectedItem().toString();		    				
		    				String strMoive = spinner_moviepref.getSelectedItem().toString();
		    				prefsEditor.putString("selected_country", country);
		    				prefsEditor.putString("selected_language", strlang);
		    				prefsEditor.putString("selected_moviepref", strMoive);
		    			
		    				prefsEditor.commit();
		    				prefs.getString("first_name", "0");
		    				// Creates dialog1, which cannot be cancelled. It stays up until
		    				// onPostExecute dismisses it when the server answers or the post fails.
		    				ErrorDialog("You are logging in as "+fb_user_name);
		    				// The task's onPreExecute reads the preferences committed just above,
		    				// so the commit must come first.
		    				new set_user_info_and_preferences().executeOnExecutor(utils.getExecutorInstance());

		    			}
		    		}
		    	}).executeAsync();
		        // uiHelper receives the same result; its dialog callbacks only log.
		        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
		            @Override
		            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
		                Log.e("Activity", String.format("Error: %s", error.toString()));
		            }

		            @Override
		            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
		                Log.e("Activity", "Success!");
		            }
		        });
	        } else {
	        	Toast.makeText(getActivity(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
	        }
	    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Check for an incoming notification. Save the info
		Uri intentUri = getActivity().getIntent().getData();
		if (intentUri != null) {
			String requestIdParam = intentUri.getQueryParameter("request_ids");
			if (requestIdParam != null) {
				String array[] = requestIdParam.split(",");
				requestId = array[0];
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Works only while the session is open and a request id is pending; clearing requestId
	 * afterwards keeps onResume from fetching the same request again.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened() && requestId != null) {
			Toast.makeText(getActivity().getApplicationContext(), "Incoming request", Toast.LENGTH_SHORT).show();
			getRequestData(requestId);
			requestId = null;
		}
		if (!state.isOpened()) {
			state.isClosed();
		}
	}

	private void getRequestData(String inRequestId) {
		// Fetches the request object by id from the Graph API and shows the outcome as a toast.
		// With no graph object the message stays "Incoming request". With a data property it
		// becomes the error text unless badge, karma and sender all parse, in which case it names
		// the sender. With no data but an error it is the error text.
		Request request = new Request(Session.getActiveSession(), inRequestId, null,
				HttpMethod.GET, new Request.Callback() {
					@Override public void onCompleted(Response response) {
						GraphObject go = response.getGraphObject();
						FacebookRequestError error = response.getError();
						String message = "Incoming request";
						if (go != null) {
							if (go.getProperty("data") != null) {
								message = "Error getting request info";
								try {
									JSONObject data = new JSONObject((String)
											go.getProperty("data"));

									String badge = data.getString("badge_of_awesomeness");
									String karma = data.getString("social_karma");
									String sender = ((JSONObject)
											go.getProperty("from")).getString("name");
									message = sender + " sent you a gift";
									message += "\n\n" + "Badge: " + badge +
											" Karma: " + karma;
								} catch (JSONException e) {
								}
							} else if (error != null) {
								message = "Error getting request info";
							}
						}
						Toast.makeText(getActivity().getApplicationContext(), message,
								Toast.LENGTH_LONG).show();
					}
				});
		Request.executeBatchAsync(request);
	}
	
	/**
	 * Shared by Skip and Submit.
	 */
	View.OnClickListener skipAndSubmit = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			saveUserData();
		}
	};
	
	public void saveUserData(){
		// Spinner choices are committed before the network check, so they are kept even when
		// offline.
		String strlang = "" + spinner_language.getSelectedItemPosition();
	    String country = country_spinner.getSelectedItem().toString();		    				
	    String strMoive = spinner_moviepref.getSelectedItem().toString();
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString("selected_country", country);
		prefsEditor.putString("selected_language", strlang);
		prefsEditor.putString("selected_moviepref", strMoive);
		prefsEditor.commit();
		if (utils.isConnected(getActivity())) {
			// Wait dialog for the typed-form path; onPostExecute dismisses it when fb_login is 0.
			dialog2 = new Dialog(getActivity());
			dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog2.setContentView(R.layout.custom_dialog_popup);
			dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(0));

			TextView tv1=(TextView)dialog2.findViewById(R.id.text_popup2);
			tv1.setTypeface(font);
			tv1.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
			tv1.setText("Your response is being submitted to the server. Please wait..");
			
			ImageView cancel=(ImageView)dialog2.findViewById(R.id.imageView2);
			
			tv1.setVisibility(View.VISIBLE);	
			cancel.setVisibility(View.INVISIBLE);
			
			if(!this.getActivity().isFinishing())
		    {
				//show dialog
				dialog2.show();
		    }
			// Unlike dialog1, this one can be closed with Back, but not by touching outside it.
			dialog2.setCancelable(true);

			dialog2.setCanceledOnTouchOutside(false);
			
			stremail = user_email.getText().toString().trim();
			strname = user_name.getText().toString().trim();
			prefsEditor.putString("email_id", stremail);
			// An empty name is saved as "User"+struser_id, for example id 42 gives "User42"; any
			// other text, including "0", is saved as typed.
			if (!strname.equalsIgnoreCase("0") && strname.length() <= 0) {
				prefsEditor.putString("username", "User" + struser_id);
			} else 
			{
				prefsEditor.putString("username", strname);
			}
			// Second commit adds email and username, so both are saved before the task starts and
			// reads the preferences.
			prefsEditor.commit();
			
			// Started only when online; the offline branch shows a toast and posts nothing.
			new set_user_info_and_preferences().executeOnExecutor(utils.getExecutorInstance());

		}
		else
		{
			Toast.makeText(getActivity(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Posts the user's profile and preferences as form fields. onPreExecute reads preferences on
	 * the UI thread, and doInBackground sends the request. onPostExecute opens the home screen
	 * when status is 1; otherwise it starts another task, twice at most, and then lets the user send
	 * the form again, as it does when no reply came.
	 */
	public class set_user_info_and_preferences extends
			AsyncTask<String, Void, String> {

		/**
		 * Each task has its own client, shut down at the end of doInBackground; a retry builds a
		 * new task and so a new client.
		 */
		DefaultHttpClient httpclient = new DefaultHttpClient();
		String jsonString = "";
		String selected_country;
		String selected_language;
		String push_tokan_msg;
		String selected_movie_prefs;
		/**
		 * Retry count, 0 for the first task; onPostExecute sets it on the next task before
		 * starting that task.
		 */
		int tries = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Defaults when a key is missing: country "0", language null, movie preference
				// "Bollywood".
				selected_country = prefs.getString("selected_country", "0");
				selected_language = prefs.getString("selected_language", null);
				push_tokan_msg = prefs.getString("regId", "0");				
				selected_movie_prefs = prefs.getString("selected_moviepref", "Bollywood");
				try {
					// With no saved regId, asks the application to register and then reads regId
					// again; whatever is saved at that point, possibly still "0", is sent.
					if (push_tokan_msg.equalsIgnoreCase("0") || push_tokan_msg == "0") {
						((CricketQuiz) getActivity().getApplication()).Registration();
						push_tokan_msg = prefs.getString("regId", "0");
					}
				} catch (Exception e) {
					Log.e(TAG, e==null ? "  Exception" : String.valueOf(e.getMessage()) );
				}
			} catch (Exception e) {
				Log.e(TAG, e==null ? "  Exception" : String.valueOf(e.getMessage()) );
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Movie preference name is turned into a subcategory id through QuizDatabase and
				// sent as its decimal string.
				int movieSubcategoryId = QuizDatabase.getSubCatIdByName(selected_movie_prefs);
				HttpPost httpost;
				// A production_status string of "true", in any case, picks the release endpoint;
				// any other value picks the test endpoint. Both addresses pass through
				// GCMConfig.url.
				if (getResources().getString(R.string.production_status).equalsIgnoreCase("true")) {
					httpost = new HttpPost(GCMConfig.url("https://api.example/fhqrel/set_user_info_and_preferences"));
				}
				else
				{				
					httpost = new HttpPost(GCMConfig.url("https://api.example/fhqtest/set_user_info_and_preferences"));
				}
				// Fourteen pairs are added below, which matches this starting capacity.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						14);
				nameValuePairs.add(new BasicNameValuePair("user_id", gluser_id));
				nameValuePairs
						.add(new BasicNameValuePair("facebook_id", fb_user_id));
				nameValuePairs.add(new BasicNameValuePair("name", strname));
				nameValuePairs
						.add(new BasicNameValuePair("email_id", stremail));
				// The country spinner value is sent under the key "city".
				nameValuePairs.add(new BasicNameValuePair("city",
						selected_country));
				nameValuePairs.add(new BasicNameValuePair("language",
						selected_language));
				nameValuePairs.add(new BasicNameValuePair("movie_preference",
						movieSubcategoryId+""));
				nameValuePairs.add(new BasicNameValuePair("push_token",
						push_tokan_msg));
				// All four notification flags are always sent as "true".
				nameValuePairs.add(new BasicNameValuePair("tournament_push",
						"true"));
				nameValuePairs.add(new BasicNameValuePair("challenge_push",
						"true"));
				nameValuePairs.add(new BasicNameValuePair(
						"receiveDailyUpdates", "true"));
				nameValuePairs.add(new BasicNameValuePair(
						"receiveRandomChallenges", "true"));
				nameValuePairs.add(new BasicNameValuePair(
						"receiveChallengesFromFriends", "true"));
				// App version name comes from string resources, through the outer fragment's
				// activity.
				nameValuePairs
				.add(new BasicNameValuePair(
						"app_ver",
						MainFragment.this.getActivity()
								.getResources()
								.getString(
										R.string.app_VersionName)));
				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httpost);
				// On any exception jsonString stays empty. onPostExecute then fails to parse it
				// and lets the user send the form again.
				jsonString = EntityUtils.toString(response.getEntity());
				Log.e(TAG, jsonString);
				
				} catch (Exception e) {
				Log.e(TAG, e==null ? "  Exception" : String.valueOf(e.getMessage()) );
			}
			// Runs whether the post succeeded or threw.
			httpclient.getConnectionManager().shutdown();
			return jsonString;

		}

		/**
		 * Reads the jsonString field, which holds the same value as result. Status 1 dismisses the
		 * wait dialog and opens the home screen, and any other status retries. A body that does
		 * not parse calls notSent; a JSON body with no "status" key does nothing here.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (jsonString != null) {
					JSONObject json1 = new JSONObject(jsonString);
					if (json1 != null) {
						if (json1.has("status")) {
							int status = json1.getInt("status");
							if (status == 1) {
								// Facebook path: keeps the Facebook id in preferences and closes
								// dialog1 instead of dialog2.
								if (fb_login == 1) {

									String fb_status;
									fb_status = "You are logged in as: " + fb_user_name;
									SharedPreferences.Editor prefsEditor = prefs.edit();
									prefsEditor.putString("fb_user_id", fb_user_id);
									prefsEditor.commit();
									if (getActivity() != null && !getActivity().isFinishing()) {
										dialog1.dismiss();
									}									
								} else {
									if (getActivity() != null && !getActivity().isFinishing()) {
										dialog2.dismiss();
									}
								}
								Intent i = new Intent(getActivity(),
										HomeActivityNew.class);
								// CLEAR_TOP, then this activity is finished so Back does not
								// return to the welcome screen.
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								getActivity().finish();
							} else {
								if (getActivity() != null && !getActivity().isFinishing()) {
									(fb_login == 1 ? dialog1 : dialog2).dismiss();
								}
								// Any status other than 1 starts a new task, twice at most, which
								// re-reads the saved preferences before posting again.
								if (tries < 2) {
									set_user_info_and_preferences changePref = new set_user_info_and_preferences();
									// Counting: the first task has tries 0, the second 1 and the
									// third 2; if the third fails, notSent runs, so at most three
									// posts are made.
									changePref.tries = tries + 1;
									changePref.executeOnExecutor(utils.getExecutorInstance());
								} else {
									notSent();
								}
							}
						}

					}
				}

			} catch (JSONException e) {
				Log.e(TAG, e==null ? "  Exception" : String.valueOf(e.getMessage()) );
				notSent();
			}
		}

		/** Nothing was stored: the wait dialogs go and Skip and Submit work again. */
		void notSent() {
			// Null checks are needed because a given path may never have built one of the two
			// dialogs.
			if (getActivity() != null && !getActivity().isFinishing()) {
				if (dialog1 != null)
					dialog1.dismiss();
				if (dialog2 != null)
					dialog2.dismiss();
				textviewskip.setEnabled(true);
				textviewsubmit.setEnabled(true);
				Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void ErrorDialog(String string) {
		// Builds dialog1 from the shared popup layout with the OK button and cancel image hidden,
		// so the user has no control to close it.
		dialog1 = new Dialog(getActivity());
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.custom_dialog_popup);
		dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		ImageView cancel=(ImageView)dialog1.findViewById(R.id.imageView2);
		Button button1=(Button) dialog1.findViewById(R.id.button1);
		TextView tv1=(TextView)dialog1.findViewById(R.id.text_popup3);
		tv1.setTypeface(font);
		button1.setTypeface(font);
		cancel.setAlpha(0.9f);
		button1.setText("OK");
		tv1.setText(string);
		tv1.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
		tv1.setVisibility(View.VISIBLE);	
		button1.setVisibility(View.INVISIBLE);
		cancel.setVisibility(View.INVISIBLE);
		
		// Shown only while the activity is not finishing, but it is still made non-cancellable
		// either way.
		if(!this.getActivity().isFinishing())
	    {
			//show dialog
			dialog1.show();
	    }
		dialog1.setCancelable(false);
		dialog1.setCanceledOnTouchOutside(false);
	}
}
