/*
 * Shows a settings screen with five notification toggles, share buttons, and profile, about and
 * feedback rows, sizing every row from the display width in onCreate. A toggle click changes an
 * in-memory Boolean field and reveals the save label. The values reach SharedPreferences and the
 * server only when the save label, or the Yes button of the leave prompt, is pressed while
 * connected. Saving commits the five flags and then starts set_user_info_and_preferences, which
 * posts them with the stored profile values as a form and logs a JSON reply whose status is 1.
 * Switching a toggle off opens ErrorDialog2, and back navigation goes through onBackPressed, which
 * prompts via ErrorDialog while changes are unsaved.
 */
package com.galnevia.cricketquiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.service.addMetrics;
import com.galnevia.app.CricketQuiz;

import java.util.ArrayList;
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

public class SettingsPage extends Activity {
	SharedPreferences prefs;
	/**
	 * Read from the default SharedPreferences in onCreate, with "0" when a key is absent ("-1" for
	 * language). All except appversion are used only as form fields in
	 * set_user_info_and_preferences; appversion also feeds the analytics tracker and the about
	 * dialog.
	 */
	String user_name,country,language,gluser_id,email_id,fb_id,appversion;
	Utils utils ;
	Typeface typefont;
	RelativeLayout rl_titlt;
	TextView title_text,title_profile,title1,title2,title3,title4,title5,title_text3,title_text4;
	TextView text_arrow,text_version,text_feedback,title_text5,title_text6,title_text7;
	private ToggleButton toggleButton1,toggleButton2,toggleButton3,toggleButton4,toggleButton5;
	TextView titlt_text1,titlt_text2;
	LinearLayout header_layout0,header_layout1,header_layout2,header_layout3,header_layout4,header_layout5,header_layout6,header_layout7,header_layout8;
	ImageView icon0,icon1,icon2,icon3,icon4,icon5,icon7,icon8,fb_share,whatsapp,mail_share;
	/**
	 * Mapped in order to toggleButton1 to toggleButton5: challenge_from_friends, random_challenge,
	 * tournament_notification, challenge_notofication, daily_updates. The toggle listeners change
	 * them, but they reach preferences only on save. They are unboxed by putBoolean and
	 * Boolean.toString, so they must stay non-null; getBoolean never returns null.
	 */
	Boolean challenge_from_friends ,random_challenge,tournament_notification,challenge_notofication,daily_updates;
	/**
	 * Its visibility doubles as the unsaved-changes flag. Every toggle click makes it VISIBLE, a
	 * connected save makes it INVISIBLE, and onBackPressed reads it to decide whether to prompt.
	 */
	TextView text_save;
	/**
	 * Created with a null callback in onCreate; used only to track the pending call of the native
	 * share dialog.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Runs after onCreate, so utils is already set here. The metrics task is started on utils'
	 * executor only when connected, and nothing is kept to send later. Any exception thrown while
	 * creating or starting it is logged under SettingPage1, and the screen carries on.
	 */
	@Override
    protected void onStart() {
    	super.onStart();
    	if(utils.isConnected(SettingsPage.this))
    		try{
			addMetrics addMetrics = new addMetrics(SettingsPage.this);
			addMetrics.executeOnExecutor(utils.getExecutorInstance(), new String[]{"DetailedSettingScreen"});
    	}
    	catch(Exception e)
    	{
    		Log.e("SettingPage1",e==null? "  Exception":String.valueOf(e.getMessage()));
    	}
    }
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);
		// One typeface is loaded from assets and applied to every label on the page and in its
		// dialogs.
		typefont = Typeface.createFromAsset(getAssets(),"RobotoRegular.ttf");
		// Must be assigned before onStart and before any listener below runs, since all of them
		// call utils.
		utils=Utils.getUtilsInstance(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Profile fields default to "0" and language to "-1". They are forwarded to the server as
		// read, with no check here.
		user_name = prefs.getString("username","0");
		country = prefs.getString("selected_country","0");
		language = prefs.getString("selected_language","-1");
		email_id = prefs.getString("email_id","0");
		fb_id = prefs.getString("fb_user_id","0");
		gluser_id = prefs.getString("user_id", "0");
		appversion = prefs.getString("appversion", "0");
		// A stored "0" (the default when nothing was saved) is replaced by utils.appVersion(). The
		// result lives only in this field and is not written back to preferences.
		if(appversion=="0"||appversion.equalsIgnoreCase("0"))
		{
			appversion = utils.appVersion();
		}
		// Every flag defaults to true, so on first use all five toggles start switched on.
		challenge_from_friends = prefs.getBoolean("challenge_from_friends", true);
		random_challenge = prefs.getBoolean("random_challenge", true);
		tournament_notification = prefs.getBoolean("tournament_notification", true);
		daily_updates = prefs.getBoolean("daily_updates", true);
		challenge_notofication = prefs.getBoolean("challenge_notofication", true);
		// Every size and margin below is a fraction of widthPixels, so the layout scales with
		// screen width. The worked numbers in these comments assume a width of 720 px.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		@SuppressWarnings("unused")
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		
	    
	    // Sends one screen view to the app tracker. The cast throws if the application object is
	    // not a CricketQuiz; that failure, like any other here, is logged under SettingPage2 and
	    // does not stop the screen setup below.
	    try{
		Tracker t = ((CricketQuiz) getApplication()).getTracker(CricketQuiz.TrackerName.APP_TRACKER);
		
		t.setScreenName("DetailedSettingScreen");
		t.setAppVersion(appversion);
		t.send(new HitBuilders.AppViewBuilder().build());
	    }
	    catch(Exception e)
	    {
	    	Log.e("SettingPage2",e==null? "  Exception":String.valueOf(e.getMessage()));
	    }
	    
	    
	    title_text = (TextView)findViewById(R.id.title);
	    title_text.setTypeface(typefont);
	    
	    ImageView img_back = (ImageView)findViewById(R.id.img_back);
	    // The title bar's back arrow routes through onBackPressed, so the unsaved-changes prompt
	    // covers it as well as the hardware back key.
	    img_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingsPage.this.onBackPressed();
			}
		});
	    rl_titlt = (RelativeLayout)findViewById(R.id.rl_title);
	    RelativeLayout.LayoutParams LayoutParams1 = (RelativeLayout.LayoutParams)rl_titlt.getLayoutParams();
	    // Multiplying before dividing keeps integer precision. The bar is 90/720 of the width: 90
	    // px at 720, 135 px at 1080.
	    LayoutParams1.height = (width*90)/720;
	    LayoutParams1.width = width;
	    rl_titlt.setLayoutParams(LayoutParams1);
	    
	    header_layout0 = (LinearLayout)findViewById(R.id.header_layout_profile);
	    LinearLayout.LayoutParams LayoutParams0 = (LinearLayout.LayoutParams)header_layout0.getLayoutParams();
	    // At 720: side margins (int)21.6 = 21, top margin 14, row height 144.
	    LayoutParams0.setMargins((int)(width* 0.03), (int)(width* 0.02), (int)(width* 0.03), 0);
	    LayoutParams0.height = (int)(width*0.2);
	    header_layout0.setLayoutParams(LayoutParams0);
	    
	    icon0 = (ImageView)findViewById(R.id.icon0);
	    LinearLayout.LayoutParams LayoutParams37 = (LinearLayout.LayoutParams)icon0.getLayoutParams();
	    // Centres a child vertically with a top margin of half the row height minus half the child
	    // height, each half truncated separately. At 720: (int)72.0 - (int)21.6 = 72 - 21 = 51, so
	    // the 43 px icon spans 51 to 94 in the 144 px row.
	    int margin = (int) (width*0.2/2.0) - (int) (width*0.06/2.0);
	    LayoutParams37.setMargins((int)(width*0.02),margin, 0, 0);
	    LayoutParams37.height = (int)(width*0.06);
	    LayoutParams37.width = (int)(width*0.06);
	    icon0.setLayoutParams(LayoutParams37);
	    
	    title_profile = (TextView)findViewById(R.id.title_profile);
	    LinearLayout.LayoutParams LayoutParams38 = (LinearLayout.LayoutParams)title_profile.getLayoutParams();
	    // Same centring for a text that is 0.12 of the width high. At 720: 72 - 43 = 29 top margin
	    // for an 86 px label.
	    int margin1 = (int) (width*0.2/2.0) - (int) (width*0.12/2.0);
	    LayoutParams38.setMargins((int)(width*0.02),margin1, 0, 0);
	    LayoutParams38.height = (int)(width*0.12);
	    title_profile.setLayoutParams(LayoutParams38);
	    title_profile.setTypeface(typefont);

	    text_arrow = (TextView)findViewById(R.id.toggle_img);
	    LinearLayout.LayoutParams LayoutParams39 = (LinearLayout.LayoutParams)text_arrow.getLayoutParams();
	    // Computed from 0.25 and 0.17 rather than this row's 0.2. At 720 that gives 90 - 61 = 29
	    // top and 288 left (40% of the width).
	    int margin39 = (int) (width*0.25/2.0) - (int) (width*0.17/2.0);
	    LayoutParams39.setMargins((int)(width*0.4),margin39, 0, 0);
	    text_arrow.setLayoutParams(LayoutParams39);
	    
	    // Height shared by header_layout1 to header_layout5: 180 px at 720.
	    int height_header = (int)(width*0.25);
	    
	    titlt_text1 = (TextView)findViewById(R.id.titlt_text1);
	    LinearLayout.LayoutParams LayoutParams2 = (LinearLayout.LayoutParams)titlt_text1.getLayoutParams();
	    // Section headings are indented 6% of the width: 43 px left and 43 px top at 720. The
	    // second line of each heading pair gets only 7 px on top.
	    LayoutParams2.setMargins((int)(width * 0.06), (int)(width * 0.06), (int)(width * 0.02), 0);
	    titlt_text1.setLayoutParams(LayoutParams2);
	    titlt_text1.setTypeface(typefont);
	    
	    titlt_text2 = (TextView)findViewById(R.id.titlt_text2);
	    LinearLayout.LayoutParams LayoutParams3 = (LinearLayout.LayoutParams)titlt_text2.getLayoutParams();
	    LayoutParams3.setMargins((int)(width * 0.06), (int)(width * 0.01), (int)(width * 0.02), 0);
	    titlt_text2.setLayoutParams(LayoutParams3);
	    titlt_text2.setTypeface(typefont);
	    
	    header_layout1 = (LinearLayout)findViewById(R.id.header_layout1);
	    LinearLayout.LayoutParams LayoutParams4 = (LinearLayout.LayoutParams)header_layout1.getLayoutParams();
	    LayoutParams4.setMargins((int)(width* 0.03), (int)(width* 0.02), (int)(width* 0.03), 0);
	    LayoutParams4.height = height_header;
	    header_layout1.setLayoutParams(LayoutParams4);
	    
	    icon1 = (ImageView)findViewById(R.id.icon1);
	    LinearLayout.LayoutParams LayoutParams6 = (LinearLayout.LayoutParams)icon1.getLayoutParams();
	    // In a 180 px row at 720: 90 - 21 = 69 top margin for the 43 px icon.
	    int margin2 = (int) (width*0.25/2.0) - (int) (width*0.06/2.0);
	    LayoutParams6.setMargins((int)(width*0.02),margin2, 0, 0);
	    LayoutParams6.height = (int)(width*0.06);
	    LayoutParams6.width = (int)(width*0.06);
	    icon1.setLayoutParams(LayoutParams6);
	    
	    title1 = (TextView)findViewById(R.id.titleone);
	    LinearLayout.LayoutParams LayoutParams7 = (LinearLayout.LayoutParams)title1.getLayoutParams();
	    // At 720: 90 - 43 = 47 top margin, and the label is 86 px high and 432 px wide.
	    int margin3 = (int) (width*0.25/2.0) - (int) (width*0.12/2.0);
	    LayoutParams7.setMargins((int)(width*0.02),margin3, 0, 0);
	    LayoutParams7.height = (int)(width*0.12);
	    LayoutParams7.width = (int)(width*0.6);
	    title1.setLayoutParams(LayoutParams7);
	    title1.setTypeface(typefont);
	    
	    toggleButton1 = (ToggleButton)findViewById(R.id.toggleButton1);
	    LinearLayout.LayoutParams LayoutParams8 = (LinearLayout.LayoutParams)toggleButton1.getLayoutParams();
	    // The centring term uses 0.125 while the height is set to 0.145. At 720 that gives a 45 px
	    // top margin and a 104 x 135 toggle, spanning 45 to 149 of the 180 px row.
	    int margin4 = (int) (width*0.25/2.0) - (int) (width*0.125/2.0);
	    LayoutParams8.setMargins((int)(width*0.02), margin4, 0, 0);
	    LayoutParams8.height = (int)(width*0.145);
	    LayoutParams8.width = (int)(width*0.1875);
	    toggleButton1.setLayoutParams(LayoutParams8);
	    
	    header_layout2 = (LinearLayout)findViewById(R.id.header_layout2);
	    LinearLayout.LayoutParams LayoutParams9 = (LinearLayout.LayoutParams)header_layout2.getLayoutParams();
	    // Rows after the first in a group get a 1% top margin (7 px at 720) instead of 2%.
	    LayoutParams9.setMargins((int)(width* 0.03), (int)(width* 0.01), (int)(width* 0.03), 0);
	    LayoutParams9.height = height_header;
	    header_layout2.setLayoutParams(LayoutParams9);
	    
	    icon2 = (ImageView)findViewById(R.id.icon2);
	    LinearLayout.LayoutParams LayoutParams10 = (LinearLayout.LayoutParams)icon2.getLayoutParams();
	    int margin5 = (int) (width*0.25/2.0) - (int) (width*0.06/2.0);
	    LayoutParams10.setMargins((int)(width*0.02),margin5, 0, 0);
	    LayoutParams10.height = (int)(width*0.06);
	    LayoutParams10.width = (int)(width*0.06);
	    icon2.setLayoutParams(LayoutParams10);
	    
	    title2 = (TextView)findViewById(R.id.titletwo);
	    LinearLayout.LayoutParams LayoutParams11 = (LinearLayout.LayoutParams)title2.getLayoutParams();
	    // This label is centred on 0.08 of the width but sized at 0.12. At 720: 90 - 28 = 62 top
	    // margin for an 86 px height.
	    int margin6 = (int) (width*0.25/2.0) - (int) (width*0.08/2.0);
	    LayoutParams11.setMargins((int)(width*0.02),margin6, 0, 0);
	    LayoutParams11.height = (int)(width*0.12);
	    LayoutParams11.width = (int)(width*0.6);
	    title2.setLayoutParams(LayoutParams11);
	    title2.setTypeface(typefont);
	    
	    toggleButton2 = (ToggleButton)findViewById(R.id.toggleButton2);
	    LinearLayout.LayoutParams LayoutParams12 = (LinearLayout.LayoutParams)toggleButton2.getLayoutParams();
	    // margin6 is reused as a scratch variable from here on; each block recomputes it before
	    // use.
	    margin6 = (int) (width*0.25/2.0) - (int) (width*0.125/2.0);
	    LayoutParams12.setMargins((int)(width*0.02), margin6, 0, 0);
	    LayoutParams12.height = (int)(width*0.145);
	    LayoutParams12.width = (int)(width*0.1875);
	    toggleButton2.setLayoutParams(LayoutParams12);
	    
	    title_text3 = (TextView)findViewById(R.id.title_text3);
	    LinearLayout.LayoutParams LayoutParams13 = (LinearLayout.LayoutParams)title_text3.getLayoutParams();
	    LayoutParams13.setMargins((int)(width * 0.06), (int)(width * 0.06), (int)(width * 0.02), 0);
	    title_text3.setLayoutParams(LayoutParams13);
	    title_text3.setTypeface(typefont);
	    
	    title_text4 = (TextView)findViewById(R.id.title_text4);
	    LinearLayout.LayoutParams LayoutParams14 = (LinearLayout.LayoutParams)title_text4.getLayoutParams();
	    LayoutParams14.setMargins((int)(width * 0.06), (int)(width * 0.01), (int)(width * 0.02), 0);
	    title_text4.setLayoutParams(LayoutParams14);
	    title_text4.setTypeface(typefont);

	    header_layout3 = (LinearLayout)findViewById(R.id.header_layout3);
	    LinearLayout.LayoutParams LayoutParams15 = (LinearLayout.LayoutParams)header_layout3.getLayoutParams();
	    // A 5% top margin (36 px at 720) sets this second group of toggle rows apart from the
	    // first.
	    LayoutParams15.setMargins((int)(width* 0.03), (int)(width* 0.05), (int)(width* 0.03), 0);
	    LayoutParams15.height = height_header;
	    header_layout3.setLayoutParams(LayoutParams15);
	    
	    icon3 = (ImageView)findViewById(R.id.icon3);
	    LinearLayout.LayoutParams LayoutParams16 = (LinearLayout.LayoutParams)icon3.getLayoutParams();
	    margin5 = (int) (width*0.25/2.0) - (int) (width*0.06/2.0);
	    LayoutParams16.setMargins((int)(width*0.02),margin5, 0, 0);
	    LayoutParams16.height = (int)(width*0.06);
	    LayoutParams16.width = (int)(width*0.06);
	    icon3.setLayoutParams(LayoutParams16);
	    
	    title3 = (TextView)findViewById(R.id.titlethree);
	    LinearLayout.LayoutParams LayoutParams17 = (LinearLayout.LayoutParams)title3.getLayoutParams();
	    margin6 = (int) (width*0.25/2.0) - (int) (width*0.12/2.0);
	    LayoutParams17.setMargins((int)(width*0.02),margin6, 0, 0);
	    LayoutParams17.height = (int)(width*0.12);
	    LayoutParams17.width = (int)(width*0.6);
	    title3.setLayoutParams(LayoutParams17);
	    title3.setTypeface(typefont);
	    
	    toggleButton3 = (ToggleButton)findViewById(R.id.toggleButton3);
	    LinearLayout.LayoutParams LayoutParams18 = (LinearLayout.LayoutParams)toggleButton3.getLayoutParams();
	    margin6 = (int) (width*0.25/2.0) - (int) (width*0.125/2.0);
	    LayoutParams18.setMargins((int)(width*0.02), margin6, 0, 0);
	    LayoutParams18.height = (int)(width*0.145);
	    LayoutParams18.width = (int)(width*0.1875);
	    toggleButton3.setLayoutParams(LayoutParams18);
	    
	    header_layout4 = (LinearLayout)findViewById(R.id.header_layout4);
	    LinearLayout.LayoutParams LayoutParams19 = (LinearLayout.LayoutParams)header_layout4.getLayoutParams();
	    LayoutParams19.setMargins((int)(width* 0.03), (int)(width* 0.01), (int)(width* 0.03), 0);
	    LayoutParams19.height = height_header;
	    header_layout4.setLayoutParams(LayoutParams19);
	    
	    icon4 = (ImageView)findViewById(R.id.icon4);
	    LinearLayout.LayoutParams LayoutParams20 = (LinearLayout.LayoutParams)icon4.getLayoutParams();
	    margin5 = (int) (width*0.25/2.0) - (int) (width*0.06/2.0);
	    LayoutParams20.setMargins((int)(width*0.02),margin5, 0, 0);
	    LayoutParams20.height = (int)(width*0.06);
	    LayoutParams20.width = (int)(width*0.06);
	    icon4.setLayoutParams(LayoutParams20);
	    
	    title4 = (TextView)findViewById(R.id.titlefour);
	    LinearLayout.LayoutParams LayoutParams21 = (LinearLayout.LayoutParams)title4.getLayoutParams();
	    margin6 = (int) (width*0.25/2.0) - (int) (width*0.12/2.0);
	    LayoutParams21.setMargins((int)(width*0.02),margin6, 0, 0);
	    LayoutParams21.height = (int)(width*0.12);
	    LayoutParams21.width = (int)(width*0.6);
	    title4.setLayoutParams(LayoutParams21);
	    title4.setTypeface(typefont);
	    
	    toggleButton4 = (ToggleButton)findViewById(R.id.toggleButton4);
	    LinearLayout.LayoutParams LayoutParams22 = (LinearLayout.LayoutParams)toggleButton4.getLayoutParams();
	    margin6 = (int) (width*0.25/2.0) - (int) (width*0.125/2.0);
	    LayoutParams22.setMargins((int)(width*0.02), margin6, 0, 0);
	    LayoutParams22.height = (int)(width*0.145);
	    LayoutParams22.width = (int)(width*0.1875);
	    toggleButton4.setLayoutParams(LayoutParams22);
	    
	    header_layout5 = (LinearLayout)findViewById(R.id.header_layout5);
	    LinearLayout.LayoutParams LayoutParams23 = (LinearLayout.LayoutParams)header_layout5.getLayoutParams();
	    LayoutParams23.setMargins((int)(width* 0.03), (int)(width* 0.01), (int)(width* 0.03), 0);
	    LayoutParams23.height = height_header;
	    header_layout5.setLayoutParams(LayoutParams23);
	    
	    icon5 = (ImageView)findViewById(R.id.icon5);
	    LinearLayout.LayoutParams LayoutParams24 = (LinearLayout.LayoutParams)icon5.getLayoutParams();
	    margin5 = (int) (width*0.25/2.0) - (int) (width*0.06/2.0);
	    LayoutParams24.setMargins((int)(width*0.02),margin5, 0, 0);
	    LayoutParams24.height = (int)(width*0.06);
	    LayoutParams24.width = (int)(width*0.06);
	    icon5.setLayoutParams(LayoutParams24);
	    
	    title5 = (TextView)findViewById(R.id.titlefive);
	    LinearLayout.LayoutParams LayoutParams25 = (LinearLayout.LayoutParams)title5.getLayoutParams();
	    margin6 = (int) (width*0.25/2.0) - (int) (width*0.12/2.0);
	    LayoutParams25.setMargins((int)(width*0.02),margin6, 0, 0);
	    LayoutParams25.height = (int)(width*0.12);
	    LayoutParams25.width = (int)(width*0.6);
	    title5.setLayoutParams(LayoutParams25);
	    title5.setTypeface(typefont);
	    
	    toggleButton5 = (ToggleButton)findViewById(R.id.toggleButton5);
	    LinearLayout.LayoutParams LayoutParams26 = (LinearLayout.LayoutParams)toggleButton5.getLayoutParams();
	    margin6 = (int) (width*0.25/2.0) - (int) (width*0.125/2.0);
	    LayoutParams26.setMargins((int)(width*0.02), margin6, 0, 0);
	    LayoutParams26.height = (int)(width*0.145);
	    LayoutParams26.width = (int)(width*0.1875);
	    toggleButton5.setLayoutParams(LayoutParams26);
	    
	    title_text5 = (TextView)findViewById(R.id.title_text5);
	    LinearLayout.LayoutParams LayoutParams27 = (LinearLayout.LayoutParams)title_text5.getLayoutParams();
	    LayoutParams27.setMargins((int)(width * 0.06), (int)(width * 0.06), (int)(width * 0.02), 0);
	    title_text5.setLayoutParams(LayoutParams27);
	    title_text5.setTypeface(typefont);
	    
	    title_text6 = (TextView)findViewById(R.id.title_text6);
	    LinearLayout.LayoutParams LayoutParams28 = (LinearLayout.LayoutParams)title_text6.getLayoutParams();
	    LayoutParams28.setMargins((int)(width * 0.06), (int)(width * 0.01), (int)(width * 0.02), 0);
	    title_text6.setLayoutParams(LayoutParams28);
	    title_text6.setTypeface(typefont);
	    
	    title_text7 = (TextView)findViewById(R.id.title_text7);
	    LinearLayout.LayoutParams LayoutParams29 = (LinearLayout.LayoutParams)title_text7.getLayoutParams();
	    LayoutParams29.setMargins((int)(width * 0.06), (int)(width * 0.06), (int)(width * 0.02), 0);
	    title_text7.setLayoutParams(LayoutParams29);
	    title_text7.setTypeface(typefont);
	    
	    text_version = (TextView)findViewById(R.id.text_version);
	    text_version.setTypeface(typefont);
	    // Uses the app_VersionName string resource, not the appversion field that the about dialog
	    // shows.
	    text_version.setText(getResources().getString(R.string.sett_app_version)+" "+getResources().getString(R.string.app_VersionName));
	    
	    text_feedback = (TextView)findViewById(R.id.text_feedback);
	    text_feedback.setTypeface(typefont);
	    
	    header_layout7 = (LinearLayout)findViewById(R.id.header_layout7);
	    LinearLayout.LayoutParams LayoutParams30 = (LinearLayout.LayoutParams)header_layout7.getLayoutParams();
	    LayoutParams30.setMargins((int)(width* 0.03), (int)(width* 0.02), (int)(width* 0.03), 0);
	    LayoutParams30.height = (int)(width*0.2);
	    header_layout7.setLayoutParams(LayoutParams30);
	    
	    icon7 = (ImageView)findViewById(R.id.about_icon);
	    LinearLayout.LayoutParams LayoutParams35 = (LinearLayout.LayoutParams)icon7.getLayoutParams();
	    margin2 = (int) (width*0.2/2.0) - (int) (width*0.06/2.0);
	    LayoutParams35.setMargins((int)(width*0.02),margin2, 0, 0);
	    LayoutParams35.height = (int)(width*0.06);
	    LayoutParams35.width = (int)(width*0.06);
	    icon7.setLayoutParams(LayoutParams35);
	    
	    LinearLayout.LayoutParams LayoutParams34 = (LinearLayout.LayoutParams)text_version.getLayoutParams();
	    // Centred as if 0.06 high although the label is set to 0.12. At 720 it gets a 51 px top
	    // margin and spans 51 to 137 of the 144 px row.
	    int margin41 = (int) (width*0.2/2.0) - (int) (width*0.06/2.0);
	    LayoutParams34.setMargins((int)(width*0.02),margin41, 0, 0);
	    LayoutParams34.height = (int)(width*0.12);
	    text_version.setLayoutParams(LayoutParams34);
	    text_version.setTypeface(typefont);
	    
	    header_layout8 = (LinearLayout)findViewById(R.id.header_layout8);
	    LinearLayout.LayoutParams LayoutParams31 = (LinearLayout.LayoutParams)header_layout8.getLayoutParams();
	    LayoutParams31.setMargins((int)(width* 0.03), (int)(width* 0.02), (int)(width* 0.03), 0);
	    LayoutParams31.height = (int)(width*0.2);
	    header_layout8.setLayoutParams(LayoutParams31);
	    
	    icon8 = (ImageView)findViewById(R.id.feedback_icon);
	    LinearLayout.LayoutParams LayoutParams33 = (LinearLayout.LayoutParams)icon8.getLayoutParams();
	    margin2 = (int) (width*0.2/2.0) - (int) (width*0.06/2.0);
	    LayoutParams33.setMargins((int)(width*0.02),margin2, 0, 0);
	    LayoutParams33.height = (int)(width*0.06);
	    LayoutParams33.width = (int)(width*0.06);
	    icon8.setLayoutParams(LayoutParams33);
	    
	    LinearLayout.LayoutParams LayoutParams36 = (LinearLayout.LayoutParams)text_feedback.getLayoutParams();
	    margin2 = (int) (width*0.2/2.0) - (int) (width*0.06/2.0);
	    LayoutParams36.setMargins((int)(width*0.02),margin2, 0, 0);
	    LayoutParams36.height = (int)(width*0.12);
	    text_feedback.setLayoutParams(LayoutParams36);
	    text_feedback.setTypeface(typefont);
	    
	    header_layout6 = (LinearLayout)findViewById(R.id.header_layout6);
	    LinearLayout.LayoutParams LayoutParams32 = (LinearLayout.LayoutParams)header_layout6.getLayoutParams();
	    // This row gets its own 0.25 height (180 px at 720) and a 6% top margin.
	    LayoutParams32.setMargins((int)(width* 0.03), (int)(width* 0.06), (int)(width* 0.03), 0);
	    LayoutParams32.height = (int)(width*0.25);
	    header_layout6.setLayoutParams(LayoutParams32);
	    
	    // Opens ProfileActivity and finishes this activity without the unsaved-changes prompt.
	    // Changed toggles that were not saved are lost, because preferences are written only on
	    // save.
	    header_layout0.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingsPage.this,ProfileActivity.class);
				startActivity(i);
				finish();
				
			}
		});
	    fb_share = (ImageView)findViewById(R.id.fb_icon);
	    fb_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
			    // Each share action checks connectivity first. Offline it shows the network toast
			    // and opens nothing.
			    if(utils.isConnected(SettingsPage.this))
			    {
					// When the Facebook app package is installed, its native share dialog is used.
					// present() returns a pending call that uiHelper tracks so a later result can
					// be matched to it.
					Boolean fbInstalled=utils.appInstalledOrNot("com.facebook.katana");
			        if(fbInstalled)
			        {
			            FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(SettingsPage.this)
			            .setLink("https://play.google.com/store/apps/details?id=com.galnevia.cricketquiz&hl=en")
			            .setDescription("Have a look at this great new Quiz App")
			            .build();
			            uiHelper.trackPendingDialogCall(shareDialog.present());
			        }
				    else
				    {
							
							// Without the native app, a web feed dialog is built from the app_id
							// resource and these bundle parameters; caption and picture are left
							// empty.
							Bundle bundle = new Bundle();
							bundle.putString("caption", "");
							bundle.putString("description", "Have a look at this great new FreeHit! Quiz App");
							bundle.putString("link", "https://play.google.com/store/apps/details?id=com.galnevia.cricketquiz&hl=en");
							bundle.putString("name", "FreeHit! Quiz");
							bundle.putString("picture", "");
						
							WebDialog feedDialog = new WebDialog
							.FeedDialogBuilder(v.getContext(),
						        v.getResources().getString(R.string.app_id), bundle).build();
						
						    feedDialog.show();
				    }
			    }
			    else
			    	Toast.makeText(SettingsPage.this, getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
			}
		});
	      whatsapp = (ImageView)findViewById(R.id.whatsapp_icon);
	      whatsapp.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(utils.isConnected(SettingsPage.this))
					{
						// Sharing goes ahead only if that package is installed. setPackage sends
						// the text straight to it, and the chooser uses the message itself as its
						// title.
						boolean isWhatsappInstalled = utils.appInstalledOrNot("com.whatsapp");
						if (isWhatsappInstalled) {
							Intent sendIntent = new Intent("android.intent.action.SEND");
							sendIntent.setType("text/plain");
							String text = "I am playing FreeHit! Quiz. Download FreeHit! - http://taps.io/sf_Q";
							sendIntent.setPackage("com.whatsapp");
							sendIntent.putExtra(Intent.EXTRA_TEXT, text);
							startActivity(Intent.createChooser(sendIntent, text));
						} 
					else 
						{
							Toast.makeText(SettingsPage.this, "sorry,WhatsApp not found", Toast.LENGTH_SHORT) .show();
						}
					}
					else
	                    Toast.makeText(SettingsPage.this, getResources().getString(R.string.network_not_available),Toast.LENGTH_SHORT).show();	
				}
			});
	      
	      mail_share = (ImageView)findViewById(R.id.mail_icon);
	      mail_share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(utils.isConnected(SettingsPage.this))
					{
						// EXTRA_EMAIL holds a single empty recipient, so the user enters the
						// address in the chosen mail app.
						final Intent Email = new Intent(android.content.Intent.ACTION_SEND);
						Email.setType("text/email");
						Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
						Email.putExtra(Intent.EXTRA_SUBJECT, "Play the FreeHit! Quiz");
						Email.putExtra(Intent.EXTRA_TEXT, "Great Application! Download FreeHit! - http://taps.io/sf_Q");
						startActivity(Intent.createChooser(Email,"Send Feedback:"));
					}
					else
					{
						Toast.makeText(SettingsPage.this, getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();	
					}
				}
			});
	      
	      // Shows the loaded preferences before any listener is attached. setChecked does not
	      // invoke the OnClickListener, so the save label stays hidden.
	      toggleButton1.setChecked(challenge_from_friends);
	      toggleButton2.setChecked(random_challenge);
		  toggleButton3.setChecked(tournament_notification);
		  toggleButton4.setChecked(challenge_notofication);
		  toggleButton5.setChecked(daily_updates);
		  
	      
	      
	      
	      // Looks up the same id again, which yields the view already sized above, so the listener
	      // lands on that view.
	      toggleButton1 = (ToggleButton)findViewById(R.id.toggleButton1);
	      // By the time onClick runs the ToggleButton has already flipped, so isChecked gives the
	      // new state. Switching on records true; switching off records false and asks for
	      // confirmation through ErrorDialog2. The save label is shown either way, even when the
	      // toggle is back at its loaded value.
	      toggleButton1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					text_save.setVisibility(View.VISIBLE);
					if(toggleButton1.isChecked())
					{
						challenge_from_friends=true;
					}
					else
					{
						challenge_from_friends=false;
						ErrorDialog2(getResources().getString(R.string.sett_tog1),toggleButton1);
					}
					
				}
			});
	      
	      toggleButton2 = (ToggleButton)findViewById(R.id.toggleButton2);
	      // Same pattern as toggleButton1, for random_challenge with the sett_tog2 prompt.
	      toggleButton2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					text_save.setVisibility(View.VISIBLE);
					if(toggleButton2.isChecked())
						{
						random_challenge=true;
					}
					else
					{
						random_challenge=false;
						ErrorDialog2(getResources().getString(R.string.sett_tog2),toggleButton2);
					}
					
				}
			});
	      
	      toggleButton3 = (ToggleButton)findViewById(R.id.toggleButton3);
	      // Same pattern, for tournament_notification with the sett_tog3 prompt.
	      toggleButton3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					text_save.setVisibility(View.VISIBLE);
					if(toggleButton3.isChecked())
						{
						tournament_notification=true;
					}
					else
					{
						tournament_notification=false;
						ErrorDialog2(getResources().getString(R.string.sett_tog3),toggleButton3);
					}
				}
			});
	      
	      toggleButton4 = (ToggleButton)findViewById(R.id.toggleButton4);
	      // Same pattern, for challenge_notofication with the sett_tog4 prompt.
	      toggleButton4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					text_save.setVisibility(View.VISIBLE);
					if(toggleButton4.isChecked())
						{
						challenge_notofication=true;
					}
					else
					{
						challenge_notofication=false;
						ErrorDialog2(getResources().getString(R.string.sett_tog4),toggleButton4);
					}
				}
			});
	      
	      toggleButton5 = (ToggleButton)findViewById(R.id.toggleButton5);
	      // Same pattern, for daily_updates with the sett_tog5 prompt.
	      toggleButton5.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					text_save.setVisibility(View.VISIBLE);
					if(toggleButton5.isChecked())
						{
						daily_updates=true;
					}
					else
					{
						daily_updates=false;
						ErrorDialog2(getResources().getString(R.string.sett_tog5),toggleButton5);
					}
				}
			});
	      
	      
	      // Looked up after the toggle listeners are created. They read text_save only when
	      // clicked, which happens after onCreate returns.
	      text_save = (TextView)findViewById(R.id.title_save);
	      text_save.setTypeface(typefont);
	      text_save.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Saving needs connectivity. Offline nothing is committed, the label stays
					// visible and back still prompts. When connected, commit writes synchronously,
					// and then the task posts the current field values to the server.
					if(utils.isConnected(SettingsPage.this))
					{
						text_save.setVisibility(View.INVISIBLE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("challenge_from_friends",  challenge_from_friends);
						editor.putBoolean("random_challenge", random_challenge);
						editor.putBoolean("tournament_notification", tournament_notification);
						editor.putBoolean("challenge_notofication", challenge_notofication);
						editor.putBoolean("daily_updates", daily_updates);
						editor.commit();
						Toast.makeText(SettingsPage.this, "Your preferences have been saved", Toast.LENGTH_SHORT).show();
						set_user_info_and_preferences set_user_info_and_preferences = new set_user_info_and_preferences();
						set_user_info_and_preferences.executeOnExecutor(utils.getExecutorInstance(), new String[]{});
					} else
					{
						Toast.makeText(SettingsPage.this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
					}
				}
			});
	      header_layout7.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The about dialog has no title bar and a transparent window background
					// (colour 0), so only the layout's own drawing shows.
					final Dialog dialog_about = new Dialog(SettingsPage.this);
					dialog_about.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog_about.setContentView(R.layout.activity_about);
					Window window = dialog_about.getWindow();

					ColorDrawable dialogColor = new ColorDrawable(0);
					window.setBackgroundDrawable(dialogColor);

					TextView txt_about=(TextView)dialog_about.findViewById(R.id.txt_about);
					TextView version=(TextView)dialog_about.findViewById(R.id.version);
					TextView built=(TextView)dialog_about.findViewById(R.id.built);
					ImageView cancel = (ImageView) dialog_about.findViewById(R.id.imageView2);

					txt_about.setTypeface(typefont);
					version.setTypeface(typefont);
					built.setTypeface(typefont);

					try{
						// Shows appversion, which onCreate has already replaced when it was "0".
						// The else branch reads utils.appVersion() directly, and any failure here
						// is logged under SettingPage4.
						if(appversion!="0")
					{
						version.setText(getResources().getString(R.string.abt_ver)+" "+appversion);
					}
					else
					{
						version.setText(getResources().getString(R.string.abt_ver)+" "+utils.appVersion());
					}
				
					}catch(Exception e)
					{
						Log.e("SettingPage4",e==null? "  Exception":String.valueOf(e.getMessage()));
					}

					cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog_about.dismiss();
						}
					} );


					// Cancel flags set after show still take effect: the back key closes the
					// dialog, but touches outside it do not.
					dialog_about.show();
					dialog_about.setCancelable(true);
					dialog_about.setCanceledOnTouchOutside(false);
				}
			});
	      
	      header_layout8.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Feedback mail goes to a fixed support recipient with a preset subject and
					// body. Offline it shows the network toast instead.
					if(utils.isConnected(SettingsPage.this))
					{
						final Intent Email = new Intent(android.content.Intent.ACTION_SEND);
						Email.setType("text/email");
						Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@contact.example" });
						Email.putExtra(Intent.EXTRA_SUBJECT, "FreeHit! Quiz : Feedback");
						Email.putExtra(Intent.EXTRA_TEXT, "Nice Application!");
						startActivity(Intent.createChooser(Email,"Send Feedback:"));
					}
					else
					{
						Toast.makeText(SettingsPage.this, getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();	
					}
				}
			});
	      
	}
	/**
	 * Posts the stored profile and the five flags as a form and logs a reply with status 1. Each
	 * instance owns its own DefaultHttpClient. Repeated saves start separate tasks on utils'
	 * executor, so their completion order depends on that executor.
	 */
	public class set_user_info_and_preferences extends AsyncTask<String, Void, String> 
    {
    	 DefaultHttpClient httpclient = new DefaultHttpClient();
         HttpPost httpost;
         /**
          * Stays "" when the request fails, and that empty string is what doInBackground returns.
          */
         String jsonString ="";
         String push_tokan_msg,selected_country,selected_language;
         @Override
         protected void onPreExecute() 
         {
         	super.onPreExecute();
         	// Read on the UI thread before the background work starts. It is sent as push_token,
         	// "0" when no regId is stored.
         	push_tokan_msg = prefs.getString("regId", "0");
         }

         @Override
         protected String doInBackground(String... params) 
         {
        	 
         	try 
         	{
         		// The production_status string resource, compared case-insensitively with "true",
         		// selects the release path or the test path. The chosen path is passed through
         		// GCMConfig.url.
         		if(getResources().getString(R.string.production_status).equalsIgnoreCase("true"))
         		{
         			httpost = new HttpPost(GCMConfig.url("https://server.example/release/set_user_info_and_preferences"));
         		}
         		else
         		{
         			httpost = new HttpPost(GCMConfig.url("https://server.example/test/set_user_info_and_preferences"));
         		}

         		// Thirteen fields, matching the list's initial capacity. The stored country goes
         		// under "city", and each flag is sent as "true" or "false". The flags are read
         		// from this background thread, so a toggle changed after the save click can change
         		// what is sent.
         		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(13);
    			nameValuePairs.add(new BasicNameValuePair("user_id", gluser_id));
    			nameValuePairs.add(new BasicNameValuePair("facebook_id", fb_id));
    			nameValuePairs.add(new BasicNameValuePair("name", user_name));
    			nameValuePairs.add(new BasicNameValuePair("email_id", email_id));
    			nameValuePairs.add(new BasicNameValuePair("city", country));
    			nameValuePairs.add(new BasicNameValuePair("language", language));
    			nameValuePairs.add(new BasicNameValuePair("push_token", push_tokan_msg));
    			nameValuePairs.add(new BasicNameValuePair("tournament_push", Boolean.toString(tournament_notification)));
    			nameValuePairs.add(new BasicNameValuePair("challenge_push", Boolean.toString(challenge_notofication)));
    			nameValuePairs.add(new BasicNameValuePair("receiveDailyUpdates", Boolean.toString(daily_updates)));
    			nameValuePairs.add(new BasicNameValuePair("receiveRandomChallenges" ,Boolean.toString(random_challenge)));
    			nameValuePairs.add(new BasicNameValuePair("receiveChallengesFromFriends" ,Boolean.toString(challenge_from_friends)));
    			nameValuePairs.add(new BasicNameValuePair("app_ver",getResources().getString(R.string.app_VersionName)));
    			httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
         		HttpResponse response = httpclient.execute(httpost);
         		// The body is read as text whatever the HTTP status code, so an error response
         		// with a body is still parsed in onPostExecute.
         		jsonString = EntityUtils.toString(response.getEntity()); 

         	} catch (Exception e) {
                 
                 // Any failure here (resource, encoding, network or reading) is logged under
                 // SettingPage5, and jsonString keeps its previous value.
                 Log.e("SettingPage5",e==null? "  Exception":String.valueOf(e.getMessage()));
         	}
         	return jsonString;
         }


         @Override
         protected void onPostExecute(String result) {
             super.onPostExecute(result);
             // Parses the jsonString field, which holds the same value as result. An empty or
             // non-JSON body makes the JSONObject constructor throw a JSONException, which is
             // caught and logged. A reply with no status, or a status other than 1, is ignored
             // silently.
             if (jsonString != null) 
             {
                 try 
                 {
                     JSONObject jsonObject = new JSONObject(jsonString);
                     if (jsonObject != null && jsonObject.has("status")) 
                     {
                         // getInt throws a JSONException if status cannot be read as an int; that
                         // path ends in the same catch.
                         int status = jsonObject.getInt("status");
                         if(status==1)
                         {
                        	 Log.e("user_pref", "info saved sucessfully");
                         }
                     }
                 } 
                 catch (JSONException e)
                 {
                    
                     Log.e("SettingPage6",e==null? "  Exception":String.valueOf(e.getMessage()));
                 }
             }
         }
     }
	/**
	 * The leave prompt that onBackPressed shows while changes are unsaved. Yes saves (when
	 * connected) and goes home. No and the close icon go home without saving, so the in-memory
	 * flags are dropped and preferences stay as they were.
	 */
	public void ErrorDialog(String string)
	{
		final Dialog dialog1 = new Dialog(SettingsPage.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.custom_dialog_popup);
		Window window = dialog1.getWindow();

		ColorDrawable dialogColor = new ColorDrawable(0);
		window.setBackgroundDrawable(dialogColor);

		ImageView cancel = (ImageView) dialog1.findViewById(R.id.imageView2);
		Button button_yes=(Button) dialog1.findViewById(R.id.button2);
		Button button_no=(Button) dialog1.findViewById(R.id.button3);
		TextView tv1=(TextView) dialog1.findViewById(R.id.text_popup2);	
		tv1.setTypeface(typefont);



		button_yes.setTypeface(typefont,Typeface.BOLD);
		button_no.setTypeface(typefont,Typeface.BOLD);
		cancel.setAlpha((float) 0.9);




		button_yes.setText("Yes");
		button_no.setText("No");
		tv1.setText(string);
		tv1.setGravity(Gravity.CENTER);    
		tv1.setVisibility(View.VISIBLE);
		button_yes.setVisibility(View.VISIBLE);
		button_no.setVisibility(View.VISIBLE);
		// set button click functionality
		button_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();	  
				// Offline, Yes only closes the prompt and shows the toast. The user stays on the
				// page with the save label still visible.
				if(utils.isConnected(SettingsPage.this))
				{
					text_save.setVisibility(View.INVISIBLE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("challenge_from_friends",  challenge_from_friends);
					editor.putBoolean("random_challenge", random_challenge);
					editor.putBoolean("tournament_notification", tournament_notification);
					editor.putBoolean("challenge_notofication", challenge_notofication);
					editor.putBoolean("daily_updates", daily_updates);
					editor.commit();
					// Navigation home is requested before the toast and the server task start. The
					// task reads this activity's fields, which stay reachable from the inner task.
					goToHomePage();
					Toast.makeText(SettingsPage.this, "Your preferences have been saved", Toast.LENGTH_SHORT).show();
					set_user_info_and_preferences set_user_info_and_preferences = new set_user_info_and_preferences();
					set_user_info_and_preferences.executeOnExecutor(utils.getExecutorInstance(), new String[]{});
				} else
				{
					Toast.makeText(SettingsPage.this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
				}
			}
		});

		button_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				goToHomePage();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
				goToHomePage();
			}
		});

		// Showing a dialog on a finishing activity can fail with a window-token error, so show is
		// skipped then. The cancel flags are set either way.
		if(!isFinishing())
			dialog1.show();
		dialog1.setCancelable(true);
		dialog1.setCanceledOnTouchOutside(false);
	}
	/**
	 * Confirms switching a toggle off. Yes keeps it off: it only dismisses, plus a toast when
	 * offline. No switches the toggle back on and runs its click handler, so the field returns to
	 * true and the save label is shown.
	 */
	public void ErrorDialog2(String string,final ToggleButton toggleb)
	{
		final Dialog dialog1 = new Dialog(SettingsPage.this);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.custom_dialog_popup);
		Window window = dialog1.getWindow();

		ColorDrawable dialogColor = new ColorDrawable(0);
		window.setBackgroundDrawable(dialogColor);

		ImageView cancel = (ImageView) dialog1.findViewById(R.id.imageView2);
		Button button_yes=(Button) dialog1.findViewById(R.id.button2);
		Button button_no=(Button) dialog1.findViewById(R.id.button3);
		TextView tv1=(TextView) dialog1.findViewById(R.id.text_popup2);	
		tv1.setTypeface(typefont);



		button_yes.setTypeface(typefont,Typeface.BOLD);
		button_no.setTypeface(typefont,Typeface.BOLD);
		cancel.setAlpha((float) 0.9);




		button_yes.setText("Yes");
		button_no.setText("No");
		tv1.setText(string);
		tv1.setGravity(Gravity.CENTER);    
		tv1.setVisibility(View.VISIBLE);
		button_yes.setVisibility(View.VISIBLE);
		button_no.setVisibility(View.VISIBLE);
		// set button click functionality
		button_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();	  
				// Whether or not the device is connected, the toggle stays off and its field stays
				// false until a save writes them.
				if(utils.isConnected(SettingsPage.this))
				{
				dialog1.dismiss();
				}
				else
				{
					Toast.makeText(SettingsPage.this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
				}
			}
		});

		button_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 dialog1.dismiss();
				 // setChecked does not fire the OnClickListener, so the toggle's click handler is
				 // run after it to set the toggle's field back to true as well.
				 toggleb.setChecked(true);
				 toggleb.callOnClick();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // This dialog opens right after a toggle is switched off, so the else branch is
				 // the usual path and restores it like No. If the toggle is somehow checked, it is
				 // unchecked without updating the field or the save label.
				 dialog1.dismiss();
				 if(toggleb.isChecked())
						 {
					 toggleb.setChecked(false);
					
				}
				else
				{
					 toggleb.setChecked(true);
					 toggleb.callOnClick();
				}
			}
		});

		if(!isFinishing())
			dialog1.show();
		dialog1.setCancelable(true);
		dialog1.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Every exit path that does not go to the profile screen leads here, so navigation home
	 * happens in one place, through utils.
	 */
	public void goToHomePage()
	{
		utils.gotoHome(SettingsPage.this);
	}
	/**
	 * Handles both the hardware back key and the title arrow, and does not call super. With the
	 * save label VISIBLE (after any toggle click) it opens the leave prompt; after a save hides
	 * the label it goes straight home.
	 */
	@Override
	public void onBackPressed() {
		if(text_save.isShown()||text_save.getVisibility()==View.VISIBLE)
		{
			ErrorDialog(getResources().getString(R.string.sett_save));
		}
		else
		{
			goToHomePage();
		}
	}
}
