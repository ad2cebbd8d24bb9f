/*
 * Runs DownloadService on the test thread for one image at a time. Its data joins the file name, a
 * dot and a URL from chunkedOnce, which serves PICTURE as one chunk with no length and cuts it off
 * after the given number of bytes. The test then checks the file under external storage and the
 * RESULT of each "com.galnevia.imageDownload" broadcast. A full "quizs_" picture is saved byte for
 * byte and reports -1. A cut-off one leaves no file and reports 0, so it is fetched again next
 * time.
 */
package com.mellevel.cricketquiz.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.galnevia.cricketquiz.ServerTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** J20: DownloadService fetches an image into external storage and reports it to Home. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends ServerTestBase {

	/**
	 * These bytes are not an image: "quizs_" files are saved raw, and only the "quiz_" thumbnail
	 * is decoded.
	 */
	private static final byte[] PICTURE = "a topic's inner picture, sent in one chunk".getBytes(StandardCharsets.UTF_8);

	@Test
	public void aPictureSentWithoutALengthIsSavedAndReported() throws Exception {
		// The whole picture is sent, so the saved bytes must equal PICTURE and the one result must
		// be -1.
		download("quizs_36", PICTURE.length);
		assertArrayEquals(PICTURE, Files.readAllBytes(file("quizs_36").toPath()));
		assertEquals(List.of(-1), results());
	}

	@Test
	public void aDownloadCutOffMidwayLeavesNoFileAndIsFetchedAgainNextTime() throws Exception {
		download("quizs_37", 10);
		assertFalse(file("quizs_37").exists());
		download("quizs_37", PICTURE.length);
		assertArrayEquals(PICTURE, Files.readAllBytes(file("quizs_37").toPath()));

		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a cut-off image decodes to nothing
		download("quiz_37", 10); // the thumbnail, saved as a scaled picture
		assertFalse(file("quiz_37").exists());
		// In order: the cut quizs_37 gives 0, the full retry gives -1, and the cut thumbnail gives
		// 0.
		assertEquals(List.of(0, -1, 0), results());
	}

	/** Home's request for a topic's picture, which comes as one chunk of unknown total length, cut off after sent bytes. */
	private void download(String name, int sent) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
		// For example "quizs_36.<url>/images/quizs_36.png", where "from" 4 marks the request as
		// Home's.
		intent.setData(Uri.parse(name + "." + chunkedOnce(PICTURE, sent) + "/images/" + name + ".png"));
		intent.putExtra("from", 4);
		Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
	}

	private static File file(String name) {
		return new File(Environment.getExternalStorageDirectory() + "/.com.mellevel.cricketquiz/cricketquiz/" + name);
	}

	/** The RESULT of each download reported to Home, in order. */
	private static List<Integer> results() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> i.getAction().equals("com.galnevia.imageDownload")).map(i -> i.getIntExtra("RESULT", 0)).toList();
	}
}
