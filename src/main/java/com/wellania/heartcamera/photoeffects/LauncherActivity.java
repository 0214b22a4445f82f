/*
 * Entry screen that shows a banner ad and starts HeartCameraActivity when btnStart is tapped.
 */
package com.wellania.heartcamera.photoeffects;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellania.utils.AdManager;

public class LauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // The instance is not kept; only its construction runs before the static banner load.
        new AdManager(LauncherActivity.this);
        AdManager.loadBannerAd(LauncherActivity.this);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LauncherActivity.this,
                        HeartCameraActivity.class);

                // This activity is not finished, so pressing back in the editor returns here.
                startActivity(intent);
            }
        });

    }

}
