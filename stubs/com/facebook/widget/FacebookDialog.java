package com.facebook.widget;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Facebook native share dialog: presenting it shows nothing and hands back a
 * pending call that never completes.
 */
public class FacebookDialog {

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
	}

	private FacebookDialog() {
	}

	public PendingCall present() {
		return new PendingCall();
	}

	public static class ShareDialogBuilder {

		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			return this;
		}

		/**
		 * The SDK's build throws when the Facebook app cannot show the dialog; this one always
		 * builds.
		 */
		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}
}
