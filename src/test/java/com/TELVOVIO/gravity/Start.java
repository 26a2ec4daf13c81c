/*
 * Launches the app the way a phone does, by resolving the package's launcher activity through the
 * package manager rather than naming a class. Both local servers run for the whole run, and the
 * radar sound is given media info so that MediaPlayer can prepare it. The main looper is then run
 * for about two seconds so that work from other threads can post back before the screen is read,
 * printed and drawn to a PNG.
 */
package com.TELVOVIO.gravity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.AdServer;
import standin.ScoreServer;

/**
 * Starts the app as a phone does, under Robolectric: mvn -B test -Dtest=Start. Prints the texts on
 * screen and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		ScoreServer.start();
		AdServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// ShadowMediaPlayer needs info for each data source it prepares; this one lasts 200 ms and
		// has no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.radarping),
				new ShadowMediaPlayer.MediaInfo(200, 0));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(app, info.activityInfo.name);
		Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		// Twenty rounds of a 100 ms sleep followed by a looper idle, about two seconds in all, let
		// server answers reach the UI.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + info.activityInfo.name + ":");
		System.out.print(Phone.texts(root).replaceAll("(?m)^", "  "));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog can return a dialog that is already dismissed, so only a showing
		// one is printed.
		if (dialog != null && dialog.isShowing())
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		// The bitmap takes the laid-out size of the decor view, which setup() produced; a zero
		// width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which under Maven is the project root.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
		ScoreServer.stop();
		AdServer.stop();
	}
}
