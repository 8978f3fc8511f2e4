package com.lanlero.videomaker.Until;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The app's Application: the shared Volley queue, state shared between screens, and the first-start
 * seeding of the bundled themes and the default audio track.
 */
public class Application extends android.app.Application {

    private static final String TAG = "Application";

    /** The images picked for the slideshow, in order. */
    public static ArrayList<Bitmap> bitmapList = new ArrayList<>();
    /** Set once the server has recorded an effect unlock. */
    public static boolean verified;
    /** While true, the editors select the first theme of their list; cleared after the first apply. */
    public static boolean selectFirstTheme = true;

    private static Application instance;
    private RequestQueue requestQueue;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String mainPath = AppConstants.storagePath + File.separator + getString(R.string.mainFolder);
        try {
            copyAssetTree("themes", new File(mainPath, getString(R.string.theme_folder)));
            File audio = new File(mainPath + File.separator + getString(R.string.temp_audio_folder), "temp.mp3");
            if (!audio.exists()) {
                audio.getParentFile().mkdirs();
                copy(getResources().openRawResource(R.raw._2), audio);
            }
        } catch (IOException e) {
            Log.e(TAG, "seeding the app folder failed", e);
        }
    }

    /**
     * Copies every file under the asset folder assetPath into destDir, keeping the tree;
     * files already on disk are left alone. A listed name may hold several path segments
     * (Robolectric lists asset folders recursively), hence the parent's mkdirs.
     */
    private void copyAssetTree(String assetPath, File destDir) throws IOException {
        AssetManager assets = getAssets();
        for (String name : assets.list(assetPath)) {
            String childPath = assetPath + "/" + name;
            File dest = new File(destDir, name);
            if (assets.list(childPath).length > 0) {
                copyAssetTree(childPath, dest);
            } else if (!dest.exists()) {
                dest.getParentFile().mkdirs();
                copy(assets.open(childPath), dest);
            }
        }
    }

    private static void copy(InputStream in, File dest) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
