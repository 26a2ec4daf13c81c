/*
 * Shows live accelerometer readings as four text rows whose background colours follow the force on
 * each axis, and keeps the highest force seen. onCreate loads settings and counters from the
 * "Gravity" preferences, and onStart and onResume attach the sensor listener. Each sensor event
 * updates the shared static peak values, plays a ping on a new session peak and redraws the rows.
 * onStop and onDestroy write the all-time peak, the run counter and the sound setting back, and
 * onDestroy also counts one more finished run.
 */
package com.TELVOVIO.gravity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belsanor.AswAdLayout;

public class gravity extends Activity {
	
	public static final String APP_ID = "YOUR_APP_ID";
	
    private float mAccel; // acceleration apart from gravity
    private float mAccelCurrent; // current acceleration including gravity
    private float mAccelLast; // last acceleration including gravity

	/**
	 * The peaks are public static, so they can be read without an instance of this activity. max_g
	 * persists across launches through the preferences, while max_g_last and max_g_this_session
	 * restart at zero in each onCreate.
	 */
	public static float max_g_last = 0;
	public static float max_g_this_session = 0;
	public static float max_g;
	public static int goCount;
	/**
	 * Colour channels in the range 0..255, recomputed from the total and per-axis readings on
	 * every sensor event and shared by all four row backgrounds.
	 */
	public static int alpha;
	public static int r;
	public static int g;
	public static int b;
	public static boolean max_g_is_noted;
	/**
	 * Sound is on until onCreate loads the stored setting.
	 */
	public static boolean playSound = true;
	public static boolean inG;
	/**
	 * Created once per activity instance and released in onDestroy; the listener restarts this
	 * same player for each new peak.
	 */
	private MediaPlayer mp;
	private SensorManager mSensorManager;
	
	/****** Called when the activity is first created. ******/
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.main);
        
        /****** Load ad ******/
        
        AswAdLayout aView = ( AswAdLayout ) findViewById( R.id.adview );
     	aView.setActivity(this);
     	
     	
     	RefreshView();
     	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // prevent change in view when screen is rotated
        
        /****** Initial variable value retrieval ******/
     	
     	
     	SharedPreferences prefs = getSharedPreferences("Gravity", MODE_PRIVATE); // load preferences into variables
     	// Defaults apply on first launch: sound on, values shown in g rather than m/s², and no
     	// record pending.
     	playSound = prefs.getBoolean("playSound", true);
     	inG = prefs.getBoolean("inG", true);
     	max_g_is_noted = prefs.getBoolean("max_g_is_noted", false);
     	max_g_last = 0; // always start initially at zero, session type info
     	max_g_this_session = 0; // always start initially at zero, session type info
     	max_g = prefs.getFloat("max_g", 0);
     	goCount = prefs.getInt("goCount", 0);
     	
     	/****** Sounds effect loading ******/
        
        mp = MediaPlayer.create(getBaseContext(), R.raw.radarping); // prepare sound effect for loading
        
        /****** Show warning on initial activity run ******/
     	
     	if(goCount == 0) {
     		// goCount only grows in onDestroy, so this warning appears on every create until one
     		// run has been destroyed.
     		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle(getResources().getString(R.string.on_open_title));
    		builder.setMessage(R.string.warning);
    			builder.setPositiveButton(getResources().getString(R.string.positive_button), null);
    	    builder.show();
    	}
    }
    
    /****** Called on each activity start ******/
    
    @Override
    public void onStart() {
    	
    	// mAccel is reset below so the filter carries no value over from an earlier start.
    	mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(mSensorListener, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);
		mAccel = 0.00f;
    	
		super.onStart();
    	
    }
    
    private void RefreshView() {
    	
    }
    
    /**
     * Menu opens the Menu activity and Back finishes this one, and both return true so the key
     * counts as handled. Any other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {
    	if(keyCode == KeyEvent.KEYCODE_MENU) {
    		startActivity(new Intent(gravity.this,Menu.class));
    	}
    	else if(keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
    	}
    	else {
    		return super.onKeyDown(keyCode, event);
    	}
		return true;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	     	
    	mSensorManager.registerListener(mSensorListener, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);
    }
    
    @Override
    protected void onStop() {
    	// Saving on every stop keeps the record even when the activity is stopped but never
    	// destroyed. Unregistering stops sensor callbacks while the screen is hidden.
    	SharedPreferences prefs = getSharedPreferences("Gravity", MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	
    	editor.putFloat("max_g", max_g);
		editor.putInt("goCount", goCount);
		editor.putBoolean("playSound", playSound);
		editor.commit();
		
    	mSensorManager.unregisterListener(mSensorListener);
    	super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	SharedPreferences prefs = getSharedPreferences("Gravity", MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	
    	editor.putFloat("max_g", max_g);
    	// The run counter is raised only here, so the value saved a moment earlier in onStop is
    	// overwritten with the new count.
    	goCount++;
		editor.putInt("goCount", goCount);
		editor.putBoolean("playSound", playSound);
		editor.commit();
		
		max_g_this_session = 0;
		// MediaPlayer.create returns null when the sound cannot be prepared, so release is
		// guarded.
		if(mp != null) {
			mp.release();
		}
    }
    
    private final SensorEventListener mSensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent se) {
            // Each value is the acceleration along one axis in m/s², with gravity included.
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            mAccelLast = mAccelCurrent;
            // Length of the acceleration vector; a phone lying still reads about 9.81.
            mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = mAccelCurrent - mAccelLast;
            // Each step keeps 90% of the previous value and adds the change, so a single jump of 2
            // followed by flat readings decays as 2, 1.8, 1.62.
            mAccel = mAccel * 0.9f + delta; // perform low-cut filter
            
            
            // Total force sets the alpha channel at 17 per m/s²: at rest, 9.81 gives 166, and 15
            // m/s² or more saturates at 255. Each axis uses 25.5 per m/s², so 9.81 on one axis
            // gives 250, and 10 or more gives 255.
            alpha = Math.min(255, (int)(mAccelCurrent * 17));
            g = Math.min(255, (int)Math.abs(x * 25.5));
            r = Math.min(255, (int)Math.abs(y * 25.5));
            b = Math.min(255, (int)Math.abs(z * 25.5));
            
            // The test runs before the session peak is raised below, so every reading that beats
            // the session's best plays the ping. Because the session peak starts at zero, the
            // first reading of a run plays it too. It stays silent on the first run (goCount 0)
            // and when sound is off.
            if((mAccelCurrent > gravity.max_g_this_session) && (gravity.goCount > 0) && (gravity.playSound))
        	{
            	mp.start();
        	}
            
            // Save max G force used
            max_g = Math.max(mAccelCurrent, max_g);
            // All three peaks only ever grow between resets, and max_g is the one carried between
            // launches.
            max_g_this_session = Math.max(mAccelCurrent, max_g_this_session);
            max_g_last = Math.max(mAccelCurrent, max_g_last);
            
           
            // max_g_last starts at zero in each onCreate, so equality means this launch's peak
            // reaches the stored all-time record.
            if (max_g == max_g_last) {
            	max_g_is_noted = false;
            }
            
            ((TextView)findViewById(R.id.abs)).setBackgroundColor(Color.argb(gravity.alpha, gravity.r, gravity.g, gravity.b));
        	((TextView)findViewById(R.id.xacc)).setBackgroundColor(Color.argb(gravity.g, gravity.r, gravity.b, gravity.alpha));
        	((TextView)findViewById(R.id.yacc)).setBackgroundColor(Color.argb(gravity.alpha, gravity.g, gravity.b, gravity.r));
        	((TextView)findViewById(R.id.zacc)).setBackgroundColor(Color.argb(gravity.alpha, gravity.b, gravity.r, gravity.g));
            
            // Appending zeros guarantees at least four characters before substring(0,4) trims the
            // number. In g, a total of 9.81 divides to "1.0003..." and shows as "1.00". In m/s²,
            // 12.34 shows as "12.3".
            if(inG)
            {
            	((TextView) findViewById(R.id.abs)).setText("ABS: " + (mAccelCurrent / SensorManager.STANDARD_GRAVITY + "000000000").substring(0,4));
            	((TextView) findViewById(R.id.xacc)).setText("X: " + (Math.abs(x) / SensorManager.STANDARD_GRAVITY + "000000000").substring(0,4));
                ((TextView) findViewById(R.id.yacc)).setText("Y: " + (Math.abs(y) / SensorManager.STANDARD_GRAVITY + "000000000").substring(0,4));
                ((TextView) findViewById(R.id.zacc)).setText("Z: " + (Math.abs(z) / SensorManager.STANDARD_GRAVITY + "000000000").substring(0,4));
            }
            else
            {
            	((TextView) findViewById(R.id.abs)).setText("ABS: " + (mAccelCurrent + "000000000").substring(0,4));
            	((TextView) findViewById(R.id.xacc)).setText("X: " + (Math.abs(x) + "000000000").substring(0,4));
                ((TextView) findViewById(R.id.yacc)).setText("Y: " + (Math.abs(y) + "000000000").substring(0,4));
                ((TextView) findViewById(R.id.zacc)).setText("Z: " + (Math.abs(z) + "000000000").substring(0,4));
            }
        }

        // Accuracy changes are ignored; each reading is shown as it arrives.
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
}
