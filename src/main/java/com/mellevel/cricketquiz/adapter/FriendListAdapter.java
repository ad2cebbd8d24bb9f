/*
 * Backs a friend list whose data is a Vector supplied through fillData. Each row shows the
 * friend's name and a ProfilePictureView given the friend's id. The row background cycles through
 * four drawables by position. getItem and getItemId both return the position, not the
 * FriendListData.
 */
package com.mellevel.cricketquiz.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.widget.ProfilePictureView;
import com.mellevel.cricketquiz.bean.FriendListData;
import com.galnevia.cricketquiz.R;

import java.util.Vector;

public class FriendListAdapter extends BaseAdapter 
{
	private LayoutInflater mInflater = null;
	private Vector<FriendListData> mVector = new Vector<FriendListData>();
	private Context mContext = null;
	
	public class ViewHolder 
	{
		public TextView text;
		public RelativeLayout fb_layout;
		public ProfilePictureView image;
	}

	public FriendListAdapter(Context context)
	{
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
	}

	public void fillData(Vector<FriendListData> data)
	{
		// Keeps the caller's Vector by reference, so clearData empties the caller's list too.
		// Neither method notifies observers, so the list redraws only after notifyDataSetChanged
		// is called.
		mVector = data;
	}

	public void clearData()
	{
		mVector.clear();
	}

	public int getCount() 
	{
		return mVector.size();
	}

	public Object getItem(int position) 
	{
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View listItem, ViewGroup parent)
	{
		ViewHolder dataholder;

		if(listItem == null)
		{
			listItem = mInflater.inflate(R.layout.fbfriendlistitem, null);
			dataholder = new ViewHolder();
			dataholder.text = (TextView)listItem.findViewById(R.id.friendname);
			dataholder.image = (ProfilePictureView)listItem.findViewById(R.id.friendprofilepic);
			dataholder.fb_layout = (RelativeLayout) listItem.findViewById(R.id.fb_layout);;
			listItem.setTag(dataholder);
		}

		// The tag is read back on both paths, so fresh and recycled rows go through the same
		// binding code.
		dataholder = (ViewHolder)listItem.getTag();

		FriendListData data = mVector.get(position);	
		dataholder.text.setText(data.getName());
		dataholder.image.setProfileId(data.getId());
		Log.d("friend_list_pos", ""+position);
		// Positions 0, 1, 2 and 3 map to fb_friend_bg, bg2, bg4 and bg3, in that order; position 5
		// gives 5 % 4 = 1, so bg2. Every non-negative position matches one case, so a recycled row
		// always gets a new background.
		if( position % 4 == 0)
		{
			dataholder.fb_layout.setBackgroundResource(R.layout.fb_friend_bg);
		}
		else if( position % 4 == 1)
		{
			dataholder.fb_layout.setBackgroundResource(R.layout.fb_friend_bg2);
		}
		else if( position % 4 == 2)
		{
			dataholder.fb_layout.setBackgroundResource(R.layout.fb_friend_bg4);	
		}
		else if( position % 4 == 3)
		{
			dataholder.fb_layout.setBackgroundResource(R.layout.fb_friend_bg3);
		}
		return listItem;
	}
}
