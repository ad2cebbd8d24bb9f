/*
 * Runs on the IntentService worker thread, one intent at a time. It walks the cursor the
 * application holds, rebuilds each stored form as POST pairs and sends it with one shared client.
 * An accepted reply causes two writes: updateData marks the row by its _id, and coins_count takes
 * the balance the server reports. The cursor and the database are closed at the end, whether or
 * not anything was sent.
 */
package com.mellevel.cricketquiz.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galnevia.app.CricketQuiz;
import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.database.QuizDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends the add_quiz_performance forms that ScoreActivity stored offline. QuizDatabase.unsentData
 * hands the unsent quiz_localdata rows (_id, url, addedtime) to the application as an open cursor;
 * each row's url column holds the form as JSON. Its keys are trimmed, as rows stored by earlier
 * versions have a space before each key after the first.
 * A row the server accepts (status 1) is marked sent, so it is not sent again.
 */
public class AddLocalQuizPerformance extends IntentService {
	/**
	 * One client serves every row sent in a run.
	 */
	DefaultHttpClient httpclient = new DefaultHttpClient();
	QuizDatabase dbHelper;
	SharedPreferences prefs;

	public AddLocalQuizPerformance() {
		super("AddLocalQuizPerformance");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The cursor is opened elsewhere; this service reads it to the end and closes it.
		Cursor cursor = ((CricketQuiz) getApplication()).getCursorshared();
		dbHelper = new QuizDatabase(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// When offline or when there are no rows, the loop is skipped and every row stays unsent
		// for a later run.
		if (Utils.getUtilsInstance(this).isConnected(this) && cursor.moveToFirst()) {
			do {
				try {
					JSONObject form = new JSONObject(cursor.getString(cursor.getColumnIndex("url")));
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(8);
					Iterator<String> keys = form.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// Each value is sent as its string form, so a stored number 25 goes as
						// "25". A key stored as " score" goes as score.
						nameValuePairs.add(new BasicNameValuePair(key.trim(), form.getString(key)));
					}
					HttpPost httpost = new HttpPost(GCMConfig.url("https://quizservice.example/fhqrel/add_quiz_performance"));
					httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					HttpResponse response = httpclient.execute(httpost);
					JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));
					// A reply without status counts as not accepted instead of throwing.
					if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
						dbHelper.updateData(cursor.getInt(cursor.getColumnIndex("_id")));
						SharedPreferences.Editor prefsEditor = prefs.edit();
						// The server's balance replaces the stored count; it is not added to it.
						prefsEditor.putInt("coins_count", jsonObject.getInt("current_balance_of_coins"));
						prefsEditor.commit();
					}
				} catch (Exception e) {
					// A row that fails stays unsent and is tried again the next time.
					Log.e("AddLocalQuizPerformance", (e == null) ? "  Exception" : String.valueOf(e.getMessage()));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		dbHelper.close();
	}
}
