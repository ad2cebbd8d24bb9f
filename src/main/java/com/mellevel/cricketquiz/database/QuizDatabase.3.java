package com.mellevel.cricketquiz.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mellevel.cricketquiz.bean.Answers;
import com.mellevel.cricketquiz.bean.Questions;
import com.mellevel.cricketquiz.bean.Quiz;
import com.galnevia.app.CricketQuiz;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressLint("SdCardPath")
public class QuizDatabase extends SQLiteOpenHelper {
 
    /**
     * Every public method calls openDatabase before using this field.
     */
    private SQLiteDatabase myDataBase; 
 
    private final Context myContext;
	
	// Returns true only when the score_details row could not be inserted.
	 public boolean unlock(int quizID)
    {
    	openDatabase();
    	boolean success = true;
  	
    	ContentValues values = new ContentValues();
    	// The subscription is always recorded for user_id 1, and its insert result is not checked.
    	values.put("user_id", 1);
    	values.put("quiz_id", quizID);
    	myDataBase.insert("user_subscriptions", null, values);
    	
    	ContentValues value = new ContentValues();
    	// A fresh unlock starts the quiz at level 1 with score 0.
    	value.put("quiz_id", quizID);
		value.put("score", 0);
		value.put("level", 1);
		value.put("unlock_complete", 0);
		
		
		if(myDataBase.insert("score_details", null, value)!=-1)
    		success = false;
    	
    	return success;
    }
	 
	public List<Answers> getAnswers(int Quiz_id, int id, int score, int langID) {

		openDatabase();
		List<Answers> ansList = new ArrayList<Answers>(0);
		
		String selectQuery = "SELECT  * FROM answer_master a, answer_option_language b where a.question_id = b.question_id "
				+ "and a.option_ordinal = b.option_ordinal and b.lang_id = " + langID +" and a.question_id = " + id;
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		
		// When the requested language has no rows, the options are read again with lang_id 0.
		if(cursor.getCount() == 0)
		{
			selectQuery = "SELECT  * FROM answer_master a, answer_option_language b where a.question_id = b.question_id"
					+ " and a.option_ordinal = b.option_ordinal and b.lang_id = 0 and a.question_id = " + id;
			cursor = myDataBase.rawQuery(selectQuery, null);
		}
		Answers ans_master=null;
		
		if (cursor.moveToFirst()) {
			do 
			{
				ans_master = new Answers();
				ans_master.setQuestion_id(cursor.getInt(0));
				ans_master.setAnswer_id(cursor.getInt(1));
				// Column 7 is read as the option text, taken from the joined language row. The
				// join must keep that column position.
				ans_master.setAns_desc(cursor.getString(7));
				ans_master.setAns_is_answ(cursor.getInt(3));
				ansList.add(ans_master);
				
			} while (cursor.moveToNext());
		}
		
		// Options beyond four are trimmed. At a score of 12000 or more, positions 3, 2 and 1 are
		// removed. Six options keep the originals at 0, 4 and 5, so three remain. Below 12000 the
		// list is cut from the end to four: six options lose positions 5 and 4.
		if(ansList.size() > 4)
		{
			if(score >= 12000)
			{
				// Removal runs from the highest index down so that each removal leaves the lower
				// positions unshifted. In ascending order the second and third removals would hit
				// different options.
				ansList.remove(3);
				ansList.remove(2);
				ansList.remove(1);
			}
			else
			{
				for(int i=ansList.size(); i > 4; i--)
				{
					ansList.remove(ansList.size()-1);
				}
			}			
			// Both branches shuffle, so the display order never follows option_ordinal. Lists of
			// four or fewer are shuffled untrimmed, and an empty list stays empty.
			Collections.shuffle(ansList);
		}
		else
		{
			Collections.shuffle(ansList);
		}
		cursor.close();
		
		return ansList;
	}
	public Questions getAllQuestionMaster(int questionID, int langID) 
	{
		openDatabase();
		Questions l_master = null;
		String selectQuery = "SELECT  * FROM question_master a, question_desc_language b where a.question_id = b.question_id and b.lang_id = " + langID +" and a.question_id = " + questionID;
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		// When the requested language has no description, lang_id 0 is tried. If neither exists
		// the method returns null.
		if(cursor.getCount() == 0)
		{
			selectQuery = "SELECT  * FROM question_master a, question_desc_language b where a.question_id = b.question_id and b.lang_id = 0 and a.question_id = " + questionID;
			cursor = myDataBase.rawQuery(selectQuery, null);
		}	
		
		Log.e("rowcount",cursor.getCount()+" ");
		if (cursor.moveToFirst()) {
				l_master = new Questions();
				l_master.setQuestionID(cursor.getInt(0));
				// Column 13 is read as the description from the joined language table. The other
				// indices point into question_master's own columns.
				l_master.setQuestionDesc(cursor.getString(13));
				l_master.setCorrect_option(cursor.getString(2));
				l_master.setQuestionType(cursor.getInt(3));
				l_master.setQuestionResourceUrl(cursor.getString(4));
				l_master.setQuestionMaxTime(cursor.getInt(5));
				l_master.setQuestionMaxScore(cursor.getInt(6));
				l_master.setQuestionDifficultyLevel(cursor.getInt(8));
		}
		cursor.close();
		return l_master;
	}
	
	public void updatePersistentStatus(int quizid, int status)
	{
		openDatabase();
		ContentValues values = new ContentValues();
	    values.put("is_persistent", status);
	    myDataBase.update("quiz_master", values, "quiz_id="+quizid, null);
	}
	
	public void updateDeletedStatus(int quizid, int status)
	{
		openDatabase();
		ContentValues values = new ContentValues();
	    values.put("is_deleted", status);
	    myDataBase.update("quiz_master", values, "quiz_id="+quizid, null);
	}
	
	public boolean updateQuizMaster(int quizID, int downloaded)
	{
		openDatabase();
		
		String selectQuery = "SELECT  * FROM quiz_master WHERE quiz_id="+quizID;
		Quiz t = new Quiz();
		// The starting value of -2 makes the method report true when the update is skipped.
		long rowid = -2;
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()) 
		{
			t.setID(cursor.getInt(0));
			t.setTitle(cursor.getString(1)); 
			t.setDesc(cursor.getString(2));
			t.setCoin_value(cursor.getInt(7));
			t.setDownloaded(cursor.getInt(8));
			t.setDatetime(cursor.getString(9));
			t.setInstructions(cursor.getString(12));
		}
		cursor.close();
		// When no row exists for quizID, the values come from a fresh Quiz object.
		ContentValues values = new ContentValues();
	    values.put("quiz_id", t.getID());
	    values.put("quiz_title", t.getTitle());
	    values.put("quiz_desc", t.getDesc());
	    values.put("quiz_type", t.getType());
	    values.put("ios_product_id", "");
	    values.put("android_product_id", "");
	    values.put("added_date", t.getDatetime());
	    values.put("coin_value", 100);
	    values.put("downloaded", downloaded);
	    values.put("instructions", t.getInstructions());
	  
	    // Rows whose downloaded value is 3 are never rewritten. Otherwise the row is rewritten
	    // with coin_value reset to 100 and both product ids blanked.
	    if(t.isDownloaded()!=3)
	    	rowid = myDataBase.update("quiz_master", values, "quiz_id=?", new String[] {quizID+""});
	    
		return ((rowid != -1 ? true : false)); 
	}
	
	public boolean addAnswerOptions(List<Answers> ansarray) 
	{
		openDatabase();
		long rowid = 0;
		String selectQuery;
		for(int a = 0; a < ansarray.size(); a++)
		{	
			selectQuery = "SELECT  * FROM answer_master WHERE question_id = " + ansarray.get(a).getQuestion_id() +
					          " and option_ordinal = "+ ansarray.get(a).getAnswer_id();
			Cursor cursor = myDataBase.rawQuery(selectQuery, null);
			// A pair (question_id, option_ordinal) that already exists is not inserted again and
			// moves the running result to -1.
			if (cursor != null && cursor.getCount()==0) 
			{
				
				ContentValues values = new ContentValues();
				values.put("question_id", ansarray.get(a).getQuestion_id());
				values.put("option_ordinal", ansarray.get(a).getAnswer_id());
				values.put("option_desc", ansarray.get(a).getAns_desc());
				values.put("correct_answer", ansarray.get(a).getAns_is_answ());
				rowid += myDataBase.insert("answer_master", null, values);
				Log.e("add_answers_downloaded",rowid+" ");
				cursor.close();
				
			}
			else
			{
				rowid = -1;
			}
		}
		return (rowid != -1 ? true:false);
	}
		
	public boolean addLangAnswerOptions(List<Answers> ansarray) 
	{
		openDatabase();
		long rowid = 0;
		String selectQuery;
		for(int a = 0; a < ansarray.size(); a++)
		{	
			selectQuery = "SELECT  * FROM answer_option_language WHERE question_id = " + ansarray.get(a).getQuestion_id() +
					          " and option_ordinal = "+ ansarray.get(a).getAnswer_id() + " and lang_id = " + ansarray.get(a).getLangID();
			Cursor cursor = myDataBase.rawQuery(selectQuery, null);
			// Rows are keyed by question_id, option_ordinal and lang_id. A text already stored for
			// that language is not inserted again.
			if (cursor != null && cursor.getCount()==0) 
			{
				ContentValues values = new ContentValues();
				values.put("question_id", ansarray.get(a).getQuestion_id());
				values.put("option_ordinal", ansarray.get(a).getAnswer_id());
				values.put("lang_id", ansarray.get(a).getLangID());
				values.put("option_desc", ansarray.get(a).getAns_desc());
				rowid += myDataBase.insert("answer_option_language", null, values);
				Log.e("add_langanswers_downloaded",rowid+" ");
				cursor.close();
			}
			else
			{
				rowid = -1;
			}
		}
		return (rowid != -1 ? true:false);
	}

	public boolean addQuestion(int quizID, List<Questions> queslist) {
        boolean success = true;
        openDatabase();
        long rowid = 0;
        long rowid2 = 0;

        for (int q = 0; q < queslist.size(); q++) {
            ContentValues values = new ContentValues();
            values.put("question_id", queslist.get(q).getQuestionID());
            values.put("question_desc", queslist.get(q).getQuestionDesc());
            values.put("question_score_type", queslist.get(q).getQuestionScoreType());
            values.put("question_max_time", queslist.get(q).getQuestionMaxTime());
            values.put("question_difficulty_level", queslist.get(q).getQuestionDifficultyLevel());
            values.put("question_resource_ref", queslist.get(q).getQuestionResourceUrl());
            values.put("question_max_score", queslist.get(q).getQuestionMaxScore());
            values.put("question_type_id", queslist.get(q).getQuestionType());
            values.put("correct_option", queslist.get(q).getCorrect_option());
            rowid += myDataBase.insert("question_master", null, values);
            ContentValues value = new ContentValues();
            value.put("question_id", queslist.get(q).getQuestionID());
            value.put("quiz_id", quizID);
            rowid2 += myDataBase.insert("quiz_details", null, value);
        }

        success = (rowid2 != -1 ? false : true);
        return success;
    }

    public boolean addLangQuestion(int quizID, List<Questions> quesarray) {
		boolean success = true;
		openDatabase();
		long rowid = 0;
				
		for (int q = 0; q < quesarray.size(); q++) 
		{
			ContentValues values = new ContentValues();
			values.put("question_id", quesarray.get(q).getQuestionID());
			values.put("lang_id", quesarray.get(q).getLangId());
			values.put("question_desc", quesarray.get(q).getQuestionDesc());
			rowid += myDataBase.insert("question_desc_language", null, values);
		}
		success = (rowid != -1 ? true : false);
		return success;
	}

	public boolean addQuizMaster(Quiz t) {
		openDatabase();
		long rowid = 0;
		
		ContentValues values = new ContentValues();
	    values.put("quiz_id", t.getID());
	    values.put("quiz_title", t.getTitle());
	    values.put("quiz_desc", t.getDesc());
	    values.put("quiz_type", t.getType());
	    values.put("ios_product_id", "");
	    values.put("android_product_id", "");
	    // added_date is parsed and re-formatted, so it is stored in the "yyyy-MM-dd HH:mm:ss"
	    // pattern.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date date = null;
		try {
			date = (Date)formatter.parse(t.getDatetime());
			System.out.println(date);
		     System.out.println(formatter.format(date));
		} catch (ParseException e) {
			Log.e("Database", e == null ? " addQuizMaster Exception" : String.valueOf(e.getMessage()) );
			Log.e("Erroe",e+" ");
		}
	    values.put("added_date", formatter.format(date));
	    values.put("coin_value", t.getCoin_value());
	    // Newly added quizzes always start with downloaded set to 1.
	    values.put("downloaded", 1);	    
	    values.put("last_played_time", "2014-11-28 00:00:00");	    
	    values.put("instructions", t.getInstructions());	    
		try
		{
			rowid = myDataBase.insert("quiz_master", null, values);
		}catch(Exception e){
			Log.e("Database", e == null ? " addQuizMaster Exception" : String.valueOf(e.getMessage()) );		
		}
		
		// The meaning is inverted: true means the quiz_master insert failed.
		return (rowid == -1 ? true : false);

	}
	
	public boolean updateSubscription(int user_id, int quizid)
	{
		openDatabase();
		long rowid = 0;
		ContentValues values = new ContentValues();
		values.put("user_id", user_id);
		values.put("quiz_id", quizid);
		try
		{
			rowid = myDataBase.insert("user_subscriptions", null, values);
		}catch(Exception e){
			Log.e("Database", e == null ? " updateSubscription Exception" : String.valueOf(e.getMessage()) );		
		}
		// True means the subscription insert failed. Like unlock, this inverts the usual success
		// flag.
		return (rowid == -1 ? true : false);
	}
	
	public boolean updatelevelScore(int quizID, int level, int score, int unlock)
	{
		openDatabase();
		
		String selectQuery = "SELECT  * FROM score_details where quiz_id="+quizID;
		long rowid = 0;
		
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		
		ContentValues value = new ContentValues();
	    value.put("quiz_id", quizID);
	    value.put("score", score);
		value.put("level", level);
		value.put("unlock_complete", unlock);
		
		// This is an upsert keyed by quiz_id. With no row, insertOrThrow raises on failure instead
		// of returning -1. With a row, the existing score_details row is overwritten.
		if(cursor.getCount()==0)
		{
			myDataBase.insertOrThrow("score_details", null, value);
		}
		else
		{
		    rowid = myDataBase.update("score_details", value, "quiz_id=?", new String[] {quizID+""});
		}
		cursor.close();
		
		return (rowid == -1 ? true : false);
	}
	
	public String getMaxDate()
	{
		openDatabase();
		
		// MAX over an empty table still returns one row holding NULL. The result can then be null
		// rather than the empty default.
		String selectQuery = "SELECT  max(quiz_modified_dat) FROM quiz_master";
		Quiz t = new Quiz();
		String maxDate = "";
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()) 
		{
			maxDate = cursor.getString(0);
		}
		cursor.close();
		return maxDate;
	}
	
	/**
	 * The count is static, so it is shared by every instance and keeps its value between calls.
	 */
	static int question_count = 0;
	public boolean update_quizdetails(int question_id, int quiz_id){
		
		openDatabase();		
		// qcount is read, incremented by one and written back with completed set to 1. Nothing is
		// written when the (question_id, quiz_id) row does not exist.
		String qcount = "SELECT qcount FROM quiz_details where question_id="+question_id+" and quiz_id="+quiz_id;
		String selectQuery = "SELECT  * FROM quiz_details where question_id="+question_id+" and quiz_id="+quiz_id;
		Cursor cursor_qcount = myDataBase.rawQuery(qcount, null);
		if (cursor_qcount != null && cursor_qcount.moveToFirst()) {
			question_count = cursor_qcount.getInt(0);
			question_count +=1;
		}
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			ContentValues value = new ContentValues();
			// quiz_id is copied from column 0 of the matched row.
			value.put("quiz_id", cursor.getInt(0));
			value.put("question_id", question_id);
			value.put("completed", 1);
			value.put("qcount", question_count);
			myDataBase.update("quiz_details",value, "question_id=?"+" and "+"quiz_id=?", new String[] {question_id+"",quiz_id+""});
		}
		cursor_qcount.close();
		cursor.close();
		
		return true; 
	}
	
	public int show_progress(int q_id){
		openDatabase();
		// The progress is the number of completed rows for the quiz, taken from the cursor's row
		// count.
		String selectQuery = "SELECT completed FROM quiz_details where completed = 1 AND  quiz_id= "+q_id;
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		cursor.moveToFirst();
	       int sum=cursor.getCount();
		cursor.close();
		return sum;
		
	}
	
	 public int show_totalQuestions(int q_id){
	       
	       openDatabase();
	       
	       // COUNT always yields exactly one row, so an unknown quiz reads as 0.
	       String selectQuery = "SELECT count(quiz_id) FROM quiz_details where quiz_id= "+q_id;
	       Cursor cursor = myDataBase.rawQuery(selectQuery, null);
	       cursor.moveToFirst();
	       int count=cursor.getInt(0);
	       cursor.close();   
	       
	       return count;
	       
	   }
	
	public String isDownloaded(int q_id){
		openDatabase();
		
		String selectQuery = "select downloaded from quiz_master where quiz_id = "+ q_id;
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		try{
			Log.e("database1",cursor.getInt(0)+" "+cursor.getString(0));
		}
		catch(Exception ex)
		{
			Log.e("Database", ex == null ? " isDownloaded Exception" : String.valueOf(ex.getMessage()) );
		}
		
		String latestAvg = cursor.getString(0);
		Log.e("database2",latestAvg);
		cursor.close();
		return latestAvg;
		
	}
	
	public boolean QuizCompleted(int q_id,int value){
		boolean result=true;
		openDatabase();
		ContentValues values = new ContentValues();
        values.put("completed_quiz", value);
        
        // Returns true only when at least one quiz_master row changed.
        result = (myDataBase.update("quiz_master", values, " quiz_id = " + q_id, null) > 0);        
        return result;
	}
	public boolean qCountUpdate(int q_id,int value){
		boolean result=true;
		openDatabase();
		ContentValues values = new ContentValues();
        values.put("qcount", value);
        
        
        // Sets the same qcount on every question row of the quiz, not on a single question.
        result = (myDataBase.update("quiz_details", values, " quiz_id = " + q_id, null) > 0);        
        return result;
	}
	
	public ArrayList<Integer> getAllTournament(int quizid)
	{
		openDatabase();
		int count=0;
		// Only subsets not yet played (tplayed 0) are returned, as the values of their first
		// column.
		String selectQuery = "Select * from tournament where tplayed = 0 And quiz_id="+quizid;
		
		ArrayList<Integer> items = new ArrayList<Integer>(); 
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		
		if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()) 
		{
			do {
				items.add(cursor.getInt(0));
				count++;
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		return items;
	}
	
	public boolean addTournament(int arrayint,int quizid)
	{
		openDatabase();
		ContentValues values = new ContentValues();
		values.put("tsubsetId", arrayint);
		values.put("tplayed", 0);
		values.put("quiz_id", quizid);
		long rowid = 0;
	    rowid = myDataBase.insert("tournament", null, values);
		// True means the insert failed. New subsets always start unplayed.
		return (rowid == -1 ? true : false);
	}
	
	public boolean updateTournament(int t_id, int value, int qid)
	{
		boolean resultTDate = true;
		openDatabase();
		ContentValues values = new ContentValues();
		values.put("tplayed", value);
        // A row is matched by both tsubsetId and quiz_id. The result is true only when a row
        // changed.
        resultTDate = (myDataBase.update("tournament", values, " tsubsetId = " + t_id + " and quiz_id=" + qid, null) > 0);
    	return resultTDate;
	}
    
	public boolean deleteTournament(int quizId)
	{
		boolean bresult = true;
		openDatabase();		
		// Removes every subset of the quiz. The method always returns true.
		myDataBase.execSQL("delete from tournament where quiz_id="+quizId);
		return bresult;
	}
	public int getLastTopicId(){
		openDataBase();
		// Returns the highest quiz_id present.
		String selectQuery = "select quiz_id from quiz_master order by quiz_id desc limit 1";
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		try{
			Log.e("database1",cursor.getInt(0)+"");
		}
		catch(Exception ex)
		{
			Log.e("Database", ex == null ? " getLastTopicId Exception" : String.valueOf(ex.getMessage()) );
		}
		
		int latest = cursor.getInt(0);
		Log.e("database2",latest+"");
		cursor.close();
		return latest;
	}
	
	public List<String> getCategory() 
	{
		openDatabase();
		List<String> val = new ArrayList<String>();
		String selectQuery = "select category_desc from quiz_category_master";
		
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()) 
		{
			do
			{
				val.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		
		cursor.close();
		return val;
		
	}

	public List<String> getSubCategory(int cat_id)
	{
		openDatabase();
		List<String> val = new ArrayList<String>();
		String selectQuery = "select subcategory_desc from quiz_subcategory where category_id = " + cat_id;
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()) 
		{
			do
			{
				val.add(cursor.getString(0));
			}while(cursor.moveToNext());
		}
		
		cursor.close();
		return val;
	}
	
	// The cursor is handed to the application and stays open when there are unsent rows.
	public int unsentData(){
		int count=0;
		 openDatabase();
		 Cursor cursor_unsent = myDataBase.rawQuery("Select _id,url,addedtime from quiz_localdata where sent=0 ", null);
	     // With no unsent rows the cursor is closed here and 0 is returned.
	     if (cursor_unsent != null && cursor_unsent.getCount()>0 ){
	     	 count = cursor_unsent.getCount();
	     	((CricketQuiz) myContext.getApplicationContext()).setCursorshared(cursor_unsent);
		} else
			cursor_unsent.close();
		
		return count;
	}
	
	 public long addData(String TableName,ContentValues values){
		 openDatabase();
		 long id=myDataBase.insert(TableName, null, values);
		 return id;
	 }
	 
	 public int getData(){
		 int count=0;
		 openDatabase();
		 // count(url) counts only rows whose url is not NULL.
		 String str="select count(url) from quiz_localdata";
		 Cursor cursor_unsent = myDataBase.rawQuery(str, null);
	     if (cursor_unsent != null && cursor_unsent.getCount()>0 && cursor_unsent.moveToFirst()){
	     	 count =  cursor_unsent.getInt(0);
		} else
			cursor_unsent.close();
		
		return count;
	     
	 }
	
	public void deleteData(int id){	
		openDatabase();
		myDataBase.delete("quiz_localdata", "_id= "+id, null);
	 }
	 
	 public void updateData(int id) {	
			openDatabase();
		    ContentValues values = new ContentValues();
		    values.put("sent", 1);
		    myDataBase.update("quiz_localdata", values, "_id= "+id, null);
	    }
	 
	 public static int getSubCatNameById(String name) {
			
			int subCat = 1;

				// Matching is exact and case-sensitive. Any other name falls through to 1, the
				// same value as "INDIA CRICKET". A null name makes the string switch throw
				// NullPointerException.
				switch (name) {
				case "INDIA CRICKET":
					subCat = 1;
					break;
				case "Bollywood":
					subCat = 2;
					break;
				case "Kollywood":
					subCat = 3;
					break;
				case "Tollywood":
					subCat = 4;
					break;
				case "Hollywood":
					subCat = 5;
					break;
				case "INDIA TRAVEL":
					subCat = 6;
					break;

				}
				
			return subCat;
		}
	
}
