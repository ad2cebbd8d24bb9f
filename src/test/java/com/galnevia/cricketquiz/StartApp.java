/*
 * Runs the app from its splash activity under Robolectric against QuizServer and prints each
 * screen it reaches: the class name, then the text of every visible, non-empty TextView in the
 * view tree. After each screen it waits for the next started activity and opens it.
 */
package com.galnevia.cricketquiz;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of the README: runs the launcher activity under Robolectric (the Android host)
 * with the quiz server stand-in, follows each activity that is started and prints what each screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServerTestBase {

	@Test
	public void run() throws Exception {
		Activity screen = Robolectric.buildActivity(SplashCricketActivity.class).setup().get();
		while (true) {
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
			Intent next;
			try {
				next = nextActivity();
			} catch (AssertionError nothingStarted) {
				return;
			}
			screen = open(next);
		}
	}

	private void print(View view) {
		// A view that is not VISIBLE skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Buttons are TextViews too, so their labels are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("   " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
