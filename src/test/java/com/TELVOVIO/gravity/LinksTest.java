/*
 * Checks that Settings saves its choices on stop and that the main screen and Settings read them
 * back. It also checks that link buttons on Menu, Settings, about and donate start view intents
 * with the right URLs and toasts. Phone.toast reads only the latest toast, so each toast check
 * must follow the click that made it. Once activities are checked, no link resolves, and the
 * failure toasts are expected instead.
 */
package com.TELVOVIO.gravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
	@Before
	public void setUp() {
		Phone.setUp();
	}

	@Test
	public void settingsAreSavedOnLeavingAndReadBackByTheMainScreen() {
		ActivityController<Settings> controller = Phone.start(Settings.class, null);
		Settings settings = controller.get();
		((CheckBox) settings.findViewById(R.id.cbox)).setChecked(false);
		((RadioButton) settings.findViewById(R.id.ms)).setChecked(true);
		// Saving is triggered the way leaving the screen triggers it: by pausing and stopping.
		controller.pause().stop();
		SharedPreferences prefs = settings.getSharedPreferences("Gravity", 0);
		assertFalse(prefs.getBoolean("playSound", true));
		assertFalse(prefs.getBoolean("inG", true));

		// Both statics are set true first, so the false values below can only come from the
		// preferences read on start.
		gravity.inG = gravity.playSound = true;
		Phone.start(gravity.class, null);
		assertFalse(gravity.inG);
		assertFalse(gravity.playSound);

		settings = Phone.start(Settings.class, null).get();
		// The reopened Settings shows the saved unit.
		assertEquals(true, ((RadioButton) settings.findViewById(R.id.ms)).isChecked());
		settings.findViewById(R.id.about).performClick();
		assertEquals(about.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.email).performClick();
		// The email button wraps its send intent in a chooser, so the address is read from the
		// inner intent's EXTRA_EMAIL.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("contact@studio.example",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	/**
	 * Clicks the view, then checks that the next started activity is ACTION_VIEW on url and that
	 * the latest toast reads toast.
	 */
	private static void assertOpens(Activity activity, int view, String url, String toast) {
		activity.findViewById(view).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
		assertEquals(toast, Phone.toast());
	}

	@Test
	public void linksOpenTheirUrlsWithTheirToastsOrTheFailureToast() {
		Menu menu = Phone.start(Menu.class, null).get();
		assertOpens(menu, R.id.rate, menu.getString(R.string.rate_url), menu.getString(R.string.hope));
		assertOpens(menu, R.id.purchase, menu.getString(R.string.buy_url), menu.getString(R.string.thanks));
		assertOpens(Phone.start(Settings.class, null).get(), R.id.web, "http://www.studio.example/android/app.html", "Taking you to Grav-O-HQ");
		about about = Phone.start(about.class, null).get();
		assertOpens(about, R.id.story, "http://www.studio.example/hidden/The_Faraway_mobile.html", "Good plan: Taking you to the story.");
		donate donate = Phone.start(donate.class, null).get();
		donate.findViewById(R.id.button).performClick();
		// Only the first query parameter of the donation link is checked.
		assertEquals("cmd=_donations", shadowOf(donate).getNextStartedActivity().getData().getQuery().split("&")[0]);
		assertEquals("Top stuff: Taking you to paypal.", Phone.toast());

		// Nothing on the phone can open a link.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		menu.findViewById(R.id.rate).performClick();
		assertEquals(menu.getString(R.string.taking_you_to_problem), Phone.toast());
		about.findViewById(R.id.story).performClick();
		// about's failure toast is a literal string, while Menu's comes from a string resource.
		assertEquals("Sorry, there's a problem with that URL", Phone.toast());
	}
}
