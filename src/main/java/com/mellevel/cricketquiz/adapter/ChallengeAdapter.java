/*
 * Binds Challenge items into list1_respond_challenge rows that show both player names and the time
 * the challenge started. Child views are cached in a ViewHolder stored as the row tag. The server
 * time string is read by convertDate in the IST zone and written out in the device's default zone.
 */
package com.mellevel.cricketquiz.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellevel.cricketquiz.bean.Challenge;
import com.galnevia.cricketquiz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ChallengeAdapter extends ArrayAdapter<Challenge> {
	protected static class ViewHolder {

        public TextView user_name;
        public TextView user_name_B;
        public TextView initiated_time;
        public TextView vs;
    }
	private final Context activity;
	public ChallengeAdapter(Context context, int resourceId,
			ArrayList<Challenge> objects) {
		super(context, resourceId, objects);
		
		this.activity= context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The typeface is reloaded on every call but applied only when a row is first inflated.
		final Typeface font = Typeface.createFromAsset(activity.getAssets(),
				"RobotoRegular.ttf");
		View rowView = convertView;

		LayoutInflater inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		final ViewHolder view;
		
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.list1_respond_challenge, null);

			// configure view holder
			view = new ViewHolder();
			view.user_name = (TextView) rowView
					.findViewById(R.id.challenger_name);
			view.user_name_B = (TextView) rowView
					.findViewById(R.id.b_name);
			view.initiated_time = (TextView) rowView
					.findViewById(R.id.initiated_time);
			view.vs = (TextView) rowView
					.findViewById(R.id.vs);
			view.user_name.setTypeface(font);
			view.user_name_B.setTypeface(font);
			view.initiated_time.setTypeface(font);
			view.vs.setTypeface(font);
			rowView.setTag(view);
		} else {
			view = (ViewHolder) rowView.getTag();
		}

		Challenge data = getItem(position);
		view.user_name.setText(data.getUser_name());
		view.user_name_B.setText(data.getUser_name_B());
		// If this block throws, for example because getInitiated_time returns null, the time view
		// keeps whatever text it already had, which on a recycled row is the earlier challenge's
		// time.
		try
		{
			String json_date=(data.getInitiated_time()).toString();
			String local_date=convertDate(json_date);
			view.initiated_time.setText(local_date);
		}
		catch(Exception e)
		{
			Log.e("Exception1", "ChallengeAdapter->getView->Exception+"+((e==null)?"Exception":e.getMessage()));
		}

		return rowView;
	}
	

	
	
	//*************************** Parse an IST server date, format it in the device time zone *************************//
		private String convertDate(String service_date){
			// Stays empty when parsing fails, so the caller sets a blank time rather than
			// throwing.
			String local_date="";
			try{
				SimpleDateFormat  formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				TimeZone tz = TimeZone.getTimeZone("IST");
				// The input is read in the zone with ID "IST", and format2 has no zone set, so it
				// writes in the device default zone. With the input zone at UTC+5:30 and the
				// device on UTC, a server time of 18:30:00 shows as 13:00.
				formatter.setTimeZone(tz);
				Date mydate = formatter.parse(service_date);
                // The output has a zero-padded day, a short month name and a 24-hour time, with no
                // year.
                SimpleDateFormat format2 = new SimpleDateFormat("dd-MMM HH:mm");
				local_date=format2.format(mydate);
			}
			catch(Exception e){
				Log.e("ChallengeAdapter2", (e==null)?"Exception":String.valueOf(e.getMessage()));
			}
				
			return local_date;
		}
}
