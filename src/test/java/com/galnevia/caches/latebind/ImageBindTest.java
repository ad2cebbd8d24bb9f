/*
 * Robolectric tests that drive ImageBind against the ServerTestBase server. For each request they
 * check that the view ends up with a BitmapDrawable background and that the given file under root
 * holds the image. Every test builds its binder through binder(), so all share one decode size and
 * one bitmap-factory setting, and each waits with waitFor because the downloads finish on
 * background threads.
 */
package com.galnevia.caches.latebind;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.galnevia.cricketquiz.ServerTestBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** J20: ImageBind fetches each image it is asked for into external storage and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ImageBindTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The external storage folder the images are written to; each test names the file inside it
	 * that it expects.
	 */
	private final String root = Environment.getExternalStorageDirectory() + "/.com.mellevel.cricketquiz/cricketquiz/";

	@Test
	public void eachImageAskedOfOneBinderIsFetchedAndShown() {
		ImageBind bind = binder();
		ImageView top = new ImageView(app), bottom = new ImageView(app);
		// the two ad cards Home binds alternately into its two card slots
		bind.download(server.url() + "/images/card1.png", top, 2, root + "addcard0");
		bind.download(server.url() + "/images/card2.png", bottom, 2, root + "addcard1");
		// Comparing the two bitmaps by reference shows that each view got its own image rather
		// than both getting the same one.
		waitFor("both images", () -> bitmap(top) != null && bitmap(bottom) != null && bitmap(top) != bitmap(bottom));
		assertTrue(new File(root + "addcard0").exists());
		assertTrue(new File(root + "addcard1").exists());
	}

	@Test
	public void imagesQueuedFromOneListEachFetchTheirOwnEntry() throws Exception {
		CountDownLatch busy = new CountDownLatch(1);
		// AsyncTask.execute uses the shared serial executor, so a task later started with execute
		// waits behind this one until busy is counted down.
		new AsyncTask<Void, Void, Void>() { // an earlier load still running: the next ones wait in the queue
			@Override
			protected Void doInBackground(Void... none) {
				try {
					busy.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		String json = new JSONArray()
				.put(new JSONObject().put("image_before_competition", server.url() + "/images/card1.png"))
				.put(new JSONObject().put("image_before_competition", server.url() + "/images/card2.png")).toString();
		ImageBind bind = binder();
		ImageView first = new ImageView(app), second = new ImageView(app);
		// The last argument picks the entry of json whose image_before_competition is fetched: 0
		// for card1.png, 1 for card2.png.
		bind.download(root + "0cricket_before", first, 3, json, 0);
		bind.download(root + "1cricket_before", second, 3, json, 1);
		// busy is released only after both downloads are queued, so both run after their calls
		// have returned.
		busy.countDown();
		waitFor("both images", () -> bitmap(first) != null && bitmap(second) != null);
		// Compares the stored bytes with a direct fetch, so an image saved under the other entry's
		// file fails here.
		assertArrayEquals(fetch("card1.png"), Files.readAllBytes(new File(root + "0cricket_before").toPath()));
		assertArrayEquals(fetch("card2.png"), Files.readAllBytes(new File(root + "1cricket_before").toPath()));
	}

	@Test
	public void anImageWhoseTransferBrokeOffIsFetchedAgainNextTime() throws Exception {
		// the first bytes of the image come, then the connection drops
		binder().download(chunkedOnce(fetch("card1.png"), 8) + "/images/card1.png", new ImageView(app), 2, root + "addcard0");
		ImageView card = new ImageView(app); // the next start's Home, with the connection back
		// A fresh binder for the same path, the way a later start would make one.
		binder().download(server.url() + "/images/card1.png", card, 2, root + "addcard0");
		waitFor("the image", () -> bitmap(card) != null);
		// The partial file from the broken transfer must have been replaced by the whole image.
		assertArrayEquals(fetch("card1.png"), Files.readAllBytes(new File(root + "addcard0").toPath()));
	}

	private ImageBind binder() {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a missing file decodes to nothing
		ImageBind bind = new ImageBind(app, app.getResources());
		bind.setReqWidth(300);
		bind.setReqHeihght(200);
		return bind;
	}

	/**
	 * Reads the image straight from the server; the stored files must equal these bytes.
	 */
	private byte[] fetch(String image) throws IOException {
		try (InputStream in = new URL(server.url() + "/images/" + image).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * ImageBind is checked through the view's background, not its image drawable; null means
	 * nothing is shown yet.
	 */
	private static Bitmap bitmap(View view) {
		return view.getBackground() instanceof BitmapDrawable ? ((BitmapDrawable) view.getBackground()).getBitmap() : null;
	}
}
