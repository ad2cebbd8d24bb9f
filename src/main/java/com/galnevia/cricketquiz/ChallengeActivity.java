/*
 * Runs the challenge screen, where a player starts a five-question challenge quiz in one of two
 * ways: a random challenge picked from a category dialog, or a challenge against a Facebook friend
 * after logging in. Facebook session changes reach the activity through UiLifecycleHelper and the
 * status callback, and every lifecycle method forwards to that helper. When the login button
 * reports a user, updateUI loads the friend list from the Graph API and starts fb_details, which
 * sends the Facebook id to the quiz server. A pick in the category dialog or a completed invite
 * dialog writes the "Featured" and "last_played" preferences, starts QuizActivity and finishes
 * this screen.
 */
package com.galnevia.cricketquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.facebook.widget.ProfilePictureView;
import com.facebook.widget.WebDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.adapter.ExpandableListAdapter;
import com.mellevel.cricketquiz.adapter.FriendListAdapter;
import com.mellevel.cricketquiz.bean.Challenge_g;
import com.mellevel.cricketquiz.bean.FriendListData;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.DownloadService;
import com.mellevel.cricketquiz.service.addMetrics;
import com.galnevia.app.CricketQuiz;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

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

public class ChallengeActivity extends Activity {

    /**
     * Log tag used by every error this activity and its inner task write.
     */
    private String TAG = "ChallengeActivity";
    private Utils utils;
    QuizDatabase dbHelper;
    private LoginButton loginButton;
    private ProfilePictureView profilePictureView;
    Typeface typefont;
    ListView listView;
    int height;
    LinkedHashMap<Integer, Challenge_g> mapList = new LinkedHashMap<Integer, Challenge_g>();
    ImageView img_back;
    private UiLifecycleHelper uiHelper;
    private GraphUser user;
    TextView tview;
    private FriendListAdapter listAdapter;
    int width;
    /**
     * Both values are read from preferences in onCreate, with fallbacks to utils; gluser_id is
     * later posted to the server by fb_details.
     */
    String gluser_id, appversion;
    private Button inviteFriend;
    private FriendListAdapter inviteListAdapter;
    /**
     * True only between onResume and onPause; onSessionStateChange ignores every session change
     * that arrives outside that window.
     */
    private boolean isResumed = false;
    /**
     * Set to the raw length of the last invitable-friends array, so it also counts entries that
     * failed to parse.
     */
    int list_size;
    /**
     * Handed to the login button in facebookInit; the double-brace form builds an anonymous
     * ArrayList subclass filled once when the class loads.
     */
    private static final List<String> PERMISSIONS = new ArrayList<String>() {{
        add("user_friends");
        add("public_profile");
    }};
    RelativeLayout rl_layout;
    SharedPreferences prefs;
    /**
     * facebook_id ends up holding the last id returned by the invite dialog, fb_user_id the
     * logged-in user's id, and facebook_name that user's full name.
     */
    String facebook_id, fb_user_id, facebook_name;
    TextView login_info;

    /**
     * Installed through UiLifecycleHelper in facebookInit. State changes are forwarded only when a
     * network is available; otherwise only a toast is shown and this activity does not act on the
     * change.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if(utils.isConnected(ChallengeActivity.this)){
                onSessionStateChange(session, state, exception);
            }else {
                Toast.makeText(ChallengeActivity.this, R.string.network_not_available,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Hold the invite WebDialog that is open and the action and params it was built with; all
     * three are reset to null when the dialog completes.
     */
    private WebDialog dialog = null;
    private String dialogAction = null;
    private Bundle dialogParams = null;

    @Override
    protected void onStart() {
        super.onStart();
        if(utils.isConnected(this)) {
            try {
                addMetrics addMetricsTask = new addMetrics(ChallengeActivity.this);
                addMetricsTask.executeOnExecutor(utils.getExecutorInstance(), "ChallengeScreen");
            }catch (Exception e){
                Log.e(TAG,e==null?"  Exception":String.valueOf(e.getMessage()));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
        // facebookInit looks up views, so it has to run after setContentView.
        facebookInit(savedInstanceState);
        utils = Utils.getUtilsInstance(this);
        dbHelper = new QuizDatabase(this);
        typefont = Typeface.createFromAsset(getAssets(), "RobotoRegular.ttf");
        tview = (TextView)findViewById(R.id.listEmptyText);
        tview.setTypeface(typefont);
        TextView placeholder = (TextView)findViewById(R.id.placeholder);
        placeholder.setTypeface(typefont);
        TextView placeholder2 = (TextView)findViewById(R.id.placeholder2);
        placeholder2.setTypeface(typefont);
        TextView text_btntap = (TextView)findViewById(R.id.text_btntap);
        text_btntap.setTypeface(typefont);
        TextView friendplaceholder = (TextView)findViewById(R.id.friendplaceholder);
        friendplaceholder.setTypeface(typefont);

        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        // The default "0" and the value "1" are both treated as no real user id, and the id is
        // then taken from utils instead.
        gluser_id = prefs.getString("user_id", "0");
        if (gluser_id.equalsIgnoreCase("1") || gluser_id.equalsIgnoreCase("0")) {
            gluser_id = utils.getUserID(ChallengeActivity.this);
        }
        appversion = prefs.getString("appversion", "0");
        // A stored "0", which is also the default, means no version was saved, so the running
        // version is read from utils.
        if (appversion.equals("0") || appversion.equalsIgnoreCase("0")) {
            appversion = utils.appVersion();
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        rl_layout = (RelativeLayout) findViewById(R.id.rl_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_layout.getLayoutParams();
        // The title bar is scaled to 90/720 of the screen width, so it keeps its proportion on
        // every screen; a 1080 px wide screen gives 1080 * 90 / 720 = 135 px.
        layoutParams.height = width * 90 / 720;
        layoutParams.width = width;
        rl_layout.setLayoutParams(layoutParams);
        login_info = (TextView)findViewById(R.id.Login_info);
        login_info.setTypeface(typefont);

        img_back = (ImageView)findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        try {
            // Sends a screen-view hit to the application's analytics tracker; a failure here is
            // logged and does not stop onCreate.
            Tracker t = ((CricketQuiz) this.getApplication()).getTracker(CricketQuiz.TrackerName.APP_TRACKER);
            t.setScreenName("ChallengeScreen");
            t.setAppVersion(utils.appVersion());
            t.send(new HitBuilders.AppViewBuilder().build());
        }catch (Exception e){
            Log.e(TAG,e==null?"  Exception":String.valueOf(e.getMessage()));
        }
        Button randomchallenge = (Button)findViewById(R.id.randomchallenge);
        randomchallenge.setTypeface(typefont);
        // Random challenge: each click builds a new category dialog from the local database, but
        // only while a network is available.
        randomchallenge.setOnClickListener(new View.OnClickListener() {
            Dialog dialog;
            // This is our map collection of expandable list.
            HashMap<String, List<String>> listDataChild;
            ExpandableListAdapter listAdapter;
            List<String> names, subCategories;
            @Override
            public void onClick(View v) {
                dialog = new Dialog(ChallengeActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.one_alertdialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                names = new ArrayList<String>();
                subCategories = new ArrayList<String>();
                listDataChild = new HashMap<String, List<String>>();
                if (utils.isConnected(ChallengeActivity.this)) {
                    // Group i of the dialog is paired with the subcategories of category id i + 1,
                    // so the order of the names must match the database ids, which start at 1.
                    names = dbHelper.getCategory();
                    for (int i = 0; i < names.size(); i++) {
                        subCategories = dbHelper.getSubCategory(i + 1);
                        listDataChild.put(names.get(i), subCategories);
                    }
                    ExpandableListView listView = (ExpandableListView) dialog.findViewById(R.id.expandable);
                    listAdapter = new ExpandableListAdapter(ChallengeActivity.this, names, listDataChild);
                    listView.setAdapter(listAdapter);
                    listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // "Featured" = "true" marks a random challenge, where the friend path
                            // writes "fb_challenge". commit writes the values synchronously, so
                            // QuizActivity can read them as soon as it starts.
                            SharedPreferences.Editor prefsEditor = prefs.edit();
                            prefsEditor.putString("Featured", "true");
                            prefsEditor.putString("last_played", "Challenge");
                            prefsEditor.commit();
                            dialog.dismiss();
                            Intent intent = new Intent(ChallengeActivity.this, QuizActivity.class);
                            intent.putExtra("quizID", 0);
                            // The category id is groupPosition + childPosition + 1, and group 2 is
                            // first moved up by 3. Group 0, child 0 gives 1; group 1, child 3
                            // gives 5; group 2, child 1 becomes 5 + 1 + 1 = 7.
                            if (groupPosition == 2) {
                                groupPosition = groupPosition + 3;
                            }
                            intent.putExtra("category_id", groupPosition + childPosition + 1);
                            Log.e("challenge_id", groupPosition + childPosition + 1 + " grp " + groupPosition + " chd" + childPosition);
                            ChallengeActivity.this.startActivity(intent);
                            dialog.dismiss();
                            // Finishing here means that leaving the quiz does not return to this
                            // screen; returning false leaves the click to the list's default
                            // handling.
                            ChallengeActivity.this.finish();
                            return false;
                        }
                    });
                    // The dialog is shown only while the activity is not finishing, so it is never
                    // attached to a window that is going away.
                    if (!ChallengeActivity.this.isFinishing()) {
                        dialog.show();
                    }
                }else{
                    Toast.makeText(ChallengeActivity.this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        });
        Session session = Session.getActiveSession();
        if(session != null){
            session.isOpened();
        }
    }

    /**
     * Connects the lifecycle helper, the login button, the friends list and the invite list.
     * uiHelper.onCreate must get the saved state before the other lifecycle methods forward to the
     * helper.
     */
    private void facebookInit(Bundle savedInstanceState){
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        loginButton = (LoginButton)findViewById(R.id.login_button);
        // The read permissions are requested through the login button.
        loginButton.setReadPermissions(PERMISSIONS);
        // Called with the fetched user after login, or with null after logout; the user is stored
        // first so that updateUI can pick the right branch.
        loginButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
            @Override
            public void onUserInfoFetched(GraphUser user) {
                ChallengeActivity.this.user = user;
                updateUI();
                handlePendingAction();
            }
        });
        profilePictureView = (ProfilePictureView)findViewById(R.id.profilePicture);
        // listAdapter feeds the list of Facebook friends, and inviteListAdapter below feeds the
        // separate list of invitable friends.
        listAdapter = new FriendListAdapter(ChallengeActivity.this);
        listView = (ListView)findViewById(R.id.fbfriendslist);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Dialog dialog;
            // This is our map collection of expandable list.
            HashMap<String, List<String>> listDataChild;
            ExpandableListAdapter listAdapter;
            List<String> names, subCategories;
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // The friend's Facebook id is read back from the profile picture view in the row's
                // ViewHolder tag, so every row of this list must carry a
                // FriendListAdapter.ViewHolder.
                FriendListAdapter.ViewHolder holder = (FriendListAdapter.ViewHolder) view.getTag();
                final String friendFacebookId = holder.image.getProfileId();
                dialog = new Dialog(ChallengeActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.one_alertdialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                names = new ArrayList<String>();
                subCategories = new ArrayList<String>();
                listDataChild = new HashMap<String, List<String>>();
                if (utils.isConnected(ChallengeActivity.this)) {
                    names = dbHelper.getCategory();
                    for (int i = 0; i < names.size(); i++) {
                        subCategories = dbHelper.getSubCategory(i + 1);
                        listDataChild.put(names.get(i), subCategories);
                    }
                    ExpandableListView listView = (ExpandableListView) dialog.findViewById(R.id.expandable);
                    listAdapter = new ExpandableListAdapter(ChallengeActivity.this, names, listDataChild);
                    listView.setAdapter(listAdapter);
                    listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            SharedPreferences.Editor prefsEditor = prefs.edit();
                            // "fb_challenge" together with the fb_id extra tells QuizActivity
                            // which friend the challenge is against; the category id uses the same
                            // mapping as the random challenge.
                            prefsEditor.putString("Featured", "fb_challenge");
                            prefsEditor.putString("last_played", "Challenge");
                            prefsEditor.commit();
                            Intent intent = new Intent(ChallengeActivity.this, QuizActivity.class);
                            intent.putExtra("fb_id", friendFacebookId);
                            intent.putExtra("quizID", 0);
                            if (groupPosition == 2) {
                                groupPosition = groupPosition + 3;
                            }
                            intent.putExtra("category_id", groupPosition + childPosition + 1);
                            ChallengeActivity.this.startActivity(intent);
                            dialog.dismiss();
                            ChallengeActivity.this.finish();
                            return false;
                        }
                    });
                    if (!ChallengeActivity.this.isFinishing()) {
                        dialog.show();
                    }
                }else{
                    Toast.makeText(ChallengeActivity.this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
                }
            }
        });
        inviteListAdapter = new FriendListAdapter(ChallengeActivity.this);
        ListView inviteList = (ListView) findViewById(R.id.invitelist);
        inviteList.setAdapter(inviteListAdapter);
        inviteFriend = (Button) findViewById (R.id.inviteFriends);
        // One click starts two independent steps: inviteFriends loads the invitable-friends list
        // in the background, while the apprequests web dialog opens at once.
        inviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                inviteFriends();
                Bundle params = new Bundle();
                params.putString("message", "Join FeeHit!");
                showDialogWithoutNotificationBar("apprequests", params);
            }
        });
    }
    /**
     * A fetched user leads to the logged-in view, the server update and the friend list. A null
     * user resets the screen to the logged-out state.
     */
    private void updateUI() {
        if (user != null) {
            loginButton.setText("Logged in as: " + user.getFirstName());
            profilePictureView.setProfileId(user.getId());
            facebook_name = user.getName();
            fb_user_id = user.getId();
            tview.setVisibility(View.GONE);
            if (utils.isConnected(ChallengeActivity.this)) {
                // A new fb_details is created on each call because an AsyncTask instance can run
                // only once.
                fb_details fb_details = new fb_details();
                fb_details.executeOnExecutor(utils.getExecutorInstance());
            }else {
                Toast.makeText(this, R.string.network_not_available, Toast.LENGTH_SHORT).show();
            }
            login_info.setText("Quick 5 question challenge");
            getFriendsInfo();
            inviteFriend.setVisibility(View.VISIBLE);
        } else {
            tview.setVisibility(View.VISIBLE);
            inviteFriend.setVisibility(View.GONE);
            profilePictureView.setProfileId(null);
            login_info.setVisibility(View.VISIBLE);
            login_info.setText("Currently you are not logged in.");
            // Clearing the adapter on logout keeps the previous user's friends from staying on
            // screen.
            listAdapter.clearData();
            listAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Requests the invitable friends for the active session. The progress overlay is shown before
     * the session check but is hidden only inside the request callback.
     */
    private void inviteFriends(){
        Session session = Session.getActiveSession();
        showProgressBar("getting your friend list");
        if (session.getState().isOpened()){
            Request request = new Request(session, "/me/invitable_friends", new Bundle(), HttpMethod.GET, new Request.Callback() {
                public void onCompleted(Response response) {
                    GraphObject graphObject = response.getGraphObject();
                    // Each level of the response (graph object, JSON object, "data" key) is
                    // checked, and a missing level just skips filling the list; the overlay is
                    // hidden in every one of these cases.
                    if (graphObject != null){
                        JSONObject jsonObject = graphObject.getInnerJSONObject();
                        if (jsonObject != null){
                            if (jsonObject.has("data")){
                                JSONArray array = null;
                                try {
                                    array = jsonObject.getJSONArray("data");
                                    fillInviteList(array);
                                } catch (JSONException e) {
                                    Log.e(TAG,e==null?"  Exception":String.valueOf(e.getMessage()));
                                }

                            }
                        }
                    }
                    hideProgressBar();
                }
            });
            request.executeAsync();
        }
    }
    /**
     * Builds the Facebook web dialog for the given action and stores it with its action and params
     * until it completes.
     */
    private void showDialogWithoutNotificationBar(String action, Bundle params) {
        // Create the dialog
        dialog = new WebDialog.Builder(this, Session.getActiveSession(), action, params).setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                // A cancelled dialog passes silently; any other Facebook error shows a network
                // toast.
                if (error != null){
                    if (error instanceof FacebookOperationCanceledException) {
                    }else {
                        Toast.makeText(ChallengeActivity.this, "Please check your network connection", Toast.LENGTH_LONG).show();
                    }
                }else if (error == null) {
                    // The loop reads "to[i]" for i below size - 1, treating every key but one as a
                    // recipient. For a result holding "request", "to[0]" and "to[1]", size is 3,
                    // so i runs 0..1, the text becomes "Invited users: A, B", and facebook_id ends
                    // as the to[1] id.
                    String to = "Invited users: ";
                    for (int i=0; i<values.size()-1;i++) {
                        to = to + values.getString("to[" + i + "]");
                        facebook_id = values.getString("to[" + i + "]");
                        if (i != values.size()-2){
                            to = to + ", ";
                        }
                    }
                    // Sets the same preferences as a friend challenge, but the quiz is started
                    // without a category_id extra, using the last invited id.
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("Featured", "fb_challenge");
                    prefsEditor.putString("last_played", "Challenge");
                    prefsEditor.commit();
                    Intent intent = new Intent(ChallengeActivity.this, QuizActivity.class);
                    intent.putExtra("fb_id", facebook_id);
                    intent.putExtra("quizID", 0);
                    ChallengeActivity.this.startActivity(intent);
                    dialog.dismiss();
                    ChallengeActivity.this.finish();
                } else {
                    Toast.makeText(ChallengeActivity.this, "operation cancelled", Toast.LENGTH_LONG).show();
                }
                // Clearing the stored dialog state marks that no invite dialog is open.
                dialog = null;
                dialogAction = null;
                dialogParams = null;
            }
        }).build();
        // The fullscreen flag hides the status bar; it is set on the built dialog before it is
        // shown.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogAction = action;
        dialogParams = params;
        if (!isFinishing()) {
            dialog.show();
        }
    }
    /**
     * Fetches /me/friends for the active session and hands the "data" array to fillFbFriendList;
     * the progress overlay follows the same show and hide rules as inviteFriends.
     */
    private void getFriendsInfo(){
        Session session = Session.getActiveSession();
        showProgressBar("getting your friend list");
        if (session.getState().isOpened()){
            Request request = new Request(session, "/me/friends", new Bundle(), HttpMethod.GET, new Request.Callback() {
                public void onCompleted(Response response) {
                    GraphObject graphObject = response.getGraphObject();
                    if (graphObject != null){
                        JSONObject jsonObject = graphObject.getInnerJSONObject();
                        if (jsonObject != null){
                            if (jsonObject.has("data")){
                                JSONArray array = null;
                                try {
                                    array = jsonObject.getJSONArray("data");
                                    fillFbFriendList(array);
                                } catch (JSONException e) {
                                    Log.e(TAG,e==null?"  Exception":String.valueOf(e.getMessage()));
                                }

                            }
                        }
                    }
                    hideProgressBar();
                }
            });
            request.executeAsync();
        }
    }
    /**
     * Each array entry becomes a name and id pair, and an entry missing either key is logged and
     * skipped on its own. An empty result replaces the list with a hint to invite friends.
     */
    private void fillFbFriendList(JSONArray fbdata){
        tview.setVisibility(View.GONE);
        Vector<FriendListData> list = new Vector<FriendListData>();
        for (int i=0; i< fbdata.length(); i++){
            try {
                list.add(new FriendListData(fbdata.getJSONObject(i).getString("name"), fbdata.getJSONObject(i).getString("id")));
            } catch (JSONException e) {
                Log.e(TAG,e==null?"  Exception":String.valueOf(e.getMessage()));
            }
        }
        if (list != null && list.size() > 0){
            listAdapter.fillData(list);
            listAdapter.notifyDataSetChanged();
            RelativeLayout.LayoutParams rel_list = (RelativeLayout.LayoutParams)listView.getLayoutParams();
            // Each row gets a quarter of the screen width, so the list shows in full without
            // scrolling: a 720 px wide screen and 4 friends give 180 * 4 = 720 px. The params
            // object is changed in place.
            rel_list.height = (int)(width * 0.25) * list.size();
            listView.setFocusable(false);
        }else {
            tview.setText("None of your friends are currently using this app. Click on Invite Button to Invite");
            tview.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fills the invite list from the invitable-friends array. The second FriendListData value here
     * is the picture URL from picture.data.url, where fillFbFriendList stores a Facebook id.
     */
    private void fillInviteList(JSONArray fbdata){
        tview.setVisibility(View.GONE);
        String url = null;
        Vector<FriendListData> list = new Vector<FriendListData>();
        list_size = fbdata.length();
        for (int i=0; i< fbdata.length(); i++){
            try {
                // An entry without the nested picture data or a name throws JSONException and is
                // skipped, so the list can be shorter than list_size.
                url = fbdata.getJSONObject(i).getJSONObject("picture").getJSONObject("data").getString("url");
                list.add(new FriendListData(fbdata.getJSONObject(i).getString("name"), url));
            } catch (JSONException e) {
                Log.e(TAG,e==null?"  Exception":String.valueOf(e.getMessage()));
            }
        }
        if (list != null && list.size() > 0){
            inviteListAdapter.fillData(list);
            inviteListAdapter.notifyDataSetChanged();
        }else {
            tview.setText("Contact the developer");
            tview.setVisibility(View.VISIBLE);
        }
    }
    private void handlePendingAction() {
    }
    /**
     * Shows the progress overlay; null or empty text keeps whatever text the overlay already
     * shows.
     */
    private void showProgressBar(String progressText) {
        RelativeLayout l = (RelativeLayout) findViewById(R.id.progresslayout);
        l.setVisibility(View.VISIBLE);
        TextView text = (TextView) findViewById(R.id.progressText);
        if (progressText != null && !progressText.isEmpty()) {
            text.setText(progressText);
        }
    }
    private void hideProgressBar() {
        RelativeLayout l = (RelativeLayout) findViewById(R.id.progresslayout);
        l.setVisibility(View.GONE);
    }
    /**
     * Acts only while the activity is resumed. A closed session shows the empty-list text again
     * and deletes the cached profile picture file kept on external storage.
     */
    private void onSessionStateChange(Session session, SessionState state, Exception exception) {
        if (isResumed) {
            if (state.equals(SessionState.OPENED)) {
                showMainView();
            } else if (state.isClosed()) {
                tview.setVisibility(View.VISIBLE);
                // Remove the cached profile picture on logout
                String dir_path = Environment.getExternalStorageDirectory() + "/.com.mellevel.cricketquiz/cricketquiz/fb_pic";
                File imgprof = new File(dir_path);
                if (imgprof.exists()) {
                    imgprof.delete();
                }
            }
        }
    }
    private void showMainView() {
        try {
            Intent i = new Intent(ChallengeActivity.this, ChallengeActivity.class);
        } catch (Exception e) {
            Log.e(TAG,e==null?"  Exception":String.valueOf(e.getMessage()));
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        uiHelper.onResume();
        isResumed = true;
    }
    @Override
    public void onPause() {
        super.onPause();
        uiHelper.onPause();
        isResumed = false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback(){

            @Override
            public void onCompleted(GraphUser user, Response response) {
                if(user != null)
                {

                    fb_user_id = user.getId();
                    String url = "https://graph.facebook.com/"+fb_user_id+"/picture?type=large";
                    Intent mServiceIntent = new Intent(ChallengeActivity.this, DownloadService.class);
                    // The intent data is the prefix "fb_pic." followed by the picture URL; this is
                    // the value DownloadService receives.
                    mServiceIntent.setData(Uri.parse("fb_pic." + url));
                    startService(mServiceIntent);
                }

            }
        }).executeAsync();
    }
    @Override
    public void onDestroy() {
        dbHelper.close();
        super.onDestroy();
        uiHelper.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);
    }
    @Override
    public void onBackPressed() {
        utils.gotoHome(ChallengeActivity.this);
    }

    /**
     * Posts the quiz user id, the Facebook id and the app version to the server in the background.
     * When the reply has "status" equal to 1, the Facebook id is saved in preferences.
     */
    public class fb_details extends AsyncTask<String, Void, String> {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost httpost;
        /**
         * Starts empty and is returned unchanged when the request throws, so onPostExecute sees
         * whatever text was received, or nothing.
         */
        String jsonString = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                httpost = new HttpPost(GCMConfig.url("https://quizserver.example/fhqrel/update_facebook_id"));
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("user_id", gluser_id));
                nameValuePairs.add(new BasicNameValuePair("facebook_id", fb_user_id));
                // The version sent here comes from the string resource, not from the appversion
                // field read in onCreate.
                nameValuePairs.add(new BasicNameValuePair("app_ver", getResources().getString(R.string.app_VersionName)));
                httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httpost);
                jsonString = EntityUtils.toString(response.getEntity());
            }catch (Exception e) {
                Log.e(TAG,e==null?"  Exception":String.valueOf(e.getMessage()));
            }
            return jsonString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reads the jsonString field, which holds the same text as result. A reply that is not
            // a JSON object is logged, and only status 1 stores fb_user_id.
            if(jsonString != null){
                try{
                    JSONObject jobj = new JSONObject(jsonString);
                    if (jobj != null && jobj.has("status") && jobj.getInt("status") == 1){
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        prefsEditor.putString("fb_user_id", fb_user_id);
                        prefsEditor.commit();
                    }
                }catch (JSONException e) {
                    Log.e(TAG,e==null?"  Exception":String.valueOf(e.getMessage()));

                }
            }
        }
    }
}
