/*
 * Binds each Redeem into a list row inflated from one_allredeem_list, keeping the row's child
 * views in a ViewHolder stored as the view tag so recycled rows skip the lookups. getView fills
 * the offer texts, shows the voucher pin row only for pins longer than 4 characters, and rewrites
 * the validity timestamp as day, short month and year. It also wires two click actions per row:
 * the terms text opens the terms string as a URI, and the mail button builds a send intent with
 * the voucher details. The fields redeem, formatedDate and terms are rewritten on every bind, so
 * the listeners read final local copies taken before they are created.
 */
package com.mellevel.cricketquiz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellevel.cricketquiz.bean.Redeem;
import com.mellevel.cricketquiz.commons.Utils;
import com.galnevia.cricketquiz.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AllRedeemAdapter extends ArrayAdapter<Redeem> {
	/**
	 * Holds the child views found once when a row is inflated; lin is the container whose
	 * visibility follows the voucher pin length.
	 */
	protected static class ViewHolder {

        public TextView offer_name;
        public TextView offer_code;
        public TextView offer_value;
        public TextView offers_coin_consumed;
        public TextView offer_validity;
        public TextView who_won;
        public TextView offer_vocher_pin;
        private LinearLayout lin;
        public TextView text_voc, text_terms;
        public Button mail_info;
        
    }

	private final Context activity;
	private Utils utils;
	/**
	 * The context is used for inflation, asset loading and starting activities; utils supplies the
	 * connectivity check the mail button depends on.
	 */
	public AllRedeemAdapter(Context context, int resourceId,
			ArrayList<Redeem> objects) {
		super(context, resourceId, objects);
		
		this.activity= context;
		utils = Utils.getUtilsInstance(activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The typeface is loaded on every call but applied only to newly inflated rows; a recycled
		// row keeps the typeface it was given when it was first created.
		final Typeface font = Typeface.createFromAsset(activity.getAssets(),
				"RobotoRegular.ttf");
		View rowView = convertView;

		LayoutInflater inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

		final ViewHolder view;

		if (rowView == null) {
			rowView = inflater.inflate(R.layout.one_allredeem_list, null);

			// configure view holder
			view = new ViewHolder();
			view.offer_name = (TextView) rowView
					.findViewById(R.id.offer_name);
			view.offer_value = (TextView) rowView
					.findViewById(R.id.offer_value);
			view.offers_coin_consumed = (TextView) rowView
					.findViewById(R.id.offer_coins);
			view.offer_code = (TextView) rowView.findViewById(R.id.offer_code);
			view.offer_validity = (TextView) rowView
					.findViewById(R.id.offer_validity);
			view.who_won = (TextView) rowView
					.findViewById(R.id.who_won);
			view.offer_vocher_pin = (TextView) rowView.findViewById(R.id.offer_vocher_pin);
			view.lin = (LinearLayout) rowView .findViewById(R.id.lin_vocherpin);
			view.text_voc=(TextView)rowView.findViewById(R.id.text_voc);
			view.mail_info = (Button) rowView.findViewById(R.id.button_email);
			view.text_terms = (TextView) rowView .findViewById(R.id.text_allterms);
			view.offer_name.setTypeface(font);
			view.offer_value.setTypeface(font);
			view.offers_coin_consumed.setTypeface(font);
			view.offer_code.setTypeface(font);
			view.offer_validity.setTypeface(font);
			view.who_won.setTypeface(font);
			view.offer_vocher_pin.setTypeface(font);
			view.mail_info.setTypeface(font);
			view.text_terms.setTypeface(font);
			// The holder travels with the row, so when the list hands the row back as convertView
			// the else branch recovers it instead of searching the layout again.
			rowView.setTag(view);
		} else {
			view = (ViewHolder) rowView.getTag();
		}
		redeem=getItem(position);
		
		view.offer_name.setText(redeem.getOffer_name());
		view.offer_code.setText(redeem.getOffer_code());
		view.offers_coin_consumed.setText(redeem.getOffers_coin_consumed());
		// The value gets a fixed "Rs." prefix, so a value of 100 shows as "Rs.100"; the mail text
		// builds the same prefix.
		view.offer_value.setText("Rs."+redeem.getOffer_value());
		view.who_won.setText(redeem.getOffer_desc());
		// The voucher pin row is shown only for pins longer than 4 characters.
		if(redeem.getOffer_vocpin().length()>4){
			view.lin.setVisibility(View.VISIBLE);
			view.offer_vocher_pin.setText(redeem.getOffer_vocpin());
		} else {
			// GONE also hides a pin left in a recycled row's text view; the old pin text stays in
			// the view but is not visible.
			view.lin.setVisibility(View.GONE);
		}
		// a validity that does not parse shows and mails no date, not the previous row's
		formatedDate = "";
		view.offer_validity.setText(formatedDate);
		try {
	
			String str_date = redeem.getOffer_validity();
			DateFormat formatter;
			Date date;
			// The input must match "yyyy-MM-dd HH:mm:ss"; the output has an unpadded day, the
			// default-locale short month name and a four-digit year, so day 5 prints as "5", not
			// "05".
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = formatter.parse(str_date);
			System.out.println(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			SimpleDateFormat month_date = new SimpleDateFormat("MMM");
			formatedDate=cal.get(Calendar.DATE) + " "+ month_date.format(cal.getTime())+ " " + cal.get(Calendar.YEAR);
			System.out.println("formatedDate : " + formatedDate);
			view.offer_validity.setText(formatedDate);
		} catch (Exception e) {
			// Any exception from reading or parsing the validity ends here, so the row keeps the
			// empty date set before the try and the mail text gets an empty validity.
			Log.e("AllRedeemActivity", (e==null)?"Exception":String.valueOf(e.getMessage())); 
		}
		terms = redeem.getOffer_tc().toString();
		// keep this row's values; the fields are overwritten when other rows are bound
		final Redeem rowRedeem = redeem;
		final String rowTerms = terms;
		final String rowDate = formatedDate;
		view.text_terms.setOnClickListener(new View.OnClickListener() {
			
								@Override
								public void onClick(View v) {

									Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(rowTerms));
									activity.startActivity(browserIntent);
									
								}
							});												
		view.mail_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String pin_voc = "";
					// This uses the same longer-than-4 rule as the row, so the mail includes a pin
					// only when the row displays one.
					if (rowRedeem.getOffer_vocpin().length() > 4) {
						pin_voc = "\n Vocher Pin: " + rowRedeem.getOffer_vocpin();
					}
				
				// Without a connection, as reported by utils.isConnected, no intent is built and
				// only the network_not_available toast appears.
				if (utils.isConnected(activity)) {
					Log.e("mailinfo", "clicked");
					Intent Email = new Intent(Intent.ACTION_SEND);
					Email.setType("text/email");
					Email.putExtra(Intent.EXTRA_EMAIL, new String[] { "" });
					Email.putExtra(Intent.EXTRA_SUBJECT, "FreeHit! Voucher Information");
					Email.putExtra(Intent.EXTRA_TEXT, "Congratulations you have redeemed "
									+ rowRedeem.getOffers_coin_consumed() + " coins"
									+ "\n Offer Name : " + rowRedeem.getOffer_name() + "\n Offer value : Rs."
									+ rowRedeem.getOffer_value() + "\n Coin Consumed : " + rowRedeem.getOffers_coin_consumed()
									+ "\n Voucher Code : " + rowRedeem.getOffer_code()
									+ "\n Validity : " + rowDate + pin_voc+ "\n"+ rowTerms+ " & Examplesoft Terms & Conditions Apply. \n Please don't share the voucher details with anyone.");
					// The chooser makes the user pick the sending app on each click, instead of
					// the system using a default handler.
					activity.startActivity(Intent.createChooser(Email,
							"Send Feedback:"));
				} else {
					Toast.makeText(activity,activity.getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();

				}
			}
		});

		return rowView;
	}
	

	/**
	 * Scratch values for the row currently being bound; they are valid only during one getView
	 * call, which is why the listeners capture local copies.
	 */
	Redeem redeem;
	String formatedDate,terms;
	int width;
	int height;
}
