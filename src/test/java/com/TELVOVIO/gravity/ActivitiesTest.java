/*
 * Opens every activity the package declares, in manifest order, and checks that each shows the
 * views listed in VIEWS under its simple class name. The size check keeps VIEWS and the manifest
 * in step, so an activity added without an entry fails the test. Every activity is started with
 * the same extras, whether it reads them or not.
 */
package com.TELVOVIO.gravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {
	/**
	 * Keyed by the part of each manifest name after its last dot. An empty array, as for Db_info,
	 * checks only that the activity starts.
	 */
	private static final Map<String, int[]> VIEWS = new HashMap<>();
	static {
		VIEWS.put("gravity", new int[] {R.id.adview, R.id.abs, R.id.xacc, R.id.yacc, R.id.zacc});
		VIEWS.put("Menu", new int[] {R.id.settings, R.id.rate, R.id.purchase, R.id.highscores, R.id.saved, R.id.gravity_map, R.id.note,
				R.id.latest_score, R.id.session_max, R.id.max_ever, R.id.reset_session, R.id.reset_max_ever});
		VIEWS.put("Note", new int[] {R.id.name, R.id.note, R.id.save, R.id.database, R.id.publish, R.id.db_info, R.id.amount, R.id.login});
		VIEWS.put("Publish", new int[] {R.id.message, R.id.publish, R.id.cancel});
		VIEWS.put("Highscores", new int[] {R.id.login, R.id.get_latest, R.id.publish, R.id.rank, R.id.number, R.id.list});
		VIEWS.put("Saved", new int[] {R.id.thelist});
		VIEWS.put("Settings", new int[] {R.id.cbox, R.id.ing, R.id.ms, R.id.email, R.id.web, R.id.about});
		VIEWS.put("about", new int[] {R.id.story});
		VIEWS.put("donate", new int[] {R.id.button});
		VIEWS.put("Db_info", new int[] {});
		VIEWS.put("Gravity_map", new int[] {R.id.map});
	}

	@Before
	public void setUp() {
		Phone.setUp();
	}

	@Test
	public void everyDeclaredActivityOpensWithItsViews() throws Exception {
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.TELVOVIO.gravity", PackageManager.GET_ACTIVITIES).activities;
		assertEquals(VIEWS.size(), activities.length);
		// In the manifest's order, which is the app's: Menu sets what Note reads, Note what Publish reads.
		for (ActivityInfo info : activities) {
			// A fresh intent per activity carrying a reading under both extra names and empty
			// notes, so screens that read these extras find them present.
			Intent intent = new Intent().putExtra("ms_amount", 9.8f).putExtra("accn_ms", 9.8f).putExtra("notes", "");
			Activity activity = Phone.start(Class.forName(info.name).asSubclass(Activity.class), intent).get();
			// A name missing from VIEWS makes get return null, and the loop then throws instead of
			// failing an assertion.
			for (int id : VIEWS.get(info.name.substring(info.name.lastIndexOf('.') + 1))) {
				View view = activity.findViewById(id);
				// isShown needs the view and all its parents to be visible, so a hidden view fails
				// just as an absent one does.
				assertTrue(info.name + " shows " + id, view != null && view.isShown());
			}
		}
	}
}
