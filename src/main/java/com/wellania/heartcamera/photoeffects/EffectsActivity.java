/*
 * Shows a grid whose FilterAdapter is both its adapter and its item click listener. The adapter is
 * built in onResume rather than onCreate, so the grid gets a fresh adapter each time the activity
 * comes back to the front.
 */
package com.wellania.heartcamera.photoeffects;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.wellania.utils.FilterAdapter;

public class EffectsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects);
    }
    

    @Override
    protected void onResume() {
    	super.onResume();
    	
        GridView gridView = (GridView) findViewById(R.id.gridViewEffects);
        FilterAdapter filterAdapter = new FilterAdapter(EffectsActivity.this);
        gridView.setAdapter(filterAdapter);
        gridView.setOnItemClickListener(filterAdapter);
    }

   
}
