/*
 * Renders Quiz tiles for a grid. getView inflates each tile, sizes it from the screen width, and
 * starts a BitmapLazyLoad task. The task decodes the quiz image from external storage off the UI
 * thread, then on the UI thread fills the image, title, progress bar and download marker. The
 * holder records the position it was last bound to, and the task compares that with the position
 * it started for, so a recycled tile is not filled with an older quiz. Only the most recently
 * started task is kept, and stopProcessingImage cancels that one.
 */
package com.mellevel.cricketquiz.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellevel.cricketquiz.bean.Quiz;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.galnevia.cricketquiz.R;

import java.util.List;

public class GridAdapter extends ArrayAdapter<Quiz> {
	Context context;
	List<Quiz> arraylist;
	Typeface typefont;
	int screenwidth;
	QuizDatabase dbHelper; 
	Resources res;
	LinearLayout.LayoutParams lp5,lp6;
	int height;
	String root;
	public GridAdapter(Context context, int textViewResourceId,
			List<Quiz> objects, int screenwidth,Typeface type,QuizDatabase dbHelper) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.arraylist = objects;
		this.typefont = type;
		this.screenwidth = screenwidth;
		this.dbHelper=dbHelper;
		res=context.getResources();
		// Directory on external storage where the tquiz_<id> and quiz_<id> image files are looked
		// up.
		root = Environment.getExternalStorageDirectory() + "/.com.mellevel.cricketquiz/cricketquiz/";
	}
	BitmapLazyLoad bitmapLazyLoad;
	/**
	 * Cancels only the last task started by getView; tasks started earlier for other tiles keep
	 * running.
	 */
	public void stopProcessingImage() {
		if (bitmapLazyLoad != null && !bitmapLazyLoad.isCancelled()) {
			bitmapLazyLoad.cancel(true);
		}
	}
	private void setBitmapLazyLoad(BitmapLazyLoad lazyLoad)
	{
		this.bitmapLazyLoad=lazyLoad;	
	}
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// 6% of the screen width, truncated: 720 gives 43.
		int borderPadding=(int)(0.06*screenwidth);
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.one_gridtopics, null);
			
			holder.textView = (TextView) convertView.findViewById(R.id.grid_text);
			holder.imageView = (ImageView) convertView.findViewById(R.id.grid_image);
			holder.gridonetype=(LinearLayout)convertView.findViewById(R.id.gridonetype);
			holder.pb_completed=(ProgressBar)convertView.findViewById(R.id.pb_completed);
			holder.grid_image_download=(ImageView)convertView.findViewById(R.id.grid_image_download);
			
			// The tile image is 235/720 of the screen width and square: 720 gives 235, and 1080
			// gives 352. height is a shared field, so it holds the value from the latest
			// inflation.
			int width=screenwidth*(235)/720; 
			height=width*(235)/235;
			
			LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(width,height);
			lp7.setMargins(20, 20, 20, 0);
			holder.imageView.setLayoutParams(lp7);
			
			LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(width,height);
			lp8.setMargins(30, -5, 0, 0);
			holder.grid_image_download.setLayoutParams(lp8);
			
			if(screenwidth>1080){
				lp6=new LinearLayout.LayoutParams(width,88);
			}else{
				lp6= new LinearLayout.LayoutParams(width, 50);
			}
			// The negative top margin, -(height - 15), is -220 for a 720 screen. It lifts the
			// title up by nearly the image height.
			lp6.setMargins(20,-height+15,0,0);
			holder.textView.setLayoutParams(lp6);
			
			lp5=new LinearLayout.LayoutParams(width,5);
			if(screenwidth>1080)
				lp5.setMargins(20, 30, 0, 0);
			else
				lp5.setMargins(20, 10, 0, 0);
			holder.pb_completed.setLayoutParams(lp5);
			
			RelativeLayout.LayoutParams linear = null;
			if(screenwidth>1080){
				// The outer tile adds 40 to the width and 110 to the height (160 above 1080 px),
				// so a 720 screen gives 275 by 345.
				linear=new RelativeLayout.LayoutParams(width+40,height+160);
			}
			else{
				 linear=new RelativeLayout.LayoutParams(width+40,height+110);
			}
			linear.setMargins(borderPadding, 20, borderPadding/2, 0);
			holder.gridonetype.setLayoutParams(linear);
			
			// The position is set on both paths so the holder always names the latest item bound
			// to this view.
			holder.position=position;
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
			holder.position=position;
		}
		BitmapLazyLoad imageRefresh= new BitmapLazyLoad();
		// A separate holder keeps the position at start time, because holder.position changes if
		// the view is recycled before the task finishes.
		ViewHolder mholder= new ViewHolder();
		mholder.position=position;
		imageRefresh.execute(holder,mholder);
		// Only this newest task is kept, so cancelling reaches no earlier one.
		setBitmapLazyLoad(imageRefresh);
		return convertView;
	}

	private class ViewHolder {
		TextView textView;
		ImageView imageView;
		LinearLayout gridonetype;
		ProgressBar pb_completed;
		int position;
		ImageView grid_image_download;
	}
	public class BitmapLazyLoad extends AsyncTask<ViewHolder, Void, Bitmap>{ 
	  private ViewHolder holder;
	  private ViewHolder positionHolder;
	  private int position;
		@Override
		protected Bitmap doInBackground(ViewHolder... holder) {
			this.holder = holder[0];
            this.positionHolder = holder[1];
            this.position= positionHolder.position;
            Bitmap bitmap;
           
			try{
				// Tries tquiz_<id> first and then quiz_<id>. decodeFile returns null for a missing
				// file instead of throwing, so onPostExecute handles that case. The quiz_0
				// drawable is used only when an exception is thrown.
				String str_img = root+"tquiz_"+ arraylist.get(position).getID();
				bitmap = BitmapFactory.decodeFile(str_img);
				if(bitmap==null){
					bitmap = BitmapFactory.decodeFile(root + "quiz_" + arraylist.get(position).getID());
				}
			} catch (Exception e) {
				Log.e("Exception", "GridAdapter->getView->Exception+"
						+ ((e == null) ? "Exception" : e.getMessage()));
				bitmap = BitmapFactory.decodeResource(res,
					 R.drawable.quiz_0);
				
			}
			return bitmap;
		}
		@Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Hidden even for a stale result; it becomes visible again only for a current item
            // whose downloaded flag is 1.
            holder.grid_image_download.setVisibility(View.INVISIBLE);
            // the holder may have been recycled for another position meanwhile
            if(this.holder.position == position)
            {	
            	Quiz rowItem = arraylist.get(position);
            	// With no decoded file, the drawable resource named "quiz_<id>" in this package is
            	// used, or quiz_0 when the quiz has none.
            	if(result==null){
                	int image = res.getIdentifier("quiz_"+arraylist.get(position).getID(), "drawable", context.getPackageName());
                	holder.imageView.setImageDrawable(res.getDrawable(image != 0 ? image : R.drawable.quiz_0));
                }
                else{
                	holder.imageView.setImageBitmap(result);
                }
        		
				holder.textView.setText(rowItem.getTitle());
				holder.textView.setTypeface(typefont);	
				holder.gridonetype.setVisibility(View.VISIBLE);
				holder.pb_completed.setVisibility(View.VISIBLE);
				int q_id = rowItem.getID();
				// Progress is a percentage of answered questions: 3 of 10 gives 30. A total of 0
				// is raised to 1 so the division cannot fail, which shows 0.
				int progress= dbHelper.show_progress(q_id);
				int total = dbHelper.show_totalQuestions(q_id);
				if (total == 0){total = 1; }
				progress=(progress*100)/total;
				holder.pb_completed.setProgress(progress);
				Log.d("GridAdapter", "value: value "+rowItem.downloaded);
				if(rowItem.getDownloaded()==1)
					holder.grid_image_download.setVisibility(View.VISIBLE);
	        }
			
		}
	}
}
