/*
 * Wraps the app's local SQLite quiz database and all reads and writes against it. The constructor
 * checks whether the database file exists in the app's database directory and, if it does not,
 * copies a bundled asset over a freshly created file. After that, nearly every public method calls
 * openDatabase(), which reuses the shared myDataBase handle or reopens it through the helper when
 * it is null or closed. The methods serve quizzes, questions, answers, scores, subscriptions,
 * tournament subsets and a queue of pending uploads. Lookups that depend on language retry with
 * lang_id 0 when the requested language has no rows. The fields itemList, hashMap and list are
 * reused as scratch buffers across calls, and the static question_count carries a value between
 * calls of update_quizdetails.
 */
package com.mellevel.cricketquiz.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import com.mellevel.cricketquiz.bean.Answers;
import com.mellevel.cricketquiz.bean.Questions;
import com.mellevel.cricketquiz.bean.Quiz;
import com.galnevia.app.CricketQuiz;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

/*
 * SQLite helper for the quiz database: opens or creates the local database file,
 * copies it from the bundled assets when needed, deletes database files and
 * closes the connection.
 */
@SuppressLint("SdCardPath")
public class QuizDatabase extends SQLiteOpenHelper {
	
	/**
	 * Directory of the database file, with a trailing slash, taken from the parent of
	 * getDatabasePath(DB_NAME). Every file path in this class appends a name to it, so
	 * checkDataBase, copyDataBase and openDataBase touch the same file that the helper opens.
	 */
	private final String DB_PATH;
	private static final String DB_NAME = "cricketquiz";
	/**
	 * Passed to SQLiteOpenHelper. Because onUpgrade is empty, a change in this number only makes
	 * the helper record the new version; the tables themselves are not changed.
	 */
	private static final int DATABASE_VERSION = 22;
	/**
	 * Shared handle used by every query method. It is assigned by createDataBase, openDatabase and
	 * both openDataBase overloads, and closed in close().
	 */
	private SQLiteDatabase myDataBase;
	private final Context myContext;

	/**
	 * Static, so every instance shares it. Only update_quizdetails writes it, and when that method
	 * finds no qcount row the value left from the previous call stays in place.
	 */
	static int question_count = 0;
	/**
	 * Scratch collections reused by getTopics (hashMap, list) and getRecentlyPlayed (itemList);
	 * each of those methods clears them again before it returns.
	 */
	HashMap<Quiz, String> hashMap;
	ArrayList<Quiz> itemList;
	List<Map.Entry<Quiz, String>> list;
	/**
	 * Table names for this schema. The SQL strings below spell the names out inline and do not use
	 * these constants.
	 */
	public static final String TABLE_TOURNAMENT = "tournament";
	public static final String TABLE_USER_SUBSCRIPTIONS = "user_subscriptions";
	public static final String TABLE_LANG_QUIZTITLE = "quiz_title_language";
	public static final String TABLE_LANG_QUESDESC = "question_desc_language";
	public static final String TABLE_LANG_ANSOPT = "answer_option_language";
	public static final String TABLE_QUIZ_CATEGORYMASTER = "quiz_category_master";
	public static final String TABLE_QUIZ_DETAILS = "quiz_details";
	public static final String TABLE_QUIZ_SUBCATEGORY = "quiz_subcategory";
	public static final String TABLE_SCORE_DETAILS = "score_details";
	public static final String TABLE_ANSWER_OPTIONS = "answer_master";
	public static final String TABLE_QUIZ_MASTER = "quiz_master";
	public static final String TABLE_QUESTION_MASTER = "question_master";
	/**
	 * Default shared preferences, read once in the constructor. first_time selects which asset
	 * copyDataBase reads; nothing in this class writes the "first_time" key.
	 */
	SharedPreferences prefs;
	Boolean first_time;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context context used to reach the application assets
	 */
	public QuizDatabase(Context context) {

		// The helper's file name is DB_NAME, the same name DB_PATH is derived from, so
		// getWritableDatabase and the asset copy agree on one file.
		super(context, DB_NAME, null, DATABASE_VERSION);

		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		// Preferences come from the application's static context, not from the context passed in.
		prefs = PreferenceManager.getDefaultSharedPreferences(CricketQuiz.getStaticContext());

		first_time = prefs.getBoolean("first_time", true);

		// Building an instance can therefore hit the disk and copy the whole asset. createDataBase
		// already catches every Exception itself, so this catch only satisfies its declared
		// IOException.
		try {
			createDataBase();
		} catch (IOException ioe) {
			Log.e("IOExceptionDatabase", "Unable to create database");
		}
	}

	/**
	 * Left empty because the tables come from the copied asset. A file freshly created by
	 * getWritableDatabase has no tables until copyDataBase overwrites it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Left empty for the same reason: the copied asset carries the schema of this version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Creates an empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// Any failure in checking, opening or copying is logged and swallowed, so the constructor
		// returns normally even when no usable database exists.
		try {

			boolean dbExist = checkDataBase();
			Log.e("jordan_app", "db exist " + dbExist);
			if (dbExist) {
				Log.e("jordan_app", "db exists");
				// database already exists
				myDataBase = this.getWritableDatabase();
			} else {
				// By calling this method and empty database will be created
				// into the default system path of your application
				// so we are going to be able to overwrite that database with
				// our database.
				myDataBase = this.getWritableDatabase();
				// getWritableDatabase runs first so the databases directory and file exist;
				// FileOutputStream in copyDataBase cannot create a missing parent directory.
				try {
					copyDataBase(DB_NAME);

				} catch (IOException e) {
					String err1 = e == null ? " Error copying database Exception"
							: String.valueOf(e.getMessage());
					Log.e("Database", err1);

				}
			}
		} catch (Exception e) {
			String err2 = e == null ? " createDataBase Exception" : String.valueOf(e
					.getMessage());
			Log.e("Database", err2);
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		// Stays null if opening fails for any reason, so a corrupt file is reported as missing as
		// well and is then overwritten by the asset copy.
		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;

			// Opening a missing file throws, so this returns false until the asset is copied.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS
							| SQLiteDatabase.OPEN_READONLY);

		} catch (Exception e) {
			String err3 = e == null ? " chkDataBase Exception" : String.valueOf(e
					.getMessage());
			Log.e("Database", err3);
		}

		if (checkDB != null) {

			checkDB.close();

		}

		// true only when the read-only open returned a handle; that handle is closed before
		// returning.
		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase(String dbname) throws IOException {
		// Open your local db as the input stream
		String outFileName = DB_PATH + dbname;
		// The asset is named "cricket" while the first_time preference is true; otherwise the
		// asset named after the database is copied.
		String file = first_time ? "cricket":dbname;
		InputStream myInput = myContext.getAssets().open(file);
		OutputStream myOutput = null;
		try {
			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			// Close the streams, also when the copy fails
			if (myOutput != null)
				myOutput.close();
			myInput.close();
		}

	}

	/**
	 * Deletes path/fileName. File.delete reports a missing file by returning false rather than
	 * throwing, and that result is only logged, so the caller gets no signal either way.
	 */
	public void deleteDbFile(String path, String fileName) {
		try {
			File file = new File(path, fileName);
			boolean deleted = file.delete();
			Log.e("File Name", file.getName() + " is deleted :" + deleted);
		} catch (Exception e) {
			String err3 = e == null ? " deletedbfile File Name Exception" : String.valueOf(e
					.getMessage());
			Log.e("Database", err3);
			Log.e("Database", fileName + " is deleted :"
					);
		}

	}

	/**
	 * Opens DB_PATH + DB_NAME directly, bypassing the helper, and replaces the shared handle. The
	 * handle held before is not closed here.
	 */
	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	/**
	 * Same as above for any path. While that handle stays open, openDatabase keeps it, so later
	 * queries run against that file.
	 */
	public void openDataBase(String db_path) throws SQLException {

		// Open the database
		myDataBase = SQLiteDatabase.openDatabase(db_path, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	/**
	 * super.close closes the helper's own connection; myDataBase may be that same object or a
	 * handle from openDataBase, so both are closed.
	 */
	@Override
	public synchronized void close() {

		super.close();
		if (myDataBase != null)
			myDataBase.close();

	}
	
	/**
	 * Precondition helper for the query methods: reopens through the helper only when the handle
	 * is null or closed, so the methods can be called in any order after construction.
	 */
	public void openDatabase(){
	    if(myDataBase == null){
	       myDataBase = getWritableDatabase();
	    }
	    else if ( myDataBase!=null && !myDataBase.isOpen()){
	        myDataBase = getWritableDatabase();
	    }
	}
	/**
	 * Inserts a quiz_master row marked downloaded = 1 with empty product ids. It returns true only
	 * when insert reports -1; if insert throws, result stays 0 and false is returned.
	 */
	public boolean addSubscriptionMaster(Quiz t){	
		openDatabase();
		ContentValues values = new ContentValues();
		values.put("quiz_id", t.getID());		
		values.put("quiz_title", t.getTitle());
		values.put("quiz_desc", t.getDesc());
		values.put("quiz_type", t.getType());
		values.put("ios_product_id", "");
		values.put("android_product_id", "");
		// When parsing fails, date stays null and the raw getDatetime() text is stored instead of
		// the reformatted one.
		Date date = null ;	
		// The parse-then-format step rewrites the quiz's datetime in this pattern; a datetime in
		// another form is kept as given. The same value is stored as both the modified time and
		// the last played time.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");									
			
		try {
			date = formatter.parse (t.getDatetime());
			System.out.println(date);
			System.out.println(formatter.format(date));
		} catch (ParseException e) {
			 Log.e("Database", e == null ? " addSubscriptionMaster Exception" : String.valueOf(e.getMessage()));
		}
		
		values.put("quiz_modified_dat", date != null ? formatter.format(date) : t.getDatetime());
		values.put("coin_value", t.getCoin_value());
		values.put("downloaded", 1);		
		values.put("last_played_time", date != null ? formatter.format(date) : t.getDatetime());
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
		// The string ordering used by getMaxDate and getRecentlyPlayed on these time columns only
		// matches time order for values in the "yyyy-MM-dd HH:mm:ss" form written above.
		if (result == -1) //      if result is -1, insert failed.
			return true;
		else
			return false;	
		
	}
	
	/**
	 * Inserts a title row only when none exists for this quiz_id and lang_id pair. It returns
	 * false after a successful insert, and true when a row already existed or the insert reported
	 * -1.
	 */
	public boolean addQuizTitleLang(Quiz t){
		openDatabase();
		String selectQuery1 = "Select * from quiz_title_language where quiz_id  = "+t.getID()+ " and lang_id = "+ t.getLang_id();
		Cursor cursorData = myDataBase.rawQuery(selectQuery1,null);		
		boolean result = cursorData != null;
		if(cursorData!=null){

			// A count of zero means no title exists for this quiz in this language yet, so one is
			// added; an existing row is left untouched.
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
	
	/**
	 * quiz_id 0 selects every score_details row. Column index 2 is read from each row and the last
	 * row's value wins; with no rows the result is 0. For example, rows holding 1 and then 3
	 * return 3.
	 */
	public int getLevel(int quiz_id) {
		openDatabase();
		int level = 0;
		String selectQuery;
		if(quiz_id != 0)
			selectQuery = "SELECT  * FROM score_details WHERE quiz_id="+quiz_id;
		else
			selectQuery = "SELECT  * FROM score_details";	

		Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		// the level of the last row is kept
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					level = cursor.getInt(2);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return level;
	}
	
	
	/**
	 * Returns column 0 of each matching quiz_master row. A non-null where is appended to the SQL
	 * text as written. With null, the default picks live, non-competition quizzes that have at
	 * least one completed row in quiz_details.
	 */
	public ArrayList<Integer> getAllSubscriptions(String where) {
		openDatabase();
		int score = 0;
		ArrayList<Integer> itemList = null;

		String selectQuery;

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
				itemList.add(cursor.getInt(0));
				count = count + 1;
				score = score + cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return itemList;
	}
	
	/**
	 * Uses a bound argument for the title and returns the first matching quiz_id, or 0 when no
	 * quiz has that title.
	 */
	public int getQuizid(String name) {
		openDatabase();
		int quizId = 0;
		String selectQuery = "";
		String[] selectionArgs = null;

		if (name != null) {
			selectQuery = "SELECT quiz_id FROM quiz_master WHERE quiz_title = ?";
			selectionArgs = new String[] { name };
		}
				
		Cursor cursor = myDataBase.rawQuery(selectQuery, selectionArgs);

		if (cursor != null && cursor.getCount() > 0
				&& (cursor.moveToFirst() != false)) 
				quizId = cursor.getInt(0);
		cursor.close();
		return quizId;
	}
	
	/**
	 * Returns column index 1 of each user_subscriptions row, filtered by the optional where text
	 * appended as written.
	 */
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
				itemList.add(cursor.getInt(1));
				count = count + 1;
				score = score + cursor.getInt(1);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return itemList;
	}
	/**
	 * Set difference of the two lists; removeAll drops every occurrence. For example, all [4, 7,
	 * 9] minus unlocked [7] gives [4, 9].
	 */
	public ArrayList<Integer> getAllLockedSubscriptions() {

		ArrayList<Integer> allItems = getAllSubscriptions(null);
		ArrayList<Integer> subscribedItems = getAllUnlockedSubscriptions(null);
		allItems.removeAll(subscribedItems);

		return allItems;

	}
	
	/**
	 * Joins quiz_master with its title row in lang_id. If that finds nothing, it retries with
	 * lang_id 0. If neither finds a row, a Quiz holding only default field values is returned,
	 * never null.
	 */
	public  Quiz getsubscriptionDetails(int quiz_id, int lang_id) {
		openDatabase();
		String selectQuery = "SELECT b.quiz_id,b.quiz_title,b.quiz_desc, a.color_code_android ,a.instructions,a.completed_quiz, a.coin_value,a.downloaded  FROM quiz_master  a ,quiz_title_language b WHERE a.quiz_id = b.quiz_id and b.lang_id = "+lang_id+" and a.quiz_id = "
				+ quiz_id;
		
		Quiz items = new Quiz();
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		// fall back to language 0 when there is no title in the requested language
		if(cursor.getCount()==0){
			cursor.close();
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
	/**
	 * Maps the caller's categoryId to a category_master id: 1 stays 1, 6 becomes 3, and anything
	 * else becomes 2.
	 */
	public void getRecentlyPlayed(int lang_id, ArrayList<Quiz> listArray, int categoryId){
		openDatabase();

		int cat_id;
		if(categoryId ==  1)
			cat_id = 1;
		else if(categoryId == 6)
			cat_id = 3;
		else
			cat_id = 2;
			
		// Rows whose subcategory equals categoryId get subcat_order 1. Ordering is persistent
		// quizzes first, then that subcategory, then the most recently played, with at most 5
		// rows. A quiz with no title in lang_id qualifies through its title rows in every
		// language.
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
						
		// The field itemList is reused as a buffer, so it is created once and cleared on later
		// calls.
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
		// The caller's listArray is cleared and refilled; nothing is returned.
		listArray.clear();
		// the first rows stay on top, the rest are shuffled
		for(int i=0;i<2 && itemList.size()>i;i++){
			listArray.add(itemList.get(0));
			itemList.remove(0);
		}
		Collections.shuffle(itemList);
		for(int i=0;i<3 && itemList.size()>i;i++)
			listArray.add(itemList.get(i));
		itemList.clear();
	}
	
	/**
	 * Fills the caller's itemList with topics of category catId, ordered by a rank that depends on
	 * the preferred subcategory id. For catId 1 the id is 1, for catId 3 it is 6, and otherwise
	 * the id comes from the "selected_moviepref" preference, whose default maps to 2.
	 */
	public void getTopics(List<Quiz> itemList, int lang_id,int catId) {
		openDatabase();
		int id;
		if(hashMap ==  null)
			hashMap =  new HashMap<Quiz, String>();
		
		if(catId == 1)
			id = getSubCatIdByName("INDIA CRICKET");
		else if(catId == 3)
			id = getSubCatIdByName("INDIA TRAVEL");
		else{
			SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(CricketQuiz.getStaticContext());
			id =  getSubCatIdByName(prefs.getString("selected_moviepref", "Bollywood"));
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

		// hashMap is cleared only when rows came back. With no rows it stays as the previous call
		// left it, which is empty because it is cleared at the end of every call.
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
	     // Collections.sort is stable, but the entries come in HashMap iteration order, so topics
	     // of equal rank do not keep the title order of the SQL.
	     Collections.sort( list, new Comparator<Map.Entry<Quiz, String>>(){
	      public int compare( Map.Entry<Quiz, String> o1, Map.Entry<Quiz, String> o2 )
	      {
	               return (o1.getValue()).compareTo( o2.getValue() );
	      }
	      
	 	 } );
	     
	     // Here itemList is the parameter, not the field of the same name.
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
	
	/**
	 * Appends to itemList the live, non-deleted quiz ids that have no image file yet in the app's
	 * folder on external storage. File names must match "tquiz_" or "quiz_" plus digits exactly,
	 * depending on thumbNailsize.
	 */
	public void getQuizIdToResize( ArrayList<Integer> itemList, final boolean thumbNailsize) {

		openDatabase();
		String selectQuery = " SELECT quiz_id  FROM quiz_master  WHERE  "
				+ "is_live= 1 "
				+ "and is_competition = 0 " 
				+ "and is_deleted=0"
				+ "";

		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		
		File  fil = new File(Environment.getExternalStorageDirectory()+"/.com.mellevel.cricketquiz/cricketquiz/");
		
		String[] list ;
		ArrayList<String> filelist =  new ArrayList<String>();
		if(fil.isDirectory()){
			list = fil.list(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					return (thumbNailsize ? filename.matches("(tquiz_)[0-9]{1,}$") : filename.matches("(quiz_)[0-9]{1,}$")) ;
				}
			});
			filelist.addAll(Arrays.asList(list)); 
		}
		
		int quiz_id=0;
		// collect the quizzes whose image file is not there yet
		if (cursor != null && cursor.getCount() > 0) {
			// The cursor starts before the first row, so moveToNext alone visits every row. For
			// example, with thumbnail files tquiz_3 and tquiz_8 and quiz ids 3, 5 and 8, only 5 is
			// added.
			while (cursor.moveToNext()) {
				quiz_id = cursor.getInt(0);
				if(!filelist.contains((thumbNailsize ? "tquiz_" : "quiz_")+quiz_id))
				itemList.add(quiz_id);
			}
		}
		cursor.close();
		filelist.clear();
	}
	
	/**
	 * Stores viewed as the text of last_played_time and returns true when at least one row
	 * changed. getRecentlyPlayed sorts on this text, so the value needs the same date pattern as
	 * the other rows.
	 */
	public boolean updateRecentlyPlayed(int t_id, String viewed) {
		openDatabase();
		ContentValues values = new ContentValues();
		values.put("last_played_time", viewed);
		int r;	
		r = myDataBase.update("quiz_master", values, " quiz_id" + " =" + t_id,null);
		if(r > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Reads column index 1 of the first matching row only; it returns 0 when no row exists, and
	 * quiz_id 0 reads across all quizzes.
	 */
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
				score = cursor.getInt(1);
			}
		}
		cursor.close();
		return score;
	}



	/**
	 * Appends up to 5 queued question ids whose type is not 1. The queue rows are only read here;
	 * getQuestions is what removes them.
	 */
	public void getQstnsResorToDownload(ArrayList<Integer> setQustn, int quiz) {

		openDatabase();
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

	/**
	 * Three modes. With isSet, next_setquestions acts as a buffer refilled toward ten entries, and
	 * five of them are handed out and removed. Without isSet, up to 5 random type-1 questions with
	 * qcount below 2 are returned. quiz_id 0 returns column 0 of every quiz_details row.
	 */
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
					// number is how many more questions are needed to reach ten: with 4 already
					// queued, up to 6 more are drawn.
					number = number-limtNo;
					cursor.close();
					// Only questions with qcount below 2 that are not queued yet are drawn, in random
					// order.
					selectQuery = "SELECT a.question_id,b.question_type_id,a.quiz_id FROM QUIZ_DETAILS a,QUESTION_MASTER b WHERE a.quiz_id="+quiz_id
							+" and a.question_id = b.question_id and  a.qcount < 2"
							+" and a.question_id not in (select question_id from next_setquestions where quiz_id = a.quiz_id) order by random() "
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

					}
					cursor.close();

					// Takes at most 5 queued rows, reading _id at index 0 and question_id at index
					// 1; the loop below depends on this column order.
					selectQuery="Select _id,question_id from next_setquestions where quiz_id="+quiz_id+" limit 5;";
				}
			}
			else{
				selectQuery = "SELECT a.question_id FROM  quiz_details a, question_master b WHERE a.quiz_id= "+quiz_id +" and a.question_id = b.question_id and b.question_type_id = 1"
						+" and a.qcount < 2 order by random() limit 5 ";
			}
		}
		else {
			selectQuery = "SELECT  * FROM quiz_details";	
		}

		
		
		ArrayList<Integer> itemList = new ArrayList<Integer>();
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor != null && cursor.getCount() > 0 ) {
			while (cursor.moveToNext()) {
				if(isSet){
					itemList.add(cursor.getInt(1));
					int rowId=cursor.getInt(0);
					// Each returned question is deleted from the queue, so the next call tops the
					// buffer back up and hands out different rows.
					myDataBase.delete("next_setquestions", "_id="+rowId, null);
					Log.e("quizid",rowId+" :"+cursor.getInt(1));
				}
				else
				itemList.add(cursor.getInt(0));
			}
		}
		cursor.close();
		return itemList;
	}
	
	
	// Returns true only when the score_details row could not be inserted.
	 public boolean unlock(int quizID)
    {
    	// Adds a subscription for user 1 and a starting score row (score 0, level 1); only the
    	// second insert decides the result, and the first insert's result is ignored.
    	openDatabase();
    	boolean success = true;
  	
    	ContentValues values = new ContentValues();
    	values.put("user_id", 1);
    	values.put("quiz_id", quizID);
    	myDataBase.insert("user_subscriptions", null, values);
    	
    	ContentValues value = new ContentValues();
    	value.put("quiz_id", quizID);
		value.put("score", 0);
		value.put("level", 1);
		value.put("unlock_complete", 0);
		
		
		if(myDataBase.insert("score_details", null, value)!=-1)
    		success = false;
    	
    	return success;
    }
	 
	/**
	 * Loads the options of question id in langID, or in language 0 when none exist. With more than
	 * 4 options, a score of 12000 or more removes indices 3, 2 and 1 in that order so the indices
	 * stay valid: six options o0 to o5 become o0, o4, o5. A lower score keeps the first four. The
	 * list is always shuffled.
	 */
	public List<Answers> getAnswers(int Quiz_id, int id, int score, int langID) {

		openDatabase();
		List<Answers> ansList = new ArrayList<Answers>(0);
		
		String selectQuery = "SELECT  * FROM answer_master a, answer_option_language b where a.question_id = b.question_id "
				+ "and a.option_ordinal = b.option_ordinal and b.lang_id = " + langID +" and a.question_id = " + id;
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		
		if(cursor.getCount() == 0)
		{
			cursor.close();
			selectQuery = "SELECT  * FROM answer_master a, answer_option_language b where a.question_id = b.question_id"
					+ " and a.option_ordinal = b.option_ordinal and b.lang_id = 0 and a.question_id = " + id;
			cursor = myDataBase.rawQuery(selectQuery, null);
		}
		Answers ans_master=null;
		
		if (cursor.moveToFirst()) {
			do 
			{
				ans_master = new Answers();
				// Fixed column positions in the joined SELECT * row: answer_master columns come
				// first, then answer_option_language, so index 7 lies in the language table part.
				ans_master.setQuestion_id(cursor.getInt(0));
				ans_master.setAnswer_id(cursor.getInt(1));
				ans_master.setAns_desc(cursor.getString(7));
				ans_master.setAns_is_answ(cursor.getInt(3));
				ansList.add(ans_master);
				
			} while (cursor.moveToNext());
		}
		
		if(ansList.size() > 4)
		{
			if(score >= 12000)
			{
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
			Collections.shuffle(ansList);
		}
		else
		{
			Collections.shuffle(ansList);
		}
		cursor.close();
		
		return ansList;
	}
	/**
	 * Returns null when the question has no description row in langID or in language 0; fields are
	 * read by fixed column position in the joined row.
	 */
	public Questions getAllQuestionMaster(int questionID, int langID) 
	{
		openDatabase();
		Questions l_master = null;
		String selectQuery = "SELECT  * FROM question_master a, question_desc_language b where a.question_id = b.question_id and b.lang_id = " + langID +" and a.question_id = " + questionID;
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		if(cursor.getCount() == 0)
		{
			cursor.close();
			selectQuery = "SELECT  * FROM question_master a, question_desc_language b where a.question_id = b.question_id and b.lang_id = 0 and a.question_id = " + questionID;
			cursor = myDataBase.rawQuery(selectQuery, null);
		}	
		
		Log.e("rowcount",cursor.getCount()+" ");
		if (cursor.moveToFirst()) {
				l_master = new Questions();
				l_master.setQuestionID(cursor.getInt(0));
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
	
	/**
	 * is_persistent puts a quiz first in getRecentlyPlayed's ordering.
	 */
	public void updatePersistentStatus(int quizid, int status)
	{
		openDatabase();
		ContentValues values = new ContentValues();
	    values.put("is_persistent", status);
	    myDataBase.update("quiz_master", values, "quiz_id="+quizid, null);
	}
	
	/**
	 * Quizzes whose is_deleted is nonzero are left out of getRecentlyPlayed, getTopics and
	 * getQuizIdToResize.
	 */
	public void updateDeletedStatus(int quizid, int status)
	{
		openDatabase();
		ContentValues values = new ContentValues();
	    values.put("is_deleted", status);
	    myDataBase.update("quiz_master", values, "quiz_id="+quizid, null);
	}
	
	/**
	 * Reads the quiz row, then rewrites it with coin_value 100 and the given downloaded value.
	 * When t.isDownloaded() is 3 no update runs and rowid stays -2. Otherwise rowid holds update's
	 * affected-row count, and true is returned unless rowid equals -1.
	 */
	public boolean updateQuizMaster(int quizID, int downloaded)
	{
		openDatabase();
		
		String selectQuery = "SELECT  * FROM quiz_master WHERE quiz_id="+quizID;
		Quiz t = new Quiz();
		long rowid = -2;
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		// If no row exists, t keeps its default field values, and those are what the update below
		// writes.
		if (cursor != null && cursor.getCount()>0 && cursor.moveToFirst()) 
		{
			t.setID(cursor.getInt(0));
			t.setTitle(cursor.getString(1)); 
			t.setDesc(cursor.getString(2));
			t.setType(cursor.getString(3));
			t.setCoin_value(cursor.getInt(7));
			t.setDownloaded(cursor.getInt(8));
			t.setDatetime(cursor.getString(9));
			t.setInstructions(cursor.getString(12));
		}
		cursor.close();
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
	  
	    if(t.isDownloaded()!=3)
	    	rowid = myDataBase.update("quiz_master", values, "quiz_id=?", new String[] {quizID+""});
	    
		return ((rowid != -1 ? true : false)); 
	}
	
	/**
	 * Inserts each option not already present for its question_id and option_ordinal. rowid sums
	 * the insert results, and any existing option resets it to -1, so only the final sum decides
	 * the result. An existing last option gives -1 and false; an existing first option followed by
	 * an insert returning row 20 gives 19 and true.
	 */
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
				cursor.close();
				rowid = -1;
			}
		}
		return (rowid != -1 ? true:false);
	}
		
	/**
	 * Same pattern as addAnswerOptions, keyed on question_id, option_ordinal and lang_id, and
	 * writing answer_option_language.
	 */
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
				cursor.close();
				rowid = -1;
			}
		}
		return (rowid != -1 ? true:false);
	}

	/**
	 * For each question, inserts a question_master row and links it to the quiz in quiz_details,
	 * with no existence check. The result is true only when the summed quiz_details insert results
	 * equal -1. Three inserts returning 10, 11 and 12 sum to 33 and give false, and an empty list
	 * gives false.
	 */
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

    /**
     * Inserts each translated description. The result is true unless the summed insert results
     * equal exactly -1; an empty list gives true.
     */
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

	/**
	 * Inserts a quiz_master row with downloaded 1, a fixed last_played_time and the reformatted
	 * added_date. It returns true only when insert reports -1, and an exception leaves rowid 0, so
	 * false is returned.
	 */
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
	    // pattern; a date in another form is kept as given.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date date = null;
		try {
			date = formatter.parse(t.getDatetime());
			System.out.println(date);
		     System.out.println(formatter.format(date));
		} catch (ParseException e) {
			Log.e("Database", e == null ? " addQuizMaster Exception" : String.valueOf(e.getMessage()) );
			Log.e("Erroe",e+" ");
		}
	    values.put("added_date", date != null ? formatter.format(date) : t.getDatetime());
	    values.put("coin_value", t.getCoin_value());
	    values.put("downloaded", 1);	    
	    values.put("last_played_time", "2014-11-28 00:00:00");	    
	    values.put("instructions", t.getInstructions());	    
		try
		{
			rowid = myDataBase.insert("quiz_master", null, values);
		}catch(Exception e){
			Log.e("Database", e == null ? " addQuizMaster Exception" : String.valueOf(e.getMessage()) );		
		}
		
		return (rowid == -1 ? true : false);

	}
	
	/**
	 * Inserts a user_subscriptions row and returns true only when insert reports -1.
	 */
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
		return (rowid == -1 ? true : false);
	}
	
	/**
	 * Upsert keyed on quiz_id. insertOrThrow is not wrapped in a try, so an insert failure reaches
	 * the caller as an SQLException. The insert path leaves rowid at 0, so it returns false.
	 */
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
	
	/**
	 * max() compares the stored text, which gives the latest time only because the values use the
	 * "yyyy-MM-dd HH:mm:ss" pattern. With no values the single result row holds NULL, and null is
	 * returned.
	 */
	public String getMaxDate()
	{
		openDatabase();
		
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
	 * Marks one question of a quiz completed and raises its qcount by one through the shared
	 * question_count. A qcount of 1 becomes 2, which fails the qcount < 2 filter in getQuestions,
	 * so the question is no longer drawn. The method returns true whenever it returns normally.
	 */
	public boolean update_quizdetails(int question_id, int quiz_id){
		
		openDatabase();		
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
	
	/**
	 * Counts completed questions of a quiz; read together with show_totalQuestions, 3 and 10 mean
	 * 3 of 10 done.
	 */
	public int show_progress(int q_id){
		openDatabase();
		String selectQuery = "SELECT completed FROM quiz_details where completed = 1 AND  quiz_id= "+q_id;
		Cursor cursor = myDataBase.rawQuery(selectQuery, null);
		cursor.moveToFirst();
	       int sum=cursor.getCount();
		cursor.close();
		return sum;
		
	}
	
	 /**
	  * count() always returns exactly one row, so moveToFirst and getInt(0) are valid even for an
	  * unknown quiz, which yields 0.
	  */
	 public int show_totalQuestions(int q_id){
	       
	       openDatabase();
	       
	       String selectQuery = "SELECT count(quiz_id) FROM quiz_details where quiz_id= "+q_id;
	       Cursor cursor = myDataBase.rawQuery(selectQuery, null);
	       cursor.moveToFirst();
	       int count=cursor.getInt(0);
	       cursor.close();   
	       
	       return count;
	       
	   }
	
	/**
	 * Returns the downloaded column as text. Precondition: the quiz must exist, because getString
	 * on a cursor with no row throws.
	 */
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
		
		String downloaded = cursor.getString(0);
		Log.e("database2",downloaded);
		cursor.close();
		return downloaded;
		
	}
	
	/**
	 * Sets completed_quiz, which getsubscriptionDetails reads back; returns true when a row
	 * changed.
	 */
	public boolean QuizCompleted(int q_id,int value){
		boolean result=true;
		openDatabase();
		ContentValues values = new ContentValues();
        values.put("completed_quiz", value);
        
        result = (myDataBase.update("quiz_master", values, " quiz_id = " + q_id, null) > 0);        
        return result;
	}
	/**
	 * Sets qcount on every question of the quiz; for example, a value of 0 makes all of them
	 * eligible again in getQuestions.
	 */
	public boolean qCountUpdate(int q_id,int value){
		boolean result=true;
		openDatabase();
		ContentValues values = new ContentValues();
        values.put("qcount", value);
        
        
        result = (myDataBase.update("quiz_details", values, " quiz_id = " + q_id, null) > 0);        
        return result;
	}
	
	/**
	 * Returns column 0 of each unplayed tournament row for the quiz.
	 */
	public ArrayList<Integer> getAllTournament(int quizid)
	{
		openDatabase();
		int count=0;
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
	
	/**
	 * New subsets start with tplayed 0, so getAllTournament lists them until updateTournament
	 * changes the flag.
	 */
	public boolean addTournament(int subsetId,int quizid)
	{
		openDatabase();
		ContentValues values = new ContentValues();
		values.put("tsubsetId", subsetId);
		values.put("tplayed", 0);
		values.put("quiz_id", quizid);
		long rowid = 0;
	    rowid = myDataBase.insert("tournament", null, values);
		return (rowid == -1 ? true : false);
	}
	
	/**
	 * Matches on both subset id and quiz id; returns true when a row changed.
	 */
	public boolean updateTournament(int t_id, int value, int qid)
	{
		boolean result = true;
		openDatabase();
		ContentValues values = new ContentValues();
		values.put("tplayed", value);
        result = (myDataBase.update("tournament", values, " tsubsetId = " + t_id + " and quiz_id=" + qid, null) > 0);
    	return result;
	}
    
	/**
	 * Removes all subsets of the quiz; returns true whenever execSQL does not throw.
	 */
	public boolean deleteTournament(int quizId)
	{
		boolean bresult = true;
		openDatabase();		
		myDataBase.execSQL("delete from tournament where quiz_id="+quizId);
		return bresult;
	}
	/**
	 * Uses openDataBase, which opens the file directly on every call, rather than openDatabase.
	 * Precondition: quiz_master has at least one row, since getInt on a cursor with no row throws.
	 */
	public int getLastTopicId(){
		openDataBase();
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
	
	/**
	 * Descriptions in the order the table returns them; the list is empty when there are no rows.
	 */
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

	/**
	 * Subcategory descriptions for one category_id; the list is empty when none match.
	 */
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
	     if (cursor_unsent != null && cursor_unsent.getCount()>0 ){
	     	 count = cursor_unsent.getCount();
	     	((CricketQuiz) myContext.getApplicationContext()).setCursorshared(cursor_unsent);
		} else
			cursor_unsent.close();
		
		return count;
	}
	
	 /**
	  * Generic insert into any table; returns the new row id, or -1 when the insert fails.
	  */
	 public long addData(String TableName,ContentValues values){
		 openDatabase();
		 return myDataBase.insert(TableName, null, values);
	 }
	 
	 /**
	  * count(url) skips rows whose url is NULL, so this is the number of queued rows that have a
	  * url.
	  */
	 public int getData(){
		 int count=0;
		 openDatabase();
		 String str="select count(url) from quiz_localdata";
		 Cursor cursor_unsent = myDataBase.rawQuery(str, null);
	     if (cursor_unsent != null && cursor_unsent.getCount()>0 && cursor_unsent.moveToFirst()){
	     	 count =  cursor_unsent.getInt(0);
		}
		cursor_unsent.close();
		
		return count;
	     
	 }
	
	/**
	 * Part of the upload queue: addData queues rows, unsentData hands out the unsent ones,
	 * updateData marks a row sent and deleteData removes it.
	 */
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
	 
	 /**
	  * Maps a fixed set of names to subcategory ids 1 to 6; any other name gives 1, and a null
	  * name throws NullPointerException from the string switch.
	  */
	 public static int getSubCatIdByName(String name) {
			
			int subCat = 1;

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
