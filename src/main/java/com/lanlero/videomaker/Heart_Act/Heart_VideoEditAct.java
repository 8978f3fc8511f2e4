/*
 * Lets the user preview a video with an animated theme overlay, an optional frame and stickers,
 * then render the result to an MP4. On creation it runs FFmpeg through execFfmpeg to write an
 * 800x800 square copy of the incoming video into a temp folder, points the videoPath field at that
 * copy and plays it in a loop. Each onResume rescans the theme folder and calls
 * applySelectedTheme, which sets themePath and themeName and starts a frame-sequence animation on
 * the preview image. exportVideo depends on those two fields. It captures the preview container
 * into a PNG and feeds the video, the theme frame sequence and that PNG to one FFmpeg overlay
 * command.
 */
package com.lanlero.videomaker.Heart_Act;

import Jni.FFmpegCmd;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lanlero.videomaker.StickerView.DeleteIconEvent;
import com.lanlero.videomaker.StickerView.FlipIconEvent;
import com.lanlero.videomaker.StickerView.Sticker;
import com.lanlero.videomaker.StickerView.StickerDrawable;
import com.lanlero.videomaker.StickerView.StickerIcon;
import com.lanlero.videomaker.StickerView.StickerView;
import com.lanlero.videomaker.StickerView.ScaleIconEvent;
import com.lanlero.videomaker.Until.AdHelper;
import com.lanlero.videomaker.Until.AppConstants;
import com.lanlero.videomaker.Until.Application;
import com.lanlero.videomaker.Until.BannerHelper;
import com.lanlero.videomaker.Until.RecyclerItemClickListener;

import aegod.hearteffect.heartanimation.photoanimation.R;

import app.editor.core.adapter.FrameAdapter;
import app.editor.core.adapter.StickerAdapter;
import app.editor.core.adapter.ThemeAdapter;
import app.editor.core.animation.FrameAnimator;
import app.common.data.model.EditIntentData;
import app.editor.core.model.FrameItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Heart_VideoEditAct extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the single sticker layer can be reached through the class. It is reassigned every
     * time initViews runs.
     */
    public static StickerView stickerView;
    EditIntentData textOptions = new EditIntentData();
    /**
     * Replaced on each applySelectedTheme call after the old one is stopped. Play/pause and
     * onPause start or stop whichever instance is current.
     */
    public FrameAnimator.FrameSequence frameAnimator;
    /**
     * Full paths of the files in the current theme folder. It is rebuilt on every theme change and
     * only its size is used, to count the frames.
     */
    public ArrayList<String> frameImagePathsList = new ArrayList<>();
    DataSpec dataSpec;
    /**
     * Not the intent extra. createTempVideo assigns this while building its command, so from then
     * on it holds the temp square copy's path, and playback and export read from it.
     */
    private String videoPath;
    private SimpleExoPlayerView playerView;
    private SimpleExoPlayer player;
    private RelativeLayout exportButton;
    private LinearLayout frameRecycleClickLayout, styleClickLayout;
    private ImageView frameRecycleIcon, styleIcon, backButton, frameImage;
    private FrameLayout previewContainer;
    private TextView frameRecycleText, styleText;
    private RecyclerView styleRecycler, frameRecycler;
    private RecyclerView stickersRecyclerView;
    private String[] framePaths, stickerPaths;
    private ArrayList<FrameItem> frameItemList;
    private FrameAdapter frameAdapter;


    private ThemeAdapter themeAdapter;
    private StickerAdapter stickerAdapter;
    private LinearLayout styleThemeItems, frameItems, editItems;
    private LinearLayout addTextClickLayout, addStickersClickLayout;
    private TextView addTextLabel, addStickersLabel;
    private ImageView addTextIcon, addStickersIcon;
    private ImageView previewImage;
    /**
     * Index into the combined theme list built in applySelectedTheme, in which custom themes come
     * first and built-in ones after.
     */
    private int selectedPosition = 0;
    private String themeName;
    private Dialog loadingDialog;
    private String themePath;
    private String frameImagePaths;
    private RelativeLayout playPauseLayout;
    private ImageView moreEffectButton, playPauseIcon;
    /**
     * Tracks whether the preview should be running. The play/pause branch of onClick flips it, and
     * onResume and applySelectedTheme force it back to true.
     */
    private boolean isPlaying = true;
    /**
     * Path of the PNG that saveStickerOverlay wrote for the most recent export. FFmpeg uses it as
     * the third input.
     */
    private String stickerOverlayPath = null;

    /**
     * Greys all four bottom tabs and hides the sticker list, style panel and frame panel. Each tab
     * handler then re-highlights only its own tab. editItems is left untouched.
     */
    private void resetTabSelection() {
        stickersRecyclerView.setVisibility(View.GONE);
        addStickersIcon.setColorFilter(getResources().getColor(R.color.unselect_icon));
        addStickersLabel.setTextColor(getResources().getColor(R.color.unselect_icon));

        addTextIcon.setColorFilter(getResources().getColor(R.color.unselect_icon));
        addTextLabel.setTextColor(getResources().getColor(R.color.unselect_icon));

        styleIcon.setColorFilter(getResources().getColor(R.color.unselect_icon));
        styleText.setTextColor(getResources().getColor(R.color.unselect_icon));
        styleThemeItems.setVisibility(View.GONE);

        frameRecycleIcon.setColorFilter(getResources().getColor(R.color.unselect_icon));
        frameRecycleText.setTextColor(getResources().getColor(R.color.unselect_icon));
        frameItems.setVisibility(View.GONE);
    }

    /**
     * Builds a PNG path in the temp folder, creating the folder if needed. The name is the current
     * time in milliseconds, so two calls within the same millisecond return the same path.
     * onCreate deletes this folder, which clears old overlays.
     */
    private String createTempImagePath() {
        File destDir = new File(AppConstants.storagePath, getResources().getString(R.string.mainFolder) + "/" + getResources().getString(R.string.temp_folder));
        if (!destDir.exists()) destDir.mkdirs();
        return destDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png";
    }


    /**
     * Looks up every view and routes clicks to onClick. loadFrameAssets must run before
     * setupFrameList because the frame adapter is given framePaths. stickerView must be assigned
     * before setupStickerView configures it.
     */
    private void initViews() {
        moreEffectButton = findViewById(R.id.imgMoreEffect);
        moreEffectButton.setOnClickListener(this);
        backButton = findViewById(R.id.img_editor_Back);
        exportButton = findViewById(R.id.crd_export);
        previewImage = findViewById(R.id.img_preview);
        playPauseLayout = findViewById(R.id.rel_PlayPause);
        playPauseIcon = findViewById(R.id.img_PlayPause);

        previewContainer = findViewById(R.id.ll_bitmapSF);
        styleClickLayout = findViewById(R.id.lin_img_Style_click);
        styleIcon = findViewById(R.id.img_Style);
        styleText = findViewById(R.id.txt_Style);
        frameRecycleClickLayout = findViewById(R.id.lin_img_Framerecycle_click);
        frameRecycleIcon = findViewById(R.id.img_Framerecycle);
        frameRecycleText = findViewById(R.id.txt_Framerecycle);
        styleThemeItems = findViewById(R.id.lin_styletheme_item);

        frameItems = findViewById(R.id.lin_frame_item);
        editItems = findViewById(R.id.lin_edit_item);
        addTextClickLayout = findViewById(R.id.lin_addText_clik);
        addStickersClickLayout = findViewById(R.id.lin_addStickers_clik);
        addTextIcon = findViewById(R.id.img_addText);
        addStickersIcon = findViewById(R.id.imd_addStrickers);
        addTextLabel = findViewById(R.id.txt_addText);
        addStickersLabel = findViewById(R.id.txt_addStrickers);
        stickersRecyclerView = findViewById(R.id.recycle_strickers);
        frameImage = findViewById(R.id.mIvFrame);
        stickerView = findViewById(R.id.sticker_view);
        styleRecycler = findViewById(R.id.recycle_style);
        frameRecycler = findViewById(R.id.recycle_Frame);

        backButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        styleClickLayout.setOnClickListener(this);
        frameRecycleClickLayout.setOnClickListener(this);
        addTextClickLayout.setOnClickListener(this);
        addStickersClickLayout.setOnClickListener(this);
        playPauseIcon.setOnClickListener(this);
        playPauseLayout.setOnClickListener(this);

        playerView = findViewById(R.id.previe_exoplayer);

        loadFrameAssets();
        setupFrameList();

        setupStickerView();
    }

    /**
     * Lists the "frames" asset folder and prefixes each name with "frames/" so that
     * AssetManager.open accepts the entries directly. For example, "f1.png" becomes
     * "frames/f1.png". If listing throws, framePaths stays null and is passed to the adapter as
     * is.
     */
    private void loadFrameAssets() {
        try {framePaths = getAssets().list("frames");} catch (IOException e) {e.printStackTrace();}

        if (framePaths != null) {
            List<String> modifiedPaths = new ArrayList<>();
            for (String path : framePaths) modifiedPaths.add("frames/" + path);
            framePaths = modifiedPaths.toArray(new String[modifiedPaths.size()]);
        }
    }

    /**
     * Lists the "strickers11" asset folder, prefixes the entries the same way, and wires up the
     * horizontal sticker list. None of this happens if the listing failed. Tapping an item decodes
     * that asset and adds it to stickerView as a drawable sticker.
     */
    private void setupStickerList() {
        try {stickerPaths = getAssets().list("strickers11");} catch (IOException e) {e.printStackTrace();}

        if (stickerPaths != null) {
            List<String> stickerList = new ArrayList<>();
            for (String path : stickerPaths) stickerList.add("strickers11/" + path);
            stickerPaths = stickerList.toArray(new String[stickerList.size()]);

            stickerAdapter = new StickerAdapter(stickerPaths, this);
            stickersRecyclerView.setHasFixedSize(true);
            stickersRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            stickersRecyclerView.setAdapter(stickerAdapter);

            stickersRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bitmap bitmap = loadAssetBitmap(Heart_VideoEditAct.this, stickerPaths[position]);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                    stickerView.addSticker(new StickerDrawable(bitmapDrawable), 1);
                }
            }));
        }
    }


    /**
     * Builds one FrameItem per name in AppConstants.frameItemNames and hands both that list and
     * the asset paths to the adapter. Position 0 stands for "no frame": a tap there clears
     * frameImage. Any other position shows the decoded asset scaled to 800x800. Exceptions in the
     * tap handler are printed and swallowed.
     */
    private void setupFrameList() {
        frameItemList = new ArrayList<>();

        for (int i = 0; i < AppConstants.frameItemNames.length; i++) {
            FrameItem frameItem = new FrameItem(AppConstants.frameItemNames[i]);
            frameItemList.add(frameItem);
        }
        frameAdapter = new FrameAdapter(framePaths, frameItemList, this);
        frameRecycler.setHasFixedSize(true);
        frameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameRecycler.setAdapter(frameAdapter);

        // Make first frame selected by default
        frameAdapter.setSelectedPosition(0);

        frameRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    Bitmap bitmap = loadAssetBitmap(Heart_VideoEditAct.this, framePaths[position]);
                    frameAdapter.setSelectedPosition(position);
                    if (position == 0) {
                        showFrameBitmap(null);
                    } else {
                        showFrameBitmap(bitmap);
                    }
                    AdHelper.logWarning("pos", String.valueOf(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }


    /**
     * Gives every sticker three corner handles: delete at top-left, scale at bottom-right and flip
     * at top-right. The view stays unlocked so stickers can be edited, and it is constrained. The
     * listener only logs each event.
     */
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

        stickerView.setStickerViewListener(new StickerView.StickerViewListener() {
            @Override
            public void onStickerDragFinished(Sticker sticker) {
                AdHelper.log("stiker", "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                AdHelper.log("stiker", "onStickerTouchedDown");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                AdHelper.log("stiker", "onStickerClicked");
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                AdHelper.log("stiker", "onStickerAdded");
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                AdHelper.log("stiker", "onDoubleTapped: double tap will be with two click");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                AdHelper.log("stiker", "onStickerFlipped");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                AdHelper.log("stiker", "onStickerZoomFinished");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                AdHelper.log("stiker", "onStickerDeleted");
            }
        });
    }

    /**
     * Lists the theme folders found in storage and shows them in the style list
     */
    public void loadThemeList() {
        // Makes sure the theme folder exists, lists it, and sorts the entries newest first.
        // Leftover .zip files are deleted. The remaining folders are split so that custom themes
        // come before built-in ones. For example, [Love (built-in, newest), x.zip, Mine (custom)]
        // becomes [Mine, Love], and x.zip is removed. The result feeds the style list and then a
        // theme is applied.
        String rootFolder = getString(R.string.mainFolder);
        String themeFolder = getString(R.string.theme_folder);
        File parent = new File(AppConstants.storagePath + "/" + rootFolder);
        if (!parent.exists()) parent.mkdirs();

        File mediaFolder = new File(parent, themeFolder);
        if (!mediaFolder.exists()) mediaFolder.mkdirs();

        // After the mkdirs calls, this is false only if the folder could not be created.
        if (mediaFolder.exists()) {
            File[] files = mediaFolder.listFiles();
            if (files.length > 0) {

                ArrayList<String> builtInThemeNames = new ArrayList<>(Arrays.asList(AppConstants.defaultThemeNames));

                // Apache Commons IO comparator that orders files by last-modified time, newest
                // first.
                Arrays.sort(files, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);

                ArrayList<String> builtInThemeDownloadedPaths = new ArrayList<>();
                ArrayList<String> customThemeDownloadedPaths = new ArrayList<>();

                for (File path : files) {
                    if (!path.getAbsolutePath().endsWith(".zip")) {
                        if (builtInThemeNames.contains(path.getName())) {
                            builtInThemeDownloadedPaths.add(path.getAbsolutePath());
                        } else {
                            customThemeDownloadedPaths.add(path.getAbsolutePath());
                        }
                    } else if (path.getAbsolutePath().endsWith(".zip")) {

                        if (path.exists()) {
                            if (path.delete()) {
                                Log.e("SortingTheme", "**************11");
                            }
                        }
                    }
                }

                Log.e("SortingTheme", "*******************************************************");

                ArrayList<String> themeDownloadedPaths = new ArrayList<>();
                themeDownloadedPaths.addAll(customThemeDownloadedPaths);
                themeDownloadedPaths.addAll(builtInThemeDownloadedPaths);

                themeAdapter = new ThemeAdapter(themeDownloadedPaths, this);

                styleRecycler.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
                styleRecycler.setItemAnimator(new DefaultItemAnimator());
                styleRecycler.setAdapter(themeAdapter);
                AdHelper.logWarning("selection", "log 2");

                // selectFirstTheme is a global flag that is cleared once the first theme is
                // applied. Later resumes therefore skip this branch and reapply whatever
                // selectedPosition already holds.
                if (Application.selectFirstTheme) {
                    try {
                        // The theme path is the folder plus its own name as a subfolder. For
                        // example, .../Theme/Love gives .../Theme/Love/Love. applySelectedTheme
                        // recomputes themePath from the combined list at selectedPosition, so the
                        // value set here is overwritten.
                        String themeFolderPath = files[0].getAbsolutePath();
                        String parentName = themeFolderPath.substring(themeFolderPath.lastIndexOf('/') + 1, themeFolderPath.length());
                        themePath = files[0].getAbsolutePath() + "/" + parentName;
                        selectedPosition = 0;
                        applySelectedTheme();
                        AdHelper.logWarning("selection", String.valueOf(selectedPosition));
                        Application.selectFirstTheme = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    applySelectedTheme();
                }
                themeAdapter.setOnItemClickListener(new ThemeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        try {
                            // The position comes from the adapter, but the path is looked up in
                            // the sorted files array. applySelectedTheme then rebuilds themePath
                            // from selectedPosition in its own list.
                            String themeFolderPath = files[position].getAbsolutePath();
                            String parentName = themeFolderPath.substring(themeFolderPath.lastIndexOf('/') + 1, themeFolderPath.length());

                            themePath = files[position].getAbsolutePath() + "/" + parentName;
                            selectedPosition = position;
                            applySelectedTheme();
                            AdHelper.logWarning("selection", String.valueOf(selectedPosition));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                AdHelper.logWarning("log", "log 4");
            }
        } else {
            AdHelper.logWarning("log", "log 5");
        }
    }


    /**
     * Creates a new non-cancellable, full-width dialog with a transparent background. It also
     * loads a native ad into the dialog's nativeAd frame. The loadingDialog field always points at
     * the most recent dialog, and the FFmpeg progress callbacks write into its txtvlu text. Any
     * exception here is printed and the dialog may not show.
     */
    public void showLoadingDialog() {

        try {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.custom_loding_dialog_save_video);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Does not return to the previous screen. It opens the home activity and finishes this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Heart_HomeAct.class));
        finish();
    }

    /**
     * Single click dispatcher for the tabs, export, play/pause, "more effect" and back. Each tab
     * handler resets all tabs first and then highlights only itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_img_Style_click:
                resetTabSelection();
                styleIcon.setColorFilter(getResources().getColor(R.color.transparent));
                styleText.setTextColor(getResources().getColor(R.color.select_txt));
                styleThemeItems.setVisibility(View.VISIBLE);
                AdHelper.showInterstitialAd(this, Heart_VideoEditAct.class, false, new EditIntentData(), false);
                break;

            case R.id.lin_img_Framerecycle_click:
                resetTabSelection();
                frameRecycleIcon.setColorFilter(getResources().getColor(R.color.transparent));
                frameRecycleText.setTextColor(getResources().getColor(R.color.select_txt));
                frameItems.setVisibility(View.VISIBLE);
                AdHelper.showInterstitialAd(this, Heart_VideoEditAct.class, false, new EditIntentData(), false);
                break;


            case R.id.lin_addText_clik:
                resetTabSelection();
                addTextIcon.setColorFilter(getResources().getColor(R.color.transparent));
                addTextLabel.setTextColor(getResources().getColor(R.color.select_txt));
                // Editor type 2 is stored on the shared textOptions object, which is passed along
                // to the text editor screen.
                textOptions.setEditorType(2);
                AdHelper.showInterstitialAd(this, Heart_TextEditAct.class, true, textOptions, false);
                break;

            case R.id.crd_export:
                exportVideo();
                if (player != null) {
                    player.a(false);
                }
                break;

            case R.id.img_PlayPause:
            case R.id.rel_PlayPause:
                // Pausing stops the frame animation, shows the play icon and calls a(false) on the
                // player. Resuming reverses each of these steps, so the animation and the video
                // stay in step with isPlaying.
                if (isPlaying) {
                    if (frameAnimator != null) {
                        frameAnimator.stop();
                    }
                    playPauseIcon.setVisibility(View.VISIBLE);
                    isPlaying = false;
                    if (player != null) {
                        player.a(false);
                    }

                } else {
                    if (frameAnimator != null) {
                        frameAnimator.start();
                    }
                    playPauseIcon.setVisibility(View.GONE);
                    AdHelper.logWarning("SavedImage", "PlayPause");
                    if (player != null) {
                        player.a(true);
                    }
                    isPlaying = true;
                }
                break;

            case R.id.imgMoreEffect:
                AdHelper.showInterstitialAd(this, Heart_MoreEffectAct.class, true, new EditIntentData(), false);
                break;

            case R.id.lin_addStickers_clik:
                resetTabSelection();
                addStickersIcon.setColorFilter(getResources().getColor(R.color.transparent));
                addStickersLabel.setTextColor(getResources().getColor(R.color.select_txt));
                stickersRecyclerView.setVisibility(View.VISIBLE);
                editItems.setVisibility(View.VISIBLE);
                AdHelper.showInterstitialAd(this, Heart_VideoEditAct.class, false, new EditIntentData(), false);
                break;

            case R.id.img_editor_Back:
                onBackPressed();
                break;


        }
    }

    /**
     * Order matters here. The temp image folder is cleared before anything new is written to it.
     * setupStickerList runs after initViews because it needs the sticker RecyclerView.
     * createTempVideo takes the "videoPath" intent extra as its source.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_video_edit);

        BannerHelper.instance.applyTo(this, findViewById(android.R.id.content));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String tempFolderPath = AppConstants.storagePath + File.separator + getString(R.string.mainFolder);
        File tempFolder = new File(tempFolderPath, getString(R.string.temp_folder));
        if (tempFolder.exists()) deleteRecursively(tempFolder);
        initViews();
        setupStickerList();
        createTempVideo(getIntent().getStringExtra("videoPath"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs before onResume recreates the player. Stopping the animator here means
     * applySelectedTheme, which is called from onResume through loadThemeList, starts from a
     * stopped state.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Stop frame animator when paused
        if (frameAnimator != null) {
            frameAnimator.stop();
        }

        // Drop the player; onResume creates a new one
        if (player != null) {
            player.a();
            player = null;
        }
    }


    /**
     * Reloads the theme list on every resume, so themes added while away show up and the current
     * theme animation restarts. playVideo first calls a() on any existing player, so when
     * createTempVideo later succeeds and plays again, its new player replaces this one.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadThemeList();

        if (player == null) {
            playVideo(videoPath);
            playPauseIcon.setVisibility(View.GONE);
            isPlaying = true;
        }
    }


    /**
     * Rebuilds the same custom-then-built-in theme list as loadThemeList, deleting .zip files
     * again, and takes the entry at selectedPosition. From it, themeName is set to the folder name
     * and themePath to the folder/name subfolder. It then starts a frame animation over that
     * subfolder's images. The player receives a(false) before this work and a(true) after it.
     */
    public void applySelectedTheme() {
        isPlaying = true;
        if (player != null) {
            player.a(false);
        }

        // Re-creates frameImage's current bitmap at 800x800, which is the size the export scales
        // every layer to.
        scaleImageView(frameImage);

        String rootFolder = getString(R.string.mainFolder);
        String themeFolder = getString(R.string.theme_folder);
        File parent = new File(AppConstants.storagePath + "/" + rootFolder);
        if (!parent.exists()) parent.mkdirs();

        File mediaFolder = new File(parent, themeFolder);
        if (!mediaFolder.exists()) mediaFolder.mkdirs();



        if (mediaFolder.exists()) {
            File[] files = mediaFolder.listFiles();
            if (files.length > 0) {

                ArrayList<String> builtInThemeNames = new ArrayList<>(Arrays.asList(AppConstants.defaultThemeNames));

                Arrays.sort(files, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);

                ArrayList<String> builtInThemeDownloadedPaths = new ArrayList<>();
                ArrayList<String> customThemeDownloadedPaths = new ArrayList<>();

                for (File path : files) {
                    if (!path.getAbsolutePath().endsWith(".zip")) {
                        if (builtInThemeNames.contains(path.getName())) {
                            builtInThemeDownloadedPaths.add(path.getAbsolutePath());
                        } else {
                            customThemeDownloadedPaths.add(path.getAbsolutePath());
                        }
                    } else if (path.getAbsolutePath().endsWith(".zip")) {

                        if (path.exists()) {
                            if (path.delete()) {
                                Log.e("SortingTheme", "**************11");
                            }
                        }
                    }
                }

                Log.e("SortingTheme", "*******************************************************");

                ArrayList<String> themeDownloadedPaths = new ArrayList<>();
                themeDownloadedPaths.addAll(customThemeDownloadedPaths);
                themeDownloadedPaths.addAll(builtInThemeDownloadedPaths);

                // The index must be inside the combined list. Custom themes occupy the low indices
                // and built-in themes the high ones.
                String selectedThemePath = themeDownloadedPaths.get(selectedPosition);
                themeName = selectedThemePath.substring(selectedThemePath.lastIndexOf('/') + 1, selectedThemePath.length());

                themePath = themeDownloadedPaths.get(selectedPosition) + "/" + themeName;

                if (frameAnimator != null) {
                    frameAnimator.stop();
                }

                frameImagePathsList = new ArrayList<>();
                File themeFrameFolder = new File(themePath);
                File[] frameFiles = themeFrameFolder.listFiles();
                if (frameFiles != null) {
                    for (File file : frameFiles) {
                        frameImagePathsList.add(file.getAbsolutePath());
                    }
                }
                // The sorted list only supplies the frame count. The actual frame names are
                // rebuilt from the naming pattern below.
                Collections.sort(frameImagePathsList);
                ArrayList<String> sequencePaths = new ArrayList<>();
                for (int i = 0; i < frameImagePathsList.size(); i++) {
                    // Frames are expected to be named themeName_NNN.png with a three-digit,
                    // zero-padded index starting at 000. For example, theme "Love" with 3 files
                    // gives Love_000.png, Love_001.png and Love_002.png. A file that breaks this
                    // pattern still adds to the count, but its name is never used.
                    String framePath = themeFrameFolder.getAbsolutePath() + "/" + themeName + "_" + String.format("%03d", i) + ".png";
                    Log.e("path", framePath);
                    sequencePaths.add(framePath);
                }
                // The same naming pattern reappears in exportVideo as the FFmpeg image-sequence
                // input themeName_%03d.png.
                frameAnimator = FrameAnimator.getInstance(this).createAnimation(this.previewImage, sequencePaths, 20);
                this.frameAnimator.start();
            } else {
                AdHelper.logWarning("ImageTheme", "log 4");
            }
        } else {
            AdHelper.logWarning("ImageTheme", "log 5");
        }
        AdHelper.logWarning("ImageTheme", "log 1");
        if (player != null) {
            player.a(true);
        }
        playPauseIcon.setVisibility(View.GONE);
        AdHelper.logWarning("ImageTheme", "log 6");
    }

    /**
     * Shows the progress dialog, writes the sticker overlay PNG, reads the source duration and
     * runs one FFmpeg command. The output goes to DCIM/<my_creation>/Video_yyyyMMdd_HHmmss.mp4. It
     * relies on themePath and themeName already being set by applySelectedTheme.
     */
    public void exportVideo() {
        showLoadingDialog();

        // An FFmpeg image-sequence pattern. %03d matches the Love_000.png style names that
        // applySelectedTheme animates.
        String imagePath = themePath + File.separator + themeName + "_%03d" + ".png";

        File folder = new File(AppConstants.storagePath + "/" + getResources().getString(R.string.mainFolder));
        if (!folder.exists()) folder.mkdir();

        File DCIMFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        if (!DCIMFolder.exists()) DCIMFolder.mkdir();

        File myCreationFolder = new File(DCIMFolder, getResources().getString(R.string.my_creation));
        if (!myCreationFolder.exists()) myCreationFolder.mkdir();

        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String outputPath = new File(myCreationFolder, "Video_" + filename + ".mp4").getAbsolutePath();

        // Must run before the command string is built, because the command embeds the returned PNG
        // path.
        stickerOverlayPath = saveStickerOverlay();

        long videoDuration = 0L;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoPath);
            // The duration is a string of milliseconds. Any retrieval or parsing error keeps the
            // duration at 0.
            videoDuration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mediaMetadataRetriever.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Integer division truncates. For example, a 12,345 ms video gives -t 12. Because the
        // looped image input never ends on its own, this limit is what ends the output.
        long videoDurationInSeconds = videoDuration / 1000;
        // Input 0 is the video, input 1 is the theme frames read at 9 fps and looped forever, and
        // input 2 is the overlay PNG. Each is scaled to 800x800 with square pixels. The frames are
        // laid over the video and the PNG over that, then encoded as H.264 yuv420p.
        String command = "-y -i " + videoPath + " -r 9 -loop 1 -i " + imagePath + " -i " + stickerOverlayPath + " -filter_complex " +
                "[0]scale=800:800,setsar=1[0_scalled];" +
                "[1]scale=800:800,setsar=1[1_scalled];" +
                "[2]scale=800:800,setsar=1[2_scalled];" +
                "[0_scalled][1_scalled]overlay=0:0[a1];" +
                "[a1][2_scalled]overlay=0:0" + " -c:v libx264 -t " + videoDurationInSeconds + " -pix_fmt yuv420p " + outputPath;
        long totalDuration = Jni.b_2.a(videoPath);
        a.c_2.a(command, totalDuration, new a.e_2() {
            @Override
            public void a() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        stickerView.setLocked(false);
                    }
                });
            }

            @Override
            public void b() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();

                        String tempFolderPath = AppConstants.storagePath + File.separator + getString(R.string.mainFolder);
                        File tempVideoFolder = new File(tempFolderPath, getString(R.string.temp_video_folder));
                        if (tempVideoFolder.exists()) deleteRecursively(tempVideoFolder);

                        EditIntentData editExtras = new EditIntentData();
                        editExtras.setFromHome(true);
                        editExtras.setPath(outputPath);
                        AdHelper.showInterstitialAd(Heart_VideoEditAct.this, Heart_SaveShareAct.class, true, editExtras, true);

                    }

                });
                AdHelper.logWarning("ffmpeg", "onSuccess()   ==> ");
            }

            @Override
            public void a(float progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress value is scaled to a whole percent. For example, 0.457
                        // becomes 45 and is shown as "45 %". Values outside 0..100 are only
                        // logged, so the label keeps its last value.
                        int intProgress = (int) (100 * progress);
                        if (intProgress >= 0 && intProgress <= 100) {
                            ((TextView) loadingDialog.findViewById(R.id.txtvlu)).setText(intProgress + " %");
                        } else {
                            Log.w("ffmpeg", "onProgress() ********************" + String.valueOf(intProgress) + "********************");
                        }
                    }
                });
            }
        });
    }


    /**
     * Locks stickerView before capturing the preview container, then writes the capture to a temp
     * PNG. Within this class, only the export's a() callback unlocks it again.
     */
    public String saveStickerOverlay() {
        stickerView.setLocked(true);
        Bitmap capturedBitmap = captureViewBitmap(previewContainer);
        return saveBitmapToFile(capturedBitmap);
    }

    /**
     * A null bitmap clears the frame layer, which is how the "no frame" choice at position 0 is
     * shown.
     */
    private void showFrameBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            frameImage.setImageBitmap(null);
        } else {
            setScaledFrameBitmap(bitmap);
        }
    }

    /**
     * Stretches the image to exactly 800x800 without keeping its aspect ratio, to match the
     * 800x800 export size.
     */
    private void setScaledFrameBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 800, 800, false);
            frameImage.setImageBitmap(scaledBitmap);
        }
    }

    /**
     * Calls a() on any existing player, then builds a new player that loops the file at videoPath
     * forever. The FileDataSource is opened only so that getUri returns the path, and it is closed
     * again once the source exists. Any exception is printed, which can leave player partly set
     * up.
     */
    private void playVideo(String videoPath) {
        try {
            if (player != null) {
                player.a();
            }
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)));
            dataSpec = new DataSpec(Uri.parse(videoPath));
            FileDataSource fileDataSource = new FileDataSource();
            try {
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException ex) {
                ex.printStackTrace();
            }

            // The factory always returns the single source above rather than a fresh one.
            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return fileDataSource;
                }
            };

            ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource(fileDataSource.getUri(), factory, new DefaultExtractorsFactory(), null, null);
            fileDataSource.close();

            // LoopingMediaSource with no count repeats the clip indefinitely, which matches the
            // endlessly looping theme animation.
            LoopingMediaSource mediaSource = new LoopingMediaSource(extractorMediaSource);
            this.player.prepare(mediaSource);
            this.player.a(true);
            this.playerView.setPlayer(this.player);
            this.playerView.setVisibility(View.VISIBLE);
            this.player.a(2);


        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * When there is no drawable, it only logs. Otherwise the cast assumes a BitmapDrawable, which
     * holds because showFrameBitmap sets images through setImageBitmap. The image is replaced with
     * an 800x800 copy.
     */
    public void scaleImageView(ImageView imageView) {
        if (imageView.getDrawable() == null) {
            AdHelper.logWarning("frmimg", "=====null====");
        } else {
            AdHelper.logWarning("frmimg", "===notnull===");
            imageView.setImageBitmap(Bitmap.createScaledBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap(), 800, 800, false));
        }
    }

    public Bitmap captureViewBitmap(View view) {
        // This only requests a new layout; the capture below still uses the size from the last
        // layout pass.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Uses the measured size, so a view that has not been laid out yet measures 0 and
        // Bitmap.createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        int outputSize = 800;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // Center-crop into an 800x800 square. For example, a 1080x1350 capture gives scale =
        // max(0.741, 0.593) = 0.741 and a scaled size of 800x1000. The offsets are 0 and -100, so
        // 100 px are cut from the top and from the bottom.
        float scale = Math.max(outputSize / width, outputSize / height);
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        float xOffset = (outputSize - scaledWidth) / 2;
        float yOffset = (outputSize - scaledHeight) / 2;
        RectF destRect = new RectF(xOffset, yOffset, scaledWidth + xOffset, scaledHeight + yOffset);
        Bitmap outputBitmap = Bitmap.createBitmap(outputSize, outputSize, bitmap.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(bitmap, null, destRect, null);
        return outputBitmap;
    }

    /**
     * Decodes one asset into a bitmap. It returns null if the asset cannot be opened or decoded,
     * and a failure to close the stream still returns whatever was decoded. Callers pass the
     * asset-relative paths built by the list loaders.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream;
        Bitmap bitmap = null;
        try {
            inputStream = assetManager.open(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }

        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        try {
            inputStream.close();
            return bitmap;
        } catch (IOException e3) {
            e3.printStackTrace();
            return bitmap;
        }
    }


    /**
     * Writes the bitmap as PNG to a new temp path. PNG is lossless, so the quality value has no
     * effect. The path is returned even if writing failed, so FFmpeg then receives a path with no
     * file behind it.
     */
    public String saveBitmapToFile(Bitmap bitmap) {
        String filePath = createTempImagePath();
        try {
            FileOutputStream fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Shows the dialog and empties the temp video folder, or creates it. It then runs FFmpeg on
     * the source, which the parameter names and which shadows the field. The output path is
     * assigned to this.videoPath inside the array, and on success b() plays that copy.
     */
    private void createTempVideo(String videoPath) {
        this.showLoadingDialog();

        File mainFolder = new File(AppConstants.storagePath + "/" + this.getResources().getString(R.string.mainFolder));
        if (!mainFolder.exists()) mainFolder.mkdir();

        File tempVideoFolder = new File(mainFolder, this.getString(R.string.temp_video_folder));
        if (!tempVideoFolder.exists()) tempVideoFolder.mkdirs();
        else {
            deleteRecursively(tempVideoFolder);
            tempVideoFolder.mkdirs();
        }

        // The background is the source stretched to 800x800 and blurred. The foreground keeps its
        // aspect ratio at height 800 and is centered horizontally. For example, 1080x1920 gives a
        // 450x800 foreground at x=175, and 1920x1080 gives 1422x800 at x=-311, which crops both
        // sides. Audio is mapped only if present, and the output runs at 25 fps.
        String[] command = new String[]{"-y", "-i", videoPath, "-filter_complex",
                "[0:v]scale=800:800,setdar=1:1,gblur=sigma=20[bg];[0:v]scale=-1:800[ov];[bg][ov]overlay=(W-w)/2:0[mix]",
                "-map", "[mix]", "-map", "0:a?", "-r", "25",
                this.videoPath = (new File(tempVideoFolder, "temp_video.mp4")).getAbsolutePath()};
        long totalDuration = Jni.b_2.a(videoPath);
        execFfmpeg(command, totalDuration, new a.e_2() {
            @Override
            public void a() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        AdHelper.logWarning("ffmpeg", "onFailure()   ==> ");
                    }
                });
            }

            @Override
            public void b() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playVideo(Heart_VideoEditAct.this.videoPath);
                        loadingDialog.dismiss();
                    }
                });
                AdHelper.logWarning("ffmpeg", "onSuccess()   ==> ");
            }

            @Override
            public void a(float progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int intProgress = (int) (100 * progress);
                        if (intProgress >= 0 && intProgress <= 100) {
                            ((TextView) loadingDialog.findViewById(R.id.txtvlu)).setText(intProgress + " %");
                        } else {
                            Log.w("ffmpeg", "onProgress() ********************" + String.valueOf(intProgress) + "********************");
                        }
                    }
                });
            }
        });
    }


    /**
     * Passes the command to FFmpegCmd.exec and forwards each of the three callbacks unchanged to
     * the given callback. Callers must switch to the UI thread themselves, as both callers here
     * do.
     */
    public static void execFfmpeg(String[] command, long totalDuration, a.e_2 callback) {
        FFmpegCmd.exec(command, totalDuration, new a.e_2() {
            @Override
            public void a() {
                callback.a();
            }

            @Override
            public void b() {
                callback.b();
            }

            @Override
            public void a(float progress) {
                callback.a(progress);
            }
        });
    }

    /**
     * Depth-first delete. A plain file is simply deleted. For a folder, the children go first, and
     * the first failure returns false immediately, leaving that child, the remaining children and
     * the folder itself in place. Returns whether the given file or folder was removed.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(dir, children[i]));
                    if (!success) return false;
                }
            }
        }
        return dir.delete();
    }
}
