package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Stand-in for the Facebook web dialog (app requests, feed): an empty Dialog that, once shown,
 * ends cancelled on the main thread: it closes and its listener gets no values and a
 * FacebookOperationCanceledException.
 */
public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private final OnCompleteListener listener;

	private WebDialog(Context context, OnCompleteListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				if (listener != null)
					listener.onComplete(null, new FacebookOperationCanceledException("User canceled the dialog"));
			}
		});
	}

	public static class Builder {

		private final Context context;
		private OnCompleteListener listener;

		/**
		 * Session, action and parameters are ignored; the SDK's builder loads the web page they
		 * describe.
		 */
		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, listener);
		}
	}

	public static class FeedDialogBuilder {

		private final Context context;

		/**
		 * Application id and parameters are ignored, and unlike the SDK's feed builder it offers
		 * no setOnCompleteListener, so its dialog reports to no one.
		 */
		public FeedDialogBuilder(Context context, String applicationId, Bundle parameters) {
			this.context = context;
		}

		public WebDialog build() {
			return new WebDialog(context, null);
		}
	}
}
