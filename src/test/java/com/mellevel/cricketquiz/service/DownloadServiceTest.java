package com.mellevel.cricketquiz.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** J20: DownloadService fetches an image into external storage and reports it to Home. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	private static final byte[] PICTURE = "a topic's inner picture, sent in one chunk".getBytes(StandardCharsets.UTF_8);

	private ServerSocket socket;
	/** What the image server answers to each next request, whole or cut off. */
	private final LinkedBlockingQueue<byte[]> answers = new LinkedBlockingQueue<byte[]>();

	@Before
	public void startImageServer() throws Exception {
		socket = new ServerSocket(0);
		Thread serve = new Thread(() -> {
			try {
				while (true)
					try (Socket s = socket.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
						while (!request.readLine().isEmpty())
							;
						OutputStream out = s.getOutputStream();
						out.write(answers.take());
						out.flush();
					}
			} catch (Exception closed) {
			}
		});
		serve.setDaemon(true);
		serve.start();
	}

	@After
	public void stopImageServer() throws Exception {
		socket.close();
	}

	@Test
	public void aPictureSentWithoutALengthIsSavedAndReported() throws Exception {
		answers.add(chunked(PICTURE.length));
		download("quizs_36");
		assertArrayEquals(PICTURE, Files.readAllBytes(file("quizs_36").toPath()));
		assertEquals(List.of(-1), results());
	}

	@Test
	public void aDownloadCutOffMidwayLeavesNoFileAndIsFetchedAgainNextTime() throws Exception {
		answers.add(chunked(10));
		download("quizs_37");
		assertFalse(file("quizs_37").exists());
		answers.add(chunked(PICTURE.length));
		download("quizs_37");
		assertArrayEquals(PICTURE, Files.readAllBytes(file("quizs_37").toPath()));

		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: a cut-off image decodes to nothing
		answers.add(chunked(10));
		download("quiz_37"); // the thumbnail, saved as a scaled picture
		assertFalse(file("quiz_37").exists());
		assertEquals(List.of(0, -1, 0), results());
	}

	/** The picture as one chunk of unknown total length; cut off (the connection drops) after sent bytes. */
	private static byte[] chunked(int sent) {
		String head = "HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n"
				+ Integer.toHexString(PICTURE.length) + "\r\n";
		String tail = sent == PICTURE.length ? "\r\n0\r\n\r\n" : "";
		return (head + new String(PICTURE, 0, sent, StandardCharsets.UTF_8) + tail).getBytes(StandardCharsets.UTF_8);
	}

	/** Home's request for a topic's picture. */
	private void download(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class);
		intent.setData(Uri.parse(name + ".http://127.0.0.1:" + socket.getLocalPort() + "/images/" + name + ".png"));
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
