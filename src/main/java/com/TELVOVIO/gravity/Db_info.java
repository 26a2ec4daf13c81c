package com.TELVOVIO.gravity;

import android.app.Activity;
import android.os.Bundle;

public class Db_info extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.db_info);
    }
}
