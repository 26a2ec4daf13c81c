/*
 * Shows and saves the app's options. onCreate sets the checkbox and the two unit radio buttons
 * from the static flags gravity.playSound and gravity.inG. onStop copies the widgets back into
 * those flags and persists them in the Gravity preferences, so a change takes effect once the
 * screen stops. The three buttons hand off to a browser, a mail chooser or the about screen.
 */
package com.TELVOVIO.gravity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Toast;

public class Settings extends Activity {
	private static CheckBox cbox;
	private static RadioButton inG;
	private static RadioButton inMs;
	private static Button email;
	private static Button web;
	private static Button about;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		cbox = (CheckBox)findViewById(R.id.cbox);
		inG = (RadioButton)findViewById(R.id.ing);
		inMs = (RadioButton)findViewById(R.id.ms);
		inG.setChecked(gravity.inG);
		// The two buttons get opposite values, so exactly one shows the current unit.
		inMs.setChecked(!gravity.inG);
		cbox.setChecked(gravity.playSound);
		email = (Button)findViewById(R.id.email);
		web = (Button)findViewById(R.id.web);
		about = (Button)findViewById(R.id.about);
		
		web.setOnClickListener(
        		new OnClickListener(){ 
        			public void onClick(View view) {
        				try{
        					String url = "http://www.studio.example/android/app.html";
        					
        					Intent i = new Intent(Intent.ACTION_VIEW);
                			i.setData(Uri.parse(url));
                			// Opening a browser throws if no app handles the intent; the catch
                			// then shows the problem toast instead of the success one.
                			startActivity(i);
        					Toast.makeText(Settings.this, "Taking you to Grav-O-HQ", Toast.LENGTH_SHORT).show();
        				}catch(Exception e){
        					Toast.makeText(Settings.this, "Sorry, there was a problem connecting.", Toast.LENGTH_LONG)
        					.show();
        				}
        			}
        		});
		
		email.setOnClickListener(
        		new OnClickListener(){
        			public void onClick(View view) {
        				try{
        					Intent emailIntent = new Intent(Intent.ACTION_SEND);
        					emailIntent.setType("text/plain");
        					
        					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@studio.example"});
        					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "The Grav-O-meter");
        					emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        					// The chooser lets the user pick a mail app; any failure here is
        					// dropped without a message.
        					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        				}catch(Exception e){}
        			}
        		});
			
        about.setOnClickListener(
        		new OnClickListener(){ 
        			public void onClick(View view) {
        				startActivity(new Intent(Settings.this, com.TELVOVIO.gravity.about.class));
        			}
        		});
	}
	@Override 
	protected void onStop(){
		super.onStop();
		
		// Only inG is read back; the m/s^2 button counts only through inG being unchecked.
		gravity.playSound = cbox.isChecked();
		gravity.inG = inG.isChecked();
		
		SharedPreferences prefs = getSharedPreferences("Gravity", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("playSound", gravity.playSound);
		editor.putBoolean("inG", gravity.inG);
		// commit writes synchronously and returns once the values are stored.
		editor.commit();
	}
}
