/*
 * Home screen that starts one of three flows. Photo and slideshow both open the image gallery
 * through AdHelper with an EditIntentData differing only in cropMode; video asks the system for a
 * video, resolves the returned Uri to a file path and hands it to the video editor under the
 * "videoPath" extra. Back goes to the start screen.
 */
package com.lanlero.videomaker.Heart_Act;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlero.videomaker.Until.AdHelper;
import com.lanlero.videomaker.Until.BannerHelper;

import app.common.data.model.EditIntentData;

/**
 * Home screen with the three ways to start: a single photo (gallery in crop mode), a slideshow
 * (gallery picking several images) or a video from the system picker.
 */
public class Heart_HomeAct extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that ties the picker's result in onActivityResult back to the video button.
     */
    private static final int PICK_VIDEO = 100;
    private Button photoButton, slideshowButton, videoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_home);
        BannerHelper.instance.applyTo(this, findViewById(android.R.id.content));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
    }

    private void initViews() {
        photoButton = findViewById(R.id.btn_home_photo);
        slideshowButton = findViewById(R.id.btn_home_slideshow);
        videoButton = findViewById(R.id.btn_home_video);
        photoButton.setOnClickListener(this);
        slideshowButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
    }

    /**
     * The gallery and the editors come back here with a new Home on their back key, so this screen
     * finishes whenever it hands over.
     */
    @Override
    public void onClick(View v) {
        EditIntentData data = new EditIntentData();
        switch (v.getId()) {
            case R.id.btn_home_photo:
                data.setCropMode(true);
                AdHelper.showInterstitialAd(this, Heart_ImageGalleryAct.class, true, data, true);
                break;
            case R.id.btn_home_slideshow:
                data.setCropMode(false);
                AdHelper.showInterstitialAd(this, Heart_ImageGalleryAct.class, true, data, true);
                break;
            case R.id.btn_home_video:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(intent, PICK_VIDEO);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves this screen open and unchanged.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, Heart_VideoEditAct.class);
            // The path can be null when the content provider has no matching DATA row, and the
            // extra is then null.
            intent.putExtra("videoPath", getVideoPath(data.getData()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * A file uri is its own path; a content uri is looked up in MediaStore's DATA column.
     */
    private String getVideoPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // The query asks only for the DATA column; a null cursor or one with no rows leaves path
        // null.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            }
            // The cursor is closed on both the found and the empty paths so it is not leaked.
            cursor.close();
        }
        return path;
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the start screen rather than out of the app, and this screen
        // finishes.
        startActivity(new Intent(getApplicationContext(), Heart_StartAct.class));
        finish();
    }
}
