/*
 * Shows a saved video in a looping player and lets the user share it, either to one specific app
 * or through any app that accepts video, or leave for the home screen or the creations list. The
 * video path and a from-home flag are read from the serializable "mIntentData" extra inside
 * initPlayer, so sharing and back navigation rely on initPlayer having run first. The player is
 * built during onCreate, released and nulled in onPause, and rebuilt in onResume whenever the
 * field is null. A banner and a native ad are attached to the layout at creation.
 */
package com.lanlero.videomaker.Heart_Act;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lanlero.videomaker.Until.BannerHelper;
import com.lanlero.videomaker.Until.AdHelper;
import com.lanlero.videomaker.Until.AppConstants;

import app.common.data.model.EditIntentData;

import java.io.File;

public class Heart_SaveShareAct extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every one of these views, plus the video container, routes its clicks to this activity's
     * onClick, which switches on the view ID.
     */
    private ImageView backButton,whatsappButton,facebookButton,instagramButton,moreButton;
    private String videoPath;
    private SimpleExoPlayer player;
    private SimpleExoPlayerView playerView;
    private LinearLayout videoContainer;
    /**
     * Chooses the back target: true returns to the home screen, false to the creations list.
     */
    private boolean openedFromHome;
    DataSpec dataSpec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_save_n_share);
        // Runs after setContentView so that the root content view it is given already holds the
        // inflated layout.
        BannerHelper.instance.applyTo(this, findViewById(android.R.id.content));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        initPlayer();


        FrameLayout frameLayout = findViewById(R.id.nativeAd);
        // Inflated with no parent; AdHelper is handed both the empty container and this view to
        // fill.
        UnifiedNativeAdView nativeAd = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.custom_native_content_layout, null);
        AdHelper.loadNativeAd(this, frameLayout, nativeAd);

    }

    private void initViews() {
        backButton=findViewById(R.id.img_shar_Back);
        whatsappButton=findViewById(R.id.img_shr_whatsapp);
        facebookButton=findViewById(R.id.img_shr_fb);
        instagramButton=findViewById(R.id.img_shr_insta);
        moreButton=findViewById(R.id.img_shr_more);
        videoContainer=findViewById(R.id.lin_my_video);
        playerView=findViewById(R.id.previe_exoplayer);
        backButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        videoContainer.setOnClickListener(this);
    }

    private void initPlayer() {
        // Precondition: the launching intent carries an EditIntentData under "mIntentData"; these
        // two reads happen before the try block below.
        videoPath=((EditIntentData) getIntent().getSerializableExtra("mIntentData")).getPath();
        openedFromHome=((EditIntentData) getIntent().getSerializableExtra("mIntentData")).isFromHome();
        try {
            // Adaptive track selection fed by a bandwidth meter goes into the track selector used
            // to build the player.
            TrackSelection.Factory videoTrackSelectionFactory=new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
            player=ExoPlayerFactory.newSimpleInstance(this,
                    new DefaultTrackSelector(videoTrackSelectionFactory));

            // For a plain file path, Uri.parse yields a path-only Uri that FileDataSource can
            // open.
            dataSpec=new DataSpec(Uri.parse(videoPath));
            final FileDataSource fileDataSource=new FileDataSource();
            try {
                // A failure to open is only logged, and setup carries on with the same source
                // object.
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            }

            // Every call returns the one FileDataSource instance above, not a new one.
            DataSource.Factory factory=new
                    DataSource.Factory() {
                        @Override
                        public DataSource createDataSource() {
                            return fileDataSource;
                        }
                    };


            // The Uri comes back from the source opened above; the two trailing nulls leave out an
            // event handler and listener.
            ExtractorMediaSource videoSource=new ExtractorMediaSource(fileDataSource.getUri(),
                    factory, new DefaultExtractorsFactory(), null, null);
            fileDataSource.close();

            // Wrapping the source makes playback restart from the beginning each time it reaches
            // the end.
            LoopingMediaSource mediaSource=new LoopingMediaSource(videoSource);
            player.prepare(mediaSource);
            player.a(true);
            playerView.setPlayer(player);
            playerView.setVisibility(View.VISIBLE);
            player.a(2);

        }
        catch (Exception e){
            // Any setup failure is only logged; if it happens before the player is created, the
            // field stays null and onResume calls initPlayer again.
            e.printStackTrace();
        }

    }

    /**
     * Sends the file at sPath to the app with package pkg, showing a toast instead when the file
     * is missing or that app is absent. Example: pkg set to the WhatsApp constant with an existing
     * file starts a send aimed only at that app.
     */
    public void shareVideo(String appName, String pkg, String sPath) {
        File file = new File(sPath);
        if (file.exists()) {
            if (isAppInstalled(pkg, getPackageManager())) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                // The text shared with the video is the app name followed by a store link built
                // from this app's own package name.
                String shareBody = "Download " + getString(R.string.app_name) + " : " + Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Uri videoUri = Uri.fromFile(file);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                if (pkg != null) {
                    // Setting a package sends the intent straight to that app rather than offering
                    // a list of apps.
                    shareIntent.setPackage(pkg);
                }
                // Lets the receiving app read the attached stream Uri.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(shareIntent);
            } else {
                Toast.makeText(this, appName + " is not Installed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Something went wrong...!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when the package manager can resolve the package's info with no flags, and
     * false when it throws NameNotFoundException.
     */
    public static boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * Replaces the default back action with an explicit jump to one of the two screens, then
     * finishes so this screen leaves the back stack; the back button in onClick follows the same
     * rule.
     */
    @Override
    public void onBackPressed() {
        if(openedFromHome){
            Intent i = new Intent(Heart_SaveShareAct.this, Heart_HomeAct.class);
            startActivity(i);
            finish();
        }else {
            Intent i = new Intent(Heart_SaveShareAct.this, Heart_MyCreationAct.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lin_my_video:
                // Opens the creations list through AdHelper, passing a fresh, empty
                // EditIntentData.
                AdHelper.showInterstitialAd(Heart_SaveShareAct.this, Heart_MyCreationAct.class,true,new EditIntentData(),true);
                break;
            case R.id.img_shar_Back:
                if(openedFromHome){
                    Intent i = new Intent(Heart_SaveShareAct.this, Heart_HomeAct.class);
                    startActivity(i);
                    finish();
                }else {
                    Intent i = new Intent(Heart_SaveShareAct.this, Heart_MyCreationAct.class);
                    startActivity(i);
                    finish();
                }
                break;
            case R.id.img_shr_whatsapp:
                // Each named-app button shares the current video to the package held in
                // AppConstants.
                shareVideo("WhatsApp", AppConstants.WHATSAPP_PACKAGE,videoPath);
                break;
            case R.id.img_shr_fb:
                shareVideo("Facebook", AppConstants.FACEBOOK_PACKAGE,videoPath);
                break;
            case R.id.img_shr_insta:
                shareVideo("Instagram",AppConstants.INSTAGRAM_PACKAGE,videoPath);
                break;
            case R.id.img_shr_more:
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                String shareBody = "Download " + getString(R.string.app_name) + " : " + Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
                // Unlike shareVideo, this path sets no package and checks neither the file nor any
                // app, so the system offers every app that accepts video.
                Uri videoUri = Uri.fromFile(new File(videoPath));
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                startActivity(shareIntent);
                break;
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        if(player!=null){
            // Setting the field to null right after this call is what makes onResume build a new
            // player.
            player.a();
            player=null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps a player that already exists from being built a second time.
        if(player==null){
            initPlayer();
        }
    }
}
