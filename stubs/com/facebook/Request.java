package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/**
 * Stand-in for a Facebook graph request: answered by the session stand-in, on the main thread,
 * without any network connection.
 */
public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Callback callback;

	/**
	 * Parameters and the method are ignored, unlike the SDK, which sends them.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		});
	}

	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			request.executeAsync();
		}
	}

	/**
	 * The session answers on the main looper with no network, unlike the SDK, which sends the
	 * request over HTTP.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(session.answer(graphPath));
			}
		});
	}
}
