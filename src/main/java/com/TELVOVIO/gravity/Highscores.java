/*
 * Shows this device's score details and a top-ten list, both fetched as XML from a server, and
 * prompts the user to note the maximum reading when it has not been noted. onCreate wires a
 * Facebook login button, then starts GetScoreTask and GetTopTenTask at once and again on every
 * get_latest click. Each task calls a fetch method on a background thread that runs parse with its
 * own SAX handler and stores the result in parsedScoreData or topten, then updates views in
 * onPostExecute. The publish button only shows a toast, and the dialog's yes button opens Note
 * with gravity.max_g.
 */
package com.TELVOVIO.gravity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.facebook.android.LoginButton;
import com.facebook.android.SessionStore;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Highscores extends Activity 
{
    private LoginButton mLoginButton;
	public static Facebook mFacebook;
	private static final String[] PERMISSIONS =
            new String[] {"publish_stream"};
	/**
	 * Holds the score value from the last successful GetScoreTask.
	 */
	private static int myrank;
	private static Score mHighScore;
	ParsedScoreData parsedScoreData;
	public List<TopTenEntry> topten;
	private static TextView rank,number;
	private static Button get_latest,publish;
	private static SimpleAdapter mAdapter;
	private static DialogInterface.OnClickListener yesListener;
	private static ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscores);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mLoginButton = (LoginButton) findViewById(R.id.login);
        mFacebook = new Facebook();
		SessionStore.restore(mFacebook, this);
        mLoginButton.init(mFacebook, PERMISSIONS);

		get_latest=(Button) findViewById(R.id.get_latest);
		publish=(Button) findViewById(R.id.publish);
		rank=(TextView) findViewById(R.id.rank);
		number=(TextView) findViewById(R.id.number);
		mListView=(ListView) findViewById(R.id.list);

		get_latest.setOnClickListener
		(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						new GetScoreTask(Highscores.this).execute();
						new GetTopTenTask(Highscores.this).execute();
					}
				}//onClick
				);


		// The two tasks write different fields and views, so their finishing order does not
		// matter.
		new GetScoreTask(Highscores.this).execute();
		new GetTopTenTask(Highscores.this).execute();
		
		publish.setOnClickListener
		(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
Toast.makeText(Highscores.this, getResources().getString(R.string.sorry_no_ranking), Toast.LENGTH_LONG).show();
					}
				}//onClick
				);
		
		// Sets Publish.note_not_highscore before starting Note, passing gravity.max_g and
		// highscore_post=false as extras.
		yesListener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Publish.note_not_highscore=true;
				Intent mIntent = new Intent(Highscores.this, Note.class);//send activity an intent to display message
				mIntent.putExtra("ms_amount", gravity.max_g);
				mIntent.putExtra("highscore_post",false);	
				startActivity(mIntent);
			}   
		};

		// Shown on every creation while the maximum is not noted; the null negative listener means
		// Cancel just closes the dialog.
		if(!gravity.max_g_is_noted)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.max_not_noted));
			builder.setMessage(getResources().getString(R.string.note_now));
			builder.setPositiveButton(getResources().getString(R.string.positive_button), yesListener);
			builder.setNegativeButton(getResources().getString(R.string.cancel), null);
			
			builder.show();
		}
		
	}

	// keep the parser from resolving external entities in server responses
	private static void disableExternalEntities(XMLReader xr)
	{
		try
		{
			// A parser that rejects either feature throws SAXException, which is ignored, so
			// parsing goes ahead with the parser's defaults.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (SAXException e)
		{
			// the parser does not support these features
		}
	}

	// reads the server's XML answer at url into handler, closing the stream
	private static void parse(URL url, DefaultHandler handler) throws Exception
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true); // the handlers match on localName
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		disableExternalEntities(xr);

		xr.setContentHandler(handler);
		// The stream is closed in finally even when parsing throws, and the exception still
		// reaches the calling task, which marks an error.
		InputStream in = url.openStream();
		try
		{
			xr.parse(new InputSource(in));
		}
		finally
		{
			in.close();
		}
	}

	private void getScore() throws Exception
	{
		// Menu.device_id is appended to the query as is, with no URL encoding.
		URL url = new URL("http://www.gravity-app.example/gravity/getmyscore.php?device_id="+Menu.device_id);
		MyScoreHandler handler = new MyScoreHandler();
		parse(url, handler);

		// Assigned on the background thread; GetScoreTask's onPostExecute reads it only after this
		// returns without error.
		parsedScoreData = handler.getParsedData();
	}

	private class GetScoreTask extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		Boolean error=false;
		Context context;

		public GetScoreTask (Context con)
		{
			context=con;
		}

		/**
		 * No spinner here, so while both tasks run only the top-ten spinner shows.
		 */
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				getScore();
			}
			catch (Exception e) 
			{
				error=true;
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(final Void unused)
		{
			// On success the rank view gets fixed text, while the number view shows the parsed
			// number.
			if(!error)
			{
				Toast.makeText(Highscores.this, getResources().getString(R.string.data_found), Toast.LENGTH_SHORT).show();
				rank.setText("Unavailable in free version");
				myrank=parsedScoreData.getScore();
				number.setText(""+parsedScoreData.getNumber());
			}
			else
				Toast.makeText(Highscores.this, getResources().getString(R.string.data_problem), Toast.LENGTH_LONG).show();
		}
	}

	private void getTopTen() throws Exception
	{
		URL url = new URL("http://www.gravity-app.example/gravity/gettopten.php?");
		TopTenHandler handler = new TopTenHandler();
		parse(url, handler);

		// The handler's list is used directly; refreshListView reads it once the task succeeds.
		topten = handler.topten;
	}

	private class GetTopTenTask extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
		Boolean error=false;
		Context context;

		public GetTopTenTask (Context con)
		{
			context=con;
		}

		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Retrieving top ten");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				getTopTen();
			}
			catch (Exception e) 
			{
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
			{
				Toast.makeText(Highscores.this, getResources().getString(R.string.top_ten_data_found), Toast.LENGTH_SHORT).show();
				refreshListView(topten);
			}
			else
				Toast.makeText(Highscores.this, getResources().getString(R.string.top_ten_data_problem), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Turns each entry into a map of four strings built by concatenation, so a null field shows as
	 * "null"; a list of three entries gives three rows, and an empty list gives an empty ListView.
	 */
	void refreshListView(List<TopTenEntry> list) 
	{   
		List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		
		for(int i = 0;i<list.size();i++)
		{
			HashMap<String,String> row = new HashMap<String, String>();
			row.put("g_acc", ""+list.get(i).getG_acc());
			row.put("ms_acc", ""+list.get(i).getMs_acc());
			row.put("how", ""+list.get(i).getHow());
			row.put("name", ""+list.get(i).getName());
			rows.add(row);
		}

		// The key and view-id arrays pair up by position: g_acc goes to score, ms_acc to time, how
		// to how and name to name.
		mAdapter = new SimpleAdapter(this, rows,//pass the list of hashmaps
				R.layout.single_score,//use the single_score layout to display the information.
				new String[]{"g_acc","ms_acc","how","name"},//map the score data keys to the single_score views
				new int[]{
				R.id.score,R.id.time,R.id.how,R.id.name
		});
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Posts Menu.score through Note.postToServer; it only updates the noted flag on success, and
	 * shows no toast either way.
	 */
	private class PostToServerTask extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog pd;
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
				Note.postToServer(Menu.score);
			}
			catch (Exception e) 
			{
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
			{
				// Marks the maximum as noted only if the last posted value still equals the
				// current maximum, so a higher max_g reached since then stays un-noted.
				if(gravity.max_g_last==gravity.max_g)
					gravity.max_g_is_noted=true;
			}
		}

	}

}
