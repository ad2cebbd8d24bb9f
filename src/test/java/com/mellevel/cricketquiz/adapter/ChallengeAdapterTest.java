/*
 * Builds a ChallengeAdapter over two challenges with server timestamps and reads the text each row
 * shows as its initiated time. The default time zone is set to Asia/Kolkata for the test and
 * restored in finally, so later tests keep theirs. With the device in the server's zone no shift
 * applies, so the shown time must equal the stored time. 21:05 must show as 21:05, which rules out
 * a 12-hour clock that would give 09:05.
 */
package com.mellevel.cricketquiz.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.galnevia.cricketquiz.R;
import com.mellevel.cricketquiz.bean.Challenge;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChallengeAdapterTest {

	@Test
	public void theServersIndianTimeShowsOnTheDevicesTwentyFourHourClock() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			ArrayList<Challenge> rows = new ArrayList<Challenge>();
			for (String time : new String[] { "2024-05-01 12:30:00", "2024-05-01 21:05:00" }) {
				Challenge c = new Challenge();
				c.setInitiated_time(time);
				rows.add(c);
			}
			ChallengeAdapter adapter = new ChallengeAdapter(RuntimeEnvironment.getApplication(),
					R.layout.list1_respond_challenge, rows);
			assertEquals("01-May 12:30", time(adapter, 0));
			assertEquals("01-May 21:05", time(adapter, 1));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static String time(ChallengeAdapter adapter, int position) {
		// A null convertView makes getView inflate a fresh row for each position.
		return ((TextView) adapter.getView(position, null, null).findViewById(R.id.initiated_time)).getText().toString();
	}
}
