package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging (no registry serves it): register hands back a registration
 * id made for this app and sender; push messages reach the app as intents to GcmBroadcastReceiver.
 */
public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds.length == 0)
			throw new IOException("no sender id");
		// Only the first sender id counts, and the same package and sender always give the same
		// name-based UUID; the real service issues ids over the network.
		String app = context.getPackageName() + "/" + senderIds[0];
		return UUID.nameUUIDFromBytes(app.getBytes("UTF-8")).toString();
	}

	/** The message type an intent carries in its extra message_type; a plain message when none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
