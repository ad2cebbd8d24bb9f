package com.galnevia.caches.latebind;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * this class works as a late binding of images to the image view
 * will show the loading image to the view, if the image is not in memory
 */
public class ImageBind {

	int reqWidth, reqHeihght;
	Bitmap mLoadingBitmap;
	Context context;
	Resources resources;
	/**
	 * from, json and ordinal of the last download call. Each task keeps its own copy when it is
	 * made, so a later call does not change them for tasks still queued or running.
	 */
	int typeimage, from, ordinal, arraysize;
	String json;
	ArrayList<WeakReference<BitmapWorkerTask>> cancelthreadlist;

	public ImageBind(Context context, Resources resources) {
		this.context = context;
		this.resources = resources;
	}

	private String urldata;

	/**
	 * this method accepts the image url, and imageview where it needs to attach
	 * 
	 * @param url
	 *            - image url used to download the image
	 * @param imageView
	 *            - image view
	 */
	public void download(String url, View imageView, int from, String json) {
		this.from = from;
		this.json = json;
		this.ordinal = ordinal;
		urldata = url;
		String localpath = json;
		// This overload uses json as the cache key and file path, while the five-argument overload
		// uses url.
		Bitmap bitmap = getBitmapFromCache(localpath);
		if (bitmap == null) {
			forceDownload(localpath, imageView, url);
		} else {
			// Cancel any pending load so it stops decoding. Its result could not replace this
			// image anyway, because the view no longer holds its AsyncDrawable.
			cancelPotentialWork(localpath, imageView);
			BitmapDrawable ob = new BitmapDrawable(resources, bitmap);
			imageView.setBackgroundDrawable(ob);
		}
	}

	/**
	 * this method accepts the imageurl, imageview, from, json, ordinal to
	 * download the image
	 * */
	public void download(String url, View imageView, int from, String json,
			int ordinal) {
		this.from = from;
		this.json = json;
		this.ordinal = ordinal;
		urldata = url;
		String localpath = url;
		Bitmap bitmap = getBitmapFromCache(localpath);
		if (bitmap == null) {
			forceDownload(localpath, imageView, url);
		} else {
			cancelPotentialWork(localpath, imageView);
			BitmapDrawable ob = new BitmapDrawable(resources, bitmap);
			imageView.setBackgroundDrawable(ob);
		}
	}

	/* read the image file from path */
	private Bitmap decodeSampledBitmapFromResource(String pathName,
			int reqWidth, int reqHeight, String downloadurl, int from,
			String json, int ordinal) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns
		// null even for a valid file, so getDownloadImage runs every time; it returns without
		// network access when the file already exists.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		boolean chkBitmap = false;
		try {
			bitmap = BitmapFactory.decodeFile(pathName, options);
			if (bitmap == null) {
				getDownloadImage(from, json, pathName, downloadurl, ordinal);
				chkBitmap = true;
			}
		} catch (Exception e) {
			Log.e("ImageBind", e == null ? "  Exception" : e.getMessage());
			chkBitmap = true;
			getDownloadImage(from, json, pathName, downloadurl, ordinal);
		}

		if (chkBitmap) {
			// Read the bounds again so they describe the file just downloaded.
			BitmapFactory.decodeFile(pathName, options);
		}
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/* calculate the insample size of the image */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Doubling stops before either side drops below the requested size. For a 2000x1500
			// image and a 500x500 request, the halves are 1000x750, the sample size becomes 2, and
			// the decode is 1000x750.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/* load image to the UI thread */
	private void forceDownload(String url, final View imageView,
			String downloadurl) {
		if (url == null) {
			imageView.setBackgroundDrawable(null);
		} else if (cancelPotentialWork(url, imageView)) {
			loadBitmap(url, imageView, downloadurl);
		}
	}

	/* load bitmap from the URL */
	private void loadBitmap(String path, View imageView, String downloadurl) {
		BitmapWorkerTask task = new BitmapWorkerTask(imageView);
		AsyncDrawable asyncDrawable = new AsyncDrawable(mLoadingBitmap, task);
		// Attach the AsyncDrawable before starting the task so that cancelPotentialWork can find
		// the task through the view.
		imageView.setBackgroundDrawable(asyncDrawable);
		task.execute(path, downloadurl);
		if (cancelthreadlist == null) {
			cancelthreadlist = new ArrayList<WeakReference<BitmapWorkerTask>>();
			cancelthreadlist.add(asyncDrawable.getThreadObject());
		} else {
			if (typeimage == 3 && arraysize >= cancelthreadlist.size()) {
				cancelthreadlist.add(asyncDrawable.getThreadObject());
			} else {
				if (typeimage == 3 && !task.isCancelled()) {
					task.cancel(true);
				}
				if (typeimage != 3)
					cancelthreadlist.add(asyncDrawable.getThreadObject());
			}
		}
	}

	/**
	 * this method Will Stop all threads, This needs to be called where ever u
	 * want to stop the threads
	 */
	public void CancelAllthreadOnImage() {
		if (cancelthreadlist != null) {
			for (int i = 0; i < cancelthreadlist.size(); i++) {
				WeakReference<BitmapWorkerTask> taskReference = cancelthreadlist.get(i);
				if (taskReference != null) {
					BitmapWorkerTask task = taskReference.get();
					if (task != null && !task.isCancelled()) {
						task.cancel(true);
					}
				}
			}
			Log.e("com.galnevia.threadSize", cancelthreadlist.size() + "");
			// Cancelled tasks are dropped from the list. The weak references never kept them
			// alive.
			cancelthreadlist.clear();
		}
	}

	public void setArraysize(int arraysize) {
		this.arraysize = arraysize;
	}

	public void setTypeimage(int typeimage) {
		this.typeimage = typeimage;
	}

	/* get the worker task attached to the view, if any */
	private BitmapWorkerTask getBitmapWorkerTask(View imageView) {
		if (imageView != null) {
			final Drawable drawable = getDrawable(imageView);
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/* get the drawable from the image view */
	private Drawable getDrawable(View imageView) {
		// Other view types return null, so no task is found and a new load is always allowed.
		if (imageView instanceof ImageView)
			return ((ImageView) imageView).getBackground();
		else if (imageView instanceof LinearLayout)
			return ((LinearLayout) imageView).getBackground();
		else if (imageView instanceof RelativeLayout)
			return ((RelativeLayout) imageView).getBackground();
		else
			return null;
	}

	/* cancel the work on potential bitmap loading class */
	private boolean cancelPotentialWork(String data, View imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			final String bitmapData = bitmapWorkerTask.data;
			// Cancel a task that is loading different data. If the data matches, ignoring case, no
			// second task is started. Before doInBackground runs, data is still the empty initial
			// value and counts as different.
			if (bitmapData == null || bitmapData == ""
					|| !bitmapData.equalsIgnoreCase(data)) {
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress.
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/* reset purge time */
	public void resetPurgeTimer() {
		// Each call restarts the 10-second countdown, so both caches are cleared 10 seconds after
		// the last reset. Clearing also empties the static soft cache used by every instance.
		purgeHandler.removeCallbacks(purger);
		purgeHandler.postDelayed(purger, DELAY_BEFORE_PURGE);
	}

	/* reset purge time */
	public void resetPurgeTimer(Handler purgeHandler) {
		// This removes the purger only from the given handler, not from purgeHandler.
		purgeHandler.removeCallbacks(purger);
		purgeHandler.postDelayed(purger, DELAY_BEFORE_PURGE);
	}

	/* remove the urlpath image from cache */
	public void removeSoftNHardCache(final String urlpath) {
		if (sHardBitmapCache != null) {
			sHardBitmapCache.remove(urlpath);
		}
		if (sSoftBitmapCache != null) {
			sSoftBitmapCache.remove(urlpath);
		}
	}

	/* get the image from hard and soft cache */
	private Bitmap getBitmapFromCache(String url) {
		// Lock the hard cache because an access-ordered get reorders the map, and onPostExecute
		// also writes to it.
		synchronized (sHardBitmapCache) {
			final Bitmap bitmap = sHardBitmapCache.get(url);
			if (bitmap != null) {
				sHardBitmapCache.remove(url);
				sHardBitmapCache.put(url, bitmap);
				Log.e("sHardBitmapCache bitmap is not null", url);
				return bitmap;
			}
		}
		final SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
		if (bitmapReference != null) {
			final Bitmap bitmap = bitmapReference.get();
			if (bitmap != null) {
				Log.e("sSoftBitmapCache bitmap is not null", url);
				return bitmap;
			}
			// The bitmap was collected, so drop the empty reference.
			sSoftBitmapCache.remove(url);
		}
		Log.e("  bitmap is null", url);
		return null;
	}

	/* clear the soft and hard cache */
	private void clearCache() {
		sHardBitmapCache.clear();
		sSoftBitmapCache.clear();
	}

	/*
	 * Download images in background thread will be check if image is downloaded
	 * will be added to cache
	 */

	public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private String data = "";
		private final WeakReference<View> imageViewReference;
		private String downloadurl;
		private final int from = ImageBind.this.from, ordinal = ImageBind.this.ordinal;
		private final String json = ImageBind.this.json;

		public BitmapWorkerTask(View imageView) {
			// Use a WeakReference to ensure the ImageView can be garbage
			// collected
			imageViewReference = new WeakReference<View>(imageView);
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(String... params) {
			data = params[0];
			downloadurl = params[1];
			return decodeSampledBitmapFromResource(data, reqWidth, reqHeihght,
					downloadurl, from, json, ordinal);
		}

		// Once complete, see if ImageView is still around and set bitmap.
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The last result, even null or from a cancelled task, becomes the placeholder for
			// later loads.
			mLoadingBitmap = bitmap;
			if (isCancelled()) {
				bitmap = null;
			}
			// add bitmap to cache
			addBitmapToCache(data, bitmap);
			if (imageViewReference != null && bitmap != null) {
				final View imageView = imageViewReference.get();
				final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
				// Set the bitmap only if the view still points to this task. A view reused for
				// another image holds a newer AsyncDrawable.
				if (this == bitmapWorkerTask && imageView != null) {
					BitmapDrawable ob = new BitmapDrawable(resources, bitmap);
					imageView.setBackgroundDrawable(ob);
				}
			}
		}
	}

	/* add bitmap to the hard cache */
	private void addBitmapToCache(String url, Bitmap bitmap) {
		// Failed or cancelled loads are not cached.
		if (bitmap != null) {
			synchronized (sHardBitmapCache) {
				sHardBitmapCache.put(url, bitmap);
			}
		}
	}

	private static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(bitmap);
			// A weak reference, so the drawable does not keep a finished task alive.
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public WeakReference<BitmapWorkerTask> getThreadObject() {
			return bitmapWorkerTaskReference;
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/*
	 * get Image over the network, write the image to phone memory if it is not
	 * existing, download the images using from,jsonOrUrl,ordinal
	 */
	private void getDownloadImage(int from, String jsonOrUrl, String name,
			String downloadurl, int ordinal) {

		String filename = name == null ? "" : name.substring(name
				.lastIndexOf("/") + 1);
		String urlString = "";
		// Types 1 and 2 use downloadurl, and type 3 reads the URL from the JSON element at
		// ordinal. Any other value leaves urlString empty, so new URL throws
		// MalformedURLException, which is logged.
		switch (from) {
		case 1:
		case 2:
			urlString = downloadurl;
			break;
		case 3:
			try {
				JSONArray cJsonArray = new JSONArray(jsonOrUrl);
				JSONObject jsonObject = cJsonArray.getJSONObject(ordinal);
				// Suffix after the first occurrence of the ordinal digits. With ordinal 4 and file
				// name "x4cricket_before", s is "cricket_before". If the digits are absent,
				// indexOf returns -1 and s is the whole name.
				String s = filename.substring(filename.indexOf(ordinal + "") + 1);
				if (s.equalsIgnoreCase("cricket_winner"))
					urlString = jsonObject.getString("image_after_competition");
				else if (s.equalsIgnoreCase("cricket_before"))
					urlString = jsonObject.getString("image_before_competition");
				else if (s.equalsIgnoreCase("cricket_present"))
					urlString = jsonObject
							.getString("image_during_competition");
				else if (s.equalsIgnoreCase("cricket_comp_winner"))
					urlString = jsonObject
							.getString("image_result_of_competition");
			} catch (JSONException e) {
				Log.e("ImageBindException",
						e == null ? "ImageBindException" : e.getMessage());
			}
			break;
		}
		try {
			File SDCardRoot = Environment.getExternalStorageDirectory();
			File mydir = new File(Environment.getExternalStorageDirectory()
					+ "/.com.mellevel.cricketquiz/cricketquiz/");
			if (!mydir.exists()) {
				mydir.mkdirs();
			}
			File file = new File(SDCardRoot.getAbsolutePath()
					+ "/.com.mellevel.cricketquiz/cricketquiz/"
					+ File.separator, filename);
			// Files already on external storage are never downloaded again.
			if (!file.exists()) {
				Log.e("imagebindDownload", filename + "\n" + urlString);
				URL url = new URL(urlString);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.connect();
				InputStream inputStream = urlConnection.getInputStream();
				FileOutputStream fileOutput = new FileOutputStream(file);
				byte[] buffer = new byte[1024 * 256];
				int bufferLength = 0;
				try {
					// read returns -1 at end of stream, which ends the loop.
					while ((bufferLength = inputStream.read(buffer)) > 0) {
						fileOutput.write(buffer, 0, bufferLength);
					}
				} catch (IOException e) {
					// A transfer cut short leaves no file, so the next load fetches it again.
					file.delete();
					throw e;
				} finally {
					fileOutput.close();
					inputStream.close();
					urlConnection.disconnect();
				}
			}
		} catch (MalformedURLException e) {
			Log.e("ImageBind", e == null ? "  Exception" : e.getMessage());
		} catch (IOException e) {
			Log.e("ImageBind", e == null ? "  Exception" : e.getMessage());
		}
	}

	public int getReqHeihght() {
		return reqHeihght;
	}

	public void setReqHeihght(int reqHeihght) {
		this.reqHeihght = reqHeihght;
	}

	public int getReqWidth() {
		return reqWidth;
	}

	public void setReqWidth(int reqWidth) {
		this.reqWidth = reqWidth;
	}

	private final Handler purgeHandler = new Handler();

	private final Runnable purger = new Runnable() {
		@Override
		public void run() {
			clearCache();
		}
	};

	public Handler getHandler() {
		return purgeHandler;
	}

	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	/* setting a loading image from a local resource file */
	public void setLoadingImage(int resId, Resources mResources) {
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}
	/* -------------------- */
	/* --- Memory Caches --- */
	/* -------------------- */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			2);
	private static final int HARD_CACHE_CAPACITY = 5;
	private static final int DELAY_BEFORE_PURGE = 10 * 1000; // in milliseconds

	// Hard cache, with a fixed maximum capacity and a life duration
	private final HashMap<String, Bitmap> sHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			// Adding a sixth entry evicts the least recently used one and moves it into the soft
			// cache, where the garbage collector may reclaim it.
			if (size() > HARD_CACHE_CAPACITY) {

				sSoftBitmapCache.put(eldest.getKey(),
						new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};
}
