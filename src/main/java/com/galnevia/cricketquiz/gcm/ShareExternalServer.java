/*
 * Sends one HTTP POST to the push server with this device's GCM registration id and the stored
 * user id. It returns the raw response body and never throws: any failure is only logged.
 */
package com.galnevia.cricketquiz.gcm;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Hands this device's GCM registration id, with the user id, to the push server (APP_SERVER_URL).
 */
public class ShareExternalServer {

	public String shareRegIdWithAppServer(Context context, String regId) {
		String result = "";
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("regId", regId));
			// Sends "0" when no user id has been stored yet.
			nameValuePairs.add(new BasicNameValuePair("user_id", PreferenceManager
					.getDefaultSharedPreferences(context).getString("user_id", "0")));
			HttpPost httpost = new HttpPost(GCMConfig.url(GCMConfig.APP_SERVER_URL));
			httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = new DefaultHttpClient().execute(httpost);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			Log.e("ShareExternalServer", e == null ? " share exception" : e.getMessage() + "");
		}
		// Returns the response body, or "" on failure, so a caller cannot tell a failed post from
		// an empty reply.
		return result;
	}
}
