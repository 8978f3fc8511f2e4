/*
 * Loads the image whose file path arrives in extra "imgUri" and shows it. Done cuts the largest
 * centred square from it, scales that to 800x800 and saves it as a JPEG under a crop folder. It
 * then hands the file's URI to the single-image editor and closes; Back just closes.
 */
package com.lanlero.videomaker.Heart_Ucrop;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlero.videomaker.Heart_Act.Heart_SingleImageEditAct;
import com.lanlero.videomaker.Until.AppConstants;
import com.lanlero.videomaker.Until.BannerHelper;
import com.lanlero.videomaker.Until.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image at the file path in extra "imgUri"; Done crops its centred square to the
 * editors' 800x800 and opens the single-image editor with it.
 */
public class CroupActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Side of the saved square, in pixels.
     */
    private static final int OUTPUT_SIZE = 800;
    private Button backButton, doneButton;
    private ImageView cropImage;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_crop);
        BannerHelper.instance.applyTo(this, findViewById(android.R.id.content));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
        // initViews must run first so that cropImage exists when the bitmap is set on it.
        bitmap = BitmapLoader.loadBitmap(getIntent().getStringExtra("imgUri"));
        cropImage.setImageBitmap(bitmap);
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_crop_back);
        doneButton = findViewById(R.id.btn_crop_done);
        cropImage = findViewById(R.id.img_crop);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_crop_back:
                finish();
                break;
            case R.id.btn_crop_done:
                saveCrop();
                break;
        }
    }

    /**
     * Writes the crop to <storagePath>/<mainFolder>/crop/crop_<millis>.jpg. It stays out of the
     * temp folder because the single-image editor deletes that folder when it opens.
     */
    private void saveCrop() {
        // The square's side is the shorter edge. For a 1200x900 bitmap it is 900, taken from x =
        // (1200-900)/2 = 150, y = 0.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        // Scaling with filtering to 800x800 enlarges smaller squares and shrinks larger ones.
        Bitmap scaled = Bitmap.createScaledBitmap(square, OUTPUT_SIZE, OUTPUT_SIZE, true);

        File folder = new File(AppConstants.storagePath + File.separator + getString(R.string.mainFolder), "crop");
        folder.mkdirs();
        // The millisecond timestamp gives each crop its own file name.
        File file = new File(folder, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            // If the write fails, the editor is not opened and this screen stays open.
            return;
        }
        // This screen finishes only after launching the editor, so the editor opens on top and
        // Back from it does not return here.
        Heart_SingleImageEditAct.launch(this, Uri.fromFile(file));
        finish();
    }
}
