/*
 * Robolectric tests drive the app from the launcher's frame grid. openEditor taps a frame, answers
 * the photo pick with a generated red and blue PNG, and builds the editor from the intent the
 * launcher started. The tests then send synthetic touches, button clicks and activity results, and
 * check view sizes, positions, pixels, saved files and intents. Other screens are built from the
 * intents the shadows record, and their results are fed back through receiveResult. After each
 * step that posts work, idle advances the main looper so that layout and posted tasks finish
 * before the assertions run.
 */
package com.solsalin.butterflyphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsalin.butterflyphotoframes.activities.AddTextActivity;
import com.solsalin.butterflyphotoframes.activities.EditActivity;
import com.solsalin.butterflyphotoframes.activities.FrameActivity;
import com.solsalin.butterflyphotoframes.activities.Share_Activity;
import com.solsalin.butterflyphotoframes.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Runs the app's jobs from the launcher, as a person would: taps, picks and results. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Set by photo so tests can compare the editor's uri with the file written. Every call
     * overwrites the same photo.png in the cache directory.
     */
    private File photoFile;

    // Writes a photo whose left half is red and right half blue, so that a flip shows.
    private Uri photo(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Blue starts at width/2: for a 40 px wide photo, columns 0 to 19 are red and 20 to 39 are
        // blue.
        new Canvas(bitmap).drawRect(width / 2f, 0, width, height, blue);
        photoFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photoFile)) {
            // PNG is lossless, so the exact RED and BLUE survive the round trip and pixel checks
            // can use plain equality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(photoFile);
    }

    // The launcher: a tap on the frame asks for a photo, and the picked one opens the editor.
    private EditActivity openEditor(int frame, int width, int height) throws IOException {
        // setup runs create, start and resume, so the grid can be laid out and tapped.
        FrameActivity launcher = Robolectric.buildActivity(FrameActivity.class).setup().get();
        tapItem(launcher.findViewById(R.id.frame_recycler_view), frame);
        ShadowActivity shadow = shadowOf(launcher);
        // The tap must start an image pick for a result; the next lines check that request and
        // then answer it with the generated file.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // receiveResult calls the launcher's onActivityResult with this data, which starts the
        // editor with the uri and the tapped frame's position.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(width, height)));
        // The editor is built from the exact intent the launcher started, so its extras are the
        // ones the app put there.
        return Robolectric.buildActivity(EditActivity.class, shadow.getNextStartedActivity()).setup().get();
    }

    // Sends one touch event whose pointers are at (x0, y0), (x1, y1) ...
    private static void touch(View view, int action, float... xy) {
        // Coordinates come in x,y pairs, so the pointer count is half the varargs length; an odd
        // trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so pointer index 1 in ACTION_POINTER_DOWN refers to
            // the second pair.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long time = SystemClock.uptimeMillis();
        // Sent through dispatchTouchEvent, so the view's normal dispatch, listeners and children
        // see it as a touchscreen event with precision 1 and no meta state or flags.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Idling after the up lets click handling and any activity start run before the caller
        // checks.
        idle();
    }

    // Lets posted work and a layout pass run.
    private static void idle() {
        // Advances the paused main looper by 100 ms of simulated time, running everything posted
        // up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void tapItem(RecyclerView list, int position) {
        // Idles first so the list has laid out and created its holders;
        // findViewHolderForAdapterPosition returns null for an item with no laid-out holder.
        idle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // The item's x and y are relative to the list, as the list's touch coordinates are, so the
        // tap lands on the item's centre.
        tap(list, item.getX() + item.getWidth() / 2f, item.getY() + item.getHeight() / 2f);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the click listener directly, without touch events.
        activity.findViewById(id).performClick();
        idle();
    }

    private static Bitmap shownPhoto(EditActivity editor) {
        // Reads the bitmap set on the photo view, not the drawn view, so pixel indices are in the
        // bitmap's own size.
        return ((BitmapDrawable) photoView(editor).getDrawable()).getBitmap();
    }

    private static ImageView photoView(EditActivity editor) {
        // The photo view is taken as child 0 of the rlend container.
        return (ImageView) ((ViewGroup) editor.findViewById(R.id.rlend)).getChildAt(0);
    }

    private static StickerView stickers(EditActivity editor) {
        return editor.findViewById(R.id.single_image_sticker_view);
    }

    private static Bitmap draw(View view) {
        // Draws the view at its laid-out size into a fresh ARGB bitmap, so any area nothing paints
        // stays TRANSPARENT.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int centreOf(int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawableId);
        // The centre pixel of a resource is a probe colour that recognises the drawable once it is
        // drawn centred elsewhere.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    // Colours match within what JPEG compression changes.
    private static void assertColor(int expected, int actual) {
        // Only red, green and blue are compared, since JPEG stores no alpha; each channel may
        // differ by up to 24 of 255.
        assertEquals(Color.red(expected), Color.red(actual), 24);
        assertEquals(Color.green(expected), Color.green(actual), 24);
        assertEquals(Color.blue(expected), Color.blue(actual), 24);
    }

    // --- Start, photo, frame, flip, back

    @Test
    public void startOpensEditorWithPickedPhotoAndFrame() throws IOException {
        EditActivity editor = openEditor(4, 40, 30);
        // The editor must receive the picked file's uri and frame 4 under the extras the launcher
        // put.
        assertEquals(Uri.fromFile(photoFile).toString(), editor.getIntent().getStringExtra("imageUri"));
        assertEquals(4, editor.getIntent().getIntExtra("postion", -1));
        assertNotNull(photoView(editor));
    }

    @Test
    public void editorShowsPhotoAtThreeFifthsUnderFrameOfItsAspect() throws IOException {
        // Frame 1 of the grid is 4:3, frame 0 square; the photo's longer side is 3/5 of 320 px.
        EditActivity editor = openEditor(1, 40, 30);
        View frameArea = editor.findViewById(R.id.rlphoto);
        // The frame area spans the 320 px display width, and a 4:3 frame gives 320 * 3 / 4 = 240
        // px of height.
        assertEquals(320, frameArea.getWidth());
        assertEquals(240, frameArea.getHeight());
        assertNotNull(((ImageView) editor.findViewById(R.id.ivframe)).getDrawable());
        // 3/5 of 320 is 192 for the photo's longer side, and the 40x30 aspect gives 192 * 30 / 40
        // = 144.
        assertEquals(192, photoView(editor).getWidth());
        assertEquals(144, photoView(editor).getHeight());
        // Centred at half the display width across and a sixth down.
        assertEquals(64, photoView(editor).getX(), 0.01);
        // x is 160 - 192 / 2 = 64. A sixth of 320 is 53 in integer division, and 53 - 144 / 2 =
        // -19.
        assertEquals(-19, photoView(editor).getY(), 0.01);
        assertEquals(Color.RED, shownPhoto(editor).getPixel(0, 0));
        // The bitmap is stretched to 192 px wide, so column 191 is the right edge and blue: the
        // photo starts unflipped.
        assertEquals(Color.BLUE, shownPhoto(editor).getPixel(191, 0));

        // The square frame 0 with a portrait 30x40 photo: the area becomes 320 high and the longer
        // side turns vertical, 144 wide by 192 high.
        editor = openEditor(0, 30, 40);
        assertEquals(320, editor.findViewById(R.id.rlphoto).getHeight());
        assertEquals(144, photoView(editor).getWidth());
        assertEquals(192, photoView(editor).getHeight());
    }

    @Test
    public void oneFingerDragsPhotoAndTwoFingersScaleIt() throws IOException {
        EditActivity editor = openEditor(0, 40, 30);
        View frameArea = editor.findViewById(R.id.rlphoto);
        View photo = photoView(editor);
        float x = photo.getX();
        float y = photo.getY();
        // For the square frame the photo spans x 64 to 256 and y -19 to 125, so (160, 53), its
        // centre, is on the photo.
        touch(frameArea, MotionEvent.ACTION_DOWN, 160, 53);
        touch(frameArea, MotionEvent.ACTION_MOVE, 180, 63);
        touch(frameArea, MotionEvent.ACTION_UP, 180, 63);
        // A (20, 10) move of the raw pointer moves the view by the same amount, since PhotoView
        // adds raw deltas to its position.
        assertEquals(x + 20, photo.getX(), 0.01);
        assertEquals(y + 10, photo.getY(), 0.01);

        touch(frameArea, MotionEvent.ACTION_DOWN, 150, 63);
        // Pointer index 1 is shifted into the action, making this the second finger's down; the
        // fingers start 60 px apart.
        touch(frameArea, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 63, 210, 63);
        touch(frameArea, MotionEvent.ACTION_MOVE, 150, 63, 240, 63);
        // The span grows from 60 to 90 px, so a scale of 1 becomes 1 * 90 / 60 = 1.5 on both axes.
        assertEquals(1.5, photo.getScaleX(), 0.01);
        assertEquals(1.5, photo.getScaleY(), 0.01);
    }

    @Test
    public void frameButtonChangesFrameAndLeavingChooserKeepsPhotoPick() throws IOException {
        EditActivity editor = openEditor(0, 40, 30);
        click(editor, R.id.frame_layout);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The frame button must start the chooser for a result with request code 200.
        assertEquals(200, request.requestCode);
        FrameActivity chooser = Robolectric.buildActivity(FrameActivity.class, request.intent).setup().get();
        tapItem(chooser.findViewById(R.id.frame_recycler_view), 1);
        // The chooser is a FrameActivity built from the editor's intent, and a tap must make it
        // finish and hand the frame back instead of asking for a photo.
        assertTrue(chooser.isFinishing());
        // The chooser's result code and intent, holding the picked position, are passed back to
        // the editor as the real return would pass them.
        shadowOf(editor).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
        // Frame 1 is 4:3, so the frame area drops from 320 to 240 px high.
        assertEquals(240, editor.findViewById(R.id.rlphoto).getHeight());

        // Leaving the chooser without a pick: the launcher's grid asks for a photo again.
        click(editor, R.id.frame_layout);
        chooser = Robolectric.buildActivity(FrameActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        // onBackPressed clears the static EditState.isChoosingFrame. Without that, the next
        // launcher would hand a frame back instead of starting a pick.
        chooser.onBackPressed();
        // openEditor asserts that a GET_CONTENT pick is started, which is the check this line
        // makes.
        openEditor(0, 40, 30);
    }

    @Test
    public void flipMirrorsPhoto() throws IOException {
        EditActivity editor = openEditor(0, 40, 30);
        click(editor, R.id.flip_layout);
        // Flipping must mirror the bitmap itself, not only the view, so column 0 turns blue.
        assertEquals(Color.BLUE, shownPhoto(editor).getPixel(0, 0));
        assertEquals(Color.RED, shownPhoto(editor).getPixel(39, 0));
    }

    @Test
    public void backButtonClosesEditor() throws IOException {
        EditActivity editor = openEditor(0, 40, 30);
        click(editor, R.id.back_button);
        // The back button must finish the editor.
        assertTrue(editor.isFinishing());
    }

    // --- Stickers, sparkles, text

    // The button shows its strip and hides the others; a tap adds that drawable, selected, at the centre.
    private void checkStrip(int buttonId, int stripId, int drawableId) throws IOException {
        EditActivity editor = openEditor(0, 40, 30);
        // The effect strip is opened first, so the GONE check below proves that the sticker or
        // sparkle button hides it.
        click(editor, R.id.effect_layout);
        click(editor, buttonId);
        RecyclerView strip = editor.findViewById(stripId);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.effect_recycler_view).getVisibility());
        // Item 2 is the third drawable of the strip, the one given as drawableId.
        tapItem(strip, 2);
        assertNotNull(stickers(editor).currentSticker);
        // For the square frame the sticker view is 320x320, so (160, 160) is its centre, where a
        // new sticker's centre lands.
        assertEquals(centreOf(drawableId), draw(stickers(editor)).getPixel(160, 160));
        // A second click on the same button must hide its strip.
        click(editor, buttonId);
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void stickerStripAddsTappedSticker() throws IOException {
        checkStrip(R.id.sticker_layout, R.id.sticker_recycler_view, R.drawable.sticker_3);
    }

    @Test
    public void sparkleStripAddsTappedSparkle() throws IOException {
        checkStrip(R.id.sparkle_layout, R.id.sparkle_recycler_view, R.drawable.sparkle_00003);
    }

    private void addText(EditActivity editor, String text) {
        click(editor, R.id.edit_layout);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The text button must start the text screen for a result with request code 100.
        assertEquals(100, request.requestCode);
        AddTextActivity screen = Robolectric.buildActivity(AddTextActivity.class, request.intent).setup().get();
        ((EditText) screen.findViewById(R.id.edit_text)).setText(text);
        screen.findViewById(R.id.done_button).performClick();
        assertTrue(screen.isFinishing());
        // The result is passed back whether it is RESULT_OK or not, as the real return would pass
        // it.
        shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Counts fully opaque black pixels; black is the default text colour in EditState.
     */
    private static int countBlack(Bitmap bitmap) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += bitmap.getPixel(x, y) == Color.BLACK ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void typedTextIsAddedAsStickerAndEmptyTextAddsNothing() throws IOException {
        EditActivity editor = openEditor(0, 40, 30);
        // Empty text comes back as RESULT_CANCELED with no intent, and the editor must add no
        // sticker.
        addText(editor, "");
        assertNull(stickers(editor).currentSticker);
        assertEquals(0, countBlack(draw(stickers(editor))));
        addText(editor, "Hello world");
        assertNotNull(stickers(editor).currentSticker);
        Bitmap drawn = draw(stickers(editor));
        // More than 100 black pixels shows that the text was drawn.
        assertTrue(countBlack(drawn) > 100);
        // Wider than the view at 150 px, the text is scaled down to its width: the top rows stay clear.
        assertEquals(0, countBlack(Bitmap.createBitmap(drawn, 0, 0, 320, 120)));
    }

    @Test
    public void stickerIsSelectedAndDraggedAndTapElsewhereOrButtonClearsSelection() throws IOException {
        EditActivity editor = openEditor(0, 40, 30);
        click(editor, R.id.sticker_layout);
        // Item 0 adds sticker_1 at the centre, selected.
        tapItem(editor.findViewById(R.id.sticker_recycler_view), 0);
        View frameArea = editor.findViewById(R.id.rlphoto);
        // (20, 300) is outside the centred sticker, so StickerView declines the touch, and the
        // editor must then clear the selection.
        tap(frameArea, 20, 300);
        assertNull(stickers(editor).currentSticker);

        // The sticker, 64 px wide at the centre, is taken and moved 40 px right.
        touch(frameArea, MotionEvent.ACTION_DOWN, 160, 160);
        // The touches go to the frame area and reach the sticker view, which offsets the sticker's
        // bounds by the 40 px x delta.
        touch(frameArea, MotionEvent.ACTION_MOVE, 200, 160);
        touch(frameArea, MotionEvent.ACTION_UP, 200, 160);
        assertNotNull(stickers(editor).currentSticker);
        Bitmap drawn = draw(stickers(editor));
        assertEquals(centreOf(R.drawable.sticker_1), drawn.getPixel(200, 160));
        // At 64 px wide the sticker first spanned x 128 to 192 and now spans 168 to 232, so x 135,
        // covered before the move, must now be transparent.
        assertEquals(Color.TRANSPARENT, drawn.getPixel(135, 160));
        // Pressing another tool button must also clear the selection.
        click(editor, R.id.flip_layout);
        assertNull(stickers(editor).currentSticker);
    }

    // --- Effects

    @Test
    public void effectsKeepFlipMadeBeforeOrUnderThem() throws IOException {
        EditActivity editor = openEditor(0, 40, 30);
        click(editor, R.id.flip_layout);
        click(editor, R.id.effect_layout);
        RecyclerView strip = editor.findViewById(R.id.effect_recycler_view);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The effect strip must offer four thumbnails.
        assertEquals(4, strip.getAdapter().getItemCount());
        tapItem(strip, 1);
        // An effect applied after the flip must keep the mirrored photo, so column 0 stays blue.
        assertEquals(Color.BLUE, shownPhoto(editor).getPixel(0, 0));
        // Flipped back under the effect, the photo stays so when the effect changes or goes.
        click(editor, R.id.flip_layout);
        click(editor, R.id.effect_layout);
        tapItem(strip, 2);
        assertEquals(Color.RED, shownPhoto(editor).getPixel(0, 0));
        // Item 0 is the case where the effect is removed; the unflipped photo must still show red
        // at column 0.
        tapItem(strip, 0);
        assertEquals(Color.RED, shownPhoto(editor).getPixel(0, 0));
        // Another click on the effect button must hide the strip.
        click(editor, R.id.effect_layout);
        assertEquals(View.GONE, strip.getVisibility());
    }

    // --- Save and share

    // Saves the frame area with a sticker on it and returns the share screen's intent.
    private Intent save(EditActivity editor) {
        click(editor, R.id.sticker_layout);
        tapItem(editor.findViewById(R.id.sticker_recycler_view), 0);
        // The save button must write the image and start the share screen; that screen's intent is
        // returned.
        click(editor, R.id.save_button);
        return shadowOf(editor).getNextStartedActivity();
    }

    @Test
    public void saveWritesFrameAreaToGalleryAndOpensShareScreenOnlineOrNot() throws IOException, InterruptedException {
        // The folder under external storage where the saves must land.
        File folder = new File(Environment.getExternalStorageDirectory(), "Photo Frame Editor");
        for (boolean connected : new boolean[]{false, true}) {
            Context context = RuntimeEnvironment.getApplication();
            // The active wifi network is set as connected or not, so saving is run once offline
            // and once online.
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, connected));
            EditActivity editor = openEditor(0, 40, 30);
            Intent share = save(editor);
            File[] files = folder.listFiles();
            // Each pass deletes its file at the end, so exactly one file is expected.
            assertEquals(1, files.length);
            // The name is Image-, two six-digit groups joined by an underscore, and .jpg.
            assertTrue(files[0].getName().matches("Image-\\d{6}_\\d{6}\\.jpg"));
            assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
            assertEquals(files[0].getAbsolutePath(), share.getStringExtra("final_image_path"));
            // Each save must insert a media row whose _data is the file path. The resolver's
            // insert list builds up across the loop, so the online pass's row is at index 1.
            assertEquals(files[0].getAbsolutePath(), shadowOf(context.getContentResolver())
                    .getInsertStatements().get(connected ? 1 : 0).getContentValues().getAsString("_data"));

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap saved = BitmapFactory.decodeFile(files[0].getAbsolutePath(), options);
            // outMimeType shows the bytes are JPEG, not only the name.
            assertEquals("image/jpeg", options.outMimeType);
            // The saved image is the 320x320 frame area of the square frame.
            assertEquals(320, saved.getWidth());
            assertEquals(320, saved.getHeight());
            // (5, 5) must show the frame's own corner colour, so the frame is drawn over the photo
            // there.
            assertColor(BitmapFactory.decodeResource(editor.getResources(), R.drawable.frame1).getPixel(0, 0), saved.getPixel(5, 5));
            // (90, 60) lies on the photo's red half: the photo spans x 64 to 256, red up to x 160,
            // and y -19 to 125.
            assertColor(Color.RED, saved.getPixel(90, 60));
            // The sticker is centred, drawn over both the photo and the frame.
            assertColor(centreOf(R.drawable.sticker_1), saved.getPixel(160, 160));
            files[0].delete();
        }
        // A second save within the same second replaces the file that the first one wrote; the
        // wait puts both saves at the start of one second.
        EditActivity editor = openEditor(0, 40, 30);
        while (System.currentTimeMillis() % 1000 > 100) {
            Thread.sleep(5);
        }
        save(editor);
        save(editor);
        File[] files = folder.listFiles();
        assertTrue(files.length > 0);
        // The file left in the folder must still decode as a full 320 px wide image.
        assertEquals(320, BitmapFactory.decodeFile(files[0].getAbsolutePath()).getWidth());
    }

    @Test
    public void shareScreenShowsImageAndSendsItsContentUri() throws IOException {
        Intent intent = save(openEditor(0, 40, 30));
        // The share screen is built from the exact intent the editor started.
        Share_Activity share = Robolectric.buildActivity(Share_Activity.class, intent).setup().get();
        // The preview must show the saved 320 px wide image.
        assertEquals(320, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap().getWidth());
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content uri, not a file uri, is what gets shared.
        assertEquals("content", uri.getScheme());
        // The uri path must end with the saved file's name.
        assertTrue(uri.getPath().endsWith(new File(intent.getStringExtra("final_image_path")).getName()));
    }
}
