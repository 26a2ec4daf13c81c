/*
 * Screen for noting a single acceleration reading: it shows the amount, takes a name and free-text
 * notes, and copies them into Score's static fields through makeNote. The entry can be saved
 * locally as a numbered prefs file, posted as a multipart form on a background task, or handed to
 * Publish for a wall post. The Facebook session object it creates is a static field that Publish
 * reads, so this screen must be created before Publish.
 */
package com.TELVOVIO.gravity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.LoginButton;
import com.facebook.android.SessionStore;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Note extends Activity {

	private static Button note;
	private static Button database;
	private static ImageView db_info;
	private static EditText name_box;
	private static EditText how_box;
	private static TextView amount;	
	private static Button publish;
	/**
	 * Static, so it keeps the value from the last intent or from setMs_amount across instances.
	 */
	private static float ms_amount;
	private static boolean highscore_post = false;
	public static Facebook mFacebook;
	private LoginButton mLoginButton;
	private ProgressDialog pd;
	private static final String[] PERMISSIONS = new String[] {"publish_stream"};
	private AsyncFacebookRunner mAsyncRunner;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.note);
		Bundle b = getIntent().getExtras();
		// Both extras come from Menu's callers; getExtras returns null if the activity is started
		// with none.
		ms_amount = b.getFloat("ms_amount");
		highscore_post = b.getBoolean("highscore_post");
		
		name_box = (EditText) findViewById(R.id.name); 
		how_box = (EditText) findViewById(R.id.note); 
		note = (Button) findViewById(R.id.save); 
		database = (Button) findViewById(R.id.database); 
		publish = (Button) findViewById(R.id.publish); 
		db_info = (ImageView) findViewById(R.id.db_info); 

		amount = (TextView) findViewById(R.id.amount);

		mLoginButton = (LoginButton) findViewById(R.id.login);
		// The saved session is restored before the login button is initialised, so a user already
		// logged in keeps the publish_stream permission.
		mFacebook = new Facebook();
		SessionStore.restore(mFacebook, this);
		mLoginButton.init(mFacebook, PERMISSIONS);

		
		publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final Intent i = new Intent(Note.this, Publish.class);
				// Rank is always 0 from this screen; Publish shows it only when highscore_post is
				// true.
				i.putExtra("accn_ms", ms_amount);
				i.putExtra("notes", how_box.getText().toString().trim());
				i.putExtra("highscore_post", highscore_post);
				i.putExtra("rank", 0);
				startActivity(i);			
			}
			
		});
		
		// Same fixed-width zero-padded format as Menu, for example 9.80665 m/s² shown as "1.00 g"
		// or "9.806".
		amount.setText(gravity.inG ?
				Html.fromHtml((ms_amount/SensorManager.STANDARD_GRAVITY + "0000000").substring(0, 4) 
						+ " g") :
				Html.fromHtml((ms_amount + "0000000").substring(0, 5) 
						+ " m/s^2")
				);

		if (!Menu.user_name.equals("")) {
			name_box.setText(Menu.user_name);
		}
		
		note.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				
				// Runs first so Score.name and Score.how hold the current box text before they are
				// stored.
				makeNote();

				final SharedPreferences settings = getSharedPreferences("notes", MODE_PRIVATE);

				try {
					// A missing counter defaults to 0; the catch also covers a value of the wrong
					// type.
					Menu.numnotes = settings.getInt("numnotes", 0);
				} catch (final Exception e) {
					Menu.numnotes = 0;
				}

				// Each note goes into its own prefs file named by the counter: the first save
				// writes "notes0" and leaves the counter at 1, the next writes "notes1".
				SharedPreferences notes = getSharedPreferences("notes"+Menu.numnotes, MODE_PRIVATE);		
				SharedPreferences.Editor editor = notes.edit();
				editor.putFloat("ms_acc", Score.ms_acc);
				editor.putString("how", Score.how);
				editor.putString("name", Score.name);
				editor.putLong("time", Score.time);
				editor.commit();
				
				// The counter is raised only after the note itself is committed.
				editor = settings.edit();
				Menu.numnotes++;
				editor.putInt("numnotes", Menu.numnotes);
				editor.commit();
				
				Toast.makeText(Note.this, getResources().getString(R.string.saved), Toast.LENGTH_SHORT).show();
			}
		});
		
		database.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				makeNote();
				// The network call runs off the UI thread; a new task object is needed for each
				// click because an AsyncTask runs only once.
				new PostToServerTask(Note.this).execute();
			}
			
		});

		db_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				startActivity(new Intent(Note.this, Db_info.class));
			}
		});

	}

	
	
	private class PostToServerTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		/**
		 * Set in doInBackground and read in onPostExecute, which runs after it, so no locking is
		 * added.
		 */
		Boolean error = false;
		Context context;
		
		public PostToServerTask(final Context con){
			this.context = con;
		}
			
		@Override
		protected void onPreExecute(){
			this.pd = new ProgressDialog(this.context);
			this.pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.pd.setMessage(getResources().getString(R.string.posting));
			this.pd.show();
		} 
		
		@Override
		protected Void doInBackground(final Void... params) {
			try {
				// Any exception, a non-2xx status included, is caught here and reported as a
				// failed post.
				postToServer(Menu.score);
			} catch (final Exception e) {
				this.error = true;
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(final Void result){
			this.pd.dismiss();
			if (this.error == false) {
				Toast.makeText(Note.this, getResources().getString(R.string.post_successful), Toast.LENGTH_SHORT).show();
				// The flag is set only in memory here; makeNote is the method in this class that
				// writes it to prefs.
				if (gravity.max_g_last == gravity.max_g) {
					gravity.max_g_is_noted = true;
				}
			} else {
				Toast.makeText(Note.this, getResources().getString(R.string.problem_posting), Toast.LENGTH_LONG).show();
			}	
		}
	}
	
	/**
	 * Builds a multipart/form-data body by hand. Each part is "--boundary", a Content-Disposition
	 * header, a blank line, then the value; the closing boundary ends the body. Name and notes are
	 * sent as UTF-8.
	 */
	public static void postToServer(final Score score) throws Exception {

		// Each part starts with "--" plus this boundary, so no field value may contain it; the
		// header line also gives it without the dashes.
		String boundary = "*****++++++************++++++++++++";
        String CRLF = "\r\n"; // Line separator required by multipart/form-data.

        String urlString = "https://www.gravity-scores.example/gravity/save.php";

        final URL url = new URL(urlString);
        final HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        
        httpConn.setDoInput(true); // Let the run-time system (RTS) know that we want input.
        httpConn.setDoOutput(true); // Let the RTS know that we want to do output.
        httpConn.setUseCaches(false); // No caching, we want the real thing.
        httpConn.setRequestMethod("POST"); // Use a post method.
        httpConn.setRequestProperty("Connection", "Keep-Alive");
        httpConn.setRequestProperty("Charset", "UTF-8");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

        final DataOutputStream dataOutputStream = new DataOutputStream(httpConn.getOutputStream());

		// writeBytes keeps only the low byte of each char, which is enough for these ASCII fields;
		// "how" and "name" are encoded as UTF-8 bytes below so other characters arrive intact.
		dataOutputStream.writeBytes("--" + boundary + CRLF);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"handshake\"" + CRLF + CRLF + "HANDSHAKE_PLACEHOLDER" + CRLF);
        dataOutputStream.writeBytes("--" + boundary + CRLF);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"device_id\"" + CRLF + CRLF + Menu.device_id + CRLF);
        dataOutputStream.writeBytes("--" + boundary + CRLF);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"device_model\"" + CRLF + CRLF + Menu.device_model + CRLF);
        dataOutputStream.writeBytes("--" + boundary + CRLF);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"g_acc\"" + CRLF + CRLF + Score.getG_acc() + CRLF);
        dataOutputStream.writeBytes("--" + boundary + CRLF);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"ms_acc\"" + CRLF + CRLF + Score.ms_acc + CRLF);
        dataOutputStream.writeBytes("--" + boundary + CRLF);
        dataOutputStream.write(("Content-Disposition: form-data; name=\"how\"" + CRLF + CRLF + Score.how + CRLF).getBytes("UTF-8"));
        dataOutputStream.writeBytes("--" + boundary + CRLF);
        dataOutputStream.write(("Content-Disposition: form-data; name=\"name\"" + CRLF + CRLF + Score.name + CRLF).getBytes("UTF-8"));
        // The trailing "--" after the boundary marks the end of the multipart body.
        dataOutputStream.writeBytes("--" + boundary + "--" + CRLF);

        dataOutputStream.flush();
        dataOutputStream.close();

       // getResponseCode completes the exchange. A status other than 2xx is a failed post.
       final int responseCode = httpConn.getResponseCode();
       Log.e("Response code", "" + responseCode);
       httpConn.disconnect();
       // Integer division keeps only the status class: 200 and 204 give 2 and pass, 302 gives 3
       // and 404 gives 4, which throw.
       if (responseCode / 100 != 2) {
           throw new Exception("HTTP " + responseCode);
       }
	}

	/**
	 * Copies the trimmed box text into Menu.user_name and Score's static fields, and saves the
	 * name and the current noted flag to the "Gravity" prefs.
	 */
	public void makeNote() {
		final String name = name_box.getText().toString().trim();
		Menu.user_name = name;
  		Score.name = name;
		Score.how = how_box.getText().toString().trim();
		
		final SharedPreferences settings = getSharedPreferences("Gravity", MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString("user_name", name);
		editor.putBoolean("max_g_is_noted", gravity.max_g_is_noted);
		editor.commit();
	}
	
	/**
	 * onCreate overwrites this value from the intent extras, so it lasts only until the next
	 * creation.
	 */
	public static void setMs_amount(final float amount) {
		ms_amount = amount;
	}


	
	
} // end of class/activity
