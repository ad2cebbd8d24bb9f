/*
 * Requests a user id from the quiz server and saves it in default preferences under "user_id". It
 * runs as an AsyncTask. onPreExecute collects device id, model, manufacturer and app version on
 * the calling thread. doInBackground posts them to the production or test endpoint, chosen by the
 * production_status string resource. onPostExecute stores the id when the reply's status is 1. The
 * caller must pass a uuid as the first execute argument.
 */
package com.mellevel.cricketquiz.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.commons.Utils;
import com.galnevia.cricketquiz.R;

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

public class newuser extends AsyncTask<String, Void, String> {
	DefaultHttpClient  httpclient;
	HttpPost  httpost;
	Context context;
	boolean status;
	List<NameValuePair> nameValuePairs;
	String deviceid, devicename, mfgname, appversion;
	SharedPreferences preferences;
	private Utils utils;
	public newuser(Context context)
	{
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		utils	= Utils.getUtilsInstance(context);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A fresh client is needed on every run, because doInBackground shuts its connection
		// manager down.
		httpclient = new DefaultHttpClient();
		deviceid = utils.getDeviceId(context);
		// sent as they are; UrlEncodedFormEntity encodes them once
		devicename = Build.MODEL;
		mfgname = Build.MANUFACTURER;
		appversion = utils.appVersion();
				
	}
	
	@Override
	protected String doInBackground(String... params) {
		String jsonString = "";
		try
		{
		if(this.context.getResources().getString(R.string.production_status).equalsIgnoreCase("true")){
			httpost = new HttpPost(GCMConfig.url("https://quizserver.example/fhqrel/get_user_id"));
			// Capacity 8 matches the entries added: testuser plus seven shared fields.
			nameValuePairs = new ArrayList<NameValuePair>(8);
			nameValuePairs.add(new BasicNameValuePair("testuser", "false"));
		}
		else{
			httpost = new HttpPost(GCMConfig.url("https://quizserver.example/fhqtest/get_user_id"));
			nameValuePairs = new ArrayList<NameValuePair>(8);
			nameValuePairs.add(new BasicNameValuePair("testuser", "true"));
		}
		nameValuePairs.add(new BasicNameValuePair("source", "google_play"));
		nameValuePairs.add(new BasicNameValuePair("app_ver", appversion));
		nameValuePairs.add(new BasicNameValuePair("os", "android"+ Utils.androidOS));
		nameValuePairs.add(new BasicNameValuePair("android_id", deviceid));
		nameValuePairs.add(new BasicNameValuePair("name", devicename));
		nameValuePairs.add(new BasicNameValuePair("mfr", mfgname));
		// With no arguments this throws, which is caught below, and an empty string is returned.
		nameValuePairs.add(new BasicNameValuePair("uuid", params[0]));
		httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		HttpResponse response = httpclient.execute(httpost);
		jsonString = EntityUtils.toString(response.getEntity());
		}
		catch(Exception e)
		{
			Log.e("error new user", e==null?" doinbackground exception":e.getMessage()+"");
		}
		// Runs whether or not the request succeeded, releasing the connections.
		httpclient.getConnectionManager().shutdown();
		return jsonString;
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("newuser post app", result.trim());
		// result is never null here, because doInBackground starts from "". An empty reply makes
		// the JSONObject constructor throw, which is caught and logged.
		if(result != null){
		try {
			JSONObject obj = new JSONObject(result);
			if(obj!=null && obj.has("status")){
			if(obj.getInt("status") == 1){
				obj.getInt("user_id");
				SharedPreferences.Editor prefsEditor = preferences.edit();			
				// The numeric id is stored as a string and committed synchronously.
				prefsEditor.putString("user_id", obj.getInt("user_id")+"");
				prefsEditor.commit();
				}
			}
		} catch (JSONException e) {
			Log.e("error new user", e==null?" post execute exception":e.getMessage()+"");
		}
		}
	}
}
