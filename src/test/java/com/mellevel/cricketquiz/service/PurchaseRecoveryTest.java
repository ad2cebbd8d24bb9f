/*
 * Seeds a returning user with the "purchase" flag set and clears owned purchases before and after
 * each test through IabHelper. It checks that Splash starts PurchaseService only when the flag is
 * set and the device is online. Run on an owned product, the service validates it with
 * process_iap, credits the coins, consumes it and clears the flag. run() keeps pace with the
 * service's background work by watching the completed-task count of the shared executor from
 * Utils.getExecutor. It also idles the main looper so that results posted back to it are
 * delivered.
 */
package com.mellevel.cricketquiz.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galnevia.cricketquiz.ServerTestBase;
import com.galnevia.cricketquiz.SplashCricketActivity;
import com.mellevel.cricketquiz.billing.IabHelper;
import com.mellevel.cricketquiz.billing.Purchase;
import com.mellevel.cricketquiz.commons.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J15: a purchase left unfinished is validated and consumed by PurchaseService at the next start. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRecoveryTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void returningUserWithPurchasePending() {
		// first_time false takes Splash past first-run setup, and purchase true marks a purchase
		// as unfinished.
		prefs.edit().putString("user_id", "101").putBoolean("first_time", false)
				.putBoolean("purchase", true).commit();
	}

	/**
	 * Running this both before and after each test keeps purchases added by
	 * addOwnedPurchaseForTest from leaking, so every test starts with none owned.
	 */
	@Before
	@After
	public void consumeOwnedPurchases() {
		IabHelper billing = new IabHelper(app, "");
		for (Purchase p : owned())
			billing.consumeAsync(p, (purchase, result) -> { });
		// Consumption reports back on the main looper, so idling here makes it finish before the
		// test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ownedPurchaseIsValidatedCreditedAndConsumedAtStart() throws Exception {
		IabHelper.addOwnedPurchaseForTest("coins_500", "token-500", "GPA.500");
		Robolectric.buildActivity(SplashCricketActivity.class).setup();
		Intent intent = startedService(PurchaseService.class);
		assertNotNull(intent);
		run(intent);
		// The cleared flag is the sign that validation finished.
		waitFor("the purchase validated", () -> !prefs.getBoolean("purchase", true));
		assertEquals(500, serverCoins());
		assertTrue(owned().isEmpty());
	}

	@Test
	public void noOwnedPurchaseOrOneTheServerRefusesChangesNothing() throws Exception {
		run(new Intent(app, PurchaseService.class));
		assertTrue(prefs.getBoolean("purchase", false));

		IabHelper.addOwnedPurchaseForTest("coins_100", "", "GPA.100"); // no token: process_iap refuses it
		run(new Intent(app, PurchaseService.class));
		assertTrue(prefs.getBoolean("purchase", false));
		// A refused purchase is not consumed and adds no coins.
		assertEquals(1, owned().size());
		assertEquals(0, serverCoins());
	}

	@Test
	public void serviceStartsOnlyWithPurchasePendingAndOnline() {
		prefs.edit().putBoolean("purchase", false).commit();
		Robolectric.buildActivity(SplashCricketActivity.class).setup();
		assertNull(startedService(PurchaseService.class));

		prefs.edit().putBoolean("purchase", true).commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the flag set but no network, Splash must still not start the service.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(SplashCricketActivity.class).setup();
		assertNull(startedService(PurchaseService.class));
	}

	/** Runs the service as Android would and waits until its background work (one task per step) is done. */
	private void run(Intent intent) {
		ThreadPoolExecutor tasks = Utils.getExecutor();
		// The executor is shared, so the count is taken now and later compared against it.
		long before = tasks.getCompletedTaskCount();
		Robolectric.buildIntentService(PurchaseService.class, intent).create().get().onHandleIntent(intent);
		// The first task asks for the products, and this waits until it is done and the pool is
		// idle.
		waitFor("the products asked", () -> tasks.getCompletedTaskCount() > before && tasks.getActiveCount() == 0);
		// Read before the main looper runs: if a purchase is owned, a second task that posts to
		// process_iap follows.
		boolean validating = !owned().isEmpty();
		shadowOf(Looper.getMainLooper()).idle();
		if (validating)
			waitFor("process_iap answered", () -> tasks.getCompletedTaskCount() > before + 1 && tasks.getActiveCount() == 0);
		// Delivers the validation result that the second task posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Purchase> owned() {
		List<Purchase> owned = new ArrayList<Purchase>();
		// The inventory callback runs only when the main looper is idled, so the list is filled by
		// the time it is returned.
		new IabHelper(app, "").queryInventoryAsync((result, inv) -> owned.addAll(inv.getAllPurchases()));
		shadowOf(Looper.getMainLooper()).idle();
		return owned;
	}

	private int serverCoins() throws Exception {
		// Adding 0 coins returns the current balance without changing it.
		return post("/fhqtest/add_earned_coins", "user_id=101&no_of_coins=0").getInt("current_balance_of_coins");
	}
}
