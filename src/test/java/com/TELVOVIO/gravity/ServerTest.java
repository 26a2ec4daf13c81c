/*
 * Robolectric tests that drive the app's screens against the local ScoreServer and then check the
 * forms it recorded in its entries or mapPoints lists. The tests cover three paths: posting a
 * reading from a Note, listing high scores, and posting a located reading from the gravity map.
 * setUp gives every test the same maximum of 24.5 and a freshly cleared server, and tearDown stops
 * it. Two tests stop the server partway to see the failure toasts; tearDown then stops it again,
 * which ScoreServer.stop allows.
 */
package com.TELVOVIO.gravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		// All three maxima share 24.5, so the posted ms_acc is "24.5" and the Note started from
		// the high-score dialog carries 24.5.
		gravity.max_g_last = gravity.max_g_this_session = gravity.max_g = 24.5f;
		// start clears entries and mapPoints, so each test counts only its own posts.
		ScoreServer.start();
	}

	@After
	public void tearDown() {
		ScoreServer.stop();
	}

	@Test
	public void addToDatabasePostsTheReadingOrToastsTheProblem() throws Exception {
		Note note = NoteTest.openNote();
		((EditText) note.findViewById(R.id.name)).setText("Ann & Bob");
		((EditText) note.findViewById(R.id.note)).setText("loop the loop");
		// The server records the form only when it handles the request, so the test waits for the
		// success toast before it reads entries.
		note.findViewById(R.id.database).performClick();
		Phone.waitFor(() -> note.getString(R.string.post_successful).equals(Phone.toast()));
		// The name holds an ampersand to show that it reaches the server unchanged inside the
		// multipart form.
		Map<String, String> entry = ScoreServer.entries.get(0);
		assertEquals("Ann & Bob", entry.get("name"));
		assertEquals("loop the loop", entry.get("how"));
		assertEquals("24.5", entry.get("ms_acc"));
		// g_acc is ms_acc over 9.80665, so 24.5 gives about 2.49830; it is parsed as a double and
		// compared within 1e-5.
		assertEquals(24.5 / 9.80665, Double.parseDouble(entry.get("g_acc")), 1e-5);
		assertEquals(Phone.DEVICE_ID, entry.get("device_id"));
		assertEquals(Build.MODEL, entry.get("device_model"));
		assertTrue("the all-time maximum is noted", gravity.max_g_is_noted);

		// With the server stopped, the same click gives the problem toast, and the count stays at
		// 1 because the failed post stored nothing.
		ScoreServer.stop();
		note.findViewById(R.id.database).performClick();
		Phone.waitFor(() -> note.getString(R.string.problem_posting).equals(Phone.toast()));
		assertEquals(1, ScoreServer.entries.size());
	}

	@Test
	public void highscoresListsTheTenBestAndTheNumberOfEntries() throws Exception {
		Menu menu = Phone.start(Menu.class, null).get();
		// Posts twelve readings, worth 10 up to 120, from device1 to device12; the names carry
		// angle brackets so the XML escaping must round-trip.
		for (int i = 1; i <= 12; i++) {
			Menu.device_id = "device" + i;
			new Score(i * 10f, 0L, "how " + i, "<name " + i + ">");
			Note.postToServer(Menu.score);
		}
		// device12 holds the best reading, which the server would rank first, but the screen still
		// shows the fixed free-version text checked below.
		Menu.device_id = "device12";
		menu.findViewById(R.id.highscores).performClick();
		Highscores highscores = Phone.start(Highscores.class, shadowOf(menu).getNextStartedActivity()).get();
		ListView list = (ListView) highscores.findViewById(R.id.list);
		// The entry count and the list are filled separately, so the wait needs both before
		// anything is asserted.
		Phone.waitFor(() -> list.getAdapter() != null && ((TextView) highscores.findViewById(R.id.number)).length() > 0);
		assertEquals("12", ((TextView) highscores.findViewById(R.id.number)).getText().toString());
		assertEquals("Unavailable in free version", ((TextView) highscores.findViewById(R.id.rank)).getText().toString());
		// Twelve entries are posted but only ten come back; row i shows entry 12 - i, so row 0
		// reads "120.0" and row 9 reads "30.0".
		assertEquals(10, list.getAdapter().getCount());
		for (int i = 0; i < 10; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(String.valueOf((12 - i) * 10f), ((TextView) row.findViewById(R.id.time)).getText().toString());
			assertEquals("<name " + (12 - i) + ">", ((TextView) row.findViewById(R.id.name)).getText().toString());
		}

		// Publishing gives the no-ranking toast and then a dialog; answering yes starts Note with
		// the setUp maximum as ms_amount.
		highscores.findViewById(R.id.publish).performClick();
		assertEquals(highscores.getString(R.string.sorry_no_ranking), Phone.toast());
		AlertDialog notNoted = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(highscores.getString(R.string.max_not_noted), shadowOf(notNoted).getTitle());
		Intent note = Phone.yes(highscores, notNoted);
		assertEquals(Note.class.getName(), note.getComponent().getClassName());
		assertEquals(24.5f, note.getFloatExtra("ms_amount", 0), 0f);

		ScoreServer.stop();
		highscores.findViewById(R.id.get_latest).performClick();
		// showedToast searches every toast shown so far, so both data-problem toasts match
		// whichever was shown last.
		Phone.waitFor(() -> ShadowToast.showedToast(highscores.getString(R.string.data_problem))
				&& ShadowToast.showedToast(highscores.getString(R.string.top_ten_data_problem)));
	}

	@Test
	public void gravityMapPostsOneReadingAtTheLocation() throws Exception {
		Menu menu = Phone.start(Menu.class, null).get();
		menu.findViewById(R.id.gravity_map).performClick();
		Gravity_map map = Phone.start(Gravity_map.class, shadowOf(menu).getNextStartedActivity()).get();
		map.findViewById(R.id.map).performClick();
		LocationManager locations = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		// Every provider gets the same fix, so the map receives it whichever provider it listens
		// on, and idling the main looper delivers it.
		for (String provider : locations.getAllProviders()) {
			Location fix = new Location(provider);
			fix.setLatitude(51.5);
			fix.setLongitude(-0.12);
			shadowOf(locations).simulateLocation(fix);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The readings 0, 3 and 4 have a magnitude of sqrt(9 + 16) = 5, so ms_acc is "5.0" and
		// g_acc is about 0.50986.
		Phone.read(0f, 3f, 4f);
		Phone.waitFor(() -> "Post successful!".equals(Phone.toast()));
		assertEquals(1, ScoreServer.mapPoints.size());
		Map<String, String> point = ScoreServer.mapPoints.get(0);
		assertEquals("5.0", point.get("ms_acc"));
		assertEquals(5 / 9.80665, Double.parseDouble(point.get("g_acc")), 1e-5);
		assertEquals("51.5", point.get("lat"));
		assertEquals("-0.12", point.get("lon"));
		assertEquals(Build.MODEL, point.get("device_model"));

		// Leaving before a fix stops the location updates.
		ActivityController<Gravity_map> left = Phone.start(Gravity_map.class, new Intent());
		// This second map is given no fix before it is destroyed. The empty check also requires
		// that the first map, never destroyed here, has already dropped its listener.
		left.get().findViewById(R.id.map).performClick();
		left.pause().stop().destroy();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}
}
