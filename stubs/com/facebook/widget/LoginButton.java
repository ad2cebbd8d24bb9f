package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.List;

/**
 * Stand-in for the Facebook login button: a plain Button (the sign-in stand-in has no sign-in
 * screen). Its user-info callback gets the signed-in user, or null, on the main thread: once when
 * it is set, and again on each sign-in or sign-out while the button is attached to a window.
 */
public class LoginButton extends Button {

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}

	private UserInfoChangedCallback userInfoChangedCallback;

	private final Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			fetchUserInfo();
		}
	};

	/**
	 * Unlike the SDK's button, it gets no Facebook style and no log in or log out text.
	 */
	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The fragment and permissions are ignored, and a click starts no sign-in as the SDK's button
	 * would.
	 */
	public void setFragment(Fragment fragment) {
	}

	public void setReadPermissions(List<String> permissions) {
	}

	public void setPublishPermissions(List<String> permissions) {
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
		userInfoChangedCallback = callback;
		fetchUserInfo();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	protected void onDetachedFromWindow() {
		Session.getActiveSession().removeCallback(statusCallback);
		super.onDetachedFromWindow();
	}

	private void fetchUserInfo() {
		if (userInfoChangedCallback == null)
			return;
		Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
				userInfoChangedCallback.onUserInfoFetched(user);
			}
		}).executeAsync();
	}
}
