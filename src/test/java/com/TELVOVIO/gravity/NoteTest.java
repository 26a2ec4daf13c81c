/*
 * Saves notes through the Note screen, then checks how the Saved list shows them in both units,
 * and that Publish and Db_info open with the right extras. setUp puts 24.5 m/s^2 into all three
 * maxima so Note has a reading. openNote goes through Menu's button so Note gets the extras that
 * click carries.
 */
package com.TELVOVIO.gravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.Timestamp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteTest {
	@Before
	public void setUp() {
		Phone.setUp();
		gravity.max_g_last = gravity.max_g_this_session = gravity.max_g = 24.5f;
	}

	/** Note as the app opens it: through Menu's Note button. */
	static Note openNote() {
		Menu menu = Phone.start(Menu.class, null).get();
		menu.findViewById(R.id.note).performClick();
		// The intent from Menu's click is reused for the new Note, so Note starts with Menu's
		// extras.
		return Phone.start(Note.class, shadowOf(menu).getNextStartedActivity()).get();
	}

	private static void save(Note note, String name, String notes) {
		((EditText) note.findViewById(R.id.name)).setText(name);
		((EditText) note.findViewById(R.id.note)).setText(notes);
		note.findViewById(R.id.save).performClick();
		// Each save is confirmed by its toast.
		assertEquals(note.getString(R.string.saved), Phone.toast());
	}

	private static String row(ListView list, int position, int id) {
		// Builds a row straight from the adapter, without laying out the list, so one of its text
		// views can be read.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void savedNotesAreListedAndTheNameIsPrefilled() {
		Note note = openNote();
		assertEquals("2.49 g", ((TextView) note.findViewById(R.id.amount)).getText().toString());
		// The name is entered with spaces and comes back trimmed as Ann when Note reopens.
		save(note, " Ann ", "loop the loop");
		save(note, "Ann", "");
		note = openNote();
		assertEquals("Ann", ((EditText) note.findViewById(R.id.name)).getText().toString());

		ListView list = (ListView) Phone.start(Saved.class, null).get().findViewById(R.id.thelist);
		// Both saves are kept, including the one with an empty note.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2.49 g", row(list, 0, R.id.score));
		// The row's time must match Score.time formatted by timestampToMonthDay.
		assertEquals(Timeformats.timestampToMonthDay(new Timestamp(Score.time)), row(list, 0, R.id.time));
		assertEquals("loop the loop", row(list, 0, R.id.how));
		assertEquals("Ann", row(list, 0, R.id.name));
		assertEquals("", row(list, 1, R.id.how));
		gravity.inG = false;
		list = (ListView) Phone.start(Saved.class, null).get().findViewById(R.id.thelist);
		assertEquals(2, list.getAdapter().getCount());
		// Switching to m/s^2 relabels the same saved scores.
		assertEquals("24.50 m/s^2", row(list, 1, R.id.score));
	}

	@Test
	public void publishAndInfoOpenTheirScreens() {
		Note note = openNote();
		((EditText) note.findViewById(R.id.note)).setText(" on a swing ");
		note.findViewById(R.id.publish).performClick();
		Intent publish = shadowOf(note).getNextStartedActivity();
		assertEquals(Publish.class.getName(), publish.getComponent().getClassName());
		// The notes arrive trimmed, and the last reading is passed as accn_ms.
		assertEquals("on a swing", publish.getStringExtra("notes"));
		assertEquals(24.5f, publish.getFloatExtra("accn_ms", 0), 0f);
		note.findViewById(R.id.db_info).performClick();
		Intent info = shadowOf(note).getNextStartedActivity();
		assertEquals(Db_info.class.getName(), info.getComponent().getClassName());
		Db_info db = Phone.start(Db_info.class, info).get();
		// Looks for the detail string among all the texts in Db_info's window.
		assertTrue(Phone.texts(db.getWindow().getDecorView()).contains(db.getString(R.string.grav_db_detail)));
	}
}
