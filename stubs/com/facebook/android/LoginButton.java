/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: only what the app
 * calls, so that its code runs.
 */
package com.facebook.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginButton extends Button {
	private Facebook facebook;
	private String[] permissions;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Facebook facebook, String[] permissions) {
		this.facebook = facebook;
		this.permissions = permissions;
	}
}
