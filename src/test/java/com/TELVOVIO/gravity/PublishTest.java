/*
 * Opens Publish with a 24.5 m/s^2 reading and checks the message it builds, the post it makes
 * through AsyncFacebookRunner and how it handles failure. setUp also opens Note once.
 * AsyncFacebookRunner's static paths and parameters record each request, so a test counts them
 * before clicking and then reads the new entry at that index.
 */
package com.TELVOVIO.gravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
	@Before
	public void setUp() {
		Phone.setUp();
		gravity.max_g_last = gravity.max_g_this_session = gravity.max_g = 24.5f;
		NoteTest.openNote();
	}

	private static Publish open(boolean highscore, String notes, int rank) {
		// highscore_post chooses the wording; the rank appears only in the high score message.
		return Phone.start(Publish.class, new Intent().putExtra("accn_ms", 24.5f).putExtra("highscore_post", highscore)
				.putExtra("notes", notes).putExtra("rank", rank)).get();
	}

	private static String message(Publish publish) {
		return ((TextView) publish.findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void wordsTheReadingWithNotesOnlyWhenThereAreNotes() {
		// Without highscore, the message has a g line, an m/s^2 line and a notes line only when
		// notes are given. With highscore, it has only the g line and the rank.
		assertEquals("My latest acceleration: \n2.49 g\n24.50 m/s^2\nNotes/method: on a swing\nRecorded on my Android",
				message(open(false, "on a swing", 0)));
		assertEquals("My latest acceleration: \n2.49 g\n24.50 m/s^2\nRecorded on my Android", message(open(false, "", 0)));
		assertEquals("My maximum acceleration: \n2.49 g\nis currently ranked number 3 in the Grav-O-Database! Recorded on my Android \n",
				message(open(true, "", 3)));
	}

	@Test
	public void publishPostsToTheFeedAndCancelCloses() throws Exception {
		Publish publish = open(false, "", 0);
		int posts = AsyncFacebookRunner.paths.size();
		publish.findViewById(R.id.publish).performClick();
		// The post finishes later, so the test idles the looper until the success toast appears.
		Phone.waitFor(() -> "Acceleration posted!".equals(Phone.toast()));
		assertEquals("/me/feed", AsyncFacebookRunner.paths.get(posts));
		// The feed post carries exactly the text shown on screen.
		assertEquals(message(publish), AsyncFacebookRunner.parameters.get(posts).getString("message"));
		publish.findViewById(R.id.cancel).performClick();
		assertTrue(publish.isFinishing());
	}

	@Test
	public void anErrorAnswerOrAFailedRequestEndsTheSpinnerWithTheFailureToast() {
		Publish publish = open(false, "", 0);
		publish.findViewById(R.id.publish).performClick();
		Dialog spinner = ShadowDialog.getLatestDialog();
		// A JSON answer that holds an error object counts as a failure.
		publish.new WallPostRequestListener().onComplete("{\"error\": {\"message\": \"Invalid token\"}}");
		assertEquals(publish.getString(R.string.problem_posting), Phone.toast());
		ShadowToast.reset();
		// The spinner is shown again so the IOException path can be seen to dismiss it.
		spinner.show();
		publish.new WallPostRequestListener().onIOException(new IOException("offline"), null);
		assertFalse(spinner.isShowing());
		assertEquals(publish.getString(R.string.problem_posting), Phone.toast());
	}
}
