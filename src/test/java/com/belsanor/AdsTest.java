/*
 * Robolectric tests of the ad library on the main gravity screen against the local AdServer. Each
 * test sets the AdServer fields before openMainScreen, because the server reads them when it
 * answers each request. The ad library then fetches the networks and an ad and reports events to
 * /d. The tests then look those events up by their act value.
 */
package com.belsanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.TELVOVIO.gravity.Phone;
import com.TELVOVIO.gravity.R;
import com.TELVOVIO.gravity.gravity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.AdServer;

/** The ad library through AswAdLayout on the main screen, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
	private gravity activity;
	private AswAdLayout ads;
	private Mediator mediator;
	/**
	 * Listener callbacks in the order they came, for example "received 100".
	 */
	private final List<String> heard = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		// Clears both singletons so that each test fetches its networks and ads afresh instead of
		// reusing the previous test's instances.
		ReflectionHelpers.setStaticField(Mediator.class, "instance", null);
		ReflectionHelpers.setStaticField(AdServerManager.class, "instance", null);
		// These statics outlive a test and the tests change them, so both are reset here.
		AdServer.adLink = "http://www.studio.example/ad";
		AdServer.networks = "100|house";
		AdServer.start();
	}

	@After
	public void tearDown() {
		AdServer.stop();
	}

	private void openMainScreen() throws Exception {
		activity = Phone.start(gravity.class, null).get();
		ads = (AswAdLayout) activity.findViewById(R.id.adview);
		ads.setListener(new AswAdListener() {
			public void onAdFailedToLoad(int networkId) { heard.add("failed " + networkId); }
			public void onAdReceived(int networkId) { heard.add("received " + networkId); }
			public void onAdClicked(int networkId) { heard.add("clicked " + networkId); }
		});
		// Waits until the network list from /p has been read; with "100|house" it holds exactly
		// one context, network 100.
		mediator = Mediator.getInstance(activity, null);
		Phone.waitFor(() -> mediator.getSmartContexts() != null);
		assertEquals(1, mediator.getSmartContexts().size());
		assertEquals(100, mediator.getSmartContexts().get(0).getNetworkId());
		AdServerManager.getInstance(activity, null).refresh(activity);
	}

	/**
	 * Returns the first recorded event with the given act, or null; iterating a synchronizedList
	 * requires holding its lock.
	 */
	private static Map<String, String> event(String act) {
		synchronized (AdServer.events) {
			for (Map<String, String> event : AdServer.events)
				if (act.equals(event.get("act")))
					return event;
		}
		return null;
	}

	/**
	 * The first child must hold a BitmapDrawable of 32 by 8, the banner AdServer draws, which
	 * shows the image came from /ad.png.
	 */
	private static ImageView adImage(AdLayout adLayout) {
		ImageView image = (ImageView) adLayout.getChildAt(0);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(AdServer.IMAGE_WIDTH, bitmap.getWidth());
		assertEquals(AdServer.IMAGE_HEIGHT, bitmap.getHeight());
		return image;
	}

	@Test
	public void showsReportsAndCachesTheServedAdAndOpensItsLink() throws Exception {
		openMainScreen();
		AdLayout adLayout = (AdLayout) ads.getChildAt(0);
		Phone.waitFor(() -> adLayout.getChildCount() > 0 && event("adrecv") != null);
		assertEquals("100", event("adrecv").get("nid"));
		// The app sends this literal key with its events.
		assertEquals("YOUR_API_KEY", event("adrecv").get("apikey"));
		assertEquals("received 100", heard.get(0));

		adImage(adLayout).performClick();
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(AdServer.adLink, link.getDataString());
		Phone.waitFor(() -> event("adclick") != null);
		assertEquals("100", event("adclick").get("nid"));

		// The cache holds the ad; a new AdLayout shows it before any request.
		File cache = new File(activity.getFilesDir(), "sensedkcache");
		// Once the cache file exists, the server is stopped and the manager reset, so a new
		// AdLayout can only show the ad from the cache; adImage asserts it at once, without
		// waiting.
		Phone.waitFor(cache::exists);
		AdServer.stop();
		ReflectionHelpers.setStaticField(AdServerManager.class, "instance", null);
		adImage(new AdLayout(activity));
	}

	@Test
	public void withNoAdToServeReportsTheFailureAndKeepsOnlyNetworksWithAnAdapter() throws Exception {
		// A null link makes /a answer with an empty body, so no ad is served. Network 7 has no
		// adapter and is dropped, which openMainScreen checks by expecting only network 100.
		AdServer.adLink = null;
		AdServer.networks = "7|other, 100|house";
		AdServer.keywords = "speed";
		openMainScreen();
		Phone.waitFor(() -> event("adreqfail") != null);
		assertEquals("100", event("adreqfail").get("nid"));
		assertEquals("failed 100", heard.get(0));
		assertTrue(ads.getChildAt(0) instanceof AdLayout);
		assertNull(event("adrecv"));
	}

	@Test
	public void optOutOptInAndDeleteSendTheirEvents() throws Exception {
		openMainScreen();
		ads.userOptOutFromRecommendation();
		ads.userOptInToRecommendation();
		ads.userDemandToDeleteHisData();
		Phone.waitFor(() -> event("optout") != null && event("optin") != null && event("delete") != null);
		// The delete event carries no network id, unlike the ad events.
		assertNull(event("delete").get("nid"));
	}
}
