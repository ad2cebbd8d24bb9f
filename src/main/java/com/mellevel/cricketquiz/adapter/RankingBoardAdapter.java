/*
 * Binds Ranking items to rows of the leaderboard layout, showing rank, name and score in white
 * text with the Roboto typeface. A per-row holder caches the three text views so recycled rows
 * skip the view lookups.
 */
package com.mellevel.cricketquiz.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellevel.cricketquiz.bean.Ranking;
import com.mellevel.cricketquiz.commons.Utils;
import com.galnevia.cricketquiz.R;

import java.util.ArrayList;

public class RankingBoardAdapter extends ArrayAdapter<Ranking> {
	/**
	 * The context is used both for loading the font asset and for getting the layout inflater.
	 */
	private final Context activity;
	private Utils utils;

	public RankingBoardAdapter(Context context, int resourceId,
			ArrayList<Ranking> items) {
		super(context, resourceId, items);
		activity = context;
		utils = Utils.getUtilsInstance(context);
	}

	/* view holder class */
	protected static class ViewHolder {
		public TextView Ranking_rank;
		public TextView Ranking_quizname;
		public TextView Ranking_score;
	}

	/**
	 * The font is loaded from assets on every call, including for recycled rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Typeface font = Typeface.createFromAsset(activity.getAssets(), "RobotoRegular.ttf");

		ViewHolder holder = null;
		View rowView = convertView;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (rowView == null) {
			rowView = inflater.inflate(R.layout.one_leaderboard_list, null);
			
			// The holder is stored as the row's tag so a recycled row can reuse the three text
			// views.
			holder = new ViewHolder();

            holder.Ranking_rank = (TextView) rowView.findViewById(R.id.rank);
			holder.Ranking_rank.setTypeface(font);
			
			holder.Ranking_quizname= (TextView) rowView.findViewById(R.id.name);
			holder.Ranking_quizname.setTypeface(font);

            holder.Ranking_score= (TextView) rowView.findViewById(R.id.score);
			holder.Ranking_score.setTypeface(font);
			
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// The values of the Ranking item at this position are written into the cached views each
		// time.
		Ranking q = getItem(position);

        holder.Ranking_rank.setText(q.getRank());
        holder.Ranking_quizname.setText(q.getName());
        holder.Ranking_score.setText(q.getScore());

        q.getUser_id();

            // -1 is the ARGB int 0xFFFFFFFF, opaque white, and is set on every bind so recycled
            // rows all match.
            holder.Ranking_rank.setTextColor(-1);
            holder.Ranking_quizname.setTextColor(-1);
            holder.Ranking_score.setTextColor(-1);

		return rowView;
	}
}
