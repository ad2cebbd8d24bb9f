/*
 * Drives the Premium screen in Robolectric against the test server from ServerTestBase, waiting
 * with waitFor wherever the screen works asynchronously. Each test seeds the prefs with user 101
 * and 40 coins before the activity is built. The first test walks the screen in order: coin label,
 * the three packs, two unpaid Buy rounds, the offer-wall button and Back to Home. The second shows
 * that the static PremiumActivity.isPurchasing flag refuses an overlapping Buy, and the third that
 * nothing is listed after offline(). Both Buy tests wait for that static flag to clear before
 * ending, so the next test does not start busy.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J14: the Premium screen's coin packs, the unpaid Buy, "Earn free coins" and Back. */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest extends ServerTestBase {

	/**
	 * The user id and the 40-coin balance must be stored before the build, because the screen
	 * reads them while it is set up; setup() runs create, start and resume, so the views are ready
	 * when this returns.
	 */
	private PremiumActivity open() {
		prefs.edit().putString("user_id", "101").putInt("coins_count", 40).commit();
		return Robolectric.buildActivity(PremiumActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PremiumActivity.class)).setup().get();
	}

	/**
	 * Works under any parent, either the activity's decor view or a row built by the adapter; a
	 * cast failure is thrown if the id names a view that is not a TextView.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void packsSortedWithBillingPrices_buyIsUnpaid_earnOpensTheEmptyWall_backGoesHome() throws Exception {
		PremiumActivity premium = open();
		View screen = premium.getWindow().getDecorView();
		assertEquals("Your coins: 40", text(screen, R.id.text_scoreview));
		// The pack list fills asynchronously, and header_layout12 turning visible is the sign that
		// the adapter is ready; reading the list earlier could find no adapter or no rows.
		waitFor("the coin packs", () -> premium.findViewById(R.id.header_layout12).getVisibility() == View.VISIBLE);
		ListView list = premium.findViewById(R.id.premium_list);
		// The largest pack comes first, so row i must show the i-th coin image.
		String[] packs = { "1200 coins", "500 coins", "100 coins" };
		assertEquals(packs.length, list.getAdapter().getCount());
		for (int i = 0; i < packs.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(packs[i], text(row, R.id.description_text));
			assertEquals("0", text(row, R.id.price_text)); // the billing stand-in lists no prices
			// The expected image id is computed as coin_pack_1 + i, which relies on coin_pack_1
			// and the next two drawable ids being consecutive.
			assertEquals(R.drawable.coin_pack_1 + i,
					shadowOf(((ImageView) row.findViewById(R.id.image_coins)).getDrawable()).getCreatedFromResId());
		}
		View row = list.getAdapter().getView(0, null, list);
		// Only the first row's layout is checked: its Buy button has a left margin of 12 and its
		// price text has none.
		assertEquals(12, ((MarginLayoutParams) row.findViewById(R.id.buy_button).getLayoutParams()).leftMargin);
		assertEquals(0, ((MarginLayoutParams) row.findViewById(R.id.price_text).getLayoutParams()).leftMargin);

		// Buy: billing answers unpaid; nothing is credited and Buy can be used again
		for (int attempt = 0; attempt < 2; attempt++) {
			// The click sets the purchase pref at once. isPurchasing must fall back to false
			// before the second round, or that round's click would get the busy alert and
			// assertNull would fail.
			row.findViewById(R.id.buy_button).performClick();
			assertTrue(prefs.getBoolean("purchase", false));
			waitFor("billing's answer", () -> !PremiumActivity.isPurchasing);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		// After both rounds the local balance, the label and the server balance are all unchanged
		// (40 locally, 0 on the server).
		assertEquals(40, prefs.getInt("coins_count", 0));
		assertEquals("Your coins: 40", text(screen, R.id.text_scoreview));
		assertEquals(0, serverCoins(101));

		// Earn free coins: the empty offer wall opens and closes; nothing is earned
		premium.findViewById(R.id.button_earn_prem).performClick();
		// The label switches synchronously on the click. Idling the main looper lets the empty
		// wall open and close, which restores the label and leaves no dialog behind.
		assertEquals("Please wait...", text(screen, R.id.button_earn_prem));
		shadowOf(premium.getMainLooper()).idle();
		assertEquals("Earn free coins", text(screen, R.id.button_earn_prem));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(40, prefs.getInt("coins_count", 0));

		// Back starts Home and finishes this screen.
		premium.findViewById(R.id.back).performClick();
		assertEquals(HomeActivityNew.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(premium.isFinishing());
	}

	@Test
	public void secondBuyWhileBillingIsBusyIsRefused() {
		PremiumActivity premium = open();
		waitFor("the coin packs", () -> premium.findViewById(R.id.header_layout12).getVisibility() == View.VISIBLE);
		ListView list = premium.findViewById(R.id.premium_list);
		View buy = list.getAdapter().getView(1, null, list).findViewById(R.id.buy_button);
		// Two clicks with no wait between them: the first sets isPurchasing, so the second finds
		// it true and shows the refusal alert.
		buy.performClick();
		buy.performClick();
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A previous premium purchase is being processed. Please try after some time.",
				shadowOf(refused).getMessage().toString());
		// Waiting here keeps the static flag from leaking into the next test.
		waitFor("billing's answer", () -> !PremiumActivity.isPurchasing);
		assertEquals(40, prefs.getInt("coins_count", 0));
	}

	@Test
	public void offlineNoPacksAreAsked() {
		// offline() is called before open(), so the pack request never succeeds. After idling, the
		// adapter stays null and the header stays hidden, while the coin label still comes from
		// prefs.
		offline();
		PremiumActivity premium = open();
		shadowOf(premium.getMainLooper()).idle();
		assertEquals("Your coins: 40", text(premium.getWindow().getDecorView(), R.id.text_scoreview));
		assertNull(((ListView) premium.findViewById(R.id.premium_list)).getAdapter());
		assertFalse(premium.findViewById(R.id.header_layout12).getVisibility() == View.VISIBLE);
	}

	private int serverCoins(int user) throws Exception {
		// Posting an earn of zero coins leaves the balance as it was and returns it as
		// current_balance_of_coins, so this serves as a read.
		return post("/fhqtest/add_earned_coins", "user_id=" + user + "&no_of_coins=0").getInt("current_balance_of_coins");
	}
}
