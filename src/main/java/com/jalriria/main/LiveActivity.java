/*
 * Shows the static live layout and nothing else; it looks up no views and loads no data.
 */
package com.jalriria.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalriria.R;

public class LiveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live);
    }
}
