/*
 * Gives each Robolectric job test a fresh QuizServer. It is started before every test and stopped
 * after it, and the "quiz.server" system property points the app at it. Each test also gets a
 * signed package, a signed-out session and a zero balance. Subclasses drive the app through its
 * activities and services, then call waitFor, which idles the main looper in a polling loop so
 * that results posted by background threads arrive before assertions run. The other helpers read
 * the next activity or service the app started, open an activity from its intent, post to the
 * server directly, or swap in other local servers by repointing the same property.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.facebook.Session;
import com.tapjoy.Tapjoy;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import quizserver.QuizServer;

/**
 * What the job tests share: the quiz server stand-in started for each test with the server setting
 * pointing at it, the stand-ins' test state reset, and waiting for the app's background work.
 */
public abstract class ServerTestBase {

	protected QuizServer server;
	protected SharedPreferences prefs;

	@Before
	public void startServer() throws Exception {
		// The server must be running before the property is set, since the property holds its URL,
		// and both must be in place before any subclass builds an activity.
		server = QuizServer.start();
		System.setProperty("quiz.server", server.url());
		Application app = RuntimeEnvironment.getApplication();
		// This is the same default preference store the app reads, so subclasses write to it
		// before building a screen and read it afterwards to check what the app stored.
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// an installed app is signed; the host's package has no signature of its own
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b0c") };
		// Both are static calls on their classes, so they are reset here. Every test then starts
		// signed out with a balance of 0, whatever an earlier test in the same process left.
		Session.signOutForTest();
		Tapjoy.setBalanceForTest(0);
	}

	@After
	public void stopServer() {
		// Clearing the property also drops any override set by serverAnswering, but the HttpServer
		// that method returns belongs to the caller and is not stopped here.
		System.clearProperty("quiz.server");
		server.stop();
	}

	/** Runs the main looper while background tasks work, until the condition holds (at most 20 s). */
	protected void waitFor(String what, BooleanSupplier condition) {
		// The deadline is wall-clock time, 20000 ms from the first call, not looper time.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling first delivers callbacks that background work has posted to the main thread,
			// so the condition sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// The timeout is checked only after the condition has been tried, so a condition that
			// becomes true at the deadline still passes. fail throws AssertionError, which
			// StartApp catches to end its run.
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				// The 25 ms pause gives background threads time between idles, which gives about
				// 800 rounds before the timeout.
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// The interrupt is rethrown unchecked so that callers of waitFor need no throws
				// clause.
				throw new RuntimeException(e);
			}
		}
	}

	/** The device loses its network. */
	protected void offline() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
	}

	/** The next activity the app started, waited for. */
	protected Intent nextActivity() {
		// A one-element array is used because the lambda can only capture an effectively final
		// local, and the assignment inside the condition keeps the intent it found.
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so successive calls walk the
		// started activities in order and each intent is seen once.
		waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return next[0];
	}

	/** The next request the app started for that service (the other services' are passed over), or null. */
	protected Intent startedService(Class<?> service) {
		Intent next;
		// This loop never waits: it removes and discards intents for other services until it finds
		// a match, and returns null once the queue is empty. Skipped intents are not seen by later
		// calls.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (next.getComponent().getClassName().equals(service.getName()))
				return next;
		return null;
	}

	/** Starts the activity an intent names, as the app started it. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// T is whatever type the caller assigns to, so a mismatch shows up as a ClassCastException
		// at the caller. An unknown class name throws ClassNotFoundException.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Posts a form to the server stand-in itself, as another user's app would. */
	protected JSONObject post(String path, String form) throws Exception {
		// The path is appended to the server's base URL, so it must begin with "/".
		HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
		// With output enabled, writing the body makes HttpURLConnection send a POST. No content
		// type is set.
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// getInputStream throws an IOException for an error status, so a failing answer fails the
		// test instead of being parsed.
		try (InputStream in = connection.getInputStream()) {
			in.transferTo(body);
		}
		// The body must be a single JSON object; anything else throws JSONException.
		return new JSONObject(body.toString("UTF-8"));
	}

	/** Puts another server in the quiz server's place, answering each request to that path with the next answer. */
	protected HttpServer serverAnswering(String path, Supplier<String> answer) throws IOException {
		// Port 0 lets the OS choose a free loopback port, and backlog 0 means the system default.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// HttpServer matches contexts by path prefix. The supplier is called once per request, so
		// it can return a different answer each time.
		other.createContext(path, exchange -> {
			byte[] body = answer.get().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		other.start();
		// From here on the app's requests go to this server while QuizServer keeps running. The
		// caller has to stop the returned server.
		System.setProperty("quiz.server", "http://127.0.0.1:" + other.getAddress().getPort());
		return other;
	}

	/**
	 * A server that answers one request with the body as one chunk of unknown total length, cut off
	 * (the connection drops) after sent bytes; its address.
	 */
	protected static String chunkedOnce(byte[] body, int sent) throws IOException {
		// Port 0 with backlog 1 on loopback allows one pending connection. The port is bound now,
		// so the returned URL is valid before the thread accepts.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread serve = new Thread(() -> {
			// Try-with-resources closes both sockets after the first connection, so exactly one
			// request is served.
			try (ServerSocket closed = socket; Socket s = socket.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// The request headers are read and ignored up to the blank line that ends them;
				// the request body is never read.
				while (!request.readLine().isEmpty())
					;
				OutputStream out = s.getOutputStream();
				// The chunk-size line is the body length in hex; for example, a 300-byte body
				// gives "12c". ISO-8859-1 writes these ASCII header characters one byte each.
				out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n"
						+ Integer.toHexString(body.length) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
				// When sent is less than body.length, closing the socket cuts the response off
				// partway through the chunk, so the client sees the stream end early.
				out.write(body, 0, sent);
				// Only a complete body gets the chunk's closing CRLF and the zero-length last
				// chunk.
				if (sent == body.length)
					out.write("\r\n0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			} catch (IOException e) {
			}
		});
		// The thread is a daemon, so a server that is never called does not keep the JVM alive.
		serve.setDaemon(true);
		serve.start();
		return "http://127.0.0.1:" + socket.getLocalPort();
	}
}
