/*
 * Renders every quiz of one category as a single list row holding a horizontally scrolling strip
 * of tiles, each with a title, a cover image, a download badge and a completion bar. The row and
 * its holder are built in getView; the holder is kept in a field so that movetopos can scroll the
 * same strip later. A tap on a title or image goes through startQuiz, which reads the quiz's
 * download state from QuizDatabase and either opens QuizActivity or starts fetchQuizDataService.
 * The constructor must run with non-null prefs, because the database helper, resources and image
 * root are all set up there.
 */
package com.mellevel.cricketquiz.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellevel.cricketquiz.bean.Quiz;
import com.mellevel.cricketquiz.commons.Utils;
import com.mellevel.cricketquiz.database.QuizDatabase;
import com.mellevel.cricketquiz.service.fetchQuizDataService;
import com.galnevia.cricketquiz.QuizActivity;
import com.galnevia.cricketquiz.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class HorizontalAdapter extends ArrayAdapter<Quiz> {

	/**
	 * Must be an Activity for startQuiz, which casts it in order to finish the screen after
	 * starting a quiz.
	 */
	Context context;
	List<Quiz> arraylist;

	/**
	 * width and height are computed twice in getView, and the per-tile values from the loop are
	 * the ones left in place; count is the step counter for movetopos.
	 */
	int count, width, height;
	int screenwidth;
	/**
	 * Set by every getView call and read by movetopos, so scrolling has no effect until the row
	 * has been bound at least once.
	 */
	ViewHolder holder;
    Typeface typefont;
    int categoryid;
    SharedPreferences prefs;
    Resources resources;
    private Utils utils;

    /**
     * Both layout parameter objects give the strip the same height, one for the scroll view and
     * one for the inner linear layout.
     */
    RelativeLayout.LayoutParams lp4;
    FrameLayout.LayoutParams lp5;
    QuizDatabase dbHelper;

    LayoutInflater mInflater;
    /**
     * Base folder for cover images of quizzes with an ID above 35, read from the "root" preference
     * with an external-storage default.
     */
    String root;

    /**
     * screenwidth is in pixels and drives every size and margin in getView; categoryid is passed
     * on to QuizActivity.
     */
    public HorizontalAdapter(Context context, int resourceId, List<Quiz> items, int screenwidth, Typeface typefont, SharedPreferences prefs, int categoryid) {
		super(context, resourceId, items);
		this.context=context;
        this.arraylist = items;
        this.screenwidth=screenwidth;
        this.typefont=typefont;
        this.categoryid=categoryid;

        // dbHelper is always null at this point, so the block always runs and also loads
        // resources, prefs and root.
        if(dbHelper==null) {
            dbHelper = new QuizDatabase(context);

            resources = context.getResources();
            this.prefs = prefs;
            root = prefs.getString("root",Environment.getExternalStorageDirectory()+"/.com.mellevel.cricketquiz/cricketquiz/");
        }

        utils =Utils.getUtilsInstance(context);
	}

	/**
	 * Reads the backing list directly, so it still works even though getCount reports a single
	 * row.
	 */
	@Override public Quiz getItem(int position) {
		return arraylist.get(position);
	}

	private class ViewHolder {
		LinearLayout llayout;
		HorizontalScrollView horizontal;

	}

	/**
	 * Always one row: the whole item list is drawn inside that row's horizontal strip, not as
	 * separate list rows.
	 */
	@Override
	public int getCount() {
		return 1;
	}

	/**
	 * Each call scrolls the strip forward by about one tile, and every third call scrolls back by
	 * three steps' worth of distance before the counter resets.
	 */
	public void movetopos() {
		// Example: a screenwidth of 720 gives (int)(0.326 * 720) + 8 = 234 + 8 = 242 pixels per
		// step.
		int mvto=(int) (0.326*screenwidth)+8;
		count++;

		// On the third call with a 242 step, mvto becomes -(3 * 242) = -726, and count returns to
		// 0 for the next cycle.
		if(count>=3){
            mvto=(-1*(count*mvto));
			count=0;
		}
		if(holder!=null) {
            if (holder.horizontal != null)
                holder.horizontal.smoothScrollBy(mvto, 0);
        }
	}

	/**
	 * The holder is created only for a new view, but the tiles are rebuilt on every call from the
	 * current arraylist.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
		   mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   convertView = mInflater.inflate(R.layout.one_horizontal, null);
		   holder = new ViewHolder();
		   holder.llayout = (LinearLayout) convertView.findViewById(R.id.llayout);
		   holder.horizontal = (HorizontalScrollView) convertView.findViewById(R.id.horizontal);

            // These first values are not used for the tiles and are overwritten inside the loop
            // below.
            width = screenwidth * 210 / 720;
            height = width * 300 / 210;
            // Strip height is a quarter of the screen width plus a fixed pad per width band, for
            // example 720 → 180 + 120 = 300 and 1440 → 360 + 270 = 630.
            if (screenwidth > 1080)
                lp4 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, (screenwidth * 180 / 720) + 270);
            else if(screenwidth >720)
                lp4 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, (screenwidth * 180 / 720) + 200);
            else
                lp4 = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, (screenwidth * 180 / 720) + 120);
            holder.horizontal.setLayoutParams(lp4);

            // Uses the same width bands and heights as lp4 so the inner layout matches the scroll
            // view, minus the 10-pixel margins.
            if(screenwidth>1080)
                lp5 = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,(screenwidth * 180 / 720) + 270);
            else if(screenwidth >720)
                lp5 = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,(screenwidth * 180 / 720) + 200);
            else
                lp5 = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,(screenwidth * 180 / 720) + 120);

            lp5.setMargins(10, 10, 10, 10);
            holder.llayout.setLayoutParams(lp5);

		   convertView.setTag(holder);
		}
		else {
		 holder = (ViewHolder) convertView.getTag();
		}
		
		// Clearing first stops a recycled row from showing tiles left over from an earlier bind.
		holder.llayout.removeAllViews();

		// Each pass adds five children to the same horizontal layout; the negative margins set
		// later stack the image, badge and bar over the title's column.
		for(int i=0;i<arraylist.size();i++) {

            // Final copy of the index so the click listeners can pass the position to startQuiz.
            final int j=i;

            final TextView text = new TextView(context);
			ImageView image = new ImageView(context);
            final ImageView dwnd= new ImageView(context);
            dwnd.setImageResource(R.drawable.icondownload3);
            dwnd.setVisibility(View.GONE);
            // Styled as a horizontal bar with the app's progress drawable and filled with the
            // completion percentage below.
            ProgressBar pb_completed= new ProgressBar(context,null, android.R.attr.progressBarStyleHorizontal);
            Drawable draw = resources.getDrawable(R.drawable.progress_bar);
            pb_completed.setProgressDrawable(draw);

			View view =new View(context);

			// A null title throws here, and the loop has no catch around it.
			text.setText(arraylist.get(i).getTitle().toString());

			text.setTypeface(typefont);


            // Any exception while reading the counts is logged and the bar is left at its default
            // value.
            int q_id = arraylist.get(i).getID();
            try{

                // Fill the progress bar with the share of answered questions
                int progress=dbHelper.show_progress(q_id);
                // show_progress gives the answered count and show_totalQuestions the total for the
                // quiz.
                int total=dbHelper.show_totalQuestions(q_id);
                // A total of 0 becomes 1, so the division cannot fail and the bar shows 0 when
                // nothing was answered.
                if(total==0)
                    total=1;
                // Integer percentage, for example 7 answered out of 20 gives 7 * 100 / 20 = 35.
                progress = progress*100/total;
                pb_completed.setProgress(progress);
            } catch (Exception e) {
                Log.e("HorizontalAdapterException", e == null ? "Exception" : e.getMessage() + "");
            }

            // The download badge is shown only when the quiz's downloaded value is 1.
            if(arraylist.get(i).getDownloaded()==1) {
                dwnd.setVisibility(View.VISIBLE);
            }

            try {
                // IDs up to 35 take a drawable named "quiz_<id>" from the app's resources.
                if(arraylist.get(i).getID()<=35)
                    image.setImageDrawable(resources.getDrawable(resources.getIdentifier("quiz_" + arraylist.get(i).getID(), "drawable", context.getPackageName())));
                else{
                    // Higher IDs use a file named "quiz_<id>" under root when it exists, otherwise
                    // the drawable of that name.
                    String str_img = root+"quiz_"+arraylist.get(i).getID();

                    if(new File(str_img).exists()) {
                        try {
                            Bitmap myBitmap = BitmapFactory.decodeFile(str_img);
                            // The decoded file is passed through Utils.getResizedBitmap with 500
                            // before it is shown, and decode errors are only printed.
                            Bitmap converetdImage = utils.getResizedBitmap(myBitmap, 500);
                            image.setImageBitmap(converetdImage);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    else {
                        image.setImageDrawable(resources.getDrawable(resources.getIdentifier("quiz_" + arraylist.get(i).getID(), "drawable", context.getPackageName())));
                    }

                }
            }
            catch (Exception e) {
                // If the drawable name does not resolve, getIdentifier returns 0 and getDrawable
                // throws, so the tile falls back to quiz_0.
                image.setImageResource(R.drawable.quiz_0);
            }

			// This view is a 20-pixel-wide full-height light grey divider placed after each tile.
			view.setBackgroundColor(Color.parseColor("#EEEEEE"));

			image.setClickable(true);
			text.setClickable(true);

			// The title and the image both call startQuiz with the same index and the title view.
			text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startQuiz(j,text,v);
					}
				});

			image.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick (View v){
				startQuiz(j,text,v);
				}
			});

			holder.llayout.addView(text);
			holder.llayout.addView(image);
            holder.llayout.addView(dwnd);
            holder.llayout.addView(pb_completed);
			holder.llayout.addView(view);

            // Tiles are square, with a side of 180/720 of the screen width, for example 180 pixels
            // on a 720-pixel screen.
            width = screenwidth * 180 / 720;
            height = width * 180 / 180;

			LinearLayout.LayoutParams lp6  = new LinearLayout.LayoutParams(width, height);
            // The left margin of -width pulls the image back over the column of the title added
            // before it, 20 pixels from the top.
            lp6.setMargins(-width, 20, 20, 0);
			image.setLayoutParams(lp6);

            lp6  = new LinearLayout.LayoutParams(width, height);
            // The badge sits in the same column, just below the image, at a top margin of height +
            // 20.
            lp6.setMargins(-width, height+20, 0, 0);
            dwnd.setLayoutParams(lp6);

            if(screenwidth>1080)
                lp6  = new LinearLayout.LayoutParams(width, 130);
            else
                lp6  = new LinearLayout.LayoutParams(width, 90);
            // The title sits 25 pixels below the image, in a box 90 pixels tall, or 130 on screens
            // wider than 1080.
            lp6.setMargins(20, height+25, 0, 0);
			text.setLayoutParams(lp6);
            text.setTextSize((float) 12);

            lp6  = new LinearLayout.LayoutParams(width, 5);

            // The bar is pulled back by width + 20 into the tile's column and placed under the
            // title, with a wider drop on larger screens.
            if(screenwidth>1080)
                lp6.setMargins(-(width+20),height+ 200, 20, 0);
            else if(screenwidth>720)
                lp6.setMargins(-(width+20),height+ 140, 20, 0);
            else
                lp6.setMargins(-(width+20),height+ 93, 20, 0);
            pb_completed.setLayoutParams(lp6);

            // The divider's LinearLayout parameters, with a fixed 20-pixel width, are what give it
            // its width.
            lp6  = new LinearLayout.LayoutParams(20, LinearLayout.LayoutParams.FILL_PARENT);
			view.setLayoutParams(lp6);
		   }
		
		return convertView;
	}

    /**
     * j indexes arraylist, text is disabled while a quiz is being started, and v supplies the
     * context for the dialogs and checks.
     */
    public void startQuiz(final int j, final TextView text, final View v) {

        try {
            // The downloaded state comes back as a string: "null", "0", "2" or empty means the
            // quiz can be played, and "1" means it still has to be downloaded.
            String result=dbHelper.isDownloaded(arraylist.get(j).getID());

            int value;
            // Example: "1" parses to 1 and takes the download branch, while "0" maps to 0 and
            // opens the quiz; any other number matches no case and does nothing.
            if (result.equalsIgnoreCase("null") || result.equalsIgnoreCase("0") ||result.equalsIgnoreCase("2") ||result.equalsIgnoreCase(""))
                value = 0;
            else
                value = Integer.parseInt(result);

            // A non-numeric result throws in parseInt and ends in the catch at the bottom, which
            // only logs it.
            switch (value) {
                case 0:
                case 2:
                    // The current time is stored in "yyyy-MM-dd HH:mm:ss" form as the quiz's
                    // recently played time.
                    long date = System.currentTimeMillis();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateString = sdf.format(date);
                    dbHelper.updateRecentlyPlayed(arraylist.get(j).getID(),dateString);

                    text.setEnabled(false); // Disabling clicking until intent to QuizActivity is completed
                    // The last played title and ID are recorded, and Featured is set to "false",
                    // before the quiz starts.
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("last_played", arraylist.get(j).getTitle());
                    prefsEditor.putString("last_played_ID", arraylist.get(j).getID() + "");
                    prefsEditor.putString("Featured", "false");
                    prefsEditor.commit();
                    // QuizActivity gets the quiz ID as an int extra and the adapter's category ID.
                    Intent inte = new Intent(context, QuizActivity.class);
                    inte.putExtra("quizID", arraylist.get(j).getID());
                    inte.putExtra("category_id", categoryid);
                    // The hosting activity is then finished, so the context must be an Activity,
                    // or the cast throws after the quiz has already been launched.
                    context.startActivity(inte);
                    ((Activity) context).finish();

                    // Re-enables the title once the launch calls have returned.
                    text.setEnabled(true);
                    break;
                case 1:
                    // When there is no connection, only a toast is shown and nothing is
                    // downloaded.
                    if (utils.isConnected(v.getContext())) {
                        // The same dialog is shown either way, but the download service is started
                        // only when utils reports no download in progress.
                        if (!utils.isDownloading(v.getContext())) {

                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());

                            alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            // Setting Dialog Title
                            alertDialog.setTitle("Already Downloading");

                            // Setting Dialog Message
                            alertDialog.setMessage("This topic is downloading. You can still play another topic.");

                            //Setting cancelable to false
                            alertDialog.setCancelable(false);

                            //Showing Alert Message
                            alertDialog.show();

                            //Start the download of this topic in the service
                            Intent mServiceIntent = new Intent(context, fetchQuizDataService.class);
                            // The quiz ID is sent to the service as the intent's data URI, for
                            // example "42".
                            mServiceIntent.setData(Uri.parse(arraylist.get(j).getID()+""));

                            context.startService(mServiceIntent);
                        }
                        else {

                            // A download is already running, so only the dialog is shown and no
                            // second service start is made.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());

                            alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            // Setting Dialog Title
                            alertDialog.setTitle("Already Downloading");

                            // Setting Dialog Message
                            alertDialog.setMessage("This topic is downloading. You can still play another topic.");

                            //Setting cancelable to false
                            alertDialog.setCancelable(false);

                            //Showing Alert Message
                            alertDialog.show();

                        }


                    } else {
                        // The toast combines the network_not_available string with a note that the
                        // topic must be downloaded.
                        Toast.makeText(context,resources.getString(R.string.network_not_available) + " This topic has to be downloaded.",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch(Exception e) {
            Log.e("HorizontalAdapterException", e == null ? "Exception" : e.getMessage() + "");
        }

    }
}
