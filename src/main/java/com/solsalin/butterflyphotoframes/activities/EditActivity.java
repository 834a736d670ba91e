/*
 * Opens a chosen photo inside a decorative frame, lets the user mirror it, add a colour effect,
 * and place stickers, sparkles and text on top, then saves the framed result as a JPEG and hands
 * its path to the share screen. onCreate decodes the photo, sizes the frame layout and drops a
 * movable PhotoView into endLayout; later operations find that view by scanning endLayout's
 * children. Effects are rendered by GPUImage from a source bitmap, with editedBitmap holding the
 * filtered output and originalBitmap the unfiltered photo. Text and frame changes round-trip
 * through other activities via request codes. Saving captures photoLayout's drawing cache, writes
 * it to a folder on external storage and registers it with MediaStore.
 */
package com.solsalin.butterflyphotoframes.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.editor.common.adapters.EffectAdapter;
import app.editor.common.adapters.SparkleAdapter;
import app.editor.common.adapters.StickerAdapter;
import app.editor.common.listeners.ClickListener;
import app.editor.common.listeners.RecyclerTouchListener;
import app.editor.common.utils.AssetUtils;
import app.editor.common.utils.BitmapUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solsalin.butterflyphotoframes.R;
import com.solsalin.butterflyphotoframes.classes.ConnectionDetector;
import com.solsalin.butterflyphotoframes.classes.DisplayUtils;
import com.solsalin.butterflyphotoframes.classes.EditState;
import com.solsalin.butterflyphotoframes.classes.PhotoView;
import com.solsalin.butterflyphotoframes.multitouch.TouchViewFactory;
import com.solsalin.butterflyphotoframes.sticker.DrawableSticker;
import com.solsalin.butterflyphotoframes.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Handles every toolbar click itself through onClick, switching on the view id.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    private String[] effectNames;
    private RecyclerView sparkleRecycler;
    private RecyclerView effectRecycler;
    private ImageButton backButton;
    private ImageButton saveButton;
    /**
     * Sampled once in onCreate; when true, loadInterstitialAd has run there, so interstitialAd is
     * non-null wherever saveImage checks this flag.
     */
    private boolean isConnected;
    private String fileName;
    /**
     * The file written by the latest saveImage call; its absolute path is what the share screen
     * receives.
     */
    private File savedFile;
    private Context appContext;
    private ConnectionDetector connectionDetector;
    /**
     * Folder named after the app under the external storage root, created in onCreate if absent;
     * every saved image goes here.
     */
    private File appDir;
    private String storagePath;
    private TextView optionText;
    private Uri imageUri;
    private RelativeLayout photoLayout;
    private RecyclerView stickerRecycler;
    /**
     * Renders filters from the bitmap last passed to setImage: editedBitmap at startup,
     * originalBitmap after each flip.
     */
    private GPUImage gpuImage;
    /**
     * Holds the output of the last filtered render, or the flipped photo, and is what GPUImage
     * starts from at launch.
     */
    private Bitmap editedBitmap;
    /**
     * The unfiltered photo, shown whenever applyEffects builds no filter and mirrored in step with
     * each flip.
     */
    private Bitmap originalBitmap;
    private ImageView frameView;
    /**
     * Index into frameIds, read from the "postion" extra at startup and again from the frame
     * picker's result.
     */
    private int position;
    /**
     * Container for the movable photo views; applyEffects and updatePhotoImages walk its children
     * to find them.
     */
    private RelativeLayout endLayout;
    private int displayWidth;
    /**
     * Twenty-four frame drawables; any "postion" extra must fall within 0 to 23 or the lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    static int[] frameIds = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame11, R.drawable.frame12, R.drawable.frame21, R.drawable.frame22,
            R.drawable.frame3, R.drawable.frame4, R.drawable.frame13, R.drawable.frame14, R.drawable.frame23, R.drawable.frame24,
            R.drawable.frame5, R.drawable.frame6, R.drawable.frame15, R.drawable.frame16, R.drawable.frame7, R.drawable.frame8,
            R.drawable.frame17, R.drawable.frame18, R.drawable.frame9, R.drawable.frame10, R.drawable.frame19, R.drawable.frame20,
    };
    /**
     * Sparkle drawables, indexed by the adapter position the sparkle list reports on a tap.
     */
    private int[] sparkleIds = {R.drawable.sparkle_00001, R.drawable.sparkle_00002, R.drawable.sparkle_00003, R.drawable.sparkle_00004, R.drawable.sparkle_00005, R.drawable.sparkle_00006, R.drawable.sparkle_00007, R.drawable.sparkle_00008, R.drawable.sparkle_00009, R.drawable.sparkle_00010, R.drawable.sparkle_00011, R.drawable.sparkle_00012, R.drawable.sparkle_00013, R.drawable.sparkle_00014, R.drawable.sparkle_00015, R.drawable.sparkle_00016, R.drawable.sparkle_00017, R.drawable.sparkle_00018, R.drawable.sparkle_00019, R.drawable.sparkle_00020,};
    private int[] stickerIds = {R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3, R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6, R.drawable.sticker_7, R.drawable.sticker_8, R.drawable.sticker_9, R.drawable.sticker_10, R.drawable.sticker_11, R.drawable.sticker_12, R.drawable.sticker_13, R.drawable.sticker_14, R.drawable.sticker_15, R.drawable.sticker_16, R.drawable.sticker_17, R.drawable.sticker_18, R.drawable.sticker_19, R.drawable.sticker_20,};
    private InterstitialAd interstitialAd;
    /**
     * Static so disableall can reach it without an instance; it refers to the view set by the most
     * recently created EditActivity.
     */
    private static StickerView stickerView;
    private EffectAdapter effectAdapter;
    /**
     * Level 6 is neutral for gamma and adds no filter; the other levels below are neutral at 0,
     * except temperature, which is also neutral at 6.
     */
    private int gammaLevel = 6;
    private int shadowsLevel = 0;
    private int sharpnessLevel = 0;
    private int temperatureLevel = 6;
    private int vignetteLevel = 0;
    private int highlightsLevel = 0;
    private int contrastLevel = 0;
    /**
     * The default marks the plain look, for which applyEffects adds no lookup filter.
     */
    private String currentEffect = "thumb_effect_00001";

    // Clears the current sticker selection.
    public static void disableall() {
        // Relies on stickerView having been assigned in onCreate.
        stickerView.currentSticker = null;
        stickerView.invalidate();
    }

    /**
     * Sets the given bitmap on each PhotoView child of endLayout; an exception on one child is
     * logged and the loop moves on to the rest.
     */
    private void updatePhotoImages(Bitmap bitmap) {
        for (int i = 0; i < endLayout.getChildCount(); i++) {
            try {
                if (endLayout.getChildAt(i) instanceof PhotoView) {
                    PhotoView photoView;
                    if (bitmap != null) {
                        photoView = (PhotoView) endLayout.getChildAt(i);
                        photoView.setImage(bitmap);
                    } else {
                        photoView = (PhotoView) endLayout.getChildAt(i);
                        photoView.setImage(bitmap);
                    }
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Sizes the frame area and also adds a new photo view, so it belongs to startup; applyFrame is
     * the variant for swapping frames later without adding another photo.
     */
    private void applyFrameWithPhotos(Bitmap frameBitmap) {
        // Width is the display width and height keeps the frame's aspect ratio, using integer
        // division: an 800x1200 frame on a 1080-pixel display gives 1080x1620.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayWidth,
                (frameBitmap.getHeight() * this.displayWidth) / frameBitmap.getWidth());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        photoLayout.setLayoutParams(layoutParams);
        frameView.setImageBitmap(frameBitmap);
        addPhotoView(editedBitmap);
    }

    /**
     * Same sizing as applyFrameWithPhotos but leaves endLayout untouched, so the existing photo
     * view, with its position and effect, survives a frame change.
     */
    private void applyFrame(Bitmap frameBitmap) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.displayWidth,
                (frameBitmap.getHeight() * this.displayWidth) / frameBitmap.getWidth());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        photoLayout.setLayoutParams(layoutParams);
        frameView.setImageBitmap(frameBitmap);
    }

    /**
     * Shrinks or grows the photo so it fits the frame area, wraps it in a touch view, and adds it
     * to endLayout.
     */
    private void addPhotoView(Bitmap bitmap) {
        Bitmap scaledBitmap;
        // Scale the longer side to three fifths of the display width.
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            // With a 1080-pixel display the target is 648: a 2000x1500 photo becomes 648x486, and
            // a 1500x2000 photo takes the other branch and becomes 486x648.
            scaledBitmap = BitmapUtils.resizeBitmap(bitmap, ((displayWidth * 3) / 5), (((displayWidth * 3) / 5) * bitmap.getHeight()) / bitmap.getWidth());
        } else {
            scaledBitmap = BitmapUtils.resizeBitmap(bitmap, (bitmap.getWidth() * ((displayWidth * 3) / 5)) / bitmap.getHeight(), ((displayWidth * 3) / 5));
        }
        // Factory type 0 is cast straight to PhotoView, which later code relies on when it scans
        // endLayout.
        PhotoView touchView = (PhotoView) TouchViewFactory.create(0, this);
        touchView.setImage(scaledBitmap);
        touchView.setLayoutParams(new RelativeLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
        // Places the view horizontally at half the display width and vertically at one sixth of
        // it: 540 and 180 on a 1080-pixel display.
        touchView.setXY(displayWidth / 2, displayWidth / 6);
        endLayout.addView(touchView);
    }

    /**
     * Inserts a MediaStore row that points at the saved file through the "_data" column, so
     * gallery apps can list it.
     */
    private void addToGallery(String path, Context context) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("datetaken", System.currentTimeMillis());
        contentValues.put("mime_type", "image/jpeg");
        contentValues.put("_data", path);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Effect taps store the chosen name and rebuild the filters at once.
     */
    private void setEffectClickListener() {
        this.effectAdapter.setOnItemClickListener(new EffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String name) {
                // Only names containing "thumb_effect_" are accepted; any other tapped name leaves
                // the current effect unchanged.
                if (name.contains("thumb_effect_")) {
                    currentEffect = name;
                    applyEffects();
                }
            }
        });
    }

    /**
     * Builds one filter group from the level fields and the chosen effect, renders it with
     * GPUImage, and shows the result on each photo view.
     */
    private void applyEffects() {
        int i = 0;
        try {
            Boolean filterAdded = Boolean.FALSE;
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            // Each block adds its filter only when its level differs from neutral; the group runs
            // filters in the order added, so the lookup grade at the end sees the adjusted image.
            if (gammaLevel != 6) {
                filterAdded = Boolean.TRUE;
                GPUImageGammaFilter gammaFilter = new GPUImageGammaFilter();
                // Level 8 gives 2 - (1 + 0.2) = 0.8, and level 4 gives 1.2; the neutral level 6
                // would give 1.0.
                gammaFilter.setGamma(2.0f - (1.0f + ((gammaLevel - 6) * 0.1f)));
                filterGroup.addFilter(gammaFilter);
            }
            if (contrastLevel != 0) {
                filterAdded = Boolean.TRUE;
                GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
                // Level 3 gives a contrast of 1.3.
                contrastFilter.setContrast(1.0f + (contrastLevel * 0.1f));
                filterGroup.addFilter(contrastFilter);
            }
            if (sharpnessLevel != 0) {
                filterAdded = Boolean.TRUE;
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                sharpenFilter.setSharpness(sharpnessLevel * 0.1f);
                filterGroup.addFilter(sharpenFilter);
            }

            // One filter covers both settings: highlights level 5 gives 1 - 0.4 = 0.6, and shadows
            // level 5 gives 0.4.
            if (highlightsLevel != 0 || shadowsLevel != 0) {
                filterAdded = Boolean.TRUE;
                float shadows = shadowsLevel * 0.08f;
                GPUImageHighlightShadowFilter highlightShadowFilter = new GPUImageHighlightShadowFilter();
                highlightShadowFilter.setHighlights(1.0f - (highlightsLevel * 0.08f));
                highlightShadowFilter.setShadows(shadows);
                filterGroup.addFilter(highlightShadowFilter);
            }

            if (temperatureLevel != 6) {
                filterAdded = Boolean.TRUE;
                float temperatureValue;
                if (temperatureLevel < 6) {
                    // Cooling uses 200 per step and warming 400, around a base of 5000: level 4
                    // gives 4600 and level 8 gives 5800.
                    temperatureValue = (temperatureLevel - 6) * 200.0f;
                } else {
                    temperatureValue = (temperatureLevel - 6) * 400.0f;
                }
                float temperature = 5000.0f + temperatureValue;
                GPUImageWhiteBalanceFilter whiteBalanceFilter = new GPUImageWhiteBalanceFilter();
                whiteBalanceFilter.setTemperature(temperature);
                filterGroup.addFilter(whiteBalanceFilter);
            }
            GPUImageVignetteFilter vignetteFilter;
            if (vignetteLevel != 0) {
                filterAdded = Boolean.TRUE;
                PointF vignetteCenter = new PointF();
                vignetteCenter.x = 0.5f;
                vignetteCenter.y = 0.5f;
                float[] vignetteColor = new float[3];
                vignetteColor[0] = 0.0f;
                vignetteColor[1] = 0.0f;
                vignetteColor[2] = 0.0f;
                float valueStart = 0.3f;
                float valueEnd = 1.0f;
                // A black vignette centred on the image, starting at 0.3; level 20 pulls the outer
                // edge in from 1.0 to 0.8.
                valueEnd = valueEnd - (vignetteLevel * 0.01f);
                vignetteFilter = new GPUImageVignetteFilter(vignetteCenter, vignetteColor, valueStart, valueEnd);
                filterGroup.addFilter(vignetteFilter);
            }

            // Names come from loadEffectList with the "effects/" folder prefix, so the default
            // check still matches by substring.
            if (!this.currentEffect.contains("thumb_effect_00001")) {
                filterAdded = Boolean.TRUE;
                GPUImageLookupFilter effectFilter = new GPUImageLookupFilter();
                // The lookup image is the thumbnail's asset path with "thumb_" removed and "jpg"
                // turned into "png": "effects/thumb_effect_00002.jpg" loads
                // "effects/effect_00002.png", sized 512x512.
                Bitmap lookupTable = AssetUtils.loadFromAsset(this, new int[]{512, 512},
                        this.currentEffect.replace("thumb_", "").replace("jpg", "png"));
                effectFilter.setBitmap(lookupTable);
                filterGroup.addFilter(effectFilter);
            }

            // Exceptions on one child are logged here and do not stop the others; an exception
            // while building the group skips this loop altogether.
            while (i < this.endLayout.getChildCount()) {
                try {
                    if (this.endLayout.getChildAt(i) instanceof PhotoView) {
                        PhotoView photoToChange;
                        Bitmap imageToShow;
                        // gpuImage holds the unfiltered photo: editedBitmap as loaded at
                        // startup, originalBitmap after a flip. Each render therefore filters
                        // that image, not the previous result. editedBitmap is then replaced by
                        // the output.
                        if (filterAdded) {
                            this.gpuImage.setFilter(filterGroup);
                            this.gpuImage.requestRender();
                            this.editedBitmap = this.gpuImage.getBitmapWithFilterApplied();
                            photoToChange = (PhotoView) this.endLayout.getChildAt(i);
                            imageToShow = this.editedBitmap;
                            photoToChange.setImage(imageToShow);
                        } else {
                            // With no filter, the unfiltered photo is shown, including any flip
                            // applied to it.
                            photoToChange = (PhotoView) this.endLayout.getChildAt(i);
                            imageToShow = this.originalBitmap;
                            photoToChange.setImage(imageToShow);
                        }
                    }
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }
                i++;
            }
        } catch (Exception e) {
        }
    }

    /**
     * The six option tiles all route to onClick.
     */
    private void bindLayoutClicks() {
        findViewById(R.id.sparkle_layout).setOnClickListener(this);
        findViewById(R.id.sticker_layout).setOnClickListener(this);
        findViewById(R.id.effect_layout).setOnClickListener(this);
        findViewById(R.id.frame_layout).setOnClickListener(this);
        findViewById(R.id.edit_layout).setOnClickListener(this);
        findViewById(R.id.flip_layout).setOnClickListener(this);
    }

    /**
     * Fills the effect list from the "effects" asset folder, keeping only thumbnail entries.
     */
    private void loadEffectList() {
        try {
            // If listing fails, effectNames stays null and no adapter or listener is installed, so
            // the effect list stays empty.
            this.effectNames = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<String> arrayList;
        // Only names containing "thumb_" survive, each prefixed with "effects/" so it is a full
        // asset path.
        if (this.effectNames != null) {
            arrayList = new ArrayList<>();
            for (String name : this.effectNames) {
                if (name.contains("thumb_")) {
                    arrayList.add("effects/" + name);
                }
            }
            this.effectNames = arrayList.toArray(new String[arrayList.size()]);
            // The adapter receives the recycler's current height.
            this.effectAdapter = new EffectAdapter(this.effectNames, this, this.effectRecycler.getHeight());
            this.effectRecycler.setAdapter(this.effectAdapter);
            setEffectClickListener();
        }
    }

    /**
     * Each call makes a fresh ad object and starts loading it; onAdClosed calls this again so the
     * next save has an ad ready.
     */
    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_Ad_id_save));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Captures photoLayout as drawn on screen and writes it as a JPEG into appDir, then registers
     * it and moves to the share screen.
     */
    private void saveImage() {
        FileOutputStream fileOutputStream = null;
        // The drawing cache gives the layout's current pixels.
        photoLayout.setDrawingCacheEnabled(true);
        photoLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap drawingCache = photoLayout.getDrawingCache();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Image-");
        // The file name only has second precision. A second save within the same second deletes
        // the file already there and writes its own in its place.
        stringBuilder.append(new SimpleDateFormat("ddMMyy_HHmmss").format(Calendar.getInstance().getTime()));
        stringBuilder.append(".jpg");
        this.fileName = stringBuilder.toString();
        this.savedFile = new File(this.appDir, this.fileName);
        // If an old file with the same name cannot be deleted, nothing is written and no toast or
        // navigation follows.
        if (this.savedFile.exists() && !this.savedFile.delete()) {
            Log.e("msg", "if statement");
        } else {
            Log.e("msg", "else statement");
            try {
                Log.e("msg", "try statement");
                fileOutputStream = new FileOutputStream(this.savedFile);
                // Quality 100 is the highest JPEG setting; a false return is turned into an
                // IOException so the outer catch handles it.
                if (!drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                    throw new IOException("Image not written");
                }
                Toast.makeText(this, "Image saved successfully", Toast.LENGTH_SHORT).show();
                fileOutputStream.flush();
                // The cache is turned off again only on this success path.
                this.photoLayout.setDrawingCacheEnabled(false);
                // The gallery row is added after the data is flushed.
                addToGallery(savedFile.getAbsolutePath(), appContext);
                try {
                    // Online, the ad is shown if it is ready and the share screen opens when it
                    // closes; if it is not ready, the share screen opens straight away. Offline,
                    // it opens at once.
                    if (isConnected) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            Log.d("TAG", "The interstitial wasn't loaded yet.");
                            Intent intent = new Intent(appContext, Share_Activity.class);
                            intent.putExtra("final_image_path", savedFile.getAbsolutePath());
                            EditActivity.this.startActivity(intent);
                        }
                        // The listener is attached after show; its onAdClosed also reloads the ad
                        // for the next save.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                EditActivity.this.loadInterstitialAd();
                                Intent intent = new Intent(EditActivity.this.appContext, Share_Activity.class);
                                intent.putExtra("final_image_path", EditActivity.this.savedFile.getAbsolutePath());
                                EditActivity.this.startActivity(intent);
                            }
                        });
                    } else {
                        // Offline path: interstitialAd may be null here, so it is not touched.
                        Intent intent2 = new Intent(EditActivity.this.appContext, Share_Activity.class);
                        intent2.putExtra("final_image_path", EditActivity.this.savedFile.getAbsolutePath());
                        EditActivity.this.startActivity(intent2);
                    }
                } catch (Exception e) {
                }
                try {
                    Log.e("msg", "try intent statement");
                    // The stream is closed here on the success path. If compress or flush fails,
                    // the outer catch closes it.
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (fileOutputStream != null) fileOutputStream.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a new bitmap mirrored left to right; the input is not changed.
     */
    public Bitmap flip(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // A negative x scale mirrors about the vertical axis, and createBitmap with filtering
        // smooths the result.
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        BitmapDrawable bitmapDrawable;
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 100 returns from the text screen and 200 returns from the frame picker.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // The returned text is drawn into a bitmap using the colour and typeface held in
            // EditState, then added as a movable sticker.
            bitmapDrawable = new BitmapDrawable(getResources(),
                    textAsBitmap(intent.getStringExtra("editTextString"), EditState.textColor, EditState.textTypeface));
            stickerView.addSticker(new DrawableSticker(bitmapDrawable));
        } else if (resultCode == RESULT_OK && requestCode == 200) {
            EditState.isChoosingFrame = false;
            // Only the frame is replaced; the existing photo view is kept.
            position = intent.getExtras().getInt("postion");
            applyFrame(BitmapFactory.decodeResource(getResources(), frameIds[position]));
        }
    }

    /**
     * Every click first drops the sticker selection; the option text id has no case, so its click
     * does only that.
     */
    @Override
    public void onClick(View view) {
        disableall();
        Intent intent;
        int request;
        // Only the text and frame cases break out to launch another screen with a request code;
        // every other case returns.
        switch (view.getId()) {
            case R.id.back_button:
                EditState.isChoosingFrame = false;
                this.sparkleRecycler.setVisibility(View.GONE);
                this.effectRecycler.setVisibility(View.GONE);
                this.stickerRecycler.setVisibility(View.GONE);
                finish();
                return;
            case R.id.edit_layout:
                this.sparkleRecycler.setVisibility(View.GONE);
                this.effectRecycler.setVisibility(View.GONE);
                this.stickerRecycler.setVisibility(View.GONE);
                intent = new Intent(this, AddTextActivity.class);
                request = 100;
                break;
            case R.id.effect_layout:
                // Effect, sparkle and sticker toggle their own panel: opening one hides the other
                // two, and a second tap hides it again.
                if (this.effectRecycler.getVisibility() == View.GONE) {
                    this.sparkleRecycler.setVisibility(View.GONE);
                    this.stickerRecycler.setVisibility(View.GONE);
                    this.effectRecycler.setVisibility(View.VISIBLE);
                    return;
                }
                this.effectRecycler.setVisibility(View.GONE);
                return;
            case R.id.flip_layout:
                this.sparkleRecycler.setVisibility(View.GONE);
                this.effectRecycler.setVisibility(View.GONE);
                this.stickerRecycler.setVisibility(View.GONE);
                Bitmap flippedBitmap;
                // Flips whichever bitmap is on display. originalBitmap is shown when no asset
                // effect is chosen; it is flipped in both cases and becomes the GPU source, so
                // the next applyEffects keeps the flip.
                if (currentEffect.contains("thumb_effect_00001")) {
                    Bitmap bitmap = this.flip(this.originalBitmap);
                    this.originalBitmap = bitmap;
                    flippedBitmap = bitmap;
                } else {
                    Bitmap bitmap = this.flip(this.editedBitmap);
                    this.editedBitmap = bitmap;
                    flippedBitmap = bitmap;
                    this.originalBitmap = this.flip(this.originalBitmap);
                }
                // Each flip swaps GPUImage's source to the flipped original, so later renders
                // start from the mirrored, unfiltered photo.
                this.gpuImage.setImage(this.originalBitmap);
                updatePhotoImages(flippedBitmap);
                return;
            case R.id.frame_layout:
                // The flag stays set until a frame result, back or save clears it.
                EditState.isChoosingFrame = true;
                intent = new Intent(this, FrameActivity.class);
                request = 200;
                break;
            case R.id.save_button:
                EditState.isChoosingFrame = false;
                this.sparkleRecycler.setVisibility(View.GONE);
                this.effectRecycler.setVisibility(View.GONE);
                this.stickerRecycler.setVisibility(View.GONE);
                saveImage();
                return;
            case R.id.sparkle_layout:
                if ((this.sparkleRecycler.getVisibility() == View.GONE)) {
                    this.stickerRecycler.setVisibility(View.GONE);
                    this.effectRecycler.setVisibility(View.GONE);
                    sparkleRecycler.setVisibility(View.VISIBLE);
                    return;
                }
                sparkleRecycler.setVisibility(View.GONE);
                return;
            case R.id.sticker_layout:
                if (stickerRecycler.getVisibility() == View.GONE) {
                    sparkleRecycler.setVisibility(View.GONE);
                    effectRecycler.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.VISIBLE);
                } else stickerRecycler.setVisibility(View.GONE);
                return;
            default:
                return;
        }
        // Results arrive in onActivityResult, keyed by the request code set in the case.
        startActivityForResult(intent, request);
    }

    /**
     * The intent must carry extras with "imageUri" and "postion"; missing extras throw before any
     * view is set up.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit);
        this.appContext = this;
        connectionDetector = new ConnectionDetector(this);
        // Checked once here; the ad is loaded only when online, matching the flag saveImage reads
        // later.
        this.isConnected = this.connectionDetector.isConnectingToInternet();
        if (this.isConnected) {
            loadInterstitialAd();
        }
        // Builds the output folder path as the external storage root plus the app name, creating
        // it if needed.
        this.storagePath = Environment.getExternalStorageDirectory().toString();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.storagePath);
        stringBuilder.append(File.separator);
        stringBuilder.append(getString(R.string.app_name));
        this.storagePath = stringBuilder.toString();
        this.appDir = new File(this.storagePath);
        if (!this.appDir.isDirectory()) {
            this.appDir.mkdirs();
        }
        if (getIntent().getExtras().getString("imageUri") != null) {
            this.imageUri = Uri.parse(getIntent().getExtras().getString("imageUri"));
        }
        // Defaults to 0 when absent, which selects the first frame.
        this.position = getIntent().getExtras().getInt("postion");
        try {
            // The image is decoded twice, so the edited and original bitmaps are separate objects
            // and flipping one leaves the other alone. If it cannot be opened or decoded, both
            // stay null and the editor closes.
            this.editedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.imageUri);
            this.originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), this.imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stops before any view setup, so none of the later fields are assigned when the photo
        // cannot be read.
        if (this.editedBitmap == null) {
            Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        StringBuilder logMessage = new StringBuilder();
        logMessage.append(this.position);
        logMessage.append("  ");
        logMessage.append(this.imageUri);
        Log.e("msg", logMessage.toString());
        this.backButton = findViewById(R.id.back_button);
        this.backButton.setOnClickListener(this);
        this.saveButton = findViewById(R.id.save_button);
        this.saveButton.setOnClickListener(this);
        this.optionText = findViewById(R.id.option_txt);
        this.optionText.setOnClickListener(this);
        // displayWidth must be set before applyFrameWithPhotos, which sizes both the frame area
        // and the photo from it.
        this.displayWidth = DisplayUtils.getDisplayWidthPixels(this);
        this.photoLayout = findViewById(R.id.rlphoto);
        this.endLayout = findViewById(R.id.rlend);
        this.gpuImage = new GPUImage(this);
        // GPUImage starts from editedBitmap, so the first effect renders from the loaded photo.
        this.gpuImage.setImage(this.editedBitmap);
        this.frameView = findViewById(R.id.ivframe);
        // Sizes the frame area and adds the photo view in one step.
        applyFrameWithPhotos(BitmapFactory.decodeResource(getResources(), this.frameIds[this.position]));
        // Assigned after the photo view exists; from here on disableall can run.
        stickerView = findViewById(R.id.single_image_sticker_view);
        bindLayoutClicks();
        this.stickerRecycler = findViewById(R.id.sticker_recycler_view);
        // An alpha of 180 out of 255 makes the panel background partly transparent.
        this.stickerRecycler.getBackground().setAlpha(180);
        this.stickerRecycler.setHasFixedSize(true);
        // A single horizontal row.
        this.stickerRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        StickerAdapter stickerAdapter = new StickerAdapter(this, this.stickerIds);
        this.stickerRecycler.setAdapter(stickerAdapter);
        this.stickerRecycler.addOnItemTouchListener(
                new RecyclerTouchListener(this, this.stickerRecycler, new ClickListener() {
                    @Override
                    public void onClick(View view, int i) {
                        // The tapped position indexes stickerIds directly, so the adapter must
                        // list the same array in the same order.
                        Drawable drawable = ContextCompat.getDrawable(EditActivity.this.getApplicationContext(), EditActivity.this.stickerIds[i]);
                        stickerView.addSticker(new DrawableSticker(drawable));
                    }

                    @Override
                    public void onLongClick(View view, int i) {
                    }
                }));
        // Set up the same way as the sticker list, but drawing from sparkleIds.
        this.sparkleRecycler = findViewById(R.id.sparkle_recycler_view);
        this.sparkleRecycler.getBackground().setAlpha(180);
        this.sparkleRecycler.setHasFixedSize(true);
        this.sparkleRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        SparkleAdapter sparkleAdapter = new SparkleAdapter(this.sparkleIds, this);
        this.sparkleRecycler.setAdapter(sparkleAdapter);
        this.sparkleRecycler.addOnItemTouchListener(
                new RecyclerTouchListener(this, this.sparkleRecycler, new ClickListener() {
                    @Override
                    public void onClick(View view, int i) {
                        Drawable drawable = ContextCompat.getDrawable(EditActivity.this.getApplicationContext(), EditActivity.this.sparkleIds[i]);
                        stickerView.addSticker(new DrawableSticker(drawable));
                    }

                    @Override
                    public void onLongClick(View view, int i) {
                    }
                }));
        // Must be found before loadEffectList, which attaches its adapter to this recycler.
        this.effectRecycler = findViewById(R.id.effect_recycler_view);
        this.effectRecycler.getBackground().setAlpha(180);
        this.effectRecycler.setHasFixedSize(true);
        this.effectRecycler.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        loadEffectList();
        // Tapping the empty area around the photo clears the sticker selection.
        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.disableall();
            }
        });
    }

    /**
     * Renders one line of text into a bitmap just large enough to hold it, for use as a sticker.
     */
    public Bitmap textAsBitmap(String text, int color, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(150.0f);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        // Width comes from the measured advance of the text at 150 pixels, rounded to the nearest
        // pixel.
        float textWidth = paint.measureText(text);
        float ascent = -paint.ascent();
        // Height is ascent plus descent, rounded; an empty string measures 0 wide, and
        // createBitmap rejects a zero width with IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap((int) (textWidth + 0.5f), (int) ((ascent + paint.descent()) + 0.5f), Bitmap.Config.ARGB_8888);
        // Drawing at a baseline equal to the ascent puts the tallest glyphs at the top edge, with
        // descenders ending at the bottom.
        new Canvas(bitmap).drawText(text, 0.0f, ascent, paint);
        return bitmap;
    }
}
