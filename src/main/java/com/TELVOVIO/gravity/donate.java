/*
 * Shows the donation screen, whose image button opens a fixed payment page in a browser.
 */
package com.TELVOVIO.gravity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

public class donate extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donate);
		
		ImageView button = (ImageView)findViewById(R.id.button);
		
		button.setOnClickListener(
        		new OnClickListener(){ 
        			public void onClick(View view) {
        				try{
        					// The query string fixes the donation amount, currency and item name
        					// sent to the payment page.
        					String url = "https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=YOUR_PAYPAL_BUSINESS_ID&lc=GB&item_name=Gravity%20app&item_number=2&amount=1%2e00&currency_code=USD&currency_code=USD&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted";
        					
        					Intent i = new Intent(Intent.ACTION_VIEW);
                			i.setData(Uri.parse(url));
                			// With no app to open the link, startActivity throws, so the catch
                			// shows the problem toast and the success toast is skipped.
                			startActivity(i);
        					Toast.makeText(donate.this, "Top stuff: Taking you to paypal.", Toast.LENGTH_LONG).show();
        				}catch(Exception e){
        					Toast.makeText(donate.this, "Sorry, there's a problem with that URL", Toast.LENGTH_LONG)
        					.show();
        				}
        			}
        		});
	}
}
