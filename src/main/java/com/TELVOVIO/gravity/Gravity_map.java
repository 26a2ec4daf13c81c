/*
 * Takes one location fix and one accelerometer reading and posts them, with the device id and
 * model, to a server as a multipart form. A click on the map button calls configureLoc, which
 * shows a spinner and asks for location updates. The first update stores the fix, dismisses the
 * spinner, stops location updates and registers the accelerometer listener. The first sensor event
 * computes the acceleration, starts PostToServerTask and unregisters itself. The task runs
 * postToServer off the main thread and toasts the outcome, and postToServer reads the fix and
 * readings from static fields.
 */
package com.TELVOVIO.gravity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Gravity_map extends Activity 
{
	/**
	 * Magnitude of the latest accelerometer vector, written by the sensor listener; static because
	 * the static postToServer reads it and has no instance to go through.
	 */
	static private float ms_acc; //acceleration in ms^-2
	static private float g_acc; //acceleration in g
	private SensorManager mSensorManager;
	String m_locationProvider; //string for the location provider (network or gps) 
	static LocationManager lm,locationManager;
	/**
	 * Set by configureLoc to the last known fix, or to a 0,0 location if there is none, and then
	 * replaced by the first live fix.
	 */
	private static Location myLoc;
	private static Button map_now;
	private static ProgressDialog locationDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gravity_map);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		
		//mapping method

		map_now = (Button) findViewById(R.id.map);
		map_now.setOnClickListener
		(	new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// Each click shows a new spinner and registers a new location request.
					Gravity_map.this.configureLoc(Gravity_map.this);
				}
			}
		);

	}//onCreate

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		((LocationManager)getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocListener); // in case no fix came before leaving
	}

	//launch loc and accmod stuff

	private void configureLoc(Context context) 
	{
		locationDialog = new ProgressDialog(context);
		locationDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		locationDialog.setMessage("Finding your location");
		locationDialog.show();
		
		// Coarse accuracy with no altitude, speed or cost needs lets getBestProvider choose a
		// network provider over GPS; passing false below means a disabled provider may also be
		// returned.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setCostAllowed(false);
		criteria.setSpeedRequired(false);

		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		String locationProvider = locationManager.getBestProvider(criteria, false);
		// Asks for updates at most every 5000 ms or every 10 m, but only the first one is used
		// because the listener unregisters itself.
		locationManager.requestLocationUpdates(locationProvider, 5000, 10, mLocListener);
		
		Location lastKnown = null;
		// Any exception here is logged and swallowed, so the fallback below still leaves myLoc
		// set.
		try 
		{
			lastKnown = locationManager.getLastKnownLocation(locationProvider);
		} 
		catch (Exception e) 
		{
			Log.e("NetworkException", "No last known location");
		}
		// A null last-known fix keeps whatever myLoc already held from an earlier click, since the
		// field is static; only when both are null does the 0,0 location take over.
		if(lastKnown!=null)
			myLoc=lastKnown;
		if(myLoc==null)
		{
			myLoc = new Location("nada");
			myLoc.setLongitude(0);
			myLoc.setLatitude(0);
		}
	}

	LocationListener mLocListener = new LocationListener() 
	{
		public void onLocationChanged(Location location) 
		{ //this is where you  put the location information.
			// Order matters: the fix is stored before the accelerometer is started, and location
			// updates are removed so that one fix leads to only one sensor reading.
			myLoc=location;
			locationDialog.dismiss();
			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
			locationManager.removeUpdates(mLocListener);
			Log.e("model",Build.MODEL);
		}
		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	private final SensorEventListener mSensorListener = new SensorEventListener() 
	{
		public void onSensorChanged(SensorEvent se) 
		{
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			// Vector length, e.g. a phone lying flat reading x=0, y=0, z=9.81 gives 9.81 m/s^2,
			// which divided by GRAVITY_EARTH (9.80665) is about 1.0003 g.
			ms_acc = (float) Math.sqrt(x*x + y*y + z*z);
			g_acc = ms_acc/SensorManager.GRAVITY_EARTH;
			// The task is started before the listener is removed, and the removal means only one
			// reading is posted per fix.
			new PostToServerTask(Gravity_map.this).execute();
			mSensorManager.unregisterListener(mSensorListener);
		}
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	};

	//Save g data in a seperate thread

	private class PostToServerTask extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		/**
		 * Set on the background thread and read in onPostExecute, which runs on the main thread
		 * after doInBackground returns.
		 */
		Boolean error=false;
		Context context;

		public PostToServerTask(Context con)

		{
			context=con;
		}

		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Posting to the Grav-O-Database");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try
			{
				postToServer();
			}
			catch (Exception e) 
			{
				// Only an exception counts as failure; the HTTP status is only logged, so any
				// status the server returns ends in the success toast.
				error=true;
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(final Void unused)
		{
			pd.dismiss();

			if(!error)
				Toast.makeText(Gravity_map.this, "Post successful!", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(Gravity_map.this, "Problem posting. Please try again.", Toast.LENGTH_LONG).show();
		}
	}
	public static void postToServer()  throws Exception
	{
		String urlString = "http://www.gravity-app.example/gravity/save_maps.php";
        
        URL url = new URL(urlString);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");

		conn.setRequestProperty("Connection", "Keep-Alive"); 
		conn.setRequestProperty("Charset", "UTF-8"); 

		// Each part below starts with "--" plus this boundary, then its header, a blank line and
		// its value; the body ends with the boundary followed by "--".
		String boundary = "*****++++++************++++++++++++";
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

		// getOutputStream connects, so every request property has to be set before this line.
		DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());


//	Insert 'handshake' data in an order

		dataOutputStream.writeBytes("--"+boundary+"\r\n");
		dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"handshake\"\r\n\r\nHANDSHAKE_PLACEHOLDER\r\n");
		dataOutputStream.writeBytes("--"+boundary+"\r\n");
		dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"device_id\"\r\n\r\n"+Menu.device_id+"\r\n");
		dataOutputStream.writeBytes("--"+boundary+"\r\n");
		dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"device_model\"\r\n\r\n"+Menu.device_model+"\r\n");
		dataOutputStream.writeBytes("--"+boundary+"\r\n");
		// The float is widened to double before concatenation, so Double.toString formats the
		// value.
		dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"g_acc\"\r\n\r\n"+(double)g_acc+"\r\n");
		dataOutputStream.writeBytes("--"+boundary+"\r\n");
		dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"ms_acc\"\r\n\r\n"+(double)ms_acc+"\r\n");
		dataOutputStream.writeBytes("--"+boundary+"\r\n");
		dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"lat\"\r\n\r\n"+myLoc.getLatitude()+"\r\n");
		dataOutputStream.writeBytes("--"+boundary+"\r\n");
		dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"lon\"\r\n\r\n"+myLoc.getLongitude()+"\r\n");


		// Closing delimiter; without the trailing "--" the form body is not terminated.
		dataOutputStream.writeBytes("--"+boundary+"--\r\n");

		dataOutputStream.flush();
		dataOutputStream.close();

        // Get the response code

		int responseCode = conn.getResponseCode();

		Log.e("Response code",""+responseCode);
		conn.disconnect();
	}
}
