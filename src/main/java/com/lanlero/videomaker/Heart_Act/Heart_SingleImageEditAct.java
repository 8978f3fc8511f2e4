/*
 * Turns one picked image into a decorated preview and then an MP4 video. The preview has an
 * animated theme overlay, an optional static frame, stickers and looping background music.
 * onCreate clears the temp folder, wires the views, loads the image named by the intent data and
 * fills the frame and sticker lists, then applyTheme starts the numbered PNG animation and a fresh
 * music player. onResume calls loadThemes, which builds the theme list and applies the first theme
 * while Application.selectFirstTheme is set. exportVideo captures the preview layout to an 800x800
 * JPEG and builds a command string from that image, the applied theme's PNG pattern and an audio
 * file, then hands it off with callbacks that report progress and finish. The static mediaPlayer,
 * stickerView, themePath and themeName are shared by the static helpers and the export, so
 * applyTheme must run before exportVideo.
 */
package com.lanlero.videomaker.Heart_Act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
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

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lanlero.videomaker.StickerView.DeleteIconEvent;
import com.lanlero.videomaker.StickerView.FlipIconEvent;
import com.lanlero.videomaker.StickerView.ScaleIconEvent;
import com.lanlero.videomaker.StickerView.Sticker;
import com.lanlero.videomaker.StickerView.StickerDrawable;
import com.lanlero.videomaker.StickerView.StickerIcon;
import com.lanlero.videomaker.StickerView.StickerView;
import com.lanlero.videomaker.Until.AdHelper;
import com.lanlero.videomaker.Until.AppConstants;
import com.lanlero.videomaker.Until.Application;
import com.lanlero.videomaker.Until.BannerHelper;
import com.lanlero.videomaker.Until.BitmapLoader;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * One onClick serves every button and tab, dispatching on the tapped view's id.
 */
public class Heart_SingleImageEditAct extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static so prepareMusicPlayer, which is static, can replace it. It is released when replaced
     * and in onDestroy.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Position in the combined list that applyTheme builds (non-default themes first, then default
     * ones). Theme taps set it, and the first-theme load resets it to 0.
     */
    private int selectedThemeIndex = 0;
    /**
     * True while the preview animation and music are meant to run. When it is false, playPauseIcon
     * is shown so the next tap restarts playback; applyTheme sets it back to true.
     */
    private boolean isPlaying = true;
    private RelativeLayout playPauseLayout;
    private ImageView playPauseIcon;
    private FrameLayout bitmapFrameLayout;
    private ImageView selectedImageView;
    private LinearLayout styleClickLayout;
    private ImageView styleIcon;
    private TextView styleText;
    private LinearLayout addMusicClickLayout;
    private ImageView addMusicIcon;
    private TextView addMusicText;
    private LinearLayout frameRecycleClickLayout;
    private ImageView frameRecycleIcon;
    private TextView frameRecycleText;
    private LinearLayout editViewClickLayout;
    private ImageView editViewIcon;
    private TextView editViewText;
    private LinearLayout styleThemeItemLayout;
    private LinearLayout frameItemLayout;
    private LinearLayout editItemLayout;
    private LinearLayout addTextClickLayout;
    private LinearLayout addStickersClickLayout;
    private ImageView addTextIcon;
    private ImageView addStickersIcon;
    private TextView addTextLabel;
    private TextView addStickersLabel;
    private RecyclerView stickersRecyclerView;
    private RecyclerView durationRecyclerView;
    private LinearLayout timeRecyclerLayout;
    private RelativeLayout exportCardView;
    private ImageView playPauseImageView;
    private ImageView backButton;
    private ImageView moreEffectButton;
    /**
     * Set only by prepareMusicPlayer, and only when temp/Video_music.mp3 exists.
     */
    private static String musicPath;
    /**
     * Folder holding the applied theme's numbered PNGs, shaped as the theme entry plus its own
     * name (".../love/love"). exportVideo builds its frame pattern from this folder, and the
     * static field keeps the last applied value.
     */
    private static  String themePath;
    /**
     * Path of the JPEG that captureFramePath writes; it becomes the first input of the export
     * command.
     */
    private String videoPath = null;
    private static  String themeName;
    private String[] stickerAssetNames;
    private RecyclerView styleRecyclerView;
    private RecyclerView frameRecyclerView;
    private FrameAdapter frameAdapter;
    /**
     * A single instance shared by the music and text screens, so a flag set by one click is still
     * set when the other is opened.
     */
    EditIntentData editExtras = new EditIntentData();
    private String[] frameAssetNames;
    private ArrayList<FrameItem> frameItems;
    private StickerAdapter stickerAdapter;
    /**
     * The running theme animation. It is stopped before a new one is created, in onPause and by
     * play/pause, so two never animate the same view.
     */
    public FrameAnimator.FrameSequence themePlayer;
    /**
     * Built once in onCreate and reused by every export. The export callbacks dismiss it and write
     * progress into its txtvlu view.
     */
    private Dialog progressDialog;
    private ImageView frameImageView;
    private ThemeAdapter themeAdapter;
    /**
     * Rebuilt on each applyTheme. Only its size is used: it decides how many numbered frame paths
     * are generated.
     */
    public ArrayList<String> framePaths=new ArrayList<>();    // Frame path name
    public static StickerView stickerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_edit_single_image);
        // Only builds the dialog and starts loading its native ad; exportVideo shows it later, so
        // it must exist before any export.
        showLoadingDialog();    // Ad Dialog
        // Banner ad
        BannerHelper.instance.applyTo(this, findViewById(android.R.id.content));
        // Hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Deletes the temp folder at start, removing old capture JPEGs and any Video_music.mp3.
        // Until a new file appears there, prepareMusicPlayer falls back to the bundled track.
        String path = AppConstants.storagePath + File.separator + getString(R.string.mainFolder);
        File directory = new File(path, getString(R.string.temp_folder));
        if (directory.exists()) {
            deleteRecursive(directory);                                         // Delete Temp File
        }
        // Must run first, because loadStickerAssets uses stickersRecyclerView and applyTheme uses
        // frameImageView, playPauseImageView and playPauseIcon.
        initViews();
        loadStickerAssets();
        // Starts theme 0 at once. onResume may apply it again through loadThemes while
        // Application.selectFirstTheme is still set.
        applyTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player when this screen goes away; a later prepareMusicPlayer call
        // releases and replaces it again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the superclass only; this screen reads nothing back from the screens
        // it opens.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews()
    {
        playPauseImageView=findViewById(R.id.img_PlayPause_show);
        moreEffectButton=findViewById(R.id.ivMoreSinglEffect);
        backButton=findViewById(R.id.img_editor_Back);
        exportCardView=findViewById(R.id.crd_export);
        playPauseLayout=findViewById(R.id.rel_PlayPause);
        playPauseIcon=findViewById(R.id.img_PlayPause);
        bitmapFrameLayout=findViewById(R.id.ll_bitmapSF);
        selectedImageView=findViewById(R.id.img_selected);
        styleClickLayout=findViewById(R.id.lin_img_Style_click);
        styleIcon=findViewById(R.id.img_Style);
        styleText=findViewById(R.id.txt_Style);
        addMusicClickLayout=findViewById(R.id.lin_img_AddMusic_click);
        addMusicIcon=findViewById(R.id.img_AddMusic);
        addMusicText=findViewById(R.id.txt_AddMusic);
        frameRecycleClickLayout=findViewById(R.id.lin_img_Framerecycle_click);
        frameRecycleIcon=findViewById(R.id.img_Framerecycle);
        frameRecycleText=findViewById(R.id.txt_Framerecycle);
        editViewClickLayout=findViewById(R.id.lin_img_editview_click);
        editViewIcon=findViewById(R.id.img_editview);
        editViewText=findViewById(R.id.txt_editview);
        styleThemeItemLayout=findViewById(R.id.lin_styletheme_item);
        frameItemLayout=findViewById(R.id.lin_frame_item);
        editItemLayout=findViewById(R.id.lin_edit_item);
        addTextClickLayout=findViewById(R.id.lin_addText_clik);
        addStickersClickLayout=findViewById(R.id.lin_addStickers_clik);
        addTextIcon=findViewById(R.id.img_addText);
        addStickersIcon=findViewById(R.id.imd_addStrickers);
        addTextLabel=findViewById(R.id.txt_addText);
        addStickersLabel=findViewById(R.id.txt_addStrickers);
        stickersRecyclerView=findViewById(R.id.recycle_strickers);
        durationRecyclerView=findViewById(R.id.recycle_duration);
        timeRecyclerLayout=findViewById(R.id.lin_recycletime);
        frameImageView=findViewById(R.id.mIvFrame);
        stickerView=findViewById(R.id.sticker_view);
        styleRecyclerView = findViewById(R.id.recycle_style);
        frameRecyclerView = findViewById(R.id.recycle_Frame);

        // Each control below routes to onClick; both rel_PlayPause and img_PlayPause toggle
        // playback.
        backButton.setOnClickListener(this);
        exportCardView.setOnClickListener(this);

        styleClickLayout.setOnClickListener(this);
        addMusicClickLayout.setOnClickListener(this);
        frameRecycleClickLayout.setOnClickListener(this);
        editViewClickLayout.setOnClickListener(this);

        addTextClickLayout.setOnClickListener(this);
        addStickersClickLayout.setOnClickListener(this);

        playPauseIcon.setOnClickListener(this);
        playPauseLayout.setOnClickListener(this);
        moreEffectButton.setOnClickListener(this);

        // The image arrives as the intent data set by launch. A null URI throws here, and getPath
        // is used as a filesystem path, so the URI's path must name a real file.
        Uri imageUri = getIntent().getData();
        File imageFile = new File(imageUri.getPath());

        Bitmap bitmap = BitmapLoader.loadBitmap(imageFile.getAbsolutePath());
        selectedImageView.setImageBitmap(bitmap);

        // Asset names must be listed before setupFrameRecycler, because the adapter and its click
        // handler index frameAssetNames by position.
        loadFrameAssets();
        setupFrameRecycler();
        setupStickerView();
    }

    /**
     * Lists the "frames" asset folder and prefixes each entry so it becomes a full asset path,
     * e.g. "a.png" becomes "frames/a.png". If listing throws, frameAssetNames stays null and is
     * passed to the adapter as is.
     */
    private void loadFrameAssets() {
        try {
            frameAssetNames = getAssets().list("frames");     // Frame In Assets Folder
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (frameAssetNames != null) {
            List<String> transformed = new ArrayList<>();
            for (String fileName : frameAssetNames) {                               // Change String To List Convert
                transformed.add("frames/" + fileName);                              // Prefix With Assets Folder
            }
            frameAssetNames = transformed.toArray(new String[transformed.size()]);
        }
    }

    private void setupFrameRecycler() {
        // One FrameItem per name in AppConstants.frameItemNames. The adapter receives these
        // together with the asset paths, so each position is meant to match in both arrays.
        frameItems = new ArrayList<>();
        for (int i = 0; i < AppConstants.frameItemNames.length; i++) {
            FrameItem frameItem = new FrameItem(AppConstants.frameItemNames[i]);
            frameItems.add(frameItem);
        }
        frameAdapter = new FrameAdapter(frameAssetNames, frameItems, this);
        frameRecyclerView.setHasFixedSize(true);
        frameRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameRecyclerView.setAdapter(frameAdapter);
        // Position 0 is selected at start, matching the empty frame overlay before any pick.
        frameAdapter.setSelectedPosition(0);
        frameRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The asset is loaded for every position, including 0. Any exception here,
                    // such as a position past frameAssetNames, is printed and the rest of the tap
                    // is skipped.
                    Bitmap stickerBitmap = Heart_VideoEditAct.loadAssetBitmap(Heart_SingleImageEditAct.this,frameAssetNames[position]);                         // Set Frame From Assets
                    frameAdapter.setSelectedPosition(position);                       // Frame Position In Assets Folder
                    // Position 0 means no frame, so the overlay is cleared instead of drawn.
                    if (position==0) {
                        setPreviewImage(null);                                                                                // Set At Start When position 0
                    } else {
                        setPreviewImage(stickerBitmap);
                    }
                    // Each frame pick is followed by an interstitial targeting this same class,
                    // with false and an empty EditIntentData.
                    AdHelper.showInterstitialAd(Heart_SingleImageEditAct.this,Heart_SingleImageEditAct.class,false,new EditIntentData(),false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Same listing and prefixing as loadFrameAssets, using "strickers11/". The sticker list is
     * only set up when the listing succeeded.
     */
    private void loadStickerAssets() {
        try {
            stickerAssetNames = getAssets().list("strickers11");     // Strickers Name From Asset Folder
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (stickerAssetNames != null) {
            List<String> transformed = new ArrayList<>();
            for (String fileName : stickerAssetNames) {                            // String To List Conversion
                transformed.add("strickers11/" + fileName);                        // Add String With List
            }
            stickerAssetNames = transformed.toArray(new String[transformed.size()]);       // List to Array Conversion
            stickerAdapter =new StickerAdapter(stickerAssetNames,this);
            stickersRecyclerView.setHasFixedSize(true);
            stickersRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
            stickersRecyclerView.setAdapter(stickerAdapter);
            stickersRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Each tap adds a new sticker from the asset at that position, so tapping the
                    // same item twice adds two independent stickers.
                    Bitmap stickerBitmap = Heart_VideoEditAct.loadAssetBitmap(Heart_SingleImageEditAct.this,stickerAssetNames[position]);
                    BitmapDrawable stickerDrawable = new BitmapDrawable(getResources(), stickerBitmap);
                    stickerView.addSticker(new StickerDrawable(stickerDrawable), 1);
                }
            }));
        }
    }

    /**
     * Hides the three lists under the edit tab and greys both add options; callers then highlight
     * the one they chose.
     */
    private void resetAddTabs() {
        durationRecyclerView.setVisibility(View.GONE);
        timeRecyclerLayout.setVisibility(View.GONE);
        stickersRecyclerView.setVisibility(View.GONE);

        addTextIcon.setColorFilter(getResources().getColor(R.color.unselect_icon));
        addStickersIcon.setColorFilter(getResources().getColor(R.color.unselect_icon));
        addTextLabel.setTextColor(getResources().getColor(R.color.unselect_icon));
        addStickersLabel.setTextColor(getResources().getColor(R.color.unselect_icon));
    }

    @Override

    public void onClick(View view) {
        int id = view.getId();
        // Passed as the flag argument when this screen opens another activity. Interstitials that
        // return to this same class pass false instead.
        Boolean Extra_SinglePicEdit = true;
        switch (id) {
            case R.id.crd_export:
                // Stops preview audio before exportVideo shows the dialog and locks the stickers.
                pauseMusic();
                exportVideo();
                break;

            case R.id.img_editor_Back:
                onBackPressed();
                break;

            case R.id.ivMoreSinglEffect:
                AdHelper.showInterstitialAd(this,Heart_MoreEffectAct.class, Extra_SinglePicEdit, new EditIntentData(),false);
                break;

            case R.id.rel_PlayPause:
            case R.id.img_PlayPause:
                // Pausing stops the animation and the music together. Resuming restarts both, and
                // the icon hides only while playing.
                if (isPlaying) {
                    if (themePlayer != null) {
                        themePlayer.stop();
                    }
                    playPauseIcon.setVisibility(View.VISIBLE);
                    isPlaying = false;
                    pauseMusic();
                } else {
                    if (themePlayer != null) {
                        themePlayer.start();
                    }
                    playPauseIcon.setVisibility(View.GONE);
                    Log.w("SavedImage","PlayPause");
                    resumeMusic();
                    isPlaying = true;
                }
                break;

            case R.id.lin_img_Style_click :
                // resetBottomTabs hides every panel first, so only the panel chosen below is left
                // visible.
                resetBottomTabs();
                styleIcon.setColorFilter(getResources().getColor(R.color.transparent));
                styleText.setTextColor(getResources().getColor(R.color.select_txt));
                styleThemeItemLayout.setVisibility(View.VISIBLE);
                AdHelper.showInterstitialAd(this,Heart_SingleImageEditAct.class,false,new EditIntentData(),false);
                break;

            case R.id.lin_img_AddMusic_click:
                // Opening music marks playback as paused and rebuilds the player before leaving.
                // The next play tap then starts the player prepareMusicPlayer just created.
                resetBottomTabs();
                playPauseIcon.setVisibility(View.VISIBLE);
                isPlaying = false;
                pauseMusic();
                prepareMusicPlayer(this);
                addMusicIcon.setColorFilter(getResources().getColor(R.color.transparent));
                addMusicText.setTextColor(getResources().getColor(R.color.select_txt));
                // This flag stays set on the shared editExtras and is seen again by the text
                // screen.
                editExtras.setFromHome(true);
                AdHelper.showInterstitialAd(this,Heart_MusicListAct.class,Extra_SinglePicEdit,editExtras,false);
                break;

            case R.id.lin_img_Framerecycle_click:
                resetBottomTabs();
                frameRecycleIcon.setColorFilter(getResources().getColor(R.color.transparent));
                frameRecycleText.setTextColor(getResources().getColor(R.color.select_txt));
                frameItemLayout.setVisibility(View.VISIBLE);
                AdHelper.showInterstitialAd(this,Heart_SingleImageEditAct.class,false,new EditIntentData(),false);
                break;

            case R.id.lin_img_editview_click:
                resetBottomTabs();
                editViewIcon.setColorFilter(getResources().getColor(R.color.transparent));
                editViewText.setTextColor(getResources().getColor(R.color.select_txt));
                editItemLayout.setVisibility(View.VISIBLE);
                AdHelper.showInterstitialAd(this,Heart_SingleImageEditAct.class,false,new EditIntentData(),false);
                break;

            case R.id.lin_addText_clik:
                resetAddTabs();
                addTextIcon.setColorFilter(getResources().getColor(R.color.transparent));
                addTextLabel.setTextColor(getResources().getColor(R.color.select_txt));
                // Editor type 0 is written into the shared editExtras before opening the text
                // screen.
                editExtras.setEditorType(0);
                AdHelper.showInterstitialAd(this,Heart_TextEditAct.class,Extra_SinglePicEdit,editExtras,false);
                break;

            case R.id.lin_addStickers_clik:
                // Shows the sticker list and keeps the time layout hidden.
                resetAddTabs();
                addStickersIcon.setColorFilter(getResources().getColor(R.color.transparent));
                addStickersLabel.setTextColor(getResources().getColor(R.color.select_txt));
                stickersRecyclerView.setVisibility(View.VISIBLE);
                timeRecyclerLayout.setVisibility(View.GONE);
                AdHelper.showInterstitialAd(this,Heart_SingleImageEditAct.class,false,new EditIntentData(),false);
                break;
        }
    }

    public void applyTheme() {
        // Marks playback as running but pauses the current player. The end of this method replaces
        // the player and starts it, so every theme change restarts the music from a fresh player.
        isPlaying = true;
        pauseMusic();
        // Rescales whatever frame overlay is shown to 800x800; when no frame is set it only logs.
        scaleToPreview(frameImageView);
        String folder_main = getString(R.string.mainFolder);
        String folder=getString(R.string.theme_folder);
        File themeDir;
        // Creates the main and theme folders when missing. The mkdirs results are ignored, and the
        // next existence check decides whether to continue.
        File mainDir = new File(AppConstants.storagePath + "/" + folder_main);  // Your folder name for direcotyry
        if (!mainDir.exists()) {
            mainDir.mkdirs();
        }
        themeDir = new File(mainDir, folder);
        if (!themeDir.exists()) {
            themeDir.mkdirs();
        }
        if (themeDir.exists()) {
            File[] mFiles = themeDir.listFiles();
            if (mFiles.length > 0) {
                List<String> defaultThemes = new ArrayList<>(Arrays.asList(AppConstants.defaultThemeNames));
                // Sort theme if it is new or not
                Arrays.sort(mFiles, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                ArrayList<String> t_NewList = new ArrayList<>();
                ArrayList<String> t_OldList = new ArrayList<>();
                // Entries not ending in .zip are split by whether their name is in
                // AppConstants.defaultThemeNames; .zip entries are deleted. Example: newest-first
                // entries "x" (a default name), "y" and "y.zip" give a deleted y.zip, a new list
                // of [y] and a default list of [x].
                for (File file : mFiles) {
                    if (!file.getAbsolutePath().endsWith(".zip")) {
                        if (defaultThemes.contains(file.getName())) {
                            t_OldList.add(file.getAbsolutePath());
                        } else {
                            t_NewList.add(file.getAbsolutePath());
                        }
                    } else {
                        if (file.getAbsolutePath().endsWith(".zip")) {
                            if (file.exists() && file.delete()) {
                                Log.e("SortingTheme", "**************11");
                            }
                        }
                    }
                }
                Log.e("SortingTheme", "*******************************************************");

                // Non-default themes come first, then default ones, each keeping newest-first
                // order. loadThemes builds the same order, so adapter positions match
                // selectedThemeIndex.
                ArrayList<String> finalThemeList = new ArrayList<>();
                finalThemeList.addAll(t_NewList);               // New File First Apply In Theme
                finalThemeList.addAll(t_OldList);               // Old File Last Apply In Theme

                 // selectedThemeIndex must be below the list size, otherwise get throws
                 // IndexOutOfBoundsException; the calls made from loadThemes catch it.
                 String themes_name_str=finalThemeList.get(selectedThemeIndex);
                 // The last path segment is the theme name, e.g. ".../theme/love" gives "love" and
                 // a themePath of ".../theme/love/love".
                 themeName = themes_name_str.substring(themes_name_str.lastIndexOf('/') + 1, themes_name_str.length());
                 themePath = finalThemeList.get(selectedThemeIndex)+"/"+ themeName;
                if (themePlayer != null) {
                    themePlayer.stop();
                }

                // Files in themePath are only counted here; the animation uses the generated names
                // below, not these paths.
                framePaths = new ArrayList <>();
                File [] files=new File(themePath).listFiles();          // File In Disk Folder
                if (files != null) {
                    for( File file:files)
                    {
                        String filePath=file.getAbsolutePath();
                        framePaths.add(filePath);            // Set Disk File Path In ArrayList
                    }
                }
                Collections.sort(framePaths);           // For Selected Theme all frame Index Wise

                ArrayList <String> customframePaths=new ArrayList <>() ;                                   // Set File Path In ArrayList
                for (int i=0;i<framePaths.size();i++)
                {
                    // %03d pads to at least three digits. Three files give love_000.png,
                    // love_001.png and love_002.png, and index 1000 would give four digits. Any
                    // file in the folder adds one name whether or not it follows this pattern.
                    customframePaths.add(themePath+"/"+ themeName+"_"+ String.format("%03d",i)+".png");         // Printf function For like 001,002 , etc
                }
                // Creates the new animation in playPauseImageView after the previous one was
                // stopped above.
                themePlayer = FrameAnimator.getInstance(this).createAnimation(playPauseImageView,customframePaths,20);
                themePlayer.start();
            } else {
                AdHelper.log("ImageTheme", "log 4");
            }
        } else {
            AdHelper.log("ImageTheme", "log 5");
        }
        AdHelper.log("ImageTheme", "log 1");
        // Runs even when no theme folder was found, so music restarts either way.
        prepareMusicPlayer(this);
        resumeMusic();
        playPauseIcon.setVisibility(View.GONE);
        AdHelper.log("ImageTheme", "log 6");
    }

    /**
     * Builds the theme picker with the same folder scan and ordering as applyTheme, and deletes
     * .zip entries the same way.
     */
    public void loadThemes() {
        String folder_main = getString(R.string.mainFolder);
        String folder=getString(R.string.theme_folder);
        File themeDir;
        File mainDir = new File(AppConstants.storagePath + "/" + folder_main);  // Your folder name for directory
        if (!mainDir.exists()) {
            mainDir.mkdirs();
        }
        themeDir = new File(mainDir, folder);
        if (!themeDir.exists()) {
            themeDir.mkdirs();
        }
        if (themeDir.exists()) {
            File[] mFiles = themeDir.listFiles();
            if (mFiles.length > 0) {
                List<String> defaultThemes = new ArrayList<>(Arrays.asList(AppConstants.defaultThemeNames));
                // sort theme if it is new or not
                Arrays.sort(mFiles, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                ArrayList<String> t_NewList = new ArrayList<>();
                ArrayList<String> t_OldList = new ArrayList<>();
                for (File file : mFiles) {
                    if (!file.getAbsolutePath().endsWith(".zip")) {
                        if (defaultThemes.contains(file.getName())) {
                            t_OldList.add(file.getAbsolutePath());
                        } else {
                            t_NewList.add(file.getAbsolutePath());
                        }
                    } else {
                        if (file.getAbsolutePath().endsWith(".zip")) {
                            if (file.exists() && file.delete()) {
                                Log.e("SortingTheme", "**************11");
                            }
                        }
                    }
                }
                Log.e("SortingTheme", "*******************************************************");
                ArrayList<String> finalThemeList = new ArrayList<>();
                finalThemeList.addAll(t_NewList);               // New File First Apply In Theme
                finalThemeList.addAll(t_OldList);               // Old File Last Apply In Theme
                // The adapter receives the theme folder paths in combined order, shown as a single
                // horizontal row.
                themeAdapter = new ThemeAdapter(finalThemeList, this);
                styleRecyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
                styleRecyclerView.setItemAnimator(new DefaultItemAnimator());
                styleRecyclerView.setAdapter(themeAdapter);

                // Application.selectFirstTheme is cleared after the first successful apply. Later resumes rebuild
                // the list without restarting the current theme.
                if (Application.selectFirstTheme) {
                    try {
                        selectedThemeIndex = 0;
                        applyTheme();
                        Application.selectFirstTheme = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Registered after any first-theme apply. Each tap stores the position and
                // reapplies, with exceptions from applyTheme printed rather than thrown.
                themeAdapter.setOnItemClickListener(new ThemeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        try {
                            selectedThemeIndex = position;
                            applyTheme();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                AdHelper.log("log", "log 4");
            }
        } else {
            AdHelper.log("log", "log 5");
        }
    }

    private void pauseMusic() {
        // MediaPlayer.isPlaying throws IllegalStateException in some player states; this catch
        // swallows that so callers never fail here.
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resumeMusic() {
        // Starts only a player that is not already playing. A null player, such as when
        // MediaPlayer.create failed, is skipped.
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingDialog() {
        try {
            progressDialog = new Dialog(this);
            progressDialog.setContentView(R.layout.custom_loding_dialog_save_video);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The user cannot cancel the dialog by back press or outside tap, so only the export
            // callbacks close it.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            progressDialog.setCanceledOnTouchOutside(false);
            FrameLayout dialog_frameLayout = progressDialog.findViewById(R.id.nativeAd);
            // The native ad layout is inflated without a parent and handed to AdHelper together
            // with the dialog's nativeAd container.
            UnifiedNativeAdView ad_view = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.custom_native_content_layout, null);
            AdHelper.loadNativeAd(this, dialog_frameLayout,ad_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the home screen and finishes this one, whatever opened it.
        startActivity(new Intent(getApplicationContext(), Heart_HomeAct.class));
        finish();
    }

    public void exportVideo() {
        progressDialog.show();
        // Frame Name With Digit
        String frame = themePath + File.separator + themeName + "_%03d.png";
        File mainFolder = new File(AppConstants.storagePath + "/" + getResources().getString(R.string.mainFolder));
        if (!mainFolder.exists()) {
            mainFolder.mkdir();
        }
        File tempAudioFolder = new File(mainFolder, getString(R.string.temp_audio_folder));
        if (!tempAudioFolder.exists()) {
            tempAudioFolder.mkdirs();
        }
        File tempAudioFile = new File(tempAudioFolder, "temp.mp3");
        File tempFolder = new File(mainFolder, getString(R.string.temp_folder));
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        // The same file prepareMusicPlayer plays when present. When it is missing,
        // temp_audio/temp.mp3 is used instead.
        File pickedMusicFile = new File(tempFolder, "Video_music" + ".mp3");
        File dcimFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        if (!dcimFolder.exists())
            dcimFolder.mkdir();
        File finalFolder = new File(dcimFolder, getResources().getString(R.string.my_creation));
        if (!finalFolder.exists()) {
            finalFolder.mkdir();
        }
        //Save Video Name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The output goes to DCIM/<my_creation> as Video_ followed by a yyyyMMdd_HHmmss stamp and
        // .mp4.
        File finalVideoFile = new File(finalFolder, "Video" + "_" + timeStamp + ".mp4");
        String finalVideoPath = finalVideoFile.getAbsolutePath();

        String AUDIO;
        if (pickedMusicFile.exists()) {
            AUDIO = pickedMusicFile.getAbsolutePath();
        } else {
            AUDIO = tempAudioFile.getAbsolutePath();
        }
        // Locks the stickers and writes the preview as a JPEG. The lock is lifted only by the a()
        // callback below.
        videoPath = captureFramePath();

        long audio_time=Jni.b_2.a(AUDIO);
        // Long division drops the fraction, e.g. 12,500,000 gives 12. That value becomes the -t
        // argument, while the undivided value is passed along with the command.
        long audio_time_s=audio_time/1000000;
        // Input 0 is the captured JPEG. Input 1 is the PNG pattern read at -r 9 and looped. amovie
        // reads AUDIO in an endless loop with rebuilt timestamps. Both images are scaled to
        // 800x800 with setsar=1 and overlaid at 0:0, and -t caps the length. Paths are joined
        // without quoting.
        String videoOutPut = "-y -i " + videoPath + " -r 9 -loop 1 -i " + frame + " -filter_complex amovie=" + AUDIO + ":loop=0,asetpts=N/SR/TB[a];[0]scale=800:800,setsar=1[0_scalled];[1]scale=800:800,setsar=1[1_scalled];[0_scalled][1_scalled]overlay=0:0 -strict experimental -map 0:v -map [a] -c:v copy -c:a aac -c:v libx264 -t "+audio_time_s +" -pix_fmt yuv420p " + finalVideoPath;
        // Every callback below hands its work to runOnUiThread before touching the dialog or
        // views.
        a.c_2.a(videoOutPut,audio_time, new a.e_2() {
            @Override
            public void a() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        stickerView.setLocked(false);
                    }
                });
            }

            @Override
            public void b() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        String folder_main = getString(R.string.mainFolder);
                        String Dir_Temp=getString(R.string.temp_folder);
                        File Directory_Temp = new File(AppConstants.storagePath +File.separator + folder_main, Dir_Temp);    // Delete Directory
                        if (Directory_Temp.exists()) {
                            deleteRecursive(Directory_Temp);
                        }

                        EditIntentData editExtras = new EditIntentData();
                        editExtras.setFromHome(true);
                        editExtras.setPath(finalVideoPath);
                        AdHelper.showInterstitialAd(Heart_SingleImageEditAct.this,Heart_SaveShareAct.class, true,editExtras,true);

                    }
                });
                AdHelper.log("ffmpeg", "onSuccess()   ==> ");
            }

            @Override
            public void a(float progressPercentage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fraction becomes a truncated percent, e.g. 0.457 gives "45 %".
                        // Results outside 0 to 100 are only logged and the label keeps its last
                        // value.
                        int result = (int) (progressPercentage * 100);
                        if (result >= 0 && result <= 100) {
                            TextView percentage = progressDialog.findViewById(R.id.txtvlu);
                            percentage.setText(String.valueOf(result) + " %");
                        } else {
                            Log.w("ffmpeg", "onProgress() " + "********************" + String.valueOf(result) + "********************");
                        }
                    }
                });
            }
        });
    }

    /**
     * Locking comes before the capture, so the stickers cannot be moved between the capture and
     * the end of the export.
     */
    public String captureFramePath() {
        stickerView.setLocked(true);
        return saveTempImage(captureView(bitmapFrameLayout));
    }

    /**
     * The file name is the current millisecond count, so it is unique only per millisecond.
     */
    private String createTempImagePath() {
        File tempFolder = new File(AppConstants.storagePath, getResources().getString(R.string.mainFolder) + "/" + getResources().getString(R.string.temp_folder));
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        File tempImageFile = new File(tempFolder, System.currentTimeMillis() + ".jpg");
        return tempImageFile.getAbsolutePath();
    }

    private void setupStickerView() {
        // Three corner handles are registered: delete at top left, scale at bottom right, flip at
        // top right.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.heart_sticker_ic_close_white_18dp), StickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.heart_sticker_ic_scale_white_18dp), StickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ScaleIconEvent());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.heart_sticker_ic_flip_white_18dp), StickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipIconEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        // Every listener method only logs; no sticker event changes state in this screen.
        stickerView.setStickerViewListener(new StickerView.StickerViewListener() {
            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d("stiker", "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                Log.d("stiker", "onStickerTouchedDown");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                Log.d("stiker", "onStickerClicked");
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d("stiker", "onStickerAdded");
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.d("stiker", "onDoubleTapped: double tap will be with two click");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d("stiker", "onStickerFlipped");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d("stiker", "onStickerZoomFinished");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d("stiker", "onStickerDeleted");
            }
        });
    }

    /**
     * Null clears the overlay, which is how frame position 0 removes the frame.
     */
    private void setPreviewImage(Bitmap bitmap) {
        if (bitmap == null) {
            frameImageView.setImageBitmap(null);                    // Clear Frame
            return;
        }
        updatePreview(bitmap);
    }

    private void updatePreview(Bitmap frameBitmap) {
        if (frameBitmap != null) {
            // Scales to exactly 800x800 without filtering, matching the size used for captures and
            // exports.
            Bitmap scaledFrameBitmap = Bitmap.createScaledBitmap(frameBitmap, 800, 800, false);
            frameImageView.setImageBitmap(scaledFrameBitmap);
        }
    }

    /**
     * Resets the add options as well, then greys all four bottom tabs and hides their panels.
     */
    private void resetBottomTabs() {
        resetAddTabs();

        addMusicIcon.setColorFilter(getResources().getColor(R.color.unselect_icon));
        addMusicText.setTextColor(getResources().getColor(R.color.unselect_icon));

        styleIcon.setColorFilter(getResources().getColor(R.color.unselect_icon));
        styleText.setTextColor(getResources().getColor(R.color.unselect_icon));
        styleThemeItemLayout.setVisibility(View.GONE);

        frameRecycleIcon.setColorFilter(getResources().getColor(R.color.unselect_icon));
        frameRecycleText.setTextColor(getResources().getColor(R.color.unselect_icon));
        frameItemLayout.setVisibility(View.GONE);

        editViewIcon.setColorFilter(getResources().getColor(R.color.unselect_icon));
        editViewText.setTextColor(getResources().getColor(R.color.unselect_icon));
        editItemLayout.setVisibility(View.GONE);
    }

    public void scaleToPreview(ImageView preview) {
        if (preview.getDrawable() == null) {
            AdHelper.log("frmimg", "=====null====");
        } else {
            AdHelper.log("frmimg", "===notnull===");
            // The cast assumes the overlay holds a BitmapDrawable, which setImageBitmap provides;
            // any other drawable type would throw ClassCastException.
            Bitmap bm = ((BitmapDrawable) preview.getDrawable()).getBitmap();
            Bitmap b_Scaled = Bitmap.createScaledBitmap(bm, 800, 800, false);
            preview.setImageBitmap(b_Scaled);
        }
    }

    /**
     * The URI is stored as intent data, which is where initViews reads it.
     */
    public static void launch(Context context, Uri imageUri) {     // Selected Image Path
        Intent intent = new Intent(context, Heart_SingleImageEditAct.class);
        intent.setData(imageUri);
        context.startActivity(intent);
    }

    /**
     * Releases and replaces the static player each call and sets it to loop. It uses
     * temp/Video_music.mp3 when present, otherwise the bundled raw track, and creates the folders
     * it checks.
     */
    public static void prepareMusicPlayer(Activity activity) {
        File mainFolder;
        String folder_main = activity.getResources().getString(R.string.mainFolder);
        mainFolder = new File(AppConstants.storagePath + "/" + folder_main);
        if (!mainFolder.exists()) {
            mainFolder.mkdir();
        }
        String Dir_Temp = activity.getResources().getString(R.string.temp_folder);
        File Directory_Temp = new File(mainFolder, Dir_Temp);
        if (!Directory_Temp.exists()) {
            Directory_Temp.mkdir();
        }
        File selectedMusicFile = new File(Directory_Temp, "Video_music.mp3");
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (selectedMusicFile.exists()) {
            musicPath = selectedMusicFile.getAbsolutePath();
            mediaPlayer = MediaPlayer.create(activity, Uri.parse(musicPath));
            mediaPlayer.setLooping(true);
            AdHelper.log("TrimeActivity", "music dn");
        } else {
            mediaPlayer = MediaPlayer.create(activity, R.raw._2);
            mediaPlayer.setLooping(true);
            AdHelper.log("TrimeActivity", "music not dn");
        }
    }

    public Bitmap captureView(View view) {
        // The size used below comes from the view's last measure pass; new layout params do not
        // re-measure it. A zero measured size makes createBitmap throw.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));

        float targetWidth = 800;
        float targetHeight = 800;

        // Scale to fill
        float bitmapWidth = b.getWidth();
        float bitmapHeight = b.getHeight();
        float scaleWidth = targetWidth / bitmapWidth;
        float scaleHeight = targetHeight / bitmapHeight;
        // The larger ratio fills the square and crops the rest. Example: 1080x1350 gives ratios
        // 0.741 and 0.593, so 0.741 is used and the image becomes 800x1000.
        float finalScale = Math.max(scaleWidth, scaleHeight);

        float scaledWidth = bitmapWidth * finalScale;
        float scaledHeight = bitmapHeight * finalScale;

        // Dest rect: centered in full canvas
        float left = (targetWidth - scaledWidth) / 2;
        float top = (targetHeight - scaledHeight) / 2;
        RectF destRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Create new full canvas and draw full-scaled image
        Bitmap fullBitmap = Bitmap.createBitmap(800, 800, b.getConfig());
        Canvas canvas = new Canvas(fullBitmap);
        canvas.drawBitmap(b, null, destRect, null);

        return fullBitmap;
    }

    public String saveTempImage(Bitmap b) {
        // The path is returned even when writing fails, so the file may be missing or incomplete.
        String path = createTempImagePath();
        try {
            FileOutputStream fOut = new FileOutputStream(path);
            // JPEG at quality 100, which still loses any transparency from the ARGB capture.
            b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Depth-first delete: children go first, since File.delete removes only empty folders. The
     * first failure stops the walk and returns false, leaving the remaining entries in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {     // Delete With Recursive Function
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    if (!deleteRecursive(new File(fileOrDirectory, children[i]))) {
                        return false;
                    }
                }
            }
        }
        // For a plain file this is the only step; for a folder it succeeds only after every child
        // was removed.
        return fileOrDirectory.delete();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the animation. Music is paused only if it was playing, and in
        // that case the play icon is shown so a tap resumes it.
        if (themePlayer != null) {
            themePlayer.stop();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseIcon.setVisibility(View.VISIBLE);
            isPlaying = false;
        }
    }

    @Override
    protected void onResume() {             // Reload Themes When Returning To This Activity
        // Runs before super.onResume and rebuilds the theme adapter on every return. It reapplies
        // a theme only while Application.selectFirstTheme is set.
        loadThemes();
        super.onResume();
    }
}
