/*
 * Sends one screen metric per execution to the release metrics endpoint. onPreExecute, on the main
 * thread, reads the user id and app version from the default preferences and falls back to Utils
 * for either one still at "0". doInBackground posts them with the caller's data string under the
 * "screen" category, and onPostExecute only logs the server's reply.
 */
package com.mellevel.cricketquiz.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.commons.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class addMetrics extends AsyncTask<String, Void, String>{

	Context context;
	DefaultHttpClient httpclient;  
	SharedPreferences preferences;
	String TAG = "addMetricsTag";
	String user_id,appversion;
	private Utils utils;
	public addMetrics(Context context){
		
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		utils = Utils.getUtilsInstance(context);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		  httpclient = new DefaultHttpClient();
		  // "0" is both the stored default and the marker for a missing value, so a preference
		  // that actually holds "0" is also replaced.
		  appversion = preferences.getString("appversion","0");
		  if(appversion == "0" || appversion.equalsIgnoreCase("0")){
			  appversion = utils.appVersion();
		  }
		  user_id = preferences.getString("user_id", "0");
		  if(user_id == "0" || user_id.equalsIgnoreCase("0")){
			  user_id =  utils.getUserID(context);
		  }
	}

	@Override
	protected String doInBackground(String... data) {


		
		// This status-0 body is returned whenever the request fails, including when execute is
		// called with no argument, so onPostExecute still has text to trim and log.
		String jsonResult = "{\"status\":0}";
		try {
			  HttpPost httpost;
			  
			  
				  httpost = new HttpPost(GCMConfig.url("https://api.quizhost.example/fhqrel/add_metrics"));  
			 
			  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			  nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
			  nameValuePairs.add(new BasicNameValuePair("app_ver", appversion));
			  // Only the first argument is sent; any further arguments are ignored.
			  nameValuePairs.add(new BasicNameValuePair("data", data[0]));
			  nameValuePairs.add(new BasicNameValuePair("category", "screen"));
			  httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			  HttpResponse response = httpclient.execute(httpost);
		      
		       jsonResult = EntityUtils.toString( response.getEntity() );
		       
		       

		    } catch (Exception e) {
		    	
		    	Log.e(TAG + "", e== null ? "error metrics doInBackground exception" : String.valueOf(e.getMessage()));
		    }
		 

	    return jsonResult;
	}
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		Log.e(TAG + "_addMetrics", result.trim());
	}


}
