/*
 * Tests the settings screen against QuizServer. Each of the five notification toggles is turned
 * off through a confirmation dialog, saved locally and posted on Save. The tests also cover
 * back-press handling, saving offline, the about dialog, the profile row and the sharing actions.
 * Every test starts from preferences holding user 101, a push token and daily_updates false, with
 * a freshly built activity. stored() renders the five preference keys as a string, and sent()
 * waits for the server to record the user's last preference form, so tests check both the local
 * and the remote result.
 */
package com.galnevia.cricketquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.widget.WebDialog;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J13: the settings screen as the user opens it from Home. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest extends ServerTestBase {

	/**
	 * KEYS[n-1] is the preference key behind TOGGLES[n-1]. Keys are used exactly as written, since
	 * prefs.contains and getBoolean look them up by name.
	 */
	private static final String[] KEYS = { "challenge_from_friends", "random_challenge", "tournament_notification",
			"challenge_notofication", "daily_updates" };
	private static final int[] TOGGLES = { R.id.toggleButton1, R.id.toggleButton2, R.id.toggleButton3,
			R.id.toggleButton4, R.id.toggleButton5 };

	private SettingsPage s;

	@Before
	public void openSettings() {
		// commit writes synchronously, so the values are present when onCreate reads them.
		// daily_updates is the only toggle key stored; the other four are absent.
		prefs.edit().putString("user_id", "101").putString("username", "Asha").putString("regId", "reg-101")
				.putBoolean("daily_updates", false).commit();
		s = Robolectric.buildActivity(SettingsPage.class).setup().get();
	}

	/**
	 * n counts from 1, matching the toggle ids.
	 */
	private ToggleButton toggle(int n) {
		return s.findViewById(TOGGLES[n - 1]);
	}

	/** Turns toggle n off and answers its dialog with the view of that id. */
	private void turnOff(int n, int answer) {
		toggle(n).performClick();
		// The latest dialog is the one the click just opened, and the answer id picks which of its
		// views to click.
		ShadowDialog.getLatestDialog().findViewById(answer).performClick();
	}

	private String stored() {
		// Each key renders as "1" for true, "0" for false and "-" for absent; for example, "----0"
		// means only daily_updates is stored, as false. The default of true is never used, because
		// contains is checked first.
		StringBuilder b = new StringBuilder();
		for (String key : KEYS)
			b.append(prefs.contains(key) ? prefs.getBoolean(key, true) ? "1" : "0" : "-");
		return b.toString();
	}

	private Map<String, String> sent() {
		// Sending happens off the main thread, so this waits until lastForm for user 101 and that
		// action is no longer null.
		waitFor("the preferences to reach the server", () -> server.lastForm("101", "set_user_info_and_preferences") != null);
		return server.lastForm("101", "set_user_info_and_preferences");
	}

	@Test
	public void aToggleTurnedOffIsConfirmedSavedAndSent() {
		assertEquals("Version 1.0", ((TextView) s.findViewById(R.id.text_version)).getText().toString());
		// Toggles 1 to 4 show on even though their keys are absent; toggle 5 reflects the stored
		// false.
		for (int n = 1; n <= 4; n++)
			assertTrue(toggle(n).isChecked());
		assertFalse("as stored", toggle(5).isChecked());

		toggle(1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(s.getString(R.string.sett_tog1), ((TextView) dialog.findViewById(R.id.text_popup2)).getText().toString());
		// In this dialog button2 confirms turning the toggle off, which the next assertion checks.
		dialog.findViewById(R.id.button2).performClick();
		assertFalse(toggle(1).isChecked());
		View save = s.findViewById(R.id.title_save);
		// Save appears only once something has changed.
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();

		assertEquals("Your preferences have been saved", ShadowToast.getTextOfLatestToast());
		// The result "01110" means toggle 1 was turned off, toggles 2 to 4 are on, and
		// daily_updates is still off.
		assertEquals("01110", stored());
		Map<String, String> form = sent();
		// The form carries both off choices, challenge_push as true, and the regId stored at setup
		// as push_token.
		assertEquals("false", form.get("receiveChallengesFromFriends"));
		assertEquals("false", form.get("receiveDailyUpdates"));
		assertEquals("true", form.get("challenge_push"));
		assertEquals("the stored push token", "reg-101", form.get("push_token"));
	}

	@Test
	public void noAndTheCloseIconPutTheToggleBackOn() {
		// Toggle 2 is answered with button3 and toggle 3 with the close icon, and both come back
		// on; only toggle 4, confirmed with button2, stays off.
		turnOff(2, R.id.button3);
		turnOff(3, R.id.imageView2);
		turnOff(4, R.id.button2);
		assertTrue(toggle(2).isChecked());
		assertTrue(toggle(3).isChecked());
		assertFalse(toggle(4).isChecked());
		s.findViewById(R.id.title_save).performClick();
		// The result "11100" means toggles 4 and 5 are stored off and the rest on.
		assertEquals("11100", stored());
		assertEquals("true", sent().get("receiveRandomChallenges"));
	}

	@Test
	public void backAsksFirstOnlyWhenChangesAreUnsaved() {
		// With nothing changed, back goes straight to Home without asking.
		s.onBackPressed();
		assertHome();

		// Each rebuilt screen reads the same preferences, which are still unsaved at "----0".
		s = Robolectric.buildActivity(SettingsPage.class).setup().get();
		turnOff(1, R.id.button2);
		s.onBackPressed();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(s.getString(R.string.sett_save), ((TextView) ask.findViewById(R.id.text_popup2)).getText().toString());
		// button3 in the save dialog leaves without saving, so nothing is written.
		ask.findViewById(R.id.button3).performClick();
		assertHome();
		assertEquals("----0", stored());

		s = Robolectric.buildActivity(SettingsPage.class).setup().get();
		turnOff(1, R.id.button2);
		s.onBackPressed();
		// button2 in the save dialog saves, sends and then goes Home.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		assertHome();
		assertEquals("01110", stored());
		assertEquals("false", sent().get("receiveChallengesFromFriends"));
	}

	private void assertHome() {
		// This consumes the next started activity, which must be Home, and the settings screen
		// must be finishing.
		assertEquals(HomeActivityNew.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	@Test
	public void offlineASaveStoresAndSendsNothing() {
		// Offline, Save shows the network toast and stays visible, nothing is stored, and nothing
		// reaches the server. The server is checked at once, without waiting.
		offline();
		turnOff(1, R.id.button2);
		s.findViewById(R.id.title_save).performClick();
		assertEquals(s.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, s.findViewById(R.id.title_save).getVisibility());
		assertEquals("----0", stored());
		assertNull(server.lastForm("101", "set_user_info_and_preferences"));
	}

	@Test
	public void aboutShowsTheVersionAndTheProfileRowOpensProfile() {
		// header_layout7 opens the about dialog, and its close icon dismisses it.
		s.findViewById(R.id.header_layout7).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		about.findViewById(R.id.imageView2).performClick();
		assertFalse(about.isShowing());

		// The profile row starts ProfileActivity and finishes settings.
		s.findViewById(R.id.header_layout_profile).performClick();
		assertEquals(ProfileActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	@Test
	public void sharingByFacebookWhatsAppAndMailAndFeedback() {
		s.findViewById(R.id.fb_icon).performClick();
		// The Facebook icon shows a WebDialog.
		assertTrue("the feed dialog", ShadowDialog.getLatestDialog() instanceof WebDialog);

		s.findViewById(R.id.whatsapp_icon).performClick();
		// Without the WhatsApp package installed a toast appears. After installPackage, the same
		// icon sends an intent addressed to that package.
		assertEquals("sorry,WhatsApp not found", ShadowToast.getTextOfLatestToast());
		PackageInfo whatsapp = new PackageInfo();
		whatsapp.packageName = "com.whatsapp";
		shadowOf(s.getPackageManager()).installPackage(whatsapp);
		s.findViewById(R.id.whatsapp_icon).performClick();
		Intent send = chosen();
		assertEquals("com.whatsapp", send.getPackage());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am playing"));

		// Mail and the feedback row each start a chooser; feedback fills in fixed text and a
		// support recipient.
		s.findViewById(R.id.mail_icon).performClick();
		assertEquals("text/email", chosen().getType());
		s.findViewById(R.id.header_layout8).performClick();
		send = chosen();
		assertEquals("Nice Application!", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("support@contact.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// Offline, the mail icon shows the network toast instead of starting a chooser.
		offline();
		s.findViewById(R.id.mail_icon).performClick();
		assertEquals(s.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
	}

	/** The intent offered in the chooser the screen started. */
	private Intent chosen() {
		// nextActivity waits for the chooser, whose EXTRA_INTENT holds the SEND intent being
		// offered.
		Intent chooser = nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, target.getAction());
		return target;
	}
}
