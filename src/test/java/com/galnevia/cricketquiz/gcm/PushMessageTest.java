/*
 * Delivers GCM RECEIVE broadcasts to the receivers the manifest declares, runs the notification
 * service they start, and reads back every notification NotificationManager holds. Setup stores
 * user id 101 and registers the receivers by hand. deliver() sends the broadcast, idles the main
 * looper so the receiver runs, takes the started service intent and calls onHandleIntent on it
 * directly. screenOpened reads which activity a notification's PendingIntent would open. Because
 * getAllNotifications returns everything still posted, tests cancel all notifications between
 * deliveries.
 */
package com.galnevia.cricketquiz.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galnevia.cricketquiz.RespondChallenges;
import com.galnevia.cricketquiz.SplashCricketActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J18: a GCM message delivered to the app posts one notification that opens the right screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signedUpUserAndTheManifestsReceivers() throws Exception {
		// Challenge messages are matched against this id: only lists that contain "101" may
		// notify.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user_id", "101").commit();
		// the host does not register the receivers the manifest declares: done here, as the system would
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(new Intent(RECEIVE), 0))
			app.registerReceiver((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor()
					.newInstance(), new IntentFilter(RECEIVE));
	}

	@Test
	public void aBroadcastPostsOneNotificationThatOpensTheStartScreen() {
		List<Notification> shown = deliver("New quiz!", "{\"msg_type\":\"broadcast\"}");
		assertEquals(1, shown.size());
		assertEquals("New quiz!", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(SplashCricketActivity.class.getName(), screenOpened(shown.get(0)));
	}

	@Test
	public void aChallengeNotifiesOnlyTheUsersItNames() {
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// Two lists that name 101, alone and after another id, must each give exactly one
		// notification that opens RespondChallenges.
		for (String ids : new String[] { "\"101\"", "\"7\",\"101\"" }) {
			notifications.cancelAll();
			List<Notification> shown = deliver("X challenged you", challenge(ids));
			assertEquals(ids, 1, shown.size());
			assertEquals(RespondChallenges.class.getName(), screenOpened(shown.get(0)));
		}
		notifications.cancelAll();
		// Lists without 101 must post nothing, whether they hold one id or two.
		assertTrue(deliver("X challenged you", challenge("\"7\",\"8\"")).isEmpty());
		assertTrue(deliver("X challenged you", challenge("\"7\"")).isEmpty());
	}

	private static String challenge(String userIds) {
		// For example, challenge("\"7\"") gives {"msg_type":"challenge","user_ids":["7"]}.
		return "{\"msg_type\":\"challenge\",\"user_ids\":[" + userIds + "]}";
	}

	/** Sends the message as the system does, then runs the service the receiver started with its intent. */
	private List<Notification> deliver(String message, String data) {
		// The package and the category are both set to the app's package, the form in which the
		// system sends GCM messages to the app.
		Intent push = new Intent(RECEIVE).setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("message", message).putExtra("data", data);
		app.sendBroadcast(push);
		// The broadcast reaches the receiver only when the main looper runs, so the started
		// service can be read only after this.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		// The service is run on the test thread, so its notifications exist by the time the list
		// is read.
		Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().get()
				.onHandleIntent(started);
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	private static String screenOpened(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}
}
