/*
 * Downloads one file with HTTP GET into a path under external storage on a background thread, then
 * reports the outcome to a listener on the UI thread. doInBackground takes destination, source URL
 * and root from its parameters and calls downloadFileSync. It turns a false result into the status
 * "gone", which onPostExecute reads to choose between the failure callback and the quiz-title
 * callback. downloadFileSync keeps its outcome in the shared rtn field, skips the network when the
 * target already exists, and deletes a partly written file when reading fails.
 */
package com.mellevel.cricketquiz.commons;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadInBackground extends AsyncTask<String, Integer, String> {

	String TAG = "ASYNC";
	
	String destination;
	String source;
	String root;
	String adID;
	String adDir;
	/**
	 * Empty on success; doInBackground sets it to "gone" on failure, and onPostExecute compares
	 * against that value rather than its result argument.
	 */
	String downloadStatus = "";

	/**
	 * Result of downloadFileSync; every path through that method sets it before returning.
	 */
	boolean rtn = false;
	DownloadCompleteListener mListener;

	public DownloadInBackground() {

	}

	/**
	 * The title given here is what a successful download reports through callback(String).
	 */
	public DownloadInBackground(String quizTitle) {
		this.quizTitle = quizTitle;
	}

	public String quizTitle = null;

	public void setListener(DownloadCompleteListener listener) {
		mListener = listener;
	}

	/**
	 * Returns "gone" when the download result is false, otherwise downloadStatus's initial empty string.
	 */
	protected String doInBackground(String... params) {

		// params needs at least three values in the order destination, source URL, root; fewer
		// throws ArrayIndexOutOfBoundsException.
		destination = params[0];
		source = params[1];
		root = params[2];

		Log.e("dev_check", "root is " + root + "  source is " + source + "  destination is      " + destination);

			boolean result = downloadFileSync(source, destination, false,
					root);
			Log.e("final_result", ""+ result);
			
			if (!result) {
				downloadStatus = "gone";
			}

		return downloadStatus;

	}

	protected void onProgressUpdate(Integer... progress) {
	}

	protected void onPostExecute(String result) {

		// setListener must be called before execute, since mListener is dereferenced here. On
		// success with a null quizTitle no callback fires.
		if(downloadStatus.equals("gone")){
			Log.e("root", ""+downloadStatus);
			mListener.Downloadfailed();
		}else{
			Log.e(TAG, "Download complete");
			if(quizTitle != null){
				mListener.callback(quizTitle);
			}
		}

	}

	/**
	 * Runs on the calling thread, so on Android it must not run on the main thread. Returns true
	 * if the file already exists or the body was fully copied, and false on a zero content length,
	 * an output file that cannot be opened, or any URL, connection or read error.
	 */
	public boolean downloadFileSync(String urlString, String filename,
			boolean repeat, String root) {

		File SDCardRoot = Environment.getExternalStorageDirectory();
		// filename is resolved against external storage, so "quiz/a.zip" becomes <external
		// dir>/quiz/a.zip. Its parent folder must already exist, or opening the output stream
		// fails below.
		File file = new File(SDCardRoot, filename);
		Log.e("dev_checked", "filename   " + filename+"  file address "+file.getAbsolutePath());
		// An existing file is not fetched again, and counts as downloaded.
		if (file.exists()) {

			Log.e(TAG, "File exists - " + filename);
			rtn = true;

		} else {

			try {

				Log.e(TAG, urlString);

				URL url = new URL(urlString);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				// connect and openConnection may throw IOException, which the outer catch at the
				// bottom handles.
				urlConnection.connect();

				Log.e(TAG, "Download file from " + urlString + " to "
						+ filename);

				try {
					// HttpURLConnection throws FileNotFoundException here for a 404 reply, and
					// IOException for other error statuses.
					InputStream inputStream = urlConnection.getInputStream();

					int totalSize = urlConnection.getContentLength();

					Log.e(TAG, "Download file " + filename + " : " + totalSize);

					// getContentLength is -1 when the length is unknown; the stream is then read to its
					// end. On 0 nothing is written and the download fails.
					if (totalSize != 0) {

						File fileThread = file;

						FileOutputStream fileOutput = null;
						try {
							fileOutput = new FileOutputStream(fileThread);
						} catch (FileNotFoundException ef) {
							Log.e("dev_check", "exception occcured here on start");
							Log.e("DownloadInBackground", "" + (ef == null ? "Exception" : ef.getMessage()));
							// Without an output stream nothing can be written
							rtn = false;
							return rtn;
						}

						// create a buffer...
						byte[] buffer = new byte[1024 * 256];
						int bufferLength = 0;
						int downloadedSize = 0;

						try {

							// read returns -1 at end of stream, which ends the loop.
							while ((bufferLength = inputStream.read(buffer)) > 0) {

								fileOutput.write(buffer, 0, bufferLength);

								downloadedSize += bufferLength;

								// With an unknown length this logs, for example, "262144/-1".
								Log.e(TAG, downloadedSize + "/" + totalSize);

							}
						}
						catch (IOException e) {
							rtn = false;

							Log.e("dev_check", "exception occcured here above");
							Log.e("DownloadInBackground", "" + (e == null ? "Exception" : e.getMessage()));
							// a part-written file would count as downloaded next time
							try {
								fileOutput.close();
							}
							catch (IOException ec) {
								Log.e("DownloadInBackground", "" + ec.getMessage());
							}
							fileThread.delete();
							return rtn;
						}

						// A failed close is only logged, and the download still counts as
						// successful.
						try {
							fileOutput.close();
						}
						catch (IOException e) {
							Log.e("dev_check", "exception occcured here");
							Log.e("DownloadInBackground", "" + (e == null ? "Exception" : e.getMessage()));
						}

					}
					else {
						if (!repeat) {
							Log.e(TAG, "Repeat File Download " + filename);
						}
						rtn = false;
						return rtn;
					}
					rtn = true;
				}
				catch (FileNotFoundException e) {

					Log.e(TAG, "File not found");
					Log.e("dev_check", "exception occcured here below");
					Log.e("DownloadInBackground", ""+ (e == null ? "Exception" : e.getMessage()));

					rtn = false;
					return rtn;
				}
				finally {
					// Runs on every exit from the inner try, including the early returns, so the
					// connection is always released.
					urlConnection.disconnect();
				}

				rtn = true;
			}
			catch (MalformedURLException ms) {

				rtn = false;
				Log.e("DownloadInBackground", ""+ (ms == null ? "Exception" : ms.getMessage()));
				Log.e("dev_check", "exception occcured here at bottom");

			}
			catch (IOException es) {
				// Covers IOException from openConnection, connect, or an error status other than
				// 404 in getInputStream.
				rtn = false;
				Log.e("dev_check", "exception occcured here below bottom");
				Log.e("DownloadInBackground", ""+ (es == null ? "Exception" : es.getMessage()));
			}

		}

		return rtn;
	}

}
