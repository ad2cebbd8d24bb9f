/*
 * Downloads one file per intent into a hidden folder on external storage and announces the outcome
 * by broadcast. The intent's data string carries the target file name and the source URL. The
 * "from" extra decides both how the body is stored and whether a result is broadcast at all: image
 * kinds go through Utils.saveBItmapFromSever, and everything else is copied byte for byte. A file
 * already on disk is never fetched again and counts as success. The static rtn flag is shared by
 * every instance and holds only the outcome of the most recent download attempt.
 */
package com.mellevel.cricketquiz.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.mellevel.cricketquiz.commons.DownloadCompleteListener;
import com.mellevel.cricketquiz.commons.Utils;
import com.galnevia.cricketquiz.QuizActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadService extends IntentService implements DownloadCompleteListener {


	String source;

	String destination;

	String adID;

	String adDir;

	/**
	 * Set true after the last download wrote a non-empty file and false after the last failure; a
	 * skipped existing file or a zero-length response leaves it unchanged.
	 */
	public static boolean rtn = false;
	
	private Utils utils ;
	
	DefaultHttpClient httpclient = new DefaultHttpClient();

	DownloadCompleteListener mListener;



	String TAG = "ASYNC";
	String  pkgRoot = ".com.mellevel.cricketquiz";
	String root = pkgRoot + "/cricketquiz/";	
	public String lessonID = null;	
	public  DownloadService(){
		super(null);		
	}
	public void setListener(DownloadCompleteListener activity ) {
		mListener = activity;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent!=null){

			// Stays 0 unless the file was saved or was already present, in which case it becomes
			// -1. It is sent as RESULT, so receivers must treat -1 as success and 0 as failure.
			int statuscode = 0;
			String path = "";
			String urlval ="";
			int length = 0; 
			int from = intent.getIntExtra("from", 0);
			File file_name = null;
			// data string is "<filename>.<url>"
			String destination = intent.getDataString();
			utils = Utils.getUtilsInstance(getApplicationContext());
			try {
				// The split is at the first dot, so the file name cannot contain one:
				// "quiz_12.<url>" gives the name "quiz_12" and the whole rest as the URL. A data
				// string with no dot, or a null one, throws here and is caught by the outer
				// handler, leaving file_name null.
				String  filename = destination.substring(0, destination.indexOf('.'));
				urlval = destination.substring(destination.indexOf('.') + 1);

				// Create a new folder in SD Card
				File mydir = new File(Environment.getExternalStorageDirectory() + "/.com.mellevel.cricketquiz/cricketquiz/");

				if(!mydir.exists()){ 
					mydir.mkdirs();
				}else{
					Log.e("error", "dir. already exists");
				}
				//to create the container of downloaded image in which image is upcoming to save
				String root_directory = mydir.getAbsolutePath()+File.separator;



				URL url = null;
				file_name = new File(root_directory,filename);

				// Presence on disk is the only cache check, which is why a failed write deletes
				// the file below.
				if(!file_name.exists()){
					try {
						url = new URL(urlval);
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setRequestMethod("GET");
						urlConnection.connect();

						try{
							InputStream inputStream;

							// getting downloaded byte 
							inputStream = urlConnection.getInputStream(); 
							length =	urlConnection.getContentLength();

							// Write the stream to a file; -1 is a body of unknown length
							if(length != 0){ 
								FileOutputStream fileOutput = null;

								try {
									fileOutput = new FileOutputStream(file_name);
								} catch (FileNotFoundException e) {
									Log.e(TAG,e + " ");
									Log.e(TAG,(e == null ? "Exception": e.getMessage()) + "");
								}
								int downloadedSize = 0;
								int bufferLength = 0;
								byte[] buffer = new byte[256 * 1024];
								try {
									// Quiz images and types 1-3 are saved as bitmaps, the rest copied raw
									if(( from == 4) && (filename.contains("quiz_"))){

										utils.saveBItmapFromSever(inputStream,root_directory,filename,intent.getIntExtra("screenwidth", 480), from);
									}else if(from == 3 || from == 2 || from == 1){

										utils.saveBItmapFromSever(inputStream,root_directory,filename,intent.getIntExtra("screenwidth", 480), from);
									}else{

										while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
											fileOutput.write(buffer, 0, bufferLength);
											downloadedSize += bufferLength;
										}
									}
									// an image that did not decode leaves the file empty
									if(file_name.length() == 0)
										throw new IOException("nothing saved");

									path = "/.com.mellevel.cricketquiz/cricketquiz/"+filename;
									Log.e("downloadimage",path);
									statuscode = -1;


									rtn = true;
								} catch (Exception e) {

									rtn = false;
									// a part-written file would count as downloaded on the next request
									file_name.delete();

									Log.e(TAG + "img",(e == null ? "Exception": e.getMessage()) + "");
								}

								try{
									fileOutput.close();

								}catch(IOException e){

									Log.e(TAG,(e == null ? "Exception": e.getMessage()) + "");
									rtn = false;
								}



							} 

						}catch(FileNotFoundException e){

							Log.e(TAG, "File not found");
							Log.e(TAG,(e == null ? "Exception": e.getMessage()) + "");
							rtn = false;
						}



					} catch (MalformedURLException e1) {
						rtn = false;

						Log.e(TAG,(e1 == null ? "Exception": e1.getMessage()) + "");

					}catch (IOException e1) {

						Log.e(TAG,(e1 == null ? "Exception": e1.getMessage()) + "");
						rtn = false;
					}
				}else{
					Log.e(TAG,"File exists - "+filename);
					statuscode = -1;

				}
			} catch (Exception e1) {
				Log.e(TAG,(e1 == null ? "Exception": e1.getMessage()) + "");

			}

			// A from value of 0 gets no reply. Any other value gets a broadcast even on failure,
			// with FILEPATH empty when the name could not be parsed.
			if(from !=0){	
				publishResults(file_name != null ? file_name.getAbsolutePath() : "", statuscode, from,urlval);										
			}

		}
	}
	@Override
	public void callback(int Qid) {

		// Ignores its argument and only clears QuizActivity.TimerInWait.
		QuizActivity.TimerInWait = false;
		
	}
	@Override
	public void callback(String bitmap) {

	}
	/**
	 * Receivers of the "com.galnevia.imageDownload" action get the absolute file path, the source
	 * URL, the status code and the echoed from value.
	 */
	private void publishResults(String outputPath, int result,int from,String urlval) {
		Intent intent = new Intent("com.galnevia.imageDownload");
		intent.putExtra("FILEPATH", outputPath);
		intent.putExtra("urlPath", urlval);
		intent.putExtra("RESULT", result);
		intent.putExtra("from", from);
		sendBroadcast(intent);
	}
	@Override
	public void Downloadfailed() {
		
	}


}
