/*
 * Checks the path of offer-wall currency. A balance set on Tapjoy is noticed by Premium or by Home
 * when it comes back, credited with add_earned_coins, saved in prefs and shown, and then spent
 * from Tapjoy so it is not credited twice. One test checks Home's earn button label while the wall
 * is open. Another shows that with no server, the balance stays on Tapjoy and nothing is credited.
 * tapjoyBalance and serverCoins read both sides without changing them.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.Tapjoy;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J16: offer-wall currency is credited on the server (add_earned_coins), shown, and spent. */
@RunWith(RobolectricTestRunner.class)
public class EarnedCoinsTest extends ServerTestBase {

	@Before
	public void returningUser() {
		// A returning user, 101, so the screens skip registration and post coins for this id.
		prefs.edit().putString("user_id", "101").commit();
	}

	@Test
	public void currencyEarnedOnPremiumIsCreditedShownAndSpent() throws Exception {
		PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Tapjoy.setBalanceForTest(30);
		TextView coins = premium.findViewById(R.id.text_scoreview);
		// The coin label carries a trailing space.
		waitFor("the new balance shown", () -> coins.getText().toString().equals("30 "));
		assertEquals(30, prefs.getInt("coins_count", 0));
		assertEquals(30, serverCoins());
		// Spending drops Tapjoy's balance to 0 once the server has credited it.
		waitFor("the currency spent", () -> tapjoyBalance() == 0);
	}

	@Test
	public void currencyFoundInTheBalanceWhenHomeComesBackIsCredited() throws Exception {
		new QuizDatabase(RuntimeEnvironment.getApplication()).close(); // the first start copied it
		prefs.edit().putBoolean("first_time", false).putString("selected_language", "0").commit();
		ActivityController<HomeActivityNew> home = Robolectric.buildActivity(HomeActivityNew.class).setup();
		// Waits for Home's first server update, so the later coin change is not mixed into that
		// refresh.
		waitFor("Home's server update", () -> !prefs.getString("last_updated_time", "0").equals("0"));
		Tapjoy.setBalanceForTest(25); // earned in the offer wall while Home is open: Home only notes it
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(25, tapjoyBalance());
		home.pause().stop().restart().resume(); // restart() runs onRestart and onStart
		TextView coins = home.get().findViewById(R.id.text_coins);
		// Coming back credits the noted 25 and then spends it.
		waitFor("the currency spent", () -> tapjoyBalance() == 0);
		waitFor("the new balance shown", () -> coins.getText().toString().equals("25 "));
		assertEquals(25, serverCoins());
	}

	@Test
	public void homesEarnButtonComesBackWhenTheOfferWallCloses() {
		new QuizDatabase(RuntimeEnvironment.getApplication()).close(); // the first start copied it
		prefs.edit().putBoolean("first_time", false).putString("selected_language", "0").commit();
		HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView earn = home.findViewById(R.id.btn_earn);
		earn.performClick();
		// While the wall is open, the button shows the "please" text. Once the wall closes, it
		// returns to "earn free" and is clickable again.
		assertEquals(home.getString(R.string.please), earn.getText().toString());
		waitFor("the wall closed", () -> earn.getText().toString().equals(home.getString(R.string.earn_free)));
		assertTrue(earn.isClickable());
		assertEquals(0, tapjoyBalance());
	}

	@Test
	public void currencyTheServerCannotCreditStaysWithTheOfferWall() {
		offline();
		System.setProperty("quiz.server", "http://127.0.0.1:1"); // nothing answers
		PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ThreadPoolExecutor tasks = Utils.getExecutor();
		// The count is taken before the balance changes, so the wait below sees the
		// add_earned_coins task itself.
		long before = tasks.getCompletedTaskCount();
		Tapjoy.setBalanceForTest(30);
		shadowOf(Looper.getMainLooper()).idle();
		// Requires a task finished since then and none active, so the failed post has fully run
		// and not merely started.
		waitFor("add_earned_coins tried", () -> tasks.getCompletedTaskCount() > before && tasks.getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Your coins: 0", ((TextView) premium.findViewById(R.id.text_scoreview)).getText().toString());
		assertEquals(0, prefs.getInt("coins_count", 0));
		// Neither prefs nor the label were credited, and the 30 stays on Tapjoy to be credited
		// later.
		assertEquals(30, tapjoyBalance());
	}

	private int tapjoyBalance() {
		// An array so the listener can write to it. It stays -1 if the failure callback runs or no
		// answer comes.
		int[] balance = { -1 };
		Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
			@Override
			public void onGetCurrencyBalanceResponse(String currencyName, int b) {
				balance[0] = b;
			}

			@Override
			public void onGetCurrencyBalanceResponseFailure(String error) {
			}
		});
		// Runs the main looper so the listener has been called before the value is read.
		shadowOf(Looper.getMainLooper()).idle();
		return balance[0];
	}

	private int serverCoins() throws Exception {
		// Adding 0 coins returns the current balance without changing it.
		return post("/fhqtest/add_earned_coins", "user_id=101&no_of_coins=0").getInt("current_balance_of_coins");
	}
}
