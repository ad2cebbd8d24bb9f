/*
 * Shared helper object for the quiz app: it shows a reusable popup dialog, checks connectivity and
 * running services, derives and stores a user identifier, scales and saves quiz images on external
 * storage, and hands out one shared thread pool and HTTP client. getUtilsInstance stores the given
 * Context in the static field c, which appVersion, appInstalledOrNot, CreateBaseImage,
 * saveBItmapFromSever and the newuser task started in getUserID read later, so it must run before
 * those. Image work runs from a decode (file, resource, stream or Base64) through
 * Bitmap.createScaledBitmap into savebitmap. The dialog, its text view, the dontcall flag and
 * quizidList live on the one shared Utils object.
 */
package com.mellevel.cricketquiz.commons;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.DownloadService;
import com.mellevel.cricketquiz.service.fetchQuizDataService;
import com.mellevel.cricketquiz.service.newuser;
import com.galnevia.app.CricketQuiz;
import com.galnevia.cricketquiz.HomeActivityNew;
import com.galnevia.cricketquiz.QuizActivity;
import com.galnevia.cricketquiz.R;
import com.galnevia.cricketquiz.TopicsListActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * Shared by every caller: each getUtilsInstance call replaces it, so the last caller's context
	 * is the one later methods use.
	 */
	static Context c;

	/* private constructor */
	private Utils(){
		
	}

	/* singleinstance to get utils instance */
	private static class SingleInstanceUitils {
		/**
		 * Holder idiom: the single Utils is created when the holder class is first loaded, which
		 * the JVM does once and thread-safely.
		 */
		private static final Utils myutils = new Utils();
	}

	/* to get utils instance from calling class */
	public static Utils getUtilsInstance(Context c) {
		Utils.c = c;
		if (Utils.c == null) {
			// A null argument falls back to the application's static context, so c is not left
			// null by a null caller.
			Utils.c = CricketQuiz.getStaticContext();
		}
		
		return SingleInstanceUitils.myutils;
	}

	public static String androidOS = android.os.Build.VERSION.RELEASE;
	static String TAG = "Utils";

	String FILENAME = "AndroidSSO_data";
	Dialog dialog1;
	TextView tv1;
	/**
	 * Set once getUserID has read or written the uuid file and started newuser; afterwards a
	 * stored uuid no longer restarts newuser on this shared instance.
	 */
	boolean dontcall;
	/**
	 * The dialog is built once and reused until OK, the cancel image or the back key closes it;
	 * those handlers null it so the next call builds a fresh one. c must be an Activity because of the
	 * cast below.
	 */
	public void AlertDialog(String message, Context c, Typeface typefont) {
		if (this.dialog1 == null) {
			dialog1 = new Dialog(c);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.custom_dialog_popup);
			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog1.setCancelable(true);
			dialog1.setCanceledOnTouchOutside(false);

			ImageView cancel = (ImageView) dialog1
					.findViewById(R.id.imageView2);
			Button button1 = (Button) dialog1.findViewById(com.facebook.android.R.id.button1);

			tv1 = (TextView) dialog1.findViewById(R.id.text_popup2);
			if (typefont != null) {
				tv1.setTypeface(typefont);
				button1.setTypeface(typefont);
			}

			cancel.setAlpha(0.90f);
			button1.setText("OK");
			
			tv1.setGravity(Gravity.CENTER);
			tv1.setVisibility(View.VISIBLE);
			button1.setVisibility(View.VISIBLE);

			// if button is clicked, close the custom dialog
			button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					dialog1 = null;

				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					dialog1 = null;
				}
			});
			// Back key cancels (cancelable is true) and lands here; outside touches never cancel
			// because that was disabled above.
			dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog1 = null;
				}
			});
		}
		// Runs on every call, so a second call while the dialog is open just replaces its message.
		tv1.setText(message);
		// Skips showing a window whose activity is already finishing; the dialog stays built and
		// is shown by a later call.
		if (!((Activity) c).isFinishing()) {
			dialog1.show();
		}

	}
	
	/**
	 * True if either DownloadService or fetchQuizDataService appears among the running services,
	 * false if neither does; Integer.MAX_VALUE asks for the full list.
	 */
	public boolean isDownloading(Context c) {

	    boolean runningStatus = false;
	    ActivityManager manager = (ActivityManager) c.getApplicationContext()
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager
	            .getRunningServices(Integer.MAX_VALUE)) {
	        if (DownloadService.class.getName().equals(
	                service.service.getClassName())) {
	            runningStatus = true;
	            break;
	        }
	        
	        if (fetchQuizDataService.class.getName().equals(
	                service.service.getClassName())) {
	            runningStatus = true;
	            break;
	        }
	    }
	    return runningStatus;
	}

	/**
	 * Keeps the aspect ratio while forcing the width to maxSize. Example: 400x200 with maxSize 100
	 * gives ratio 2.0, width 100, height 50.
	 */
	public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
		if (image == null)
			return null;
		int width = image.getWidth();
		int height = image.getHeight();

		float bitmapRatio = (float) width / (float) height;
		if (bitmapRatio > 0) {
			width = maxSize;
			height = (int) (width / bitmapRatio);
		} else {
			height = maxSize;
			width = (int) (height * bitmapRatio);
		}
		return Bitmap.createScaledBitmap(image, width, height, true);
	}

	/**
	 * Two-pass decode of the file at path dir: the first pass reads only the bounds, which
	 * allocates no pixels, then the second decodes at the computed power-of-two reduction.
	 */
	public Bitmap decodeSampledBitmapFromResource(String dir, int reqWidth,
			int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(dir, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(dir, options);
	}

	/**
	 * Returns the largest power of two that keeps both decoded sides at or above the requested
	 * size. Example: 2000x1000 with 300x300 gives halves 1000 and 500; at 2, 500/2=250 is not
	 * above 300, so it returns 2 (decoded 1000x500). Images already within bounds get 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * A stored user_id other than "0" or "1" is returned unchanged. Otherwise a uuid is found or
	 * created, saved in preferences and passed to the newuser task, and "1" is returned.
	 */
	public String getUserID(Context context) {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		String user_id = preferences.getString("user_id", "0");

		try {
			String UUID;

			Log.e(TAG, user_id + " ");

			// "0" is also the default when no user_id is stored, so a fresh install takes this
			// branch.
			if (user_id == "0" || user_id.compareTo("1") == 0 || user_id.equalsIgnoreCase("0")) {
				UUID = preferences.getString("uuid", "0");

				// No uuid saved yet ("0" is the default), so it is taken from, or created in, a
				// file on external storage.
				if (UUID == "0" || UUID.compareTo("1") == 0) {

					File installation = new File(
							Environment.getExternalStorageDirectory()
									+ "/.com.mellevel.cricketquiz/cricketquiz/uuid");
					// The cricketquiz/uuid location is tried first; if it is missing the Perm/uuid
					// path is used, with its directory created so a new file can be written there.
					if(!installation.exists()){
					 installation = new File(
							Environment.getExternalStorageDirectory()
									+ "/.com.mellevel.cricketquiz/Perm/");
					
					if (!installation.exists()){
						installation.mkdirs();
					}
					
					installation = new File(
							Environment.getExternalStorageDirectory()
									+ "/.com.mellevel.cricketquiz/Perm/uuid");
					
					}

					Log.e("Utilsuu", user_id + " " + UUID + " "
							+ installation.exists());

					try {
						if (!installation.exists()) {
							// A new random uuid is written to the file and copied into
							// preferences, so file and preferences hold the same value.
							UUID = writeInstallationFile(installation);
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString("uuid", UUID);
							editor.commit();

							Log.e(TAG + "uuid : " , UUID);
						} else {
							UUID = readInstallationFile(installation);
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putString("uuid", UUID);
							editor.commit();
							Log.e(TAG + "fetched uuid : " , UUID);

						}
						
						// Uses the static context c, not the context argument.
						new newuser(c).execute(UUID);
						dontcall = true;

					} catch (Exception e) {
						// A read or write failure is only logged: preferences stay unchanged,
						// newuser is not started and dontcall stays false, so the next call tries
						// again.
						Log.e("getUserID", e == null ? " getUserID read write file for uuid exception" : "" + e.getMessage());
					}

				}else{
					// A uuid already in preferences restarts newuser only while this instance has
					// not yet started it from the file path.
					if(!dontcall){
						Log.e(TAG+"retrieved uuid : ", UUID);
						
						if ((user_id.compareTo("1") == 0 || user_id.equalsIgnoreCase("0")  ))
						new newuser(c).execute(UUID);
						
					}
				}
				// Every route through this branch hands callers "1", never the uuid itself.
				user_id = "1";
			} else {
				Log.e(TAG + " user_id : ", user_id);
			}
		} catch (Exception e) {
			// An exception before user_id was replaced leaves the stored value ("0" or "1") as the
			// result.
			Log.e("getUserID", e == null ? " getUserID exception" : "" + e.getMessage());
		}
		return user_id;

	}

	/**
	 * Reads the whole file into one array sized from its length and turns it into a String with
	 * the default charset.
	 */
	private String readInstallationFile(File installation) throws IOException {
		RandomAccessFile file = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) file.length()];
		file.readFully(bytes);
		file.close();
		return new String(bytes);
	}

	/**
	 * Creates or overwrites the file with a fresh random UUID string and returns that same string.
	 */
	private String writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
		return id;
	}

	/**
	 * Uses ANDROID_ID, and Build.SERIAL only when the secure setting returns null.
	 */
	public String getDeviceId(Context context) {

		String android_id = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if (android_id != null) {
			Log.e("uuid_devi", android_id);
		} else {
			Log.e("uuid_serial", Build.SERIAL);
			android_id = Build.SERIAL;

		}
		return android_id;
	}

	public String appVersion() {
		return c.getResources().getString(R.string.app_VersionName);
	}

	/**
	 * A null argument falls back to the static context; false if both are null, if there is no
	 * active network, or if any exception is thrown.
	 */
	public boolean isConnected(Context context) {

		try {
			if (context == null) {
				context = c;
				if (context == null) {
					return false;
				}
			}
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ((ni != null) && ni.isConnected());
		} catch (Exception ne) {
			Log.e("Exception isConnected",(ne == null ? "Exception" : ""+ne.getMessage()));
		}
		return false;
	}
	
	/**
	 * Copies the raw resource byte by byte, then parses it as one JSON object; a parse failure
	 * returns null, and a read failure parses whatever bytes were read before it.
	 */
	public JSONObject readJsonFromFile(Context c, int resId) {

		JSONObject jsonData = null;
		InputStream inputStream = c.getResources().openRawResource(resId);

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			int ctr;
			ctr = inputStream.read();
			while (ctr != -1) {
				byteArrayOutputStream.write(ctr);
				ctr = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {
			Log.e(TAG, (e == null ? " read from json file Exception"
					: "" + e.getMessage()));
		}
		try {
			jsonData = new JSONObject(byteArrayOutputStream.toString());
		} catch (JSONException e) {
			Log.e("error jsonobject", (e == null ? "read from json file Exception"
							: "" + e.getMessage()));
		}

		return jsonData;
	}
	
	
	/**
	 * True only if the PackageManager knows the package named packageName.
	 */
	public boolean appInstalledOrNot(String packageName) {
		PackageManager pm = c.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		    app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
		    app_installed = false;
		    Log.e(TAG, e == null ? "  Exception" : "" + e.getMessage());
		}
		return app_installed;
	}

	/**
	 * The flags start HomeActivityNew as the root of a fresh task, removing earlier activities,
	 * and the caller is then finished; c must be an Activity for the cast.
	 */
	public void gotoHome(Context c) {
		
		Intent i = new Intent(c, HomeActivityNew.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
	            | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		
		c.startActivity(i);
		((Activity) c).finish();

	}
	
	/**
	 * Base64 text becomes bytes, then a bitmap; if the bytes are not a decodable image,
	 * decodeByteArray yields null and the view is cleared.
	 */
	public void getBitMapFromString(ImageView imageview, String base64Image) {

		byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		imageview.setImageBitmap(decodedByte);
	
	}
	
	/**
	 * Reused buffer: getQuizIdToResize fills it and CreateBaseImage clears it at the end.
	 */
	ArrayList<Integer> quizidList;
	
	/**
	 * Makes square images of side width*ratio for every quiz id the database returns. Example:
	 * width 1080, ratio 0.25 gives 270x270; ratio 0.326 gives 352x352.
	 */
	public void CreateBaseImage(QuizDatabase dbheleper, int width,float ratio ) {

		if (quizidList == null) {
			quizidList = new ArrayList<>();
		}
			
		int reqwidth = (int) (width*ratio);
		int reqHieght = reqwidth;
		Log.e("resized",reqwidth + " " +ratio );
		if (dbheleper != null) {
			// The database is told which size set is wanted by whether ratio is exactly .326f; a
			// null helper leaves the list empty from the previous clear, so nothing is resized.
			dbheleper.getQuizIdToResize(quizidList, (ratio == .326f));
		}
		Resources resources = c.getResources();
		
		String filename = "quiz_";
		String dir = Environment.getExternalStorageDirectory()
				+ "/.com.mellevel.cricketquiz/cricketquiz/";
		String packageName = c.getPackageName();
		for (int i = 0; i < quizidList.size(); i++) {
			try {
				int resId = resources
						.getIdentifier(filename + quizidList.get(i),
								"drawable", packageName);
				
				Bitmap reqBitmap;
				 
				 // fall back to the downloaded file when no bundled drawable exists
				 if(resId == 0) {
				  reqBitmap  = BitmapFactory.decodeFile(dir + filename
							+ quizidList.get(i));
				 } else {
					 reqBitmap =	BitmapFactory.decodeResource(resources, resId);
				 }
				 
				 reqBitmap = Bitmap.createScaledBitmap(reqBitmap,
							reqwidth, reqHieght, false);

					String fullfile = dir + filename + quizidList.get(i);
					// Ratio 0.25 writes quiz_<id>; any other ratio writes tquiz_<id>, the same two
					// names saveBItmapFromSever uses for from == 4.
					if(ratio != 0.25f)
					fullfile = dir + "t"+filename + quizidList.get(i);
					savebitmap(reqBitmap, fullfile);
					
					reqBitmap.recycle();

			} catch (Exception e) {
				Log.e("Exception","Utils->CreateBaseImage->Exception+"+(e == null ? "Exception"
						: "" + e.getMessage()));
			}

		}
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(c);
		// The resize flag is set after the loop even when some images failed.
		preferences.edit().putBoolean("resize", true).commit();
		quizidList.clear();

	}
	
	/**
	 * Always writes JPEG at quality 100, whatever the file name; a null bitmap or missing
	 * directory is logged, and an opened stream is flushed and closed in the finally block.
	 */
	public void savebitmap(Bitmap b, String fullfile)
	{

	 	FileOutputStream fileOutputStream = null;

		try {
			fileOutputStream = new FileOutputStream(fullfile);
			b.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

		} catch (NullPointerException e) {
			Log.e("Exception",(e == null ? "Exception" : ""+e.getMessage()));
		} catch (FileNotFoundException e1) {
			Log.e("Exception",(e1 == null ? "Exception" : ""+e1.getMessage()));
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (IOException e) {
					Log.e("Exception",(e == null ? "Exception" : ""+e.getMessage()));
				}
			}
		}

	}
	
	/**
	 * from picks the target size. 4 saves two squares from one decode: t-prefixed at 0.326*width
	 * and plain at 0.25*width (width 720 gives 234 and 180). 3 is a 690:290 banner scaled to the
	 * width: width 1080 gives 1035x435. 2 and 1 read stored sizes.
	 */
	public void saveBItmapFromSever(InputStream is, String dir, String filename, int width, int from){
		try{
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(c);
		int reqwidth =0,reqHieght =0 ;
		if(from == 4)
		{
			 reqwidth = (int) (width*0.326f);
			 reqHieght = reqwidth;
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				Bitmap	ReqBitmap = Bitmap.createScaledBitmap(bitmap,
						reqwidth, reqHieght, false);
				savebitmap(ReqBitmap, dir+"t"+ filename);
					reqwidth = (int) (width*0.25f);
				 reqHieght = reqwidth;
				 
				 // The source bitmap is kept until both scaled copies exist, then each is recycled
				 // after it is written.
				 ReqBitmap.recycle();
				ReqBitmap = Bitmap.createScaledBitmap(bitmap,
							reqwidth, reqHieght, false);
				 savebitmap(ReqBitmap, dir+ filename);
				 ReqBitmap.recycle();
				 bitmap.recycle();
				
		}
		else
		{
				if (from == 3) 
				{
					reqwidth = width * 690 / 720;
					reqHieght = reqwidth * 290 / 690;
				}
				else if (from == 2) {
					// Missing preference values give size 0, as does any from value other than 1
					// to 4; scaling then throws, the catch logs it and no file is saved.
					reqwidth = preferences.getInt("native_addW", 0);
					reqHieght = preferences.getInt("native_addH", 0);
				}
				else if (from == 1)
				{
					reqwidth = preferences.getInt("homeframeW", 0);
					reqHieght = preferences.getInt("homeframeH", 0);
				}
				
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				Bitmap	ReqBitmap = Bitmap.createScaledBitmap(bitmap,
						reqwidth, reqHieght, false);
				savebitmap(ReqBitmap, dir+ filename);
				ReqBitmap.recycle();
				 bitmap.recycle();
		}
		
		}catch(Exception e)
		{
			Log.e("Exception","Utils->saveBItmapFromSever->Exception+"+(e == null ? "Exception"
					: "" + e.getMessage()));
		}
	}
	
	/**
	 * Pool of cores+1 core threads growing to 128, extra idle threads ending after 30 seconds,
	 * with a fair bounded queue of 128 waiting tasks.
	 */
	private static class ThreadPoolExecutorInstance {
		  private static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
		  private static int corePoolSize = CPU_COUNT+1;
		  
		  private static int maximumPoolSize = 128;
		  private static int keepAliveTime = 30;
		  private static int maxWaitingTasks = 128;
	  private static  ThreadPoolExecutor blockingThreadPoolExecutor  =
	          new ThreadPoolExecutor(
	                  corePoolSize,
	                  maximumPoolSize,
	                  keepAliveTime,
	                  TimeUnit.SECONDS,
	                  new  ArrayBlockingQueue<Runnable>(maxWaitingTasks, true),
	                  new RejectedExecutionHandler() {
	                      @Override
	                      public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
	                          try {
	                              // This will block if the queue is full
	                              executor.getQueue().put(r);
	                          } catch (InterruptedException e) {
	                              Log.e("Utils Executor","Interrupted while submitting task :"+e);
	                          }
	                      }});
	  }
	
	public static ThreadPoolExecutor getExecutor(){
		return ThreadPoolExecutorInstance.blockingThreadPoolExecutor;
	}
	
	public ThreadPoolExecutor getExecutorInstance(){
		return getExecutor();
	}
	
	
	/**
	 * Lets every thread, core ones included, end almost as soon as it is idle, waits 30
	 * nanoseconds, then shuts the shared pool down; getExecutor keeps returning this same pool for
	 * the rest of the process.
	 */
	public void StopExecutor()
	{
		ThreadPoolExecutor blockingThreadPoolExecutor = getExecutor();
		blockingThreadPoolExecutor.allowCoreThreadTimeOut(true);              
		blockingThreadPoolExecutor.setKeepAliveTime(1, TimeUnit.NANOSECONDS);
		try {
			blockingThreadPoolExecutor.awaitTermination(30, TimeUnit.NANOSECONDS);
		} catch (InterruptedException e) {
			Log.e("Exception",(e == null ? "Exception" : ""+e.getMessage()));
		}
		blockingThreadPoolExecutor.shutdown();
		if(blockingThreadPoolExecutor.isTerminated()){
			blockingThreadPoolExecutor.shutdownNow();
		}
		
	}
	
	/**
	 * Runs the task on the shared pool so tasks run concurrently, with bal as its single
	 * parameter.
	 */
	public void StartAsyncTaskInParallel(AsyncTask<Integer, Void, String> task, Integer bal) {
		task.executeOnExecutor(getExecutor(),bal);
        }

	
	
	 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	 public void enableStrictMode() {

         // On API 9 and above every thread and VM policy violation is logged; on 11 and above
         // violations also flash the screen and more than one live instance of each listed
         // activity is reported.
         if (hasGingerbread()) {
                 StrictMode.ThreadPolicy.Builder threadPolicyBuilder =
                                 new StrictMode.ThreadPolicy.Builder()
                                                 .detectAll()
                                                 .penaltyLog();
                 StrictMode.VmPolicy.Builder vmPolicyBuilder =
                                 new StrictMode.VmPolicy.Builder()
                                                 .detectAll()
                                                 .penaltyLog();

                 if (hasHoneycomb()) {
                         threadPolicyBuilder.penaltyFlashScreen();
                         vmPolicyBuilder
                                         .setClassInstanceLimit(HomeActivityNew.class, 1).setClassInstanceLimit(QuizActivity.class, 1).setClassInstanceLimit(TopicsListActivity.class, 1);
                 }
                 StrictMode.setThreadPolicy(threadPolicyBuilder.build());
                 StrictMode.setVmPolicy(vmPolicyBuilder.build());
         }
	 }
		/**
		 * Each check compares SDK_INT with the API level where that release began: 8, 9, 11, 12,
		 * 16 and 19.
		 */
		public boolean hasFroyo() {
			return Build.VERSION.SDK_INT >= 8;
	}

		public boolean hasGingerbread() {
			return Build.VERSION.SDK_INT >= 9;
		}

		public boolean hasHoneycomb() {
			return Build.VERSION.SDK_INT >= 11;
		}
		
		public boolean hasHoneycombMR1() {
			return Build.VERSION.SDK_INT >= 12;
		}
		public boolean hasJellyBean() {
			return Build.VERSION.SDK_INT >= 16;
		}
		
		public boolean hasKitKat() {
			return Build.VERSION.SDK_INT >= 19;
		}
		
		private static DefaultHttpClient client;
		/**
		 * Builds one client lazily and returns it afterwards. The first DefaultHttpClient is used
		 * only for its parameters and scheme registry, then replaced by one on a
		 * ThreadSafeClientConnManager so threads can share its connections.
		 */
		public DefaultHttpClient getThreadSafeClient() {

			if (client != null)
				return client;
			client = new DefaultHttpClient();
			ClientConnectionManager mgr = client.getConnectionManager();
			HttpParams params = client.getParams();
			client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
			return client;
		}

}
