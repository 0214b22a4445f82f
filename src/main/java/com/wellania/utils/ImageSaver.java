package com.wellania.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.wellania.heartcamera.photoeffects.R;
import com.wellania.sticker.view.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the editor's framed photo with its stickers as a JPEG, and shares it.
 */
public final class ImageSaver {

  /**
   * Draws userLayout into a bitmap of userImage's size, which holds the photo at its top left,
   * and writes it to the app's folder. Returns the file, or null if it could not be written.
   */
  public final File saveImage(final Activity activity) {
    // Stickers are saved without their selection frame and handles.
    final ViewGroup stickers = (ViewGroup) activity.findViewById(R.id.stickerContainer);
    for (int i = 0; i < stickers.getChildCount(); i++) {
      ((StickerView) stickers.getChildAt(i)).setActive(false);
    }
    final View userImage = activity.findViewById(R.id.userImage);
    final Bitmap bitmap = Bitmap.createBitmap(userImage.getWidth(),
        userImage.getHeight(), Bitmap.Config.ARGB_8888);
    activity.findViewById(R.id.userLayout).draw(new Canvas(bitmap));

    File dir = activity.getFilesDir();
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
      dir = new File(Environment.getExternalStorageDirectory() + "/"
          + activity.getString(R.string.app_name));
      dir.mkdir();
    }
    final File file = new File(dir, System.currentTimeMillis() + ".jpg");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    } catch (final IOException e) {
      Toast.makeText(activity, "Could not save the image", Toast.LENGTH_SHORT).show();
      return null;
    }
    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
        Uri.fromFile(file)));
    Toast.makeText(activity, "Saved to " + file.getAbsolutePath(),
        Toast.LENGTH_SHORT).show();
    return file;
  }

  public final void shareImage(final Activity activity) {
    final File file = saveImage(activity);
    if (file == null) {
      return;
    }
    final Intent share = new Intent(Intent.ACTION_SEND);
    share.setType("image/jpeg");
    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    activity.startActivity(Intent.createChooser(share, "Share image"));
  }
}
