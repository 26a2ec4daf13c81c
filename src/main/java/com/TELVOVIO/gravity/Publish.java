/*
 * Builds a wall-post text for an acceleration reading and, when publish is pressed, posts it to
 * the user's feed through the Facebook SDK's asynchronous runner. The text comes from intent
 * extras: a plain reading with g, m/s² and optional notes, or a ranked peak with its rank. The
 * runner reuses the Facebook session that Note creates. Its listener parses the reply and closes
 * the spinner on the UI thread.
 */
package com.TELVOVIO.gravity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.IOException;

import org.json.JSONException;

public class Publish extends Activity {
	private AsyncFacebookRunner mAsyncRunner;
	private Button publish;
	private Button cancel;
	public  static  float  accn_ms;
	public  static  boolean  note_not_highscore;
	public  static  String notes;
	private static String post_message;
	private static int myrank;
	private ProgressDialog pd;
	private TextView message;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish);
		// Note.mFacebook must already be set, which happens in Note.onCreate, before this screen
		// opens.
		mAsyncRunner = new AsyncFacebookRunner(Note.mFacebook);
		Bundle b = getIntent().getExtras();
		accn_ms = b.getFloat("accn_ms");
		// Inverted from the extra, so a caller that passes highscore_post false gets the plain
		// "latest acceleration" text.
		note_not_highscore = !b.getBoolean("highscore_post");
		notes = b.getString("notes");
		myrank = b.getInt("rank");

		final StringBuffer buff = new StringBuffer();
		if (note_not_highscore) {
			buff.append("My latest acceleration: \n");
			// Same zero-padded cut as elsewhere: 19.6133 m/s² gives "2.00 g" on one line and
			// "19.61 m/s^2" on the next.
			buff.append((accn_ms/SensorManager.STANDARD_GRAVITY + "0000000").substring(0, 4) + " g\n");
			buff.append((accn_ms + "0000000").substring(0, 5) + " m/s^2\n" );
			// Note always sends a trimmed string, so an empty notes box leaves out the notes line.
			if (!notes.equals("")) {
				buff.append( "Notes/method: " + notes + "\n");
			}
			buff.append("Recorded on my Android");
		} else {
			buff.append( "My maximum acceleration: \n");
			buff.append((accn_ms/SensorManager.STANDARD_GRAVITY + "0000000").substring(0, 4) + " g\n");
			buff.append( "is currently ranked number "+myrank+" in the Grav-O-Database! Recorded on my Android \n");
		}
		
		message = (TextView) findViewById(R.id.message);
		
		post_message = buff.toString();
		
		message.setText(post_message);

		publish = (Button) findViewById(R.id.publish);
		cancel = (Button) findViewById(R.id.cancel);
		
		publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final Bundle parameters = new Bundle();
			 
				// Stored in a field so the listener can dismiss it later; each click creates a new
				// dialog.
				pd = new ProgressDialog(Publish.this);
				pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pd.setMessage("Posting");
				pd.show();
			
				parameters.putString("message", post_message);
	            // The request runs asynchronously. The spinner is dismissed in
	            // WallPostRequestListener on the UI thread, whether the post succeeds or fails.
	            mAsyncRunner.request("/me/feed", parameters, "POST", new WallPostRequestListener());

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				finish();
			}
		});

	}


	public class WallPostRequestListener extends BaseRequestListener {

		/**
		 * Callbacks from the runner are not on the UI thread, so the dialog and toast are touched
		 * only inside runOnUiThread.
		 */
		@Override
		public void onComplete(final String response) {
		    Log.d("Facebook-Example", "Got response: " + response);
	        boolean posted = false;
	        try {
	            // A post counts as done only if parsing throws neither a JSONException nor a
	            // FacebookError; the parsed result itself is not used.
	            Util.parseJson(response);
	            posted = true;
	        } catch (final JSONException e) {
	            Log.w("Facebook-Example", "JSON Error in response");
	        } catch (final FacebookError e) {
	            Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
	        }
	        final String toast = posted ? "Acceleration posted!" : getString(R.string.problem_posting);
	        runOnUiThread(new Runnable() {
	        	 @Override
	        	 public void run() {
	        		 pd.dismiss();
	        		 Toast.makeText(Publish.this, toast, Toast.LENGTH_SHORT).show();
	        	   } 	
	        	});
		} 	

		@Override
		public void onIOException(final IOException e, final Object state) {
		    Log.w("Facebook-Example", "IO Error: " + e.getMessage());
	        runOnUiThread(new Runnable() {
	        	 @Override
	        	 public void run() {
	        		 pd.dismiss();
	        		 Toast.makeText(Publish.this, R.string.problem_posting, Toast.LENGTH_LONG).show();
	        	   }
	        	});
		}
	}

}
