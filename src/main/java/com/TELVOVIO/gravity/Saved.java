/*
 * Lists the saved notes. The count stored under numnotes in the notes preferences says how many
 * per-note preference files (notes0, notes1 and so on) to read. Each file becomes one row of
 * score, date, how and name strings, which refreshListView binds to the list view through the
 * single_score row layout.
 */
package com.TELVOVIO.gravity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Saved extends Activity {
	private SimpleAdapter mAdapter;
	
	private static ListView mListView;
	/**
	 * Static, so it outlives the activity; onCreate clears it before filling it so that a
	 * re-created screen does not show each note twice.
	 */
	private static List<HashMap<String, String>> list_map = new ArrayList<HashMap<String,String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mListView = (ListView) findViewById(R.id.thelist);
		list_map.clear();
		
		SharedPreferences numnotes = null;
		int numnotes_int = 0;
		try{
			numnotes = getSharedPreferences("notes", Activity.MODE_PRIVATE);
			// If reading the count fails, numnotes_int stays 0 and the list is shown empty.
			numnotes_int = numnotes.getInt("numnotes", 0);} catch(Exception e){};

		for (int i = 0; i< numnotes_int; i++){
		
			SharedPreferences prefs = getSharedPreferences("notes"+i, Activity.MODE_PRIVATE);
			
			HashMap<String, String> a_note = new HashMap<String, String>();
			
			float ms_acc = prefs.getFloat("ms_acc",0f);
			// Missing keys read as 0, so a note without a time shows the date of timestamp 0 in
			// the default zone.
			long time = prefs.getLong("time", 0);
			
			String time_string = Timeformats.timestampToMonthDay(new Timestamp(time));
			
			// Appending zeros pads short numbers so the substring cannot run past the end and
			// gives a fixed width. It truncates rather than rounds: 19.6 m/s^2 is 1.9986... g,
			// shown as 1.99 g, or as 19.60 m/s^2.
			a_note.put("score", gravity.inG ? (ms_acc/SensorManager.STANDARD_GRAVITY + "0000000").substring(0, 4)+" g": (ms_acc + "0000000").substring(0, 5)+" m/s^2");
			a_note.put("time", time_string);
			a_note.put("how", prefs.getString("how", ""));
			a_note.put("name", prefs.getString("name", ""));

			list_map.add(a_note);
		}
		refreshListView(list_map);
	}
	
	void refreshListView(List<HashMap<String, String>> list)
    {
        mAdapter = new SimpleAdapter
        (this,
                list,
                R.layout.single_score, 
                new String[] {"score", "time", "how", "name"},
                new int[] {R.id.score, R.id.time, R.id.how, R.id.name}
        );
        
        mListView.setAdapter(mAdapter); 
    }
}
