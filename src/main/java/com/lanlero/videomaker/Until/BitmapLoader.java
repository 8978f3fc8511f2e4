package com.lanlero.videomaker.Until;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes image files sub-sampled to about the screen size.
 */
public class BitmapLoader {

    /**
     * Decodes the file at path with the largest power-of-two inSampleSize that still leaves
     * the image at least as large as the screen in both directions.
     */
    public static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int reqWidth = metrics.widthPixels;
        int reqHeight = metrics.heightPixels;

        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
