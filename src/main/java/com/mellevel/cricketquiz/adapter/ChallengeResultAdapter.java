/*
 * Binds Challenge results into list2_respond_challenge rows showing both player names, a winner
 * line and a result image. Child views are cached in a ViewHolder kept as the row tag. The
 * getWin_loss_image string, compared without regard to case, chooses both the text and the image:
 * "bat" gives the winner name with chall_hasnt and the bat image, "tie" gives chall_tie and the
 * tie image, "opponent" the loss image, "myself" the win image, and any other value the bat image.
 */
package com.mellevel.cricketquiz.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellevel.cricketquiz.bean.Challenge;
import com.galnevia.cricketquiz.R;

import java.util.ArrayList;

public class ChallengeResultAdapter extends ArrayAdapter<com.mellevel.cricketquiz.bean.Challenge> {
	
	protected static class ViewHolder {

        public TextView user_name;
        public TextView user_name_B;
        public TextView winner_name;
        public TextView vs;
        public ImageView win_loss_picture; 
    }
	private final Context activity;
	public ChallengeResultAdapter(Context context, int resourceId,
			ArrayList<Challenge> objects) {
		super(context, resourceId, objects);
		
		this.activity= context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Typeface font = Typeface.createFromAsset(activity.getAssets(),
				"RobotoRegular.ttf");
		View rowView = convertView;
		Challenge data = getItem(position);
		LayoutInflater inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		final ViewHolder view;
		
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.list2_respond_challenge, null);

			// configure view holder
			view = new ViewHolder();
			view.user_name = (TextView) rowView
					.findViewById(R.id.challenger_name);
			view.user_name_B = (TextView) rowView
					.findViewById(R.id.b_name);
			view.winner_name = (TextView) rowView
					.findViewById(R.id.winner_name);
			view.vs = (TextView) rowView
					.findViewById(R.id.vs);
			// The image view does not get the typeface because it shows no text.
			view.win_loss_picture= (ImageView) rowView.findViewById(R.id.win_loss_picture);;
			view.user_name.setTypeface(font);
			view.user_name_B.setTypeface(font);
			view.winner_name.setTypeface(font);
			view.vs.setTypeface(font);
			rowView.setTag(view);
		} else {
			view = (ViewHolder) rowView.getTag();
		}

		
		view.user_name.setText(data.getUser_name());
		view.user_name_B.setText(data.getUser_name_B());
	
		try
		{
			String win_loss = data.getWin_loss_image();
			 
			// The two if chains run one after the other. For "tie", the first chain sets the
			// winner name with chall_won, and the second chain then replaces it with chall_tie.
			// For "bat", no case in the second chain matches, so it ends in the final else with
			// challenge_bat.
			if (win_loss.equalsIgnoreCase("bat"))
			{
				Log.d("upload8", " "+data.getWinner_name());
				view.winner_name.setText(data.getWinner_name() + " " + activity.getResources().getString(R.string.chall_hasnt));
			}
			else
			{
				Log.d("upload88", " "+data.getWinner_name());
				view.winner_name.setText(data.getWinner_name() + " " + activity.getResources().getString(R.string.chall_won));
			}
		
			// Every branch sets an image, so a recycled row never keeps the previous result's
			// picture.
			if (win_loss.equalsIgnoreCase("tie")) {
				view.win_loss_picture.setImageResource(R.drawable.tie);
				view.winner_name.setText(activity.getResources().getString(R.string.chall_tie));
			} else if (win_loss.equalsIgnoreCase("opponent")) {
				view.win_loss_picture.setImageResource(R.drawable.loss);
			} else if (win_loss.equalsIgnoreCase("myself")) {
				view.win_loss_picture.setImageResource(R.drawable.win);
			} else {
				view.win_loss_picture.setImageResource(R.drawable.challenge_bat);
				
				
			}
		
		
		}
		catch(Resources.NotFoundException e)
		{
			// Only a missing resource is caught; any other exception from this block leaves
			// getView.
			Log.e("Exception", "ChallengeResultAdapter->getView->NotFoundException+"+((e==null)?"Exception":e.getMessage()));
		}
	
	
		return rowView;
	}

}
