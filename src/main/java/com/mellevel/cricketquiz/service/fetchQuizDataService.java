/*
 * Downloads one quiz's questions and answer options and stores them in QuizDatabase, running each
 * request on the IntentService worker thread. The intent's data string carries the quiz id; for
 * example "42" sets quizID to 42 and is posted as quiz_id "42", together with user_id and app_ver.
 * A reply with status 1 is parsed fully into four lists: questions, answer options, per-language
 * question texts and per-language answer options. The database is written only after parsing
 * succeeds, so a JSON error leaves it unchanged for this request. Any other failure, such as a
 * non-numeric data string, is caught and logged by the outer handler.
 */
package com.mellevel.cricketquiz.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galnevia.cricketquiz.gcm.GCMConfig;
import com.mellevel.cricketquiz.bean.Answers;
import com.mellevel.cricketquiz.bean.Questions;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.database.QuizDatabase;

import java.util.ArrayList;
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

public class fetchQuizDataService extends IntentService {
	private Utils utils;
	/**
	 * One client per service instance, reused for every intent the service handles.
	 */
	DefaultHttpClient httpclient = new DefaultHttpClient();
	String Post_str = "";
	Context context;
	QuizDatabase dbHelper;
	Intent mServiceIntent;
	/**
	 * Static, so the last quiz id handled is visible to other classes.
	 */
	public static int quizID;
	public fetchQuizDataService() {
		super(null);

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.e("fetch_service", intent.getDataString());
		// The database helper is created once and kept across intents.
		if(dbHelper == null)
			dbHelper = new QuizDatabase(this.getBaseContext());
		context = this.getBaseContext();
		utils = Utils.getUtilsInstance(context);
		try{
			quizID = Integer.parseInt(intent.getDataString());
				HttpPost httpost = new HttpPost(GCMConfig.url("https://quizserver.example/fhqrel/get_quiz_data"));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						3);
				nameValuePairs.add(new BasicNameValuePair("user_id", utils.getUserID(getApplicationContext())));
				nameValuePairs.add(new BasicNameValuePair("app_ver",utils.appVersion()));
				nameValuePairs.add(new BasicNameValuePair("quiz_id",quizID+""));
				httpost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httpost);
				String result = EntityUtils.toString(response.getEntity());
				try {
					if(result != null)
					{
						JSONObject obj = new JSONObject(result);
						if(obj!=null && obj.has("status")){
							// Any other status value writes nothing.
							if((obj.getInt("status") == 1)){
								JSONArray array = obj.getJSONArray("questions");
								ArrayList<Questions> questionArray = new ArrayList<Questions>(0);
								ArrayList<Answers> answerArray = new ArrayList<Answers>(0);
								ArrayList<Questions> langquestionArray = new ArrayList<Questions>(0);
								ArrayList<Answers> langanswerArray = new ArrayList<Answers>(0);

								
								for (int i = 0; i<array.length(); i++){
									JSONObject object = array.getJSONObject(i);
									Questions t = new Questions(); 
									
									// Each field is optional; a missing key leaves that field of
									// the Questions object at its default.
									if(object.has("question_id"))
										t.setQuestionID(object.getInt("question_id"));
									if(object.has("question_desc"))
										t.setQuestionDesc(object.getString("question_desc"));
									if(object.has("question_score_type"))
										t.setQuestionScoreType(object.getString("question_score_type"));
									if(object.has("question_max_time"))
										t.setQuestionMaxTime(object.getInt("question_max_time"));
									if(object.has("question_difficulty_level"))
										t.setQuestionDifficultyLevel(object.getInt("question_difficulty_level"));
									if(object.has("question_resource_ref"))
										t.setQuestionResourceUrl(object.getString("question_resource_ref"));
									if(object.has("question_max_score"))
										t.setQuestionMaxScore(object.getInt("question_max_score"));
									if(object.has("question_type_id"))
										t.setQuestionType(object.getInt("question_type_id"));
									if(object.has("correct_option"))
										t.setCorrect_option(object.getString("correct_option"));
									questionArray.add(t);
									
									// Unlike the optional fields, "answer_options" and
									// "lang_question_desc" are required. If either is missing,
									// getJSONArray throws and the whole quiz is discarded.
									JSONArray answersArray = object.getJSONArray("answer_options");
									for(int j=0; j<answersArray.length();j++){
										JSONObject object1 = answersArray.getJSONObject(j);
										Answers t1 = new Answers();
										// The else binds to the inner if. With the key present,
										// true gives 1 and false gives 0; with the key absent, the
										// flag is left unset.
										if(object1.has("correct_answer"))

											if(object1.getBoolean("correct_answer")==true)
												t1.setAns_is_answ(1);
										else
											if(object1.getBoolean("correct_answer")==false)
										{
											t1.setAns_is_answ(0);
										}
										if(object1.has("option_ordinal"))
											t1.setAnswer_id(object1.getInt("option_ordinal"));
										if(object1.has("question_id"))
											t1.setQuestion_id(object1.getInt("question_id"));
										if(object1.has("option_desc"))
											t1.setAns_desc(object1.getString("option_desc"));
										answerArray.add(t1);
									}
									JSONArray langArray = object.getJSONArray("lang_question_desc");
									for (int k = 0; k<langArray.length();k++){
										JSONObject objectlang = langArray.getJSONObject(k);
										// Each language entry becomes its own Questions row,
										// linked to the parent through the outer object's
										// question_id.
										Questions ques = new Questions();
										if(objectlang.has("lang_id"))
											ques.setLangId(objectlang.optString("lang_id"));
										if(objectlang.has("question_desc"))
											ques.setQuestionDesc(objectlang.optString("question_desc"));
										ques.setQuestionID(object.getInt("question_id"));
										langquestionArray.add(ques);
										
									JSONArray answeArray = objectlang.getJSONArray("answer_options");
									for(int j=0; j<answeArray.length();j++){
										JSONObject object1 = answeArray.getJSONObject(j);
										Answers ans = new Answers();
										
										if(object1.has("option_ordinal"))
											ans.setAnswer_id(object1.getInt("option_ordinal"));
										if(object1.has("question_id"))
											ans.setQuestion_id(object1.getInt("question_id"));
										if(object1.has("option_desc"))
											ans.setAns_desc(object1.getString("option_desc"));
										// Language answer options take their language id from the
										// enclosing language entry, not from the option itself.
										if(objectlang.has("lang_id"))
											ans.setLangID(objectlang.optString("lang_id"));
										langanswerArray.add(ans);						
										}	
									}
								}
								
								// Questions and answers are stored before the quiz is marked in
								// the master table (state 2) and its subscription is set to 1.
								dbHelper.addQuestion(quizID,questionArray);
								dbHelper.addAnswerOptions(answerArray);
								dbHelper.addLangQuestion(quizID,langquestionArray);
								dbHelper.addLangAnswerOptions(langanswerArray);
								// Parses the same data string as quizID, so both updates refer to
								// the same quiz.
								dbHelper.updateQuizMaster(Integer.parseInt(intent.getDataString().toString()),2);
								dbHelper.updateSubscription(1, quizID);

							
								}
							}
					}
				}
				catch(JSONException e)
				{
					Log.e("FectchQuizDataService", e==null?"  Exception":e.getMessage()+"");
				}
			}
			catch(Exception e)
				{
				Log.e("FectchQuizDataService", e==null?"  Exception":e.getMessage()+"");
				}
	}
}
