package com.mellevel.cricketquiz.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;
import com.mellevel.cricketquiz.bean.Quiz;
import com.galnevia.app.CricketQuiz;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * SQLite helper for the quiz database: opens or creates the local database file,
 * copies it from the bundled assets when needed, deletes database files and
 * closes the connection.
 */
@SuppressLint("SdCardPath")
public class QuizDatabase extends SQLiteOpenHelper {
	
	private static final String DB_PATH = "/data/data/com.galnevia.cricketquiz/databases/";
	private static final String DB_NAME = "cricketquiz";
	private static final int DATABASE_VERSION = 22;
	private SQLiteDatabase myDataBase;
	private final Context myContext;

	static int question_count = 0;
	HashMap<Quiz, String> hashMap;
	ArrayList<Quiz> itemList;
	List<Map.Entry<Quiz, String>> list;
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
	SharedPreferences prefs;
	Boolean first_time;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context context used to reach the application assets
	 */
	public QuizDatabase(Context context) {

		super(context, DB_NAME, null, DATABASE_VERSION);

		this.myContext = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(CricketQuiz.getStaticContext());

		// Defaults to true when the preference has never been stored.
		first_time = prefs.getBoolean("first_time", true);

		try {
			createDataBase();
		} catch (IOException ioe) {
			Log.e("IOExceptionDatabase", "Unable to create database");
		}
	}

	/**
	 * Left empty because tables come from the copied asset, not from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Creates an empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		try {

			// Every failure in this method is logged and not thrown, so the constructor still
			// completes when the copy fails.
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
				// The empty database created just above is overwritten byte for byte, so the
				// bundled file supplies the schema and data.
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

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;

			// CREATE_IF_NECESSARY makes a missing file appear as an empty database, so this
			// returns true then too; it returns false only when opening throws.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS
							| SQLiteDatabase.CREATE_IF_NECESSARY);

		} catch (Exception e) {
			String err3 = e == null ? " chkDataBase Exception" : String.valueOf(e
					.getMessage());
			Log.e("Database", err3);
		}

		if (checkDB != null) {

			checkDB.close();

		}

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
		// The bundled asset is "cricket" while the "first_time" preference is unset or true, and
		// otherwise the asset named like the target file. The preference is only read here, never
		// written.
		String file = first_time ? "cricket":dbname;
		InputStream myInput = myContext.getAssets().open(file);
		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read() returns -1 at end of stream, which ends the loop. Example: a 5000-byte asset is
		// written as four 1024-byte chunks and one of 904 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void deleteDbFile(String path, String tournament_db) {
		try {
			File file = new File(path, tournament_db);
			// File.delete() returns false, without throwing, when the file is missing or cannot be
			// removed.
			boolean deleted = file.delete();
			Log.e("File Name", file.getName() + " is deleted :" + deleted);
		} catch (Exception e) {
			String err3 = e == null ? " deletedbfile File Name Exception" : String.valueOf(e
					.getMessage());
			Log.e("Database", err3);
			Log.e("Database", tournament_db + " is deleted :"
					);
		}

	}

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	/**
	 * The argument is used as the full file path, not joined with DB_PATH.
	 */
	public void openDataBase(String db_path) throws SQLException {

		// Open the database
		String myPath = db_path;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		// super.close() closes only the helper's own connection, so a connection from openDataBase
		// is closed separately.
		super.close();
		if (myDataBase != null)
			myDataBase.close();

	}

}
