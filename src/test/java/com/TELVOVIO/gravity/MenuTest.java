/*
 * Sets the gravity activity's static maxima directly, opens Menu and checks the three scores, the
 * reset buttons, the note offer on a new maximum and the buttons that open other screens.
 * Phone.setUp starts each test with zero maxima, g units and no saved preferences.
 */
package com.TELVOVIO.gravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Before
	public void setUp() {
		Phone.setUp();
	}

	@Test
	public void showsTheThreeMaximaInTheChosenUnitAndResetsThem() {
		// 24.5, 30 and 49.1 m/s^2 are expected to show as 2.49, 3.05 and 5.00 g.
		gravity.max_g_last = 24.5f;
		gravity.max_g_this_session = 30f;
		gravity.max_g = 49.1f;
		Menu menu = Phone.start(Menu.class, null).get();
		assertEquals("2.49 g", Phone.text(menu, R.id.latest_score));
		assertEquals("3.05 g", Phone.text(menu, R.id.session_max));
		assertEquals("5.00 g", Phone.text(menu, R.id.max_ever));
		SharedPreferences prefs = menu.getSharedPreferences("Gravity", 0);

		menu.findViewById(R.id.reset_session).performClick();
		assertEquals("0.00 g", Phone.text(menu, R.id.session_max));
		assertEquals(0f, gravity.max_g_this_session, 0f);
		// The session reset only changes the static; the preferences stay empty.
		assertTrue("the session reset is not saved", prefs.getAll().isEmpty());

		menu.findViewById(R.id.reset_max_ever).performClick();
		assertEquals("0.00 g", Phone.text(menu, R.id.max_ever));
		// Unlike the session reset, resetting the all-time maximum saves 0 under max_g.
		assertEquals(0f, prefs.getFloat("max_g", -1f), 0f);

		gravity.inG = false;
		menu = Phone.start(Menu.class, null).get();
		assertEquals("24.50 m/s^2", Phone.text(menu, R.id.latest_score));
		// The latest score is untouched by both resets. In m/s^2 it shows two decimals, while the
		// maximum shows three.
		assertEquals("0.000 m/s^2", Phone.text(menu, R.id.max_ever));
	}

	@Test
	public void aNewMaximumOffersANoteWhoseYesOpensNoteWithTheReading() {
		// A session maximum of 20 below the all-time 30 brings the new_max message, and Yes opens
		// Note with 20 as ms_amount.
		gravity.max_g_last = gravity.max_g_this_session = 20f;
		gravity.max_g = 30f;
		Menu menu = Phone.start(Menu.class, null).get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.new_max), shadowOf(dialog).getMessage());
		Intent note = Phone.yes(menu, dialog);
		assertEquals(Note.class.getName(), note.getComponent().getClassName());
		assertEquals(20f, note.getFloatExtra("ms_amount", 0), 0f);

		// When the session maximum equals the all-time maximum, the message is new_high_score
		// instead.
		gravity.max_g = 20f;
		Phone.start(Menu.class, null);
		assertEquals(menu.getString(R.string.new_high_score), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		Menu menu = Phone.start(Menu.class, null).get();
		int[] buttons = {R.id.note, R.id.settings, R.id.highscores, R.id.gravity_map};
		Class<?>[] screens = {Note.class, Settings.class, Highscores.class, Gravity_map.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		menu.findViewById(R.id.saved).performClick();
		// With no notes saved, the saved button shows a toast instead of opening a screen.
		assertEquals(menu.getString(R.string.sorry_no_notes), Phone.toast());
	}
}
