/*
 * Shows the about screen; tapping the story text tints it and opens a web page with the story in
 * whatever app handles the link.
 */
package com.TELVOVIO.gravity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

public class about extends Activity {
	/**
	 * The story view of this screen, which the click handler below tints.
	 */
	private TextView story;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		story = (TextView)findViewById(R.id.story);
		
		story.setOnClickListener(
        		new OnClickListener(){ 
        			public void onClick(View view) {
        				try{
        					// Tinting comes before the launch, so it stays even when no app can
        					// open the link; the alpha of 150 out of 255 leaves the view partly
        					// see-through.
        					story.setBackgroundColor(Color.argb(150, 250, 255, 250));
        					String url = "http://www.studio.example/hidden/The_Faraway_mobile.html";
        					
        					Intent i = new Intent(Intent.ACTION_VIEW);
                			i.setData(Uri.parse(url));
                			// The success toast follows startActivity, so it appears only when
                			// launching did not throw.
                			startActivity(i);
        					Toast.makeText(about.this, "Good plan: Taking you to the story.", Toast.LENGTH_LONG).show();
        				}catch(Exception e){
        					Toast.makeText(about.this, "Sorry, there's a problem with that URL", Toast.LENGTH_LONG)
        					.show();
        				}
        			}
        		});
	}
}
