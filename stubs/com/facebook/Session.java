/*
 * Unlike the SDK's session, a sign-in here goes straight from CREATED to OPENED without passing
 * through OPENING, no login can end in a failed state, and onActivityResult returns nothing where
 * the SDK's returns a boolean.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.JsonGraphObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook session: a plain sign-in service with one session, never null.
 * Nobody is signed in until a test calls signInForTest; the graph requests answer from that
 * user, and each sign-in or sign-out reaches the registered status callbacks on the main thread.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static final Session active = new Session();

	private SessionState state = SessionState.CREATED;
	private JSONObject user;
	private JSONArray friends;
	private JSONArray invitableFriends;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	private Session() {
	}

	public static Session getActiveSession() {
		return active;
	}

	/**
	 * For tests only: signs a user in. friends holds {name, id} pairs (friends who use the app),
	 * invitableFriends holds {name, picture url} pairs.
	 */
	public static void signInForTest(String id, String firstName, String lastName,
			String[][] friends, String[][] invitableFriends) throws JSONException {
		JSONObject user = new JSONObject();
		user.put("id", id);
		user.put("first_name", firstName);
		user.put("last_name", lastName);
		user.put("name", firstName + " " + lastName);
		JSONArray friendList = new JSONArray();
		for (String[] friend : friends) {
			friendList.put(new JSONObject().put("name", friend[0]).put("id", friend[1]));
		}
		JSONArray inviteList = new JSONArray();
		for (String[] friend : invitableFriends) {
			JSONObject picture = new JSONObject().put("data", new JSONObject().put("url", friend[1]));
			inviteList.put(new JSONObject().put("name", friend[0]).put("picture", picture));
		}
		active.user = user;
		active.friends = friendList;
		active.invitableFriends = inviteList;
		active.changeState(SessionState.OPENED);
	}

	/** For tests only: signs the user out. */
	public static void signOutForTest() {
		active.user = null;
		active.friends = null;
		active.invitableFriends = null;
		active.changeState(SessionState.CLOSED);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public SessionState getState() {
		return state;
	}

	/** The stand-in has no sign-in screen, so no activity result concerns it. */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	private void changeState(final SessionState newState) {
		state = newState;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, newState, null);
				}
			});
		}
	}

	/**
	 * The answer to a graph request: "me", "/me/friends" and "/me/invitable_friends" answer from
	 * the signed-in user; any other path (a request id) answers an object with only its id, since
	 * the app's requests carry no data. Nobody signed in: an error.
	 */
	Response answer(String graphPath) {
		if (!isOpened())
			return new Response(null, new FacebookRequestError("Nobody is signed in"));
		try {
			JSONObject json;
			if ("me".equals(graphPath))
				json = user;
			else if ("/me/friends".equals(graphPath))
				json = new JSONObject().put("data", friends);
			else if ("/me/invitable_friends".equals(graphPath))
				json = new JSONObject().put("data", invitableFriends);
			else
				json = new JSONObject().put("id", graphPath);
			return new Response(new JsonGraphObject(json), null);
		} catch (JSONException e) {
			return new Response(null, new FacebookRequestError(e.getMessage()));
		}
	}
}
