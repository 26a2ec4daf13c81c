/*
 * Shows the most recent, this-session and all-time peak acceleration readings, which are held in
 * static fields of gravity, in g or m/s² depending on gravity.inG. Its buttons reset those peaks,
 * open other screens, or open URLs from string resources. On creation it stores the user name,
 * device id and device model in static fields that Note reads later, and builds the Score object
 * that Note posts. If the latest reading equals a session or all-time peak, a dialog offers to
 * open Note for it. The shared prefs file "Gravity" holds max_g, max_g_is_noted, goCount and
 * user_name.
 */
package com.TELVOVIO.gravity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Menu extends Activity {
	
	private static Button settings;
	private static Button rate;
	private static ImageView purchase;
	private static Button highscores;
	private static Button saved;
	private static Button gravity_map;
	private static Button note_button;
	private static TextView about;
	private static TextView donate;
	private static TextView latest_score;
	private static TextView session_max;
	private static TextView max_ever;
	private static DialogInterface.OnClickListener yesListener;
	/**
	 * Built again in every onCreate; Note's PostToServerTask passes this object to postToServer.
	 */
	public static Score score;
	/**
	 * Count of notes saved locally; Note reads it from the "notes" prefs file, uses it, and raises
	 * it on each save.
	 */
	public static int  numnotes;
	/**
	 * Loaded from prefs here; Note uses it to prefill the name box and overwrites it in makeNote.
	 */
	public static String user_name;
	public static String device_id;
	public static String device_model;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		device_model = Build.MODEL;
		
		// Pairs the latest reading with the current time in milliseconds when the menu opens.
		score = new Score(gravity.max_g_last, System.currentTimeMillis());
		
		SharedPreferences prefs = getSharedPreferences("Gravity", MODE_PRIVATE);
		
		// getString throws ClassCastException if "user_name" holds a non-string, so the catch
		// falls back to an empty name, which Note treats as "no name".
		try {
			user_name = prefs.getString("user_name", "");
		} catch (final Exception e) {
			user_name = "";
		}
		
		TelephonyManager mTelephonyManager = 
			    (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		// Kept so postToServer can send it as the device_id form field.
		device_id = mTelephonyManager.getDeviceId();
				
		settings = (Button) findViewById(R.id.settings);
		rate = (Button) findViewById(R.id.rate);
		purchase = (ImageView) findViewById(R.id.purchase);
		highscores = (Button) findViewById(R.id.highscores);
		saved = (Button) findViewById(R.id.saved);
		gravity_map = (Button) findViewById(R.id.gravity_map);
		note_button = (Button) findViewById(R.id.note);
		
		latest_score = (TextView) findViewById(R.id.latest_score);

		// Pads with zeros and cuts to a fixed width rather than rounding: 19.6133 m/s² / 9.80665
		// gives "2.0" + "0000000", cut to "2.00 g", while in m/s² it shows "19.61"; 0 shows "0.00
		// g" or "0.000".
		latest_score.setText(gravity.inG ?
		Html.fromHtml( 
				(gravity.max_g_last/SensorManager.STANDARD_GRAVITY + "0000000").substring(0, 4) 
				+ " g") :
		Html.fromHtml(
				(gravity.max_g_last + "0000000").substring(0, 5) 
				+ " m/s^2")
		);

		session_max = (TextView) findViewById(R.id.session_max);

		session_max.setText(gravity.inG ?
		Html.fromHtml((gravity.max_g_this_session/SensorManager.STANDARD_GRAVITY + "0000000").substring(0, 4) 
				+ " g") :
		Html.fromHtml((gravity.max_g_this_session + "0000000").substring(0, 5) 
				+ " m/s^2")
		);

		max_ever = (TextView) findViewById(R.id.max_ever);

		max_ever.setText(gravity.inG ?
		Html.fromHtml((gravity.max_g/SensorManager.STANDARD_GRAVITY + "0000000").substring(0, 4) 
				+ " g") :
		Html.fromHtml((gravity.max_g + "0000000").substring(0, 5) 
				+ " m/s^2")
		);


		Button reset_session = (Button) findViewById(R.id.reset_session);

		reset_session.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Only the in-memory session peak is cleared; nothing is written to prefs here.
				gravity.max_g_this_session = 0;
				session_max.setText(gravity.inG ?
						Html.fromHtml((gravity.max_g_this_session/SensorManager.STANDARD_GRAVITY + "0000000").substring(0, 4) 
								+ " g") :
						Html.fromHtml((gravity.max_g_this_session + "0000000").substring(0, 5) 
								+ " m/s^2")
						);
			}
		});

		Button reset_max_ever = (Button) findViewById(R.id.reset_max_ever);
		
		reset_max_ever.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Both values are written to prefs right away instead of waiting for onStop, and
				// the noted flag is cleared so the new peak counts as not yet posted.
				gravity.max_g = 0;
				gravity.max_g_is_noted = false;
				SharedPreferences settings = getSharedPreferences("Gravity", MODE_PRIVATE);		
				SharedPreferences.Editor editor = settings.edit();
				editor.putFloat("max_g", gravity.max_g);
				editor.putBoolean("max_g_is_noted", gravity.max_g_is_noted);
				editor.commit();
				max_ever.setText(gravity.inG ?
						Html.fromHtml((gravity.max_g/SensorManager.STANDARD_GRAVITY + "0000000").substring(0, 4) 
								+ " g") :
						Html.fromHtml((gravity.max_g + "0000000").substring(0, 5) 
								+ " m/s^2")
						);
			}
		});

		
		note_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Opens Note as a plain note for the latest reading; highscore_post false makes
				// Publish word it as a latest reading, not a ranked one.
				Intent i = new Intent(Menu.this, Note.class);
				i.putExtra("ms_amount", gravity.max_g_last);
				i.putExtra("highscore_post", false);
				startActivity(i);
			}
		});
		
		settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(Menu.this, Settings.class));
			}
		});

		saved.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// No saved-notes screen opens; this button only shows a message.
				Toast.makeText(Menu.this, getResources().getString(R.string.sorry_no_notes), Toast.LENGTH_LONG).show();
			}
		});
		highscores.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(Menu.this, Highscores.class));
			}
		});
		gravity_map.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(Menu.this, Gravity_map.class));				}
		});
		
		rate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// startActivity throws if no app can open the URL, and the catch then shows the
				// problem toast instead; the "hope" toast appears only once the launch succeeded.
				try {
					final String url = Menu.this.getString(R.string.rate_url);
					final Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					Toast.makeText(Menu.this, getResources().getString(R.string.hope), Toast.LENGTH_SHORT).show();
				} catch (final Exception e) {
					Toast.makeText(Menu.this, getResources().getString(R.string.taking_you_to_problem), Toast.LENGTH_LONG).show();
				}
			}
		});	

		purchase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				try {
					final String url = Menu.this.getString(R.string.buy_url);
					final Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					Toast.makeText(Menu.this, getResources().getString(R.string.thanks), Toast.LENGTH_SHORT).show();
				} catch (final Exception e) {
					Toast.makeText(Menu.this, getResources().getString(R.string.taking_you_to_problem), Toast.LENGTH_LONG).show();
				}
			}
		});	

		// Runs when "yes" is pressed in the peak dialog below; it opens Note in the same way as
		// note_button. Publish.onCreate later sets note_not_highscore again from the intent extra.
		yesListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				Publish.note_not_highscore = true;
				Intent i = new Intent(Menu.this, Note.class);
				i.putExtra("ms_amount", gravity.max_g_last);
				i.putExtra("highscore_post", false);
				startActivity(i);
			}
			
		};
		
		// The all-time check runs second, so it wins when both match: with latest 15.0, session
		// peak 15.0 and all-time 20.0 the message is new_max; if all-time is also 15.0 it becomes
		// new_high_score. When neither matches the message stays empty and no dialog is shown.
		String message = "";
		if (gravity.max_g_this_session == gravity.max_g_last) {
			message = getResources().getString(R.string.new_max);
		}
		if (gravity.max_g == gravity.max_g_last) {
			message = getResources().getString(R.string.new_high_score);
		}
		if (!message.equals("")) {		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.you_got_the_force));
			
			builder.setMessage(message);
			builder.setPositiveButton(getResources().getString(R.string.yes), yesListener);
			// A null listener makes "no" just dismiss the dialog.
			builder.setNegativeButton(getResources().getString(R.string.no), null);
			builder.show();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back clears the latest reading, then lets the superclass handle the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			gravity.max_g_last = 0;
			super.onKeyDown(keyCode, event);
		}
		// false is returned for every key, Back included, after super has run.
		return false;
	}
	
	@Override
	protected void onStop() {
		// Each stop of this screen raises goCount by one; both it and the all-time peak are
		// committed before super.onStop.
		gravity.goCount++;
		SharedPreferences settings = getSharedPreferences("Gravity", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("max_g", gravity.max_g);
		editor.putInt("goCount", gravity.goCount);
		editor.commit();
		super.onStop();
	}


}
