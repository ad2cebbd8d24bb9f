/*
 * Lists purchasable premium items, each with a detail text, an image, a price and a buy button,
 * sized from the screen width. A click on buy logs a Google Analytics event, then starts an in-app
 * purchase through the shared PremiumActivity.mHelper, unless PremiumActivity.isPurchasing shows
 * that one is already under way. The purchase callback clears that flag on failure; on success it
 * stores the Purchase in PremiumActivity.p and, if the SKU matches the product that was last
 * clicked, runs receipt_validation on the executor from Utils. AndroidProdID and payload are
 * shared between the click handler and the callback.
 */
package com.mellevel.cricketquiz.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mellevel.cricketquiz.bean.premium;
import com.mellevel.cricketquiz.billing.IabHelper;
import com.mellevel.cricketquiz.billing.IabResult;
import com.mellevel.cricketquiz.billing.Purchase;
import com.mellevel.cricketquiz.commons.Utils;
import com.galnevia.app.CricketQuiz;
import com.galnevia.cricketquiz.PremiumActivity;
import com.galnevia.cricketquiz.R;

import java.util.List;

public class PremiumAdapter extends ArrayAdapter<premium>{

	/**
	 * Used for the connection check in getView and for the executor that receipt validation runs
	 * on.
	 */
	private Utils utils;
	Context context;
	int screenWidth;
	int screenHeight;
    /**
     * Log tag for the purchase callback.
     */
    String TAG="premiumAdapter";
    /**
     * The same context as the context field, and cast to CricketQuiz through getApplicationContext
     * to get the analytics tracker.
     */
    Context QuizContext;
    SharedPreferences prefs;
	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	/**
	 * Sent as the developer payload with each purchase launch, and replaced by
	 * verifyDeveloperPayload with the payload of the last verified purchase.
	 */
	String payload = "";
	/**
	 * Set from the row when buy is clicked and compared with the purchased SKU in the callback, so
	 * only the latest click's product gets validated.
	 */
	String AndroidProdID = null;

	// Callback when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // The callback does nothing if PremiumActivity.mHelper has already been cleared.
        @Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.e(TAG, "Error purchasing. Authenticity verification failed.");
			if (PremiumActivity.mHelper == null)
				return;

			// On failure, isPurchasing is reset so that another buy click can start a new flow.
			if (result.isFailure()) {
                PremiumActivity.isPurchasing=false;
			} else if (!verifyDeveloperPayload(purchase)) {
                Log.e(TAG, "Error purchasing. Authenticity verification failed.");
			} else {
                // A successful purchase is stored on PremiumActivity before receipt validation is
                // started.
                PremiumActivity.p=purchase;
                Log.d(TAG, "Purchase successful");
                // Validation runs only when the purchase's SKU equals AndroidProdID, and that ID
                // is passed as the task's argument.
                if (purchase.getSku().equals(AndroidProdID)) {
                    receipt_validation receiptValidation = new receipt_validation();
                    receiptValidation.executeOnExecutor(utils.getExecutorInstance(), AndroidProdID);
                }
			}

		}
	};

	/**
	 * Gets default SharedPreferences so the buy handler can record the "purchase" flag.
	 */
	public PremiumAdapter(Context context, int resourceId,
			List<premium> items) {
		super(context, resourceId, items);
		this.context = context;
		utils = Utils.getUtilsInstance(context);
        this.QuizContext = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/* private view holder class */
	private class ViewHolder {
		TextView description;
		TextView price;
		Button buyButton;
		ImageView image_coin;
		RelativeLayout layout;
	}
	/**
	 * The typeface, screen size and inflater are looked up again on every call, while the layout
	 * sizing runs only for a newly inflated row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Typeface font = Typeface.createFromAsset(context.getAssets(), "RobotoRegular.ttf");
        // pos is one-based and picks both the analytics action and the row's image.
        final int pos=position+1;
        final premium rowItem = getItem(position);
		// Screen width and height are refreshed on each bind and stored in the fields.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.one_premium_item, null);
			holder = new ViewHolder();
			RelativeLayout.LayoutParams rl,rl_qimagecoin;
            // Sizes are fractions of the screen width, for example at 720 the margin is (int)21.6
            // = 21 and the row height is (int)(720 * 0.25) = 180.
            int margin = (int)(screenWidth*0.03);
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.premium_item_layout);
            rl = (RelativeLayout.LayoutParams)holder.layout.getLayoutParams();
            rl.height = (int)(screenWidth*0.25);
            rl.setMargins(margin, margin,margin,0);
            holder.layout.setLayoutParams(rl);

            holder.description = (TextView) convertView.findViewById(R.id.description_text);
            holder.description.setTypeface(font);

			holder.buyButton = (Button) convertView.findViewById(R.id.buy_button);
			holder.buyButton.setTypeface(font,Typeface.BOLD);

            holder.price = (TextView) convertView.findViewById(R.id.price_text);
            holder.price.setTypeface(font);

			holder.image_coin = (ImageView) convertView.findViewById(R.id.image_coins);

            holder.buyButton.setClickable(true);

			// At 720 the image is (int)165.6 = 165 pixels square, with margins of (int)7.2 = 7
			// pixels.
			int imageheight = (int)(screenWidth*0.23);
            int lr_margin = (int)(screenWidth*0.01);
            rl_qimagecoin = (RelativeLayout.LayoutParams)holder.image_coin.getLayoutParams();
			rl_qimagecoin.height = imageheight;
			rl_qimagecoin.width = imageheight;
			rl_qimagecoin.setMargins(lr_margin, lr_margin, lr_margin, lr_margin);
			holder.image_coin.setLayoutParams(rl_qimagecoin);

            int textwid = (int)(screenWidth*0.40);
            RelativeLayout.LayoutParams lr_text = (RelativeLayout.LayoutParams)holder.description.getLayoutParams();
            lr_text.width =  textwid;
            // The description is 40% of the screen width, 288 pixels at 720, and starts one third
            // of the image height down, 55 pixels at 720.
            lr_text.setMargins(0, imageheight/3,lr_margin,0);
            holder.description.setLayoutParams(lr_text);

            // Price and buy button share the same width, 172 pixels at 720; the price is 108
            // pixels tall and the button 64.
            int pricewidth = (int)(screenWidth*0.24);
            int priceheight = (int)(screenWidth*0.15);
            RelativeLayout.LayoutParams lr_price= (RelativeLayout.LayoutParams)holder.price.getLayoutParams();
            lr_price.width=pricewidth;
            lr_price.height=priceheight;
            lr_price.setMargins(0,-5,lr_margin/2,3);
            holder.price.setLayoutParams(lr_price);

            int priceheigh =  (int)(screenWidth*0.09);
            RelativeLayout.LayoutParams lr_buy= (RelativeLayout.LayoutParams)holder.buyButton.getLayoutParams();
            lr_buy.width=pricewidth;
            lr_buy.height=priceheigh;
            lr_buy.setMargins(12,-5,lr_margin/2,3);
            holder.buyButton.setLayoutParams(lr_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        holder.description.setText(rowItem.get_detail());
        // the coin image resources follow each other, one per row
        holder.image_coin.setImageResource(2130837525 + pos);
		// The price and the buy action are set only when a connection is available; offline the
		// price stays blank.
		if (utils.isConnected(context)) {
            Log.e("premiumAdapter_pricevalue", String.valueOf(rowItem.get_price()));
			// A null price leaves the price blank, and no click listener is attached on this pass.
			if (rowItem.get_price() != null) {
				holder.price.setText(rowItem.get_price() + "");
				holder.buyButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
                        // Captured before the analytics call so that the purchase callback can
                        // match the SKU even if tracking fails.
                        AndroidProdID = rowItem.get_product_id();
                        try {
                            // Setting Google Analytics event tracker when bought a product from premium page
                            Tracker t = ((CricketQuiz) QuizContext.getApplicationContext()).getTracker(CricketQuiz.TrackerName.APP_TRACKER);
                            HitBuilders.EventBuilder eventBuilder;
                            eventBuilder = new HitBuilders.EventBuilder();
                            // Only rows 1 to 3 get a category and action; other rows send an event
                            // without either.
                            if (pos==1) {
                                eventBuilder.setCategory("PremiumScreen");
                                eventBuilder.setAction("Buy10kEvent");  // Bought 10000 coins
                            }
                            if (pos==2){
                                eventBuilder.setCategory("PremiumScreen");
                                eventBuilder. setAction("Buy2KEvent"); // Bought 2000 coins
                            }

                            if (pos==3) {
                                eventBuilder.setCategory("PremiumScreen");
                                eventBuilder.setAction("Buy1KEvent"); // Bought 1000 coins
                            }
                            t.send(eventBuilder.build());
						} catch(Exception e) {
                            Log.e("PremiumAdapter1", e == null ? "Exception" : e.getMessage() + "");
                        }


                        // The static isPurchasing flag allows only one purchase flow at a time
                        // across all rows.
                        if(!PremiumActivity.isPurchasing){
                            PremiumActivity.isPurchasing =true;
                            // The "purchase" preference is committed to true before the billing
                            // flow is launched.
                            prefs.edit().putBoolean("purchase",true).commit();
                            // The purchase flow needs the clicked view's context as an Activity,
                            // and its result arrives in mPurchaseFinishedListener.
                            PremiumActivity.mHelper.launchPurchaseFlow((Activity) arg0.getContext(),
                                    AndroidProdID, RC_REQUEST,
                                    mPurchaseFinishedListener, payload);
                        }
                        else {
                            // A busy flag produces only this informational dialog; no purchase is
                            // started.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder((Activity)arg0.getContext());

                            alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            // Setting Dialog Title
                            alertDialog.setTitle("Premium Purchase");
                            // Setting Dialog Message
                            alertDialog.setMessage("A previous premium purchase is being processed. Please try after some time.");
                            //Showing Alert Message
                            alertDialog.show();
                            //Setting cancelable to false
                            alertDialog.setCancelable(false);
                        }
					}
				});
			} else {
				holder.price.setText("");
			}
		} else {
			// Offline, the price stays blank and the button gets no listener on this pass.
			holder.price.setText("");
		}

		return convertView;
	}

	/**
	 * Copies the purchase's developer payload into the payload field, which the next
	 * launchPurchaseFlow call sends, and returns true.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		payload = p.getDeveloperPayload();
		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}


}
