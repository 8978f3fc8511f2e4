/*
 * Slideshow editor that previews and exports transitions between the images in
 * Application.bitmapList. onCreate scales those images into frames; the previewStep task walks
 * every consecutive pair through steps 0..StripFlipRenderer.lastStep on the main thread, while
 * exportVideo stops it and replays the same steps on a worker thread, overlaying a one-time
 * capture of the sticker view and writing numbered PNGs for Heart_VideoEditAct.execFfmpeg. The
 * chosen transition and the renderer's static orientation are read on each renderStep call, so
 * changes show on the next step. The exporting flag keeps onResume from restarting the preview
 * during an export.
 */
package com.lanlero.videomaker.Heart_Act;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lanlero.videomaker.StickerView.DeleteIconEvent;
import com.lanlero.videomaker.StickerView.FlipIconEvent;
import com.lanlero.videomaker.StickerView.ScaleIconEvent;
import com.lanlero.videomaker.StickerView.StickerIcon;
import com.lanlero.videomaker.StickerView.StickerView;
import com.lanlero.videomaker.Until.AdHelper;
import com.lanlero.videomaker.Until.AppConstants;
import com.lanlero.videomaker.Until.Application;
import com.lanlero.videomaker.Until.BannerHelper;

import app.common.data.model.EditIntentData;
import effects.pageflip.StripFlipRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Slideshow editor. Each pair of consecutive images is joined by one of StripFlipRenderer's
 * transitions (flip pair, strips with back, staggered flip, folding strips) in either orientation;
 * the preview plays them in a loop, and export renders every step with the text / sticker layer
 * on top into numbered PNGs that ffmpeg turns into an MP4 with the picked or default music.
 */
public class Heart_MultiImageEditAct extends AppCompatActivity implements View.OnClickListener {

    /** Frame width and height of the slideshow, read by StripFlipRenderer. */
    public static int frameWidth = 800, frameHeight = 800;
    /**
     * Static and public; each onCreate reassigns it to this instance's view, so it refers to the
     * most recently created editor's sticker view.
     */
    public static StickerView stickerView;
    /**
     * Export frame rate; also used to turn the frame count into the duration handed to execFfmpeg.
     */
    private static final int FRAME_RATE = 22;
    /**
     * 45 ms is about 1000 / 22, so the preview plays at roughly the exported speed.
     */
    private static final long STEP_DELAY = 45;

    /**
     * Scaled copies of Application.bitmapList, in its order at the time onCreate ran; later
     * reordering of that list does not reach this one.
     */
    private final ArrayList<Bitmap> frames = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Button backButton, textButton, exportButton, orientationButton;
    private Button[] transitionButtons;
    private ImageView previewImage;
    private Dialog loadingDialog;
    EditIntentData textOptions = new EditIntentData();
    /** 0 flip pair, 1 strips with back, 2 staggered flip, 3 folding strips. */
    private int transition = 0;
    /**
     * pairIndex names the first image of the pair being previewed and step the next step to draw;
     * both persist across pause and resume.
     */
    private int pairIndex = 0, step = 0;
    /**
     * Set when an export starts; startPreview does nothing while it is set.
     */
    private boolean exporting;

    /** Shows one step of the current pair and schedules the next, moving on to the next pair. */
    private final Runnable previewStep = new Runnable() {
        @Override
        public void run() {
            // Needs at least two frames: pairIndex + 1 must be a valid index.
            previewImage.setImageBitmap(renderStep(frames.get(pairIndex), frames.get(pairIndex + 1), step));
            step++;
            if (step > StripFlipRenderer.lastStep) {
                step = 0;
                // Wraps over the frames.size() - 1 pairs; with 4 images the pairs run 0-1, 1-2,
                // 2-3, then back to 0-1.
                pairIndex = (pairIndex + 1) % (frames.size() - 1);
            }
            handler.postDelayed(this, STEP_DELAY);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_multi_image_edit);
        BannerHelper.instance.applyTo(this, findViewById(android.R.id.content));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        for (Bitmap bitmap : Application.bitmapList) {
            // Every image is stretched to exactly frameWidth x frameHeight, ignoring its aspect
            // ratio, so it meets renderStep's size requirement.
            frames.add(Bitmap.createScaledBitmap(bitmap, frameWidth, frameHeight, true));
        }
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_multi_back);
        textButton = findViewById(R.id.btn_multi_text);
        exportButton = findViewById(R.id.btn_multi_export);
        orientationButton = findViewById(R.id.btn_multi_orientation);
        transitionButtons = new Button[]{findViewById(R.id.btn_multi_flip), findViewById(R.id.btn_multi_strips),
                findViewById(R.id.btn_multi_stagger), findViewById(R.id.btn_multi_fold)};
        previewImage = findViewById(R.id.img_multi_preview);
        stickerView = findViewById(R.id.sticker_view);

        backButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        orientationButton.setOnClickListener(this);
        for (Button button : transitionButtons) {
            button.setOnClickListener(this);
        }
        // Starts on transition 0 and colours its button; the preview itself starts in onResume.
        selectTransition(0);
        // The label reflects the renderer's static orientation, which keeps its value between
        // editor instances in the same process.
        orientationButton.setText(StripFlipRenderer.orientation == 1 ? "Vertical" : "Horizontal");
        setupStickerView();
    }

    private void setupStickerView() {
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.heart_sticker_ic_close_white_18dp), StickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon resizeIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.heart_sticker_ic_scale_white_18dp), StickerIcon.RIGHT_BOTTOM);
        resizeIcon.setIconEvent(new ScaleIconEvent());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.heart_sticker_ic_flip_white_18dp), StickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipIconEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon));

        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    private void selectTransition(int index) {
        // Only the field and button colours change; the running preview picks the new transition
        // up on its next renderStep call.
        transition = index;
        for (int i = 0; i < transitionButtons.length; i++) {
            transitionButtons[i].setTextColor(getResources().getColor(i == index ? R.color.select_txt : R.color.black));
        }
    }

    /**
     * Draws step (0..StripFlipRenderer.lastStep) of the chosen transition from b1 to b2 on a black
     * frameWidth x frameHeight frame. Both bitmaps must be frameWidth x frameHeight. The renderer's
     * state is static, so preview and export never run this at the same time.
     */
    public Bitmap renderStep(Bitmap b1, Bitmap b2, int step) {
        // A new bitmap per step; callers own it, and export recycles each one after saving.
        Bitmap frame = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // The black fill shows wherever the transition leaves the frame uncovered.
        canvas.drawColor(Color.BLACK);
        switch (transition) {
            case 0:
                StripFlipRenderer.setFlipProgress(step);
                StripFlipRenderer.drawFlipPair(b1, b2, canvas, false);
                break;
            case 1:
                StripFlipRenderer.splitStrips(b1, b2);
                StripFlipRenderer.setFlipProgress(step);
                StripFlipRenderer.drawStripsWithBack(canvas);
                break;
            case 2:
                StripFlipRenderer.splitStrips(b1, b2);
                StripFlipRenderer.setStaggeredProgress(step);
                StripFlipRenderer.drawStaggeredFlip(canvas);
                break;
            default:
                StripFlipRenderer.splitStripsByMode(b1, b2);
                StripFlipRenderer.setFullFlipProgress(step);
                StripFlipRenderer.drawFoldingStrips(canvas);
                break;
        }
        return frame;
    }

    private void startPreview() {
        // Removing first keeps a second post from starting a parallel chain that would double the
        // preview speed.
        handler.removeCallbacks(previewStep);
        if (!exporting) {
            handler.post(previewStep);
        }
    }

    private void stopPreview() {
        handler.removeCallbacks(previewStep);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_multi_flip:
                selectTransition(0);
                break;
            case R.id.btn_multi_strips:
                selectTransition(1);
                break;
            case R.id.btn_multi_stagger:
                selectTransition(2);
                break;
            case R.id.btn_multi_fold:
                selectTransition(3);
                break;
            case R.id.btn_multi_orientation:
                // Toggles between 1 and 0; any other stored value becomes 1.
                StripFlipRenderer.orientation = StripFlipRenderer.orientation == 1 ? 0 : 1;
                orientationButton.setText(StripFlipRenderer.orientation == 1 ? "Vertical" : "Horizontal");
                break;
            case R.id.btn_multi_text:
                textOptions.setEditorType(1);
                AdHelper.showInterstitialAd(this, Heart_TextEditAct.class, true, textOptions, false);
                break;
            case R.id.btn_multi_export:
                exportVideo();
                break;
            case R.id.btn_multi_back:
                onBackPressed();
                break;
        }
    }

    /** Draws the sticker view, scaled, into a frameWidth x frameHeight layer. */
    private Bitmap captureStickerLayer() {
        Bitmap layer = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layer);
        // Scales the view's on-screen size up or down to the frame; a 400 x 400 view gives factors
        // 2.0 and 2.0 for 800 x 800.
        canvas.scale((float) frameWidth / stickerView.getWidth(), (float) frameHeight / stickerView.getHeight());
        stickerView.draw(canvas);
        return layer;
    }

    /**
     * Renders every pair's steps with the sticker layer on top into temp/slides/img_0000.png ...
     * on a background thread, then encodes them at 22 fps with the music looped to the video's
     * length into DCIM/<my_creation>/Video_<time>.mp4.
     */
    public void exportVideo() {
        stopPreview();
        exporting = true;
        // Locked for the export and unlocked only by the callback that also restarts the preview.
        stickerView.setLocked(true);
        // Captured once on the UI thread, before the worker starts, and drawn over every exported
        // frame.
        final Bitmap stickerLayer = captureStickerLayer();
        showLoadingDialog();

        File mainFolder = new File(AppConstants.storagePath + File.separator + getString(R.string.mainFolder));
        File tempFolder = new File(mainFolder, getString(R.string.temp_folder));
        final File slidesFolder = new File(tempFolder, "slides");
        // Old PNGs are removed first so leftovers from a longer earlier export cannot extend the
        // numbered sequence ffmpeg reads.
        if (slidesFolder.exists()) Heart_VideoEditAct.deleteRecursively(slidesFolder);
        slidesFolder.mkdirs();
        // A track picked in the music list wins over the default track Application seeds.
        File musicFile = new File(tempFolder, "Video_music.mp3");
        final String audio = musicFile.exists() ? musicFile.getAbsolutePath()
                : new File(new File(mainFolder, getString(R.string.temp_audio_folder)), "temp.mp3").getAbsolutePath();
        File creationFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getString(R.string.my_creation));
        creationFolder.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        final String outPath = new File(creationFolder, "Video_" + timeStamp + ".mp4").getAbsolutePath();

        new Thread(new Runnable() {
            @Override
            public void run() {
                int frameCount = 0;
                // A single image gives no pairs, so no frames are written.
                for (int i = 0; i + 1 < frames.size(); i++) {
                    for (int s = 0; s <= StripFlipRenderer.lastStep; s++) {
                        Bitmap frame = renderStep(frames.get(i), frames.get(i + 1), s);
                        new Canvas(frame).drawBitmap(stickerLayer, 0, 0, null);
                        // Locale.US keeps the digits ASCII so names match ffmpeg's img_%04d
                        // pattern; frameCount is the running index across all pairs.
                        savePng(frame, new File(slidesFolder, String.format(Locale.US, "img_%04d.png", frameCount++)));
                        // Each frame is freed as soon as it is saved, so only one rendered frame
                        // is held at a time.
                        frame.recycle();
                    }
                }
                // Example: 3 images and lastStep 19 give 2 x 20 = 40 frames, so 40,000,000 / 22 =
                // 1,818,181 microseconds, about 1.8 s.
                long durationMicros = frameCount * 1000000L / FRAME_RATE;
                // -stream_loop -1 repeats the audio without end and -shortest stops at the video's
                // end; yuv420p is the pixel format most players decode for H.264.
                String[] command = {"-y", "-framerate", String.valueOf(FRAME_RATE),
                        "-i", slidesFolder.getAbsolutePath() + File.separator + "img_%04d.png",
                        "-stream_loop", "-1", "-i", audio, "-shortest",
                        "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", outPath};
                Heart_VideoEditAct.execFfmpeg(command, durationMicros, new a.e_2() {
                    @Override
                    public void a() {
                        // UI work is posted with runOnUiThread so it runs on the main thread
                        // whatever thread calls back.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Restores the editing state: the dialog closes, exporting clears,
                                // stickers unlock, the preview restarts, and a warning is logged.
                                loadingDialog.dismiss();
                                exporting = false;
                                stickerView.setLocked(false);
                                startPreview();
                                AdHelper.logWarning("ffmpeg", "onFailure()   ==> ");
                            }
                        });
                    }

                    @Override
                    public void b() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                // fromHome true and the output path are what the save and share
                                // screen receives.
                                EditIntentData data = new EditIntentData();
                                data.setFromHome(true);
                                data.setPath(outPath);
                                AdHelper.showInterstitialAd(Heart_MultiImageEditAct.this, Heart_SaveShareAct.class, true, data, true);
                            }
                        });
                    }

                    @Override
                    public void a(float progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // progress is a fraction; 0.374 becomes 37 and shows "37 %", while
                                // values outside 0..100 after conversion leave the text as it was.
                                int percent = (int) (100 * progress);
                                if (percent >= 0 && percent <= 100) {
                                    ((TextView) loadingDialog.findViewById(R.id.txtvlu)).setText(percent + " %");
                                }
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private static void savePng(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is only logged; the loop goes on to the next frame.
            AdHelper.logError("savePng", "cannot write " + file + ": " + e);
        }
    }

    public void showLoadingDialog() {
        try {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.custom_loding_dialog_save_video);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable by back or outside taps, so the dialog stays until the export code
            // dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            FrameLayout frameLayout = loadingDialog.findViewById(R.id.nativeAd);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.custom_native_content_layout, null);
            AdHelper.loadNativeAd(this, frameLayout, adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming restarts the loop at the pair and step where it paused, unless an export is
        // running.
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
    }

    @Override
    public void onBackPressed() {
        // Back opens a new home screen and finishes this editor.
        startActivity(new Intent(getApplicationContext(), Heart_HomeAct.class));
        finish();
    }
}
