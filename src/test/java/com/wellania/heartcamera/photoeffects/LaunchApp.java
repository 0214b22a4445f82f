/*
 * Starts whichever activity the package manager names as this package's launcher and takes it
 * through its create, start and resume setup. It then renders that activity's window into a bitmap
 * and saves the bitmap as a PNG under target/.
 */
package com.wellania.heartcamera.photoeffects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The host's part: starts the manifest's launcher activity and writes its window to target/.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

  @Test
  public void launch() throws Exception {
    // Returns null when the manifest declares no launcher activity, and the next line would then
    // fail on it.
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.wellania.heartcamera.photoeffects");
    Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
        .asSubclass(Activity.class);
    screenshot(Robolectric.buildActivity(launcher, intent).setup().get(), "launch");
  }

  static void screenshot(Activity activity, String name) throws Exception {
    // Runs the main thread's posted work first, so the window is laid out and sized before it is
    // drawn.
    shadowOf(Looper.getMainLooper()).idle();
    View decor = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    // The path is relative to the working directory, and target/ must already exist there.
    try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Wrote target/" + name + ".png");
  }
}
