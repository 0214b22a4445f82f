/*
 * Runs the main editing screen. A photo picked from the gallery or taken with the camera is scaled
 * to fit the userLayout view and drawn through a RoundCornerEditor. Buttons toggle the load, save
 * and frame panels through PhotoPanelController, mirror the image, or start EffectsActivity and
 * StickersAcitvity for a result. onActivityResult handles request codes 1 (pick), 2 (camera), 3
 * (filters) and 4 (sticker). currentBitmap reaches the effects screen through the ImageHolder
 * singleton. Stickers are kept in a list in the same order as the children of stickerContainer,
 * and the last one is on top.
 */
package com.wellania.heartcamera.photoeffects;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellania.holder.ImageHolder;
import com.wellania.sticker.view.BubbleTextView;
import com.wellania.sticker.view.StickerView;
import com.wellania.utils.AdManager;
import com.wellania.utils.ColorSwatchAdapter;
import com.wellania.utils.GalleryAdapter;
import com.wellania.utils.HeightBoundBitmapLoader;
import com.wellania.utils.ImageSaver;
import com.wellania.utils.RoundCornerEditor;
import com.wellania.utils.WidthBoundBitmapLoader;

import java.io.File;
import java.util.ArrayList;

public class HeartCameraActivity extends Activity {
	/**
	 * File URI that the camera app writes to. It is set when the capture starts and read back by
	 * request code 2.
	 */
	private Uri photoUri = null;
	/**
	 * Stays null until loadImage assigns it. While it is null, the stickers, filters, mirror,
	 * frames and save-options buttons only show a toast.
	 */
	private Bitmap currentBitmap = null;

	private PhotoPanelController panelController;
	/**
	 * Created by loadImage, which makes a new one for each loaded photo. The mirror button and
	 * request code 3 push new bitmaps into it.
	 */
	private RoundCornerEditor imageRenderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_camera);

		panelController = new PhotoPanelController(this);
		if (savedInstanceState != null) {
			// Restores the camera output URI so that request code 2 can still find the file after
			// the activity is recreated.
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		overridePendingTransition(R.anim.activity_open_translate,
				R.anim.activity_close_scale); // animation setup

		// Ads init
		AdManager adManager = new AdManager(this);
		// The banner load is a static call taking the activity, while the interstitial is loaded
		// through the instance.
		AdManager.loadBannerAd(HeartCameraActivity.this);
		adManager.loadInterstitialAd();

		// color palettes
		Gallery gallery = (Gallery) findViewById(R.id.colorGallery);
		// Each gallery adapter also acts as its gallery's item click listener.
		ColorSwatchAdapter colorSwatchAdapter = new ColorSwatchAdapter(this);
		gallery.setAdapter(colorSwatchAdapter);
		gallery.setOnItemClickListener(colorSwatchAdapter);

		Gallery patternGallery = (Gallery) findViewById(R.id.patternGallery);
		GalleryAdapter galleryAdapter = new GalleryAdapter(this);
		patternGallery.setAdapter(galleryAdapter);
		patternGallery.setOnItemClickListener(galleryAdapter);

		// Created here so that request code 4 can append stickers to it.
		stickers = new ArrayList<View>();
		stickerContainer = (RelativeLayout) findViewById(R.id.stickerContainer);
	}

	/**
	 * Keeps the camera's output URI when the activity is recreated while the camera is in front.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Hides five panels on every focus change, gained or lost, including when returning from a
		// dialog or another activity. frameSeekbarsLayout is not touched here.
		findViewById(R.id.loadPhotoLayout).setVisibility(View.GONE);
		findViewById(R.id.savePhotoLayout).setVisibility(View.GONE);
		findViewById(R.id.colorGallery).setVisibility(View.GONE);
		findViewById(R.id.patternGallery).setVisibility(View.GONE);
		findViewById(R.id.stickerLayout).setVisibility(View.GONE);
	}

	/**
	 * Click handler for the editor buttons; it dispatches on the clicked view's id.
	 */
	public void fineListener(View v) {
		// layouts
		View loadPhotoLayout = findViewById(R.id.loadPhotoLayout);
		View savePhotoLayout = findViewById(R.id.savePhotoLayout);
		View frameSeekbarsLayout = findViewById(R.id.frameSeekbarsLayout);
		View colorGallery = findViewById(R.id.colorGallery);
		View patternGallery = findViewById(R.id.patternGallery);
		View stickerLayout = findViewById(R.id.stickerLayout);

		// Created on each click whether or not a save button was pressed.
		ImageSaver imageSaver = new ImageSaver();

		switch (v.getId()) {
		case R.id.btn_load_photo:
			Intent pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setType("image/*");
			// Request code 1 is handled by onActivityResult, which turns the picked content URI
			// into a file path.
			startActivityForResult(pickIntent, 1);
			break;

		case R.id.btn_take_photo:
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				File photoFile;
				// Uses an app-named folder on external storage when it is mounted, and the private
				// files directory otherwise. The file name is always temp.jpg, so each capture
				// overwrites the previous one.
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					File dir = new File(Environment
							.getExternalStorageDirectory()
							+ "/"
							+ getString(R.string.app_name));
					if (!dir.exists()) {
						dir.mkdir();
					}

					photoFile = new File(dir, "temp.jpg");
				} else {
					File dir = getFilesDir();
					photoFile = new File(dir, "temp.jpg");
				}
				photoUri = Uri.fromFile(photoFile);

				if (photoUri != null) {
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							photoUri);
					takePictureIntent.putExtra("return-data", true);
					// Request code 2 loads photoUri once the camera returns RESULT_OK.
					startActivityForResult(takePictureIntent, 2);
				}
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Not enough space on the card",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btn_save:
			imageSaver.saveImage(HeartCameraActivity.this);
			// Saves first, then slides the save panel down.
			panelController.animateVisibility(savePhotoLayout, false);
			break;

		case R.id.btn_save_n_share:
			imageSaver.shareImage(HeartCameraActivity.this);
			panelController.animateVisibility(savePhotoLayout, false);
			break;

		case R.id.btnPhoto:
			savePhotoLayout.setVisibility(View.GONE);
			colorGallery.setVisibility(View.GONE);
			patternGallery.setVisibility(View.GONE);
			stickerLayout.setVisibility(View.GONE);
			// isShown is true only when the view and all its ancestors are visible, so this
			// toggles the load panel after hiding the others.
			if (loadPhotoLayout.isShown()) {
				panelController.animateVisibility(loadPhotoLayout, false);
			} else {
				panelController.animateVisibility(loadPhotoLayout, true);
			}
			break;

		case R.id.btnStickers:
			if (currentBitmap != null) {
				// Request code 4 adds the chosen sticker in onActivityResult.
				startActivityForResult(new Intent(HeartCameraActivity.this,
						StickersAcitvity.class), 4);
			} else
				Toast.makeText(this, "Please load a image first",
						Toast.LENGTH_SHORT).show();
			break;

		case R.id.btnFilters:
			if (currentBitmap != null) {
				// The bitmap is handed over through the singleton rather than the intent. Request
				// code 3 reads the processed result back.
				ImageHolder.getInstance().setOriginal(currentBitmap);
				startActivityForResult(new Intent(HeartCameraActivity.this,
						EffectsActivity.class), 3);
			} else
				Toast.makeText(this, "Please load a image first",
						Toast.LENGTH_SHORT).show();

			break;
		case R.id.btnMirror:
			if (currentBitmap != null) {
				Matrix matrix = new Matrix();
				// A scale of -1 on x flips the image left to right. createBitmap with this matrix
				// returns a new bitmap of the same size, and false turns off bilinear filtering.
				matrix.preScale(-1.0f, 1.0f);
				currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0,
						currentBitmap.getWidth(), currentBitmap.getHeight(),
						matrix, false);
				imageRenderer.updateBitmap(currentBitmap);
			} else
				Toast.makeText(this, "Please load a image first",
						Toast.LENGTH_SHORT).show();
			break;

		case R.id.btnFrames:
			if (currentBitmap != null) {
				loadPhotoLayout.setVisibility(View.GONE);
				savePhotoLayout.setVisibility(View.GONE);
				stickerLayout.setVisibility(View.GONE);
				// If the pattern gallery is showing, it is hidden along with the color gallery and
				// the seekbars. Otherwise only the pattern gallery slides in.
				if (patternGallery.isShown()) {
					frameSeekbarsLayout.setVisibility(View.GONE);
					panelController.animateVisibility(colorGallery, false);
					panelController.animateVisibility(patternGallery, false);
				} else {
					panelController.animateVisibility(patternGallery, true);
				}
			} else
				Toast.makeText(this, "Please load a image first",
						Toast.LENGTH_SHORT).show();
			break;

		case R.id.btnSaveOptions:
			if (currentBitmap != null) {
				loadPhotoLayout.setVisibility(View.GONE);
				colorGallery.setVisibility(View.GONE);
				patternGallery.setVisibility(View.GONE);
				stickerLayout.setVisibility(View.GONE);
				if (savePhotoLayout.isShown()) {
					panelController.animateVisibility(savePhotoLayout, false);
				} else {
					panelController.animateVisibility(savePhotoLayout, true);
				}
			} else
				Toast.makeText(this, "Please load a image first",
						Toast.LENGTH_SHORT).show();

			// Runs on every click of this button, whether or not an image is loaded.
			new AdManager(HeartCameraActivity.this).loadInterstitialAd();
			break;
		}
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		// Only RESULT_OK results are handled; cancelled or failed ones are ignored.
		if (resCode == RESULT_OK) {
			switch (reqCode) {
			case 1:
				Uri selectedImage = data.getData();
				// Asks the content resolver for the DATA column, which holds a file path. A null
				// cursor, an empty cursor or a null path ends with a toast and nothing is loaded.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				String picturePath = null;
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						picturePath = cursor.getString(0);
					}
					cursor.close();
				}
				if (picturePath == null) {
					Toast.makeText(this, "Could not load the image",
							Toast.LENGTH_SHORT).show();
					break;
				}

				File selectedFile = new File(picturePath);
				// Rebuilt as a file URI because loadImage reads the path through uri.getPath().
				loadImage(Uri.fromFile(selectedFile));
				break;

			case 2:
				loadImage(photoUri);
				break;

			case 3:
				// Shows the processed bitmap that ImageHolder holds on return from
				// EffectsActivity.
				imageRenderer.updateBitmap(ImageHolder.getInstance()
						.getProcessed());
				break;

			case 4:
				// Falls back to 0 if the result has no resID extra.
				int resID = data.getIntExtra("resID", 0);
				StickerView stickerView = new StickerView(HeartCameraActivity.this);
				stickerView.setImageResource(resID);

				stickerView.setStickerListener(new StickerView.StickerListener() {

					// Per-sticker flag. Once this sticker has been removed, onStickerChanged only
					// records the selection and skips the reordering.
					boolean removed = false;

					@Override
					public final void onStickerRemoved() {
						// Only the currently selected sticker is removed. The list and the
						// container both drop it, so their orders stay matched.
						if (stickerView == selectedSticker) {
							stickers.remove(stickerView);
							stickerContainer.removeView(stickerView);
							removed = true;
						}
					}

					@Override
					public final void onStickerChanged(StickerView view) {
						if (selectedText != null) {
							selectedText.deselect();
						}
						if (selectedSticker != null) {
							selectedSticker.setActive(false);
						}
						selectedSticker = view;
						if (removed) {
							return;
						}
						// A sticker that is already last in the list, and so on top, is just
						// activated. Any other sticker is removed and re-appended to both the list
						// and the container so it draws on top.
						if (stickers.indexOf(selectedSticker) == stickers.size() - 1) {
							selectedSticker.setActive(true);
						} else {
							// bring the touched sticker to the top of the container
							stickers.remove(view);
							stickerContainer.removeView(view);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.MATCH_PARENT);
							stickerContainer.addView(view, layoutParams);
							stickers.add(view);
							selectSticker(view);
							selectedSticker.setActive(true);
						}
					}
				});
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// New stickers fill the container and are appended to both the container and the
				// list, so they start on top and the two orders stay the same.
				stickerContainer.addView(stickerView, layoutParams);
				stickers.add(stickerView);

				// Makes the new sticker the active one and deactivates the previous one.
				selectSticker(stickerView);
				break;

			}
		}
	}

	/**
	 * The sticker that is currently active, set by selectSticker and by each sticker's change
	 * listener.
	 */
	StickerView selectedSticker;
	/**
	 * Same order as the sticker children of stickerContainer; the last entry draws on top.
	 */
	ArrayList<View> stickers;
	RelativeLayout stickerContainer;
	/**
	 * Deselected whenever a sticker becomes selected.
	 */
	BubbleTextView selectedText;

	/**
	 * Started with request code 4, like btnStickers, so onActivityResult adds the chosen sticker.
	 */
	public void stickersListerers(View v) {
		switch (v.getId()) {
		case R.id.btnAddSticker:
			Intent intent = new Intent(HeartCameraActivity.this,
					StickersAcitvity.class);
			startActivityForResult(intent, 4);
			break;
		}
	}

	private void loadImage(Uri uri) {
		try {
			// Reads the URI's path as a file path, so only file URIs work here. Both callers pass
			// Uri.fromFile.
			File file = new File(uri.getPath());
			View imgView = findViewById(R.id.userLayout);

			// both ratios have a zero numerator, so the height-bound loader is tried first
			float reqWidth = 0.0f / imgView.getWidth();
			// If the view's width or height is 0, the quotient is NaN. NaN > NaN is false, so the
			// height-bound branch is still taken.
			float reqHeight = 0.0f / imgView.getHeight();

			if (reqWidth > reqHeight) {
				currentBitmap = new WidthBoundBitmapLoader(file,
						imgView.getWidth()).getBitmap();
				if (currentBitmap.getWidth() > imgView.getWidth()
						|| currentBitmap.getHeight() > imgView.getHeight()) {
					currentBitmap.recycle();
					currentBitmap = new HeightBoundBitmapLoader(file,
							imgView.getHeight()).getBitmap();
				}
			} else {

				// Loads the image bound to the view's height. If the result overflows either of
				// the view's dimensions, it is reloaded bound to the view's width.
				currentBitmap = new HeightBoundBitmapLoader(file,
						imgView.getHeight()).getBitmap();
				if (currentBitmap.getWidth() > imgView.getWidth()
						|| currentBitmap.getHeight() > imgView.getHeight()) {
					currentBitmap = new WidthBoundBitmapLoader(file,
							imgView.getWidth()).getBitmap();
				}
			}
			Log.d("TAG", "required width =" + imgView.getWidth()
					+ ",required height=" + imgView.getHeight());
			Log.d("TAG", "image width =" + currentBitmap.getWidth()
					+ ",image height=" + currentBitmap.getHeight());

			ImageView userImage = (ImageView) findViewById(R.id.userImage);
			// Replaces any previous renderer with one built on the newly loaded bitmap.
			imageRenderer = new RoundCornerEditor(HeartCameraActivity.this,
					currentBitmap, userImage);
			userImage.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception e) {

			// The exception is logged and the user told. currentBitmap and imageRenderer keep
			// whatever was last assigned to them.
			Log.i("TAG", "inside setimage exception");
			Toast.makeText(this, "Could not load the image", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the transition animation used when this activity leaves the foreground.
		overridePendingTransition(R.anim.activity_open_scale,
				R.anim.activity_close_translate);
	}

	@Override
	public void onBackPressed() {
		// Back does not finish the activity directly. It finishes only when the user confirms in
		// the exit dialog.
		panelController.showExitDialog();

	}

	/**
	 * Deactivates the previous sticker and deselects any text, then activates view. Passing null
	 * leaves nothing selected.
	 */
	private void selectSticker(StickerView view) {
		if (selectedSticker != null) {
			selectedSticker.setActive(false);
		}
		if (selectedText != null) {
			selectedText.deselect();
		}

		selectedSticker = view;
		if (selectedSticker != null) {
			selectedSticker.setActive(true);
		}
	}

}
