/*
 * Shows a grid whose StickerAdapter is both its adapter and its click listener.
 * HeartCameraActivity starts this screen with request code 4 and reads an int extra named resID
 * from its result.
 */
package com.wellania.heartcamera.photoeffects;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.wellania.utils.StickerAdapter;

public class StickersAcitvity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stickers_acitvity);

		GridView gridView=(GridView) findViewById(R.id.gridViewStickers);
		StickerAdapter stickerAdapter=new StickerAdapter(StickersAcitvity.this);
		gridView.setAdapter(stickerAdapter);
		gridView.setOnItemClickListener(stickerAdapter);
	}

	
}
