package com.TELVOVIO.gravity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The host's part that the tests give, as the start does, and waiting for the app. */
public final class Phone {
	public static final String DEVICE_ID = "356938035643809";

	/** The sound's media info, the device id, and the app's statics as a first start leaves them. */
	public static void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.radarping),
				new ShadowMediaPlayer.MediaInfo(200, 0));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		gravity.max_g = gravity.max_g_last = gravity.max_g_this_session = 0;
		gravity.goCount = 0;
		gravity.inG = gravity.playSound = true;
		gravity.max_g_is_noted = false;
	}

	public static <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent == null ? null : intent.setClass(RuntimeEnvironment.getApplication(), activity)).setup();
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** Every text that the view and its children show. */
	public static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		if (view instanceof TextView)
			texts.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
		return texts.toString();
	}

	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ShadowToast.getTextOfLatestToast();
	}
}
