/*
 * Drives the app under Robolectric the way a user would. It starts the editor, feeds it photos
 * through a fake media provider, picks effects and stickers in the real picker activities and
 * hands back their results. It then checks pixels of the shown, drawn or saved image. Helpers
 * build on each other: startEditor, takePhoto, editorWithPhoto, then pickFromGrid and addSticker.
 * Each action is followed by idle, so posted work finishes before the asserts.
 */
package com.wellania.heartcamera.photoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellania.sticker.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

  /**
   * Plays the media provider for one file: a scan gives the file a content Uri, which opens the
   * file and answers its path in the DATA column.
   */
  public static class MediaProvider extends ContentProvider {
    /**
     * Static, so it is shared across provider instances and tests; call sets it, and gallery tests
     * set it directly before delivering a result.
     */
    static String path;

    @Override public boolean onCreate() { return true; }
    /**
     * Builds the cursor from the caller's projection but adds a single value, so the projection
     * must name exactly one column; every query gets the same row.
     */
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
      MatrixCursor cursor = new MatrixCursor(p);
      cursor.addRow(new Object[] { path });
      return cursor;
    }
    /**
     * Ignores the method name: any call records arg as the file path and answers the same fixed
     * content Uri.
     */
    @Override public Bundle call(String method, String arg, Bundle extras) {
      path = arg;
      Bundle out = new Bundle();
      out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
      return out;
    }
    @Override public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
      // Opens the recorded path with the requested mode, so reads and writes through any content
      // Uri reach that one file.
      return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
  }

  static void idle() {
    // Advances the main looper's clock by one second and runs whatever is due, including delayed
    // work.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  static void click(Activity activity, int id) {
    activity.findViewById(id).performClick();
    idle();
  }

  /** A photo whose left half is red and right half blue. */
  static Bitmap photo(int width, int height) {
    // Blue fills the bitmap, then the clip limits red to the left half; for 400x200, columns 0 to
    // 199 are red and 200 to 399 are blue.
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.BLUE);
    canvas.clipRect(0, 0, width / 2, height);
    canvas.drawColor(Color.RED);
    return bitmap;
  }

  static void write(Bitmap bitmap, OutputStream out) throws Exception {
    // Closes the stream after writing, so the file is complete before the editor reads it.
    try (out) {
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    }
  }

  static Bitmap shown(Activity editor) {
    // Assumes userImage holds a BitmapDrawable, which is the case once a photo is loaded.
    return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.userImage)).getDrawable()).getBitmap();
  }

  static boolean near(int expected, int actual) {
    // Each RGB channel must differ by less than 40, which absorbs JPEG and scaling error; alpha is
    // not compared.
    return Math.abs(Color.red(expected) - Color.red(actual)) < 40
        && Math.abs(Color.green(expected) - Color.green(actual)) < 40
        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
  }

  static HeartCameraActivity startEditor() {
    // Registered before launch, so the editor's media calls reach MediaProvider.
    Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    click(launcher, R.id.btnStart);
    Intent intent = shadowOf(launcher).getNextStartedActivity();
    // Built with the intent the launcher's start button sent.
    HeartCameraActivity editor = Robolectric.buildActivity(HeartCameraActivity.class, intent)
        .setup().get();
    idle();
    return editor;
  }

  /** Plays the camera: writes a 400x200 photo to the editor's EXTRA_OUTPUT. */
  static IntentForResult takePhoto(HeartCameraActivity editor) throws Exception {
    click(editor, R.id.btnPhoto);
    click(editor, R.id.btn_take_photo);
    // Request code 2 is the camera. The test writes the photo itself and returns the capture, so
    // the caller decides when to deliver the result.
    IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
    assertEquals(2, capture.requestCode);
    Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    // Writes through the content resolver into the Uri the editor supplied as EXTRA_OUTPUT.
    write(photo(400, 200), editor.getContentResolver().openOutputStream(output));
    return capture;
  }

  static HeartCameraActivity editorWithPhoto() throws Exception {
    HeartCameraActivity editor = startEditor();
    // No data intent is delivered, so the photo can only come from the output Uri.
    shadowOf(editor).receiveResult(takePhoto(editor).intent, Activity.RESULT_OK, null);
    idle();
    return editor;
  }

  /** Starts the activity the editor asked for, clicks a grid item and hands its result back. */
  static void pickFromGrid(HeartCameraActivity editor, int requestCode, int gridId, int position)
      throws Exception {
    IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
    assertEquals(requestCode, request.requestCode);
    // Instantiates whatever activity class the request names, following the editor's own choice of
    // picker.
    Activity picker = Robolectric.buildActivity(Class.forName(request.intent.getComponent()
        .getClassName()).asSubclass(Activity.class), request.intent).setup().get();
    idle();
    AdapterView<?> grid = picker.findViewById(gridId);
    // Needs the grid's children laid out, which setup and idle provide.
    grid.performItemClick(grid.getChildAt(position), position, 0);
    assertTrue(picker.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    // Forwards the picker's result intent unchanged, as the system would.
    shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
        shadowOf(picker).getResultIntent());
    idle();
  }

  @Test
  public void launcherShowsBannerAndStartOpensEditor() {
    LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    // In this build adView is a TextView, so the banner is checked by its text.
    assertEquals("Ad", ((TextView) launcher.findViewById(R.id.adView)).getText().toString());
    click(launcher, R.id.btnStart);
    assertEquals(HeartCameraActivity.class.getName(),
        shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void galleryPickLoadsPhotoFittedToUserLayout() throws Exception {
    HeartCameraActivity editor = startEditor();
    click(editor, R.id.btnPhoto);
    assertEquals(View.VISIBLE, editor.findViewById(R.id.loadPhotoLayout).getVisibility());
    click(editor, R.id.btn_load_photo);
    IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    assertEquals("image/*", pick.intent.getType());
    assertEquals(1, pick.requestCode);

    // The provider serves this file for any Uri, so the picked content Uri resolves to it.
    MediaProvider.path = new File(editor.getCacheDir(), "p.jpg").getPath();
    write(photo(1000, 500), new FileOutputStream(MediaProvider.path));
    shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    idle();

    View userLayout = editor.findViewById(R.id.userLayout);
    Bitmap shown = shown(editor);
    assertEquals(userLayout.getWidth(), shown.getWidth());
    // Fitted to the layout width with the 2:1 aspect kept, within 1 px; a 720-px wide layout gives
    // a 360-px tall image.
    assertEquals(userLayout.getWidth() / 2, shown.getHeight(), 1);
    assertTrue(shown.getHeight() <= userLayout.getHeight());
    // Column 5 at mid-height lies in the red half, so the image is not mirrored.
    assertTrue(near(Color.RED, shown.getPixel(5, shown.getHeight() / 2)));
  }

  @Test
  public void galleryPickWithoutPathSaysSoAndKeepsEditor() {
    HeartCameraActivity editor = startEditor();
    click(editor, R.id.btnPhoto);
    click(editor, R.id.btn_load_photo);
    MediaProvider.path = null;
    shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
        Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    // The toast is checked without idling, right after the result is delivered.
    assertEquals("Could not load the image", ShadowToast.getTextOfLatestToast());
    assertFalse(editor.isFinishing());
  }

  @Test
  public void cameraPhotoLoadsAfterEditorIsRecreated() throws Exception {
    Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    ActivityController<HeartCameraActivity> controller =
        Robolectric.buildActivity(HeartCameraActivity.class).setup();
    IntentForResult capture = takePhoto(controller.get());
    // The result reaches a new instance, so the photo written for the first instance must still
    // load.
    controller.recreate();
    shadowOf(controller.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
    idle();
    Bitmap shown = shown(controller.get());
    assertTrue(near(Color.RED, shown.getPixel(5, shown.getHeight() / 2)));
  }

  @Test
  public void cameraPhotoLoads() throws Exception {
    Bitmap shown = shown(editorWithPhoto());
    assertTrue(near(Color.RED, shown.getPixel(5, shown.getHeight() / 2)));
    // Five px in from each edge, red shows on the left and blue on the right, as photo drew them.
    assertTrue(near(Color.BLUE, shown.getPixel(shown.getWidth() - 5, shown.getHeight() / 2)));
  }

  @Test
  public void mirrorFlipsPhoto() throws Exception {
    HeartCameraActivity editor = editorWithPhoto();
    click(editor, R.id.btnMirror);
    Bitmap shown = shown(editor);
    assertTrue(near(Color.BLUE, shown.getPixel(5, shown.getHeight() / 2)));
    assertTrue(near(Color.RED, shown.getPixel(shown.getWidth() - 5, shown.getHeight() / 2)));
  }

  @Test
  public void withoutPhotoEditingButtonsAskForOne() {
    HeartCameraActivity editor = startEditor();
    for (int id : new int[] { R.id.btnFilters, R.id.btnStickers, R.id.btnMirror, R.id.btnFrames,
        R.id.btnSaveOptions }) {
      // Reset so each button's toast is checked on its own, not left over from the previous
      // button.
      ShadowToast.reset();
      click(editor, id);
      assertEquals("Please load a image first", ShadowToast.getTextOfLatestToast());
    }
    // No activity was started, and neither the pattern gallery nor the save panel opened.
    assertEquals(null, shadowOf(editor).getNextStartedActivity());
    assertEquals(View.GONE, editor.findViewById(R.id.patternGallery).getVisibility());
    assertEquals(View.GONE, editor.findViewById(R.id.savePhotoLayout).getVisibility());
  }

  @Test
  public void backAsksBeforeExit() {
    HeartCameraActivity editor = startEditor();
    editor.onBackPressed();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // No closes the dialog and keeps the editor; a second back press opens a new dialog whose Yes
    // finishes it.
    dialog.findViewById(R.id.btn_no).performClick();
    assertFalse(dialog.isShowing());
    assertFalse(editor.isFinishing());
    editor.onBackPressed();
    ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
    assertTrue(editor.isFinishing());
  }

  @Test
  public void effectReplacesShownPhoto() throws Exception {
    HeartCameraActivity editor = editorWithPhoto();
    click(editor, R.id.btnFilters);
    // Request code 3 and position 4, the last FilterAdapter kernel, whose weights sum to zero: 8
    // times the centre minus its eight equal neighbours is 0 in a flat area.
    pickFromGrid(editor, 3, R.id.gridViewEffects, 4);
    // Edge detection turns the flat red half black.
    Bitmap shown = shown(editor);
    // Column 10 lies inside the red half, away from the colour edge.
    assertEquals(Color.BLACK, shown.getPixel(10, shown.getHeight() / 2));
  }

  static StickerView addSticker(HeartCameraActivity editor) throws Exception {
    click(editor, R.id.btnStickers);
    // Request code 4, position 0, the first entry of STICKERS.
    pickFromGrid(editor, 4, R.id.gridViewStickers, 0);
    ViewGroup container = editor.findViewById(R.id.stickerContainer);
    return (StickerView) container.getChildAt(container.getChildCount() - 1);
  }

  static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // Down time equals event time and meta state is 0; dispatching to the view lets a container
    // route the event to its children.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    idle();
  }

  static Bitmap draw(View view) {
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  @Test
  public void stickerIsAddedActive() throws Exception {
    HeartCameraActivity editor = editorWithPhoto();
    StickerView sticker = addSticker(editor);
    ViewGroup container = editor.findViewById(R.id.stickerContainer);
    assertEquals(1, container.getChildCount());
    // Every sticker spans the container; its image covers only part of it.
    assertEquals(container.getWidth(), sticker.getWidth());
    Bitmap drawn = draw(container);
    int cx = container.getWidth() / 2, cy = container.getHeight() / 2;
    // The heart sticker at the centre, and the active sticker's red delete handle at its corner.
    assertTrue(near(0xFFEB50AA, drawn.getPixel(cx, cy)));
    // The delete handle sits on the image's top-left corner, 48 px from the centre on each axis.
    assertEquals(Color.RED, drawn.getPixel(cx - 48, cy - 48));
    // Dragging the resize handle at the opposite corner doubles it about its centre.
    touch(container, MotionEvent.ACTION_DOWN, cx + 48, cy + 48);
    // The resize handle moves from 48 to 96 px off the centre on each axis, a distance ratio of 2.
    // The scale is therefore 2, and the top-left corner with the delete handle moves to 96 px off.
    touch(container, MotionEvent.ACTION_MOVE, cx + 96, cy + 96);
    assertEquals(Color.RED, draw(container).getPixel(cx - 96, cy - 96));
  }

  @Test
  public void touchBringsLowerStickerToTop() throws Exception {
    HeartCameraActivity editor = editorWithPhoto();
    StickerView lower = addSticker(editor);
    StickerView upper = addSticker(editor);
    ViewGroup container = editor.findViewById(R.id.stickerContainer);
    int cx = container.getWidth() / 2, cy = container.getHeight() / 2;
    // The centre hit goes to the upper sticker first, and the drag shifts it 100 px right.
    touch(container, MotionEvent.ACTION_DOWN, cx, cy);
    touch(container, MotionEvent.ACTION_MOVE, cx + 100, cy);
    touch(container, MotionEvent.ACTION_UP, cx + 100, cy);
    // Dragging the top sticker keeps it at index 1, the top.
    assertEquals(upper, container.getChildAt(1));

    // The upper image now spans cx+52 to cx+148, so the centre misses it; the lower sticker takes
    // the touch and is brought on top.
    touch(container, MotionEvent.ACTION_DOWN, cx, cy);
    touch(container, MotionEvent.ACTION_UP, cx, cy);
    assertEquals(lower, container.getChildAt(1));
    Bitmap drawn = draw(container);
    assertEquals(Color.RED, drawn.getPixel(cx - 48, cy - 48));
    // Only the lower sticker is active: its delete handle is red, while the upper one's corner at
    // cx+52 shows no handle.
    assertNotEquals(Color.RED, drawn.getPixel(cx + 52, cy - 48));
  }

  @Test
  public void deleteHandleRemovesSticker() throws Exception {
    HeartCameraActivity editor = editorWithPhoto();
    addSticker(editor);
    ViewGroup container = editor.findViewById(R.id.stickerContainer);
    // A down on the delete handle alone removes the sticker, with no up needed.
    touch(container, MotionEvent.ACTION_DOWN, container.getWidth() / 2 - 48,
        container.getHeight() / 2 - 48);
    assertEquals(0, container.getChildCount());
  }

  @Test
  public void framesSetPatternAndColourBackgrounds() throws Exception {
    HeartCameraActivity editor = editorWithPhoto();
    click(editor, R.id.btnFrames);
    AdapterView<?> patterns = editor.findViewById(R.id.patternGallery);
    assertEquals(View.VISIBLE, patterns.getVisibility());
    // GalleryAdapter's click uses only the position, so a null view is enough.
    patterns.performItemClick(null, 1, 0);
    View userImage = editor.findViewById(R.id.userImage);
    assertTrue(userImage.getBackground() instanceof BitmapDrawable);
    assertEquals(View.VISIBLE, editor.findViewById(R.id.frameSeekbarsLayout).getVisibility());
    AdapterView<?> colours = editor.findViewById(R.id.colorGallery);
    assertEquals(View.VISIBLE, colours.getVisibility());
    colours.performItemClick(null, 1, 0);
    // Choosing colour 1 replaces the pattern with a plain white ColorDrawable.
    assertEquals(Color.WHITE, ((ColorDrawable) userImage.getBackground()).getColor());

    // A second Frames click hides the pattern gallery and both controls it revealed.
    click(editor, R.id.btnFrames);
    assertEquals(View.GONE, patterns.getVisibility());
    assertEquals(View.GONE, colours.getVisibility());
    assertEquals(View.GONE, editor.findViewById(R.id.frameSeekbarsLayout).getVisibility());
  }

  @Test
  public void seekbarsInsetAndRoundPhoto() throws Exception {
    HeartCameraActivity editor = editorWithPhoto();
    ((SeekBar) editor.findViewById(R.id.seekbarPadding)).setProgress(10);
    Bitmap shown = shown(editor);
    int middle = shown.getHeight() / 2;
    // Padding 10 leaves a transparent margin: column 5 is clear, and column 15 shows the photo.
    assertEquals(0, Color.alpha(shown.getPixel(5, middle)));
    assertTrue(near(Color.RED, shown.getPixel(15, middle)));
    // (12, 12) lies inside the inset photo while the corners are still square.
    assertTrue(near(Color.RED, shown.getPixel(12, 12)));
    ((SeekBar) editor.findViewById(R.id.seekbarCorner)).setProgress(40);
    // The same Bitmap is read again, so the test expects the editor to redraw it in place. Corner
    // radius 40 clears (12, 12), while the mid-edge pixel stays red.
    assertEquals(0, Color.alpha(shown.getPixel(12, 12)));
    assertTrue(near(Color.RED, shown.getPixel(15, middle)));
  }

  static String savedPath() {
    // Takes the file path from ImageSaver's Saved to toast.
    return ShadowToast.getTextOfLatestToast().substring("Saved to ".length());
  }

  @Test
  public void saveWritesFramedPhoto() throws Exception {
    HeartCameraActivity editor = editorWithPhoto();
    click(editor, R.id.btnSaveOptions);
    assertEquals(View.VISIBLE, editor.findViewById(R.id.savePhotoLayout).getVisibility());
    click(editor, R.id.btn_save);
    Bitmap saved = BitmapFactory.decodeFile(savedPath());
    View userImage = editor.findViewById(R.id.userImage);
    assertEquals(userImage.getWidth(), saved.getWidth());
    assertEquals(userImage.getHeight(), saved.getHeight());
    // Probes 20 px in from each side for the photo's two halves.
    assertTrue(near(Color.RED, saved.getPixel(20, saved.getHeight() / 2)));
    assertTrue(near(Color.BLUE, saved.getPixel(saved.getWidth() - 20, saved.getHeight() / 2)));
  }

  @Test
  public void saveAndShareStreamsSavedFile() throws Exception {
    HeartCameraActivity editor = editorWithPhoto();
    click(editor, R.id.btnSaveOptions);
    click(editor, R.id.btn_save_n_share);
    Intent chooser = shadowOf(editor).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The shared Uri is a file Uri for the same path the save toast reported, and that file is not
    // empty.
    assertEquals(savedPath(), stream.getPath());
    assertTrue(new File(stream.getPath()).length() > 0);
  }
}
