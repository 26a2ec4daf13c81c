/*
 * Drives the gravity activity with fake accelerometer readings and checks its labels, maxima,
 * sound and lifecycle handling. Phone.setUp resets the activity's static maxima, go count, unit
 * flag and sound flag before each test, so the statics these assertions read start fresh.
 */
package com.TELVOVIO.gravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GravityTest {
	@Before
	public void setUp() {
		Phone.setUp();
	}

	@Test
	public void showsTheReadingsInTheChosenUnitAndKeepsTheMaxima() {
		gravity activity = Phone.start(gravity.class, null).get();
		// The vector 3, 4, 12 has length sqrt(9 + 16 + 144) = 13, which is the value later kept as
		// both maxima; the labels show it and each component in g.
		Phone.read(3f, 4f, 12f);
		assertEquals("ABS: 1.32", Phone.text(activity, R.id.abs));
		assertEquals("X: 0.30", Phone.text(activity, R.id.xacc));
		assertEquals("Y: 0.40", Phone.text(activity, R.id.yacc));
		assertEquals("Z: 1.22", Phone.text(activity, R.id.zacc));
		// The ABS background colour is asserted exactly, so any change in how the colour follows
		// the reading breaks this check.
		assertEquals(Color.argb(221, 102, 76, 255), ((ColorDrawable) activity.findViewById(R.id.abs).getBackground()).getColor());
		// A weaker reading of 5 leaves both maxima at 13.
		Phone.read(0f, 0f, 5f);
		assertEquals(13f, gravity.max_g, 0.001f);
		assertEquals(13f, gravity.max_g_this_session, 0.001f);

		// Settings chose m/s^2 and saved it; the main screen reads it back.
		RuntimeEnvironment.getApplication().getSharedPreferences("Gravity", 0).edit().putBoolean("inG", false).commit();
		// A fresh start reads the preference just written, so the unit switches to m/s^2.
		activity = Phone.start(gravity.class, null).get();
		Phone.read(-3f, 4f, 12f);
		// In m/s^2, ABS shows one decimal and the axes two. An x of -3 shows as 3.00, without its
		// sign.
		assertEquals("ABS: 13.0", Phone.text(activity, R.id.abs));
		assertEquals("X: 3.00", Phone.text(activity, R.id.xacc));
	}

	@Test
	public void playsOnANewSessionMaximumOnlyOnceAGoIsCountedAndWithSound() {
		// The player is read from the private field mp by reflection, so renaming that field
		// breaks this test.
		MediaPlayer mp = ReflectionHelpers.getField(Phone.start(gravity.class, null).get(), "mp");
		// With goCount still 0 from setUp, even a new maximum of 12 plays nothing.
		Phone.read(0f, 0f, 12f);
		assertFalse("no go counted yet", mp.isPlaying());
		gravity.goCount = 1;
		Phone.read(0f, 0f, 11f);
		assertFalse("not a new maximum", mp.isPlaying());
		// 14 beats the session maximum of 12 while a go is counted, so the sound starts.
		Phone.read(0f, 0f, 14f);
		assertTrue(mp.isPlaying());
		mp.stop();
		// With playSound off, a new maximum of 20 stays silent.
		gravity.playSound = false;
		Phone.read(0f, 0f, 20f);
		assertFalse("sound off", mp.isPlaying());
	}

	@Test
	public void warnsWhileNoGoIsCountedAndHandlesMenuBackAndStop() {
		// setUp leaves goCount at 0, so starting shows the warning dialog.
		ActivityController<gravity> controller = Phone.start(gravity.class, null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		gravity activity = controller.get();
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(Menu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Phone.read(0f, 0f, 15f);
		gravity.goCount = 3;
		// Pausing and stopping writes max_g and goCount to the Gravity preferences.
		controller.pause().stop();
		assertEquals(15f, activity.getSharedPreferences("Gravity", 0).getFloat("max_g", 0), 0.001f);
		assertEquals(3, activity.getSharedPreferences("Gravity", 0).getInt("goCount", 0));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// Destroying after Back saves goCount one higher, so 3 becomes 4.
		controller.destroy();
		assertEquals("the go is counted on exit", 4, activity.getSharedPreferences("Gravity", 0).getInt("goCount", 0));

		// reset clears the recorded dialogs, so the null check below fails only if this start
		// shows a new one.
		ShadowAlertDialog.reset();
		Phone.start(gravity.class, null);
		assertNull("no warning once a go is counted", ShadowAlertDialog.getLatestAlertDialog());
	}
}
