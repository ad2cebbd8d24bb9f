package com.mellevel.cricketquiz.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import com.mellevel.cricketquiz.bean.Quiz;
import com.galnevia.app.CricketQuiz;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("SdCardPath")
public class QuizDatabase extends SQLiteOpenHelper {
	
	private SQLiteDatabase myDataBase;
	
	/**
	 * Every public method calls this first. It opens the writable database on first use and
	 * reopens it if it was closed.
	 */
	public void openDatabase(){
	    if(myDataBase == null){
	       myDataBase = getWritableDatabase();
	    }
	    else if ( myDataBase!=null && !myDataBase.isOpen()){
	        myDataBase = getWritableDatabase();
	    }
	}
	public boolean addSubscriptionMaster(Quiz t){	
		openDatabase();
		ContentValues values = new ContentValues();
		values.put("quiz_id", t.getID());		
		values.put("quiz_title", t.getTitle());
		values.put("quiz_desc", t.getDesc());
		values.put("quiz_type", t.getType());
		values.put("ios_product_id", "");
		values.put("android_product_id", "");
		Date date = null ;	
		// The parse-then-format step rewrites the quiz's datetime in this pattern. The same value
		// is stored as both the modified time and the last played time.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");									
			
		try {
			date = formatter.parse (t.getDatetime());
			System.out.println(date);
			System.out.println(formatter.format(date));
		} catch (ParseException e) {
			 Log.e("Database", e == null ? " addSubscriptionMaster Exception" : String.valueOf(e.getMessage()));
		}
		
		values.put("quiz_modified_dat", formatter.format(date));
		values.put("coin_value", t.getCoin_value());
		// A quiz inserted here is recorded as downloaded.
		values.put("downloaded", 1);		
		values.put("last_played_time", formatter.format(date));
		values.put("instructions", t.getInstructions());
		values.put("is_live", t.getIs_live());
		values.put("is_featured_topic", t.getIs_featuredtopic());
		values.put("is_competition", t.getIs_competation());
		values.put("color_code_android", t.getColor_code_android());
		values.put("is_persistent", t.getIs_persistent());
		values.put("is_deleted", t.getIs_deleted());
		values.put("subcategory_id", t.getSubcategory_id());
		long result = 0;
		try {
		result =  myDataBase.insert("quiz_master", null,  values);		
		} catch (Exception e) {
			 Log.e("Database", e == null ? " addSubscriptionMaster Exception" : String.valueOf(e.getMessage()));
		}
		if (result == -1) //      if result is -1, insert failed.
			return true;
		else
			return false;	
		
	}
	
	public boolean addQuizTitleLang(Quiz t){
		openDatabase();
		// The insert below runs only when no row for this quiz and language exists yet, so
		// repeated calls do not duplicate titles.
		String selectQuery1 = "Select * from quiz_title_language where quiz_id  = "+t.getID()+ " and lang_id = "+ t.getLang_id();
		Cursor cursorData = myDataBase.rawQuery(selectQuery1,null);		
		boolean result = cursorData != null;
		if(cursorData!=null){

			if(cursorData.getCount()==0){
				ContentValues values = new ContentValues();
				values.put("quiz_id", t.getID());
				values.put("lang_id", t.getLang_id());
				values.put("quiz_title", t.getTitle());
				values.put("quiz_desc", t.getDesc());
				long is_inserted = myDataBase.insert("quiz_title_language", null,  values);
				
				Log.e("Inserting db", "Data inserting table "+selectQuery1);
				cursorData.close();
				if (is_inserted == -1) //      if result is -1, insert failed.
					 result =  true;
				else
					 result =  false;
				
			}else{
				
				cursorData.close();
			}
		}else{
			cursorData.close();
			result =  false;
			Log.e("Inserting db", "Data exist in table");
		}
		
		return result;
	}
	
	public int getLevel(int quiz_id) {
		openDatabase();
		int level = 0;
		String selectQuery;
		// A quiz_id of 0 reads every score row.
		if(quiz_id != 0)
			selectQuery = "SELECT  * FROM score_details WHERE quiz_id="+quiz_id;
		else
			selectQuery = "SELECT  * FROM score_details";	

		Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		// the level of the last row is kept
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					// Column 2 is taken as the level. Each row overwrites it, so the last row's
					// value is returned, or 0 when there are no rows.
					level = cursor.getInt(2);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return level;
	}
	
	ArrayList<Quiz> itemList;
	
	public ArrayList<Integer> getAllSubscriptions(String where) {
		openDatabase();
		int score = 0;
		ArrayList<Integer> itemList = null;

		String selectQuery;

		// The where text is spliced into the SQL as given. When it is null, the query picks live,
		// non-competition quizzes with at least one completed question.
		if (where != null)
			selectQuery = "SELECT  * FROM quiz_master WHERE " + where;
		else
			selectQuery = "Select * from quiz_master where quiz_id in ( select distinct quiz_id from quiz_details where completed = 1 ) and is_live= 1 and is_competition = 0 ";

		itemList = new ArrayList<Integer>();
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		int count = 0;
		// looping through all rows and adding to list
		if (cursor != null && cursor.getCount() > 0
				&& (cursor.moveToFirst() != false)) {
			do {
				// The first column of each quiz_master row is collected.
				itemList.add(cursor.getInt(0));
				count = count + 1;
				score = score + cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return itemList;
	}
	
	public int getQuizid(String name) {
		openDatabase();
		int score = 0;
		String selectQuery = "";
		String[] selectionArgs = null;

		if (name != null) {
			selectQuery = "SELECT quiz_id FROM quiz_master WHERE quiz_title = ?";
			selectionArgs = new String[] { name };
		}
				
		Cursor cursor = myDataBase.rawQuery(selectQuery, selectionArgs);

		if (cursor != null && cursor.getCount() > 0
				&& (cursor.moveToFirst() != false)) 
				score = cursor.getInt(0);
		cursor.close();
		return score;
	}
	
	public ArrayList<Integer> getAllUnlockedSubscriptions(String where) {
		openDatabase();
		int score = 0;
		ArrayList<Integer> itemList = null;

		String selectQuery;

		if (where != null)
			selectQuery = "SELECT  * FROM user_subscriptions WHERE " + where;
		else
			selectQuery = "SELECT  * FROM user_subscriptions";

		itemList = new ArrayList<Integer>();
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		int count = 0;
		// looping through all rows and adding to list
		if (cursor != null && cursor.getCount() > 0
				&& (cursor.moveToFirst() != false)) {
			do {
				// The second column of each user_subscriptions row is collected.
				itemList.add(cursor.getInt(1));
				count = count + 1;
				score = score + cursor.getInt(1);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return itemList;
	}
	public ArrayList<Integer> getAllLockedSubscriptions() {

		ArrayList<Integer> allItems = getAllSubscriptions(null);
		ArrayList<Integer> subscribedItems = getAllUnlockedSubscriptions(null);
		// removeAll drops every occurrence of each unlocked value, leaving the quizzes that have
		// no subscription row.
		allItems.removeAll(subscribedItems);

		return allItems;

	}
	
	public  Quiz getsubscriptionDetails(int quiz_id, int lang_id) {
		openDatabase();
		String selectQuery = "SELECT b.quiz_id,b.quiz_title,b.quiz_desc, a.color_code_android ,a.instructions,a.completed_quiz, a.coin_value,a.downloaded  FROM quiz_master  a ,quiz_title_language b WHERE a.quiz_id = b.quiz_id and b.lang_id = "+lang_id+" and a.quiz_id = "
				+ quiz_id;
		
		Quiz items = new Quiz();
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		// fall back to language 0 when there is no title in the requested language
		if(cursor.getCount()==0){
			selectQuery = "SELECT b.quiz_id,b.quiz_title,b.quiz_desc, a.color_code_android ,a.instructions,a.completed_quiz, a.coin_value,a.downloaded  FROM quiz_master  a ,quiz_title_language b WHERE a.quiz_id = b.quiz_id and b.lang_id = 0 and a.quiz_id = "
					+ quiz_id;
			cursor = myDataBase.rawQuery(selectQuery, null);
		}
		if (cursor != null && cursor.getCount() > 0 && (cursor.moveToFirst() != false)) {			
				items.setID(cursor.getInt(cursor.getColumnIndex("quiz_id")));
				items.setTitle(cursor.getString(cursor.getColumnIndex("quiz_title")));
				items.setDesc(cursor.getString(cursor.getColumnIndex("quiz_desc")));
				items.setInstructions(cursor.getString(cursor.getColumnIndex("instructions")));
				items.setCoin_value(cursor.getInt(cursor.getColumnIndex("coin_value")));
				items.setDownloaded(cursor.getInt(cursor.getColumnIndex("downloaded")));
				items.setCompletedQuiz(cursor.getInt(cursor.getColumnIndex("completed_quiz")));
				items.setColor_code_android(cursor.getString(cursor.getColumnIndex("color_code_android")));				
		}
		cursor.close();		
		return items;
	}
	 List<Map.Entry<Quiz, String>> list;
	 HashMap<Quiz, String> hashMap;
	public void getRecentlyPlayed(int lang_id, ArrayList<Quiz> listArray, int categoryId){
		openDatabase();

		int cat_id;
		// categoryId maps to a category: 1 gives 1, 6 gives 3, and any other value gives 2.
		if(categoryId ==  1)
			cat_id = 1;
		else if(categoryId == 6)
			cat_id = 3;
		else
			cat_id = 2;
			
		String selectQuery =" SELECT distinct a.quiz_id,b.quiz_title,b.quiz_desc, a.last_played_time ,a.instructions,a.downloaded , "
				+ "(case when a.subcategory_id = "+categoryId+" then 1 else 0 end) as subcat_order "
						+ " FROM quiz_master  a ,quiz_title_language b ,quiz_subcategory c, quiz_category_master d   WHERE "
				+ " (a.quiz_id = b.quiz_id and a.subcategory_id = c.subcategory_id "
				+ "and c.category_id = d.category_id " +
			  " and d.category_id ="+cat_id+" and is_live= 1 "
			  + " and is_competition = 0 " +			  
			  " and is_deleted=0 "+
			  "  and ( b.lang_id = "+lang_id+" or b.quiz_id in(select quiz_id from quiz_title_language where quiz_id not in (select quiz_id from "
			  + "quiz_title_language where lang_id = "+lang_id+")))) " +
				" order by is_persistent desc,subcat_order desc,last_played_time desc limit 5;";
						
		// The itemList field is reused as a scratch buffer and is left empty when the method
		// returns.
		if(itemList ==  null)
			itemList =  new ArrayList<Quiz>();
		else
			itemList.clear();
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		if (cursor != null && cursor.getCount() > 0 && (cursor.moveToFirst() != false)) {
			do {
				Quiz items = new Quiz();
				items.setID(cursor.getInt(cursor
						.getColumnIndex("quiz_id")));
				items.setTitle(cursor.getString(cursor
						.getColumnIndex("quiz_title")));
				items.setDesc(cursor.getString(cursor
						.getColumnIndex("quiz_desc")));
				items.setDateRecently(cursor.getString(cursor
						.getColumnIndex("last_played_time")));
				items.setInstructions(cursor.getString(cursor
						.getColumnIndex("instructions")));
				items.setDownloaded(cursor.getInt(cursor.getColumnIndex("downloaded")));
				itemList.add(items);
			} while (cursor.moveToNext());
		}
		cursor.close();
		listArray.clear();
		// the first rows stay on top, the rest are shuffled
		for(int i=0;i<2 && itemList.size()>i;i++){
			listArray.add(itemList.get(0));
			itemList.remove(0);
		}
		Collections.shuffle(itemList);
		// At most three shuffled rows are added, so listArray ends with no more than the five rows
		// the query's limit allows.
		for(int i=0;i<3 && itemList.size()>i;i++)
			listArray.add(itemList.get(i));
		itemList.clear();
	}
	
	public void getTopics(List<Quiz> itemList, int lang_id,int catId) {
		openDatabase();
		int id;
		if(hashMap ==  null)
			hashMap =  new HashMap<Quiz, String>();
		
		// The preferred subcategory comes from a fixed name for categories 1 and 3. For other
		// categories it comes from the saved preference, with "Bollywood" used when none is saved.
		if(catId == 1)
			id = getSubCatNameById("INDIA CRICKET");
		else if(catId == 3)
			id = getSubCatNameById("INDIA TRAVEL");
		else{
			SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(CricketQuiz.getStaticContext());
			id =  getSubCatNameById(prefs.getString("selected_moviepref", "Bollywood"));
		}
		String selectQuery =" SELECT  a.subcategory_id,b.quiz_id,b.quiz_title,b.quiz_desc, a.last_played_time ,a.instructions, a.downloaded " +
				" FROM quiz_master  a ,quiz_title_language b ,quiz_subcategory c, quiz_category_master d   WHERE " +				
			" a.quiz_id = b.quiz_id  and a.subcategory_id = c.subcategory_id" +
			" and c.category_id = d.category_id " +
		  " and d.category_id = "+catId +
		  " and is_live= 1" +
		  " and is_competition = 0" +
		  " and is_deleted=0 "+
		  " and ( b.lang_id = "+lang_id+" or b.quiz_id in " +
		  "(select quiz_id from quiz_title_language where quiz_id not in \t(select quiz_id from " +
		  "quiz_title_language where lang_id = "+lang_id+"))" +
				" ) " +				
		  " order by "
				+ "a.subcategory_id asc"
						+ ",a.quiz_title asc";

		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		if (cursor != null && cursor.getCount() > 0) {
			hashMap.clear();
			if (cursor.moveToFirst()) {
				do {
					Quiz items = new Quiz();
					items.setID(cursor.getInt(cursor.getColumnIndex("quiz_id")));
					items.setTitle(cursor.getString(cursor
							.getColumnIndex("quiz_title")));
					items.setDesc(cursor.getString(cursor
							.getColumnIndex("quiz_desc")));
					items.setDateRecently(cursor.getString(cursor
							.getColumnIndex("last_played_time")));
					items.setInstructions(cursor.getString(cursor
							.getColumnIndex("instructions")));
					items.setDownloaded(cursor.getInt(cursor.getColumnIndex("downloaded")));
					int subcat = cursor.getInt(cursor.getColumnIndex("subcategory_id"));
					items.setSubcategory_id(subcat);
					
					// rank each topic by its subcategory, the preferred subcategory first
					switch(id){
					case 1:
						hashMap.put(items, "1");
						break;
					case 2:
						 if(subcat ==  2){
							 hashMap.put(items, "1");
						 }else if(subcat ==  5){
							 hashMap.put(items, "2");
						 }else if(subcat ==  4){
							 hashMap.put(items, "3");
						 }else if(subcat ==  3){
							 hashMap.put(items, "4");
						 }
						break;
					case 3:
						 if(subcat ==  3){
							 hashMap.put(items, "1");
						 }else if(subcat ==  5){
							 hashMap.put(items, "2");
						 }else if(subcat ==  2){
							 hashMap.put(items, "3");
						 }else if(subcat ==  4){
							 hashMap.put(items, "4");
						 }
						break;
					case 4:
						 if(subcat ==  4){
							 hashMap.put(items, "1");
						 }else if(subcat ==  2){
							 hashMap.put(items, "2");
						 }else if(subcat ==  5){
							 hashMap.put(items, "3");
						 }else if(subcat ==  3){
							 hashMap.put(items, "4");
						 }
						break;
					case 5:
						 if(subcat ==  5){
							 hashMap.put(items, "1");
						 }else if(subcat ==  2){
							 hashMap.put(items, "2");
						 }else if(subcat ==  4){
							 hashMap.put(items, "3");
						 }else if(subcat ==  3){
							 hashMap.put(items, "4");
						 }
						break;
						
					case 6:
						hashMap.put(items, "1");
						break;
					}
				} while (cursor.moveToNext());
			}
		}
		 Set<Map.Entry<Quiz, String>> set = hashMap.entrySet();
		 if(list ==  null)list =  new ArrayList<Map.Entry<Quiz, String>>(set);
		 else { list.clear(); list.addAll(set); }
	     // The sort is stable, but the entries come from a HashMap, so topics of equal rank do not
	     // keep the SQL title order.
	     Collections.sort( list, new Comparator<Map.Entry<Quiz, String>>(){
	      public int compare( Map.Entry<Quiz, String> o1, Map.Entry<Quiz, String> o2 )
	      {
	               return (o1.getValue()).compareTo( o2.getValue() );
	      }
	      
	 	 } );
	     
	     // The caller's list is replaced with the ranked topics.
	     itemList.clear();
	     for(Map.Entry<Quiz, String> entry:list){	
	    	 itemList.add(entry.getKey());
	         System.out.println(entry.getKey().getID() + " ==" +entry.getKey().getSubcategory_id()+ " ==== "+entry.getValue());
	     }
	     
	     Log.e("counttopics", itemList.size() +" "+selectQuery);
		hashMap.clear();
		list.clear();
		set.clear();
		cursor.close();		
	}
	
	public void getQuizIdToResize( ArrayList<Integer> itemList, final boolean thumbNailsize) {

		openDatabase();
		String selectQuery = " SELECT quiz_id  FROM quiz_master  WHERE  "
				+ "is_live= 1 "
				+ "and is_competition = 0 " 
				+ "and is_deleted=0"
				+ "";

		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		
		// When this directory is absent the file list stays empty, and every live quiz id is
		// reported as needing an image.
		File  fil = new File(Environment.getExternalStorageDirectory()+"/.com.mellevel.cricketquiz/cricketquiz/");
		
		String[] list ;
		ArrayList<String> filelist =  new ArrayList<String>();
		if(fil.isDirectory()){
			list = fil.list(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					// String.matches must cover the whole name, so "tquiz_12" passes only the
					// thumbnail filter. "quiz_12.png" passes neither filter.
					return (thumbNailsize ? filename.matches("(tquiz_)[0-9]{1,}$") : filename.matches("(quiz_)[0-9]{1,}$")) ;
				}
			});
			filelist.addAll(Arrays.asList(list)); 
		}
		
		int quiz_id=0;
		// collect the quizzes whose image file is not there yet
		if (cursor != null && cursor.getCount() > 0) {
			// A fresh cursor sits before the first row, so moveToNext alone visits every row,
			// including the first.
			while (cursor.moveToNext()) {
				quiz_id = cursor.getInt(0);
				if(!filelist.contains((thumbNailsize ? "tquiz_" : "quiz_")+quiz_id))
				itemList.add(quiz_id);
			}
		}
		cursor.close();
		filelist.clear();
	}
	
	public boolean updateRecentlyPlayed(int t_id, String viewed) {
		openDatabase();
		ContentValues values = new ContentValues();
		values.put("last_played_time", viewed);
		int r;	
		// Returns true only when at least one quiz_master row was updated.
		r = myDataBase.update("quiz_master", values, " quiz_id" + " =" + t_id,null);
		if(r > 0)
			return true;
		else
			return false;
	}
	
	public Integer getScore(int quiz_id) {
		openDatabase();
		int score = 0;
		String selectQuery;
		if(quiz_id != 0)
			selectQuery = "SELECT  * FROM score_details WHERE quiz_id="+quiz_id;
		else
			selectQuery = "SELECT  * FROM score_details";	

		Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				// Only column 1 of the first matching row is returned, or 0 when nothing matches.
				score = cursor.getInt(1);
			}
		}
		cursor.close();
		return score;
	}



	public void getQstnsResorToDownload(ArrayList<Integer> setQustn, int quiz) {

		openDatabase();
		// Up to five queued questions whose type is not 1 are appended to setQustn.
		String selectQuery = "Select question_id from next_setquestions  where  quiz_id="+quiz+" and question_type_id!=1 limit 5;";
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		int qid;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				qid=cursor.getInt(0);
				setQustn.add(qid);
				Log.e("quizid ",qid+"next to download ");
			}
		}
		cursor.close();

	}

	public ArrayList<Integer> getQuestions(int quiz_id, boolean isSet) {
		openDatabase();
		String selectQuery;
		if(quiz_id != 0){
			if(isSet){
				selectQuery="Select count(question_id)  from next_setquestions where quiz_id=  "+quiz_id+" ;";
				Cursor cursor = myDataBase.rawQuery(selectQuery, null);
				int number = 10;
				if(cursor!=null &&cursor.getCount() >0&& (cursor.moveToFirst() != false))
				{
					// top up the queued set to ten questions
					int limtNo = cursor.getInt(0);
					number = number-limtNo;
					cursor.close();
					// Only questions with qcount below 2 are drawn, in random order.
					selectQuery = "SELECT a.question_id,b.question_type_id,a.quiz_id FROM QUIZ_DETAILS a,QUESTION_MASTER b WHERE a.quiz_id="+quiz_id
							+" and a.question_id = b.question_id and  a.qcount < 2 order by random() "
							+ "limit "+number+";";
					cursor = myDataBase.rawQuery(selectQuery, null);

					if (cursor != null && cursor.getCount() > 0 ) {
						while (cursor.moveToNext()) {
							ContentValues values = new ContentValues();
							values.put("question_id", cursor.getInt(0));
							values.put("question_type_id", cursor.getInt(1));
							values.put("quiz_id", cursor.getInt(2));
							myDataBase.insert("next_setquestions", null, values);

						}
						cursor.close();

					}

					// Each isSet call hands out at most five queued rows.
					selectQuery="Select _id,question_id from next_setquestions where quiz_id="+quiz_id+" limit 5;";
				}
			}
			else{
				// Without isSet, up to five random questions of type 1 are picked directly, and
				// nothing is queued.
				selectQuery = "SELECT a.question_id FROM  quiz_details a, question_master b WHERE a.quiz_id= "+quiz_id +" and a.question_id = b.question_id and b.question_type_id = 1"
						+" and a.qcount < 2 order by random() limit 5 ";
			}
		}
		else {
			// A quiz_id of 0 returns the first column of every quiz_details row.
			selectQuery = "SELECT  * FROM quiz_details";	
		}

		
		
		ArrayList<Integer> itemList = new ArrayList<Integer>();
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor != null && cursor.getCount() > 0 ) {
			while (cursor.moveToNext()) {
				if(isSet){
					itemList.add(cursor.getInt(1));
					int qid=cursor.getInt(0);
					// Every returned question is deleted from the queue by its _id. The next call
					// then gets fresh rows, and the top-up refills the queue.
					myDataBase.delete("next_setquestions", "_id="+qid, null);
					Log.e("quizid",qid+" :"+cursor.getInt(1));
				}
				else
				itemList.add(cursor.getInt(0));
			}
		}
		cursor.close();
		return itemList;
	}
	
}
