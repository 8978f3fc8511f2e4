package com.lanlero.videomaker.Until;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lanlero.videomaker.Heart_Act.Heart_SplashAct;
import com.lanlero.videomaker.Heart_Act.Heart_StartAct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.common.data.model.EditIntentData;

/**
 * The app's navigation with its interstitial, the ad helpers, the server protocol's encoding,
 * device / network queries, temp image saving and logging.
 */
public class AdHelper {

    public static InterstitialAd interstitialAd;

    /**
     * Navigates from a to target, showing the interstitial first when it is loaded and the
     * start screen's countdown allows it. The navigation then runs when the ad is closed.
     *
     * @param open   start target with extra "mIntentData" = data
     * @param finish finish a afterwards
     */
    public static void showInterstitialAd(final Activity a, final Class<?> target, final boolean open,
                                          final EditIntentData data, final boolean finish) {
        if (Heart_StartAct.isAdDisplay && interstitialAd != null && interstitialAd.a()) {
            Heart_StartAct.isAdDisplay = false;
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void a() {
                    super.a();
                    navigate(a, target, open, data, finish);
                    Heart_StartAct.startCountDown(Heart_StartAct.timerDuration).start();
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            interstitialAd.b();
        } else {
            navigate(a, target, open, data, finish);
        }
    }

    private static void navigate(Activity a, Class<?> target, boolean open, EditIntentData data, boolean finish) {
        if (open) {
            a.startActivity(new Intent(a, target).putExtra("mIntentData", data));
        }
        if (finish) {
            a.finish();
        }
    }

    /** Initializes the ads SDK and loads the interstitial with the unit id from the ad config. */
    public static void initAds(Context context) {
        MobileAds.initialize(context);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(Heart_SplashAct.interstitialAdId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Puts a loaded banner into the container. */
    public static void loadBannerAd(Activity activity, RelativeLayout container) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(Heart_SplashAct.bannerAdId);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Puts the inflated native ad view into the frame. */
    public static void loadNativeAd(Activity activity, FrameLayout frame, UnifiedNativeAdView adView) {
        frame.removeAllViews();
        frame.addView(adView);
    }

    /** Base64 (NO_WRAP) of the UTF-8 bytes: how the server protocol wraps values and responses. */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Inverse of {@link #encode(String)}. */
    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Writes bitmap as PNG to storagePath/mainFolder/temp_folder/image_NNN.png (NNN = index, three
     * digits) and returns the file's path.
     */
    public static String saveTempImage(Bitmap bitmap, int index) {
        Application app = Application.getInstance();
        File dir = new File(AppConstants.storagePath + File.separator + app.getString(R.string.mainFolder),
                app.getString(R.string.temp_folder));
        dir.mkdirs();
        File file = new File(dir, String.format("image_%03d.png", index));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            logError("saveTempImage", "cannot write " + file + ": " + e);
        }
        return file.getAbsolutePath();
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
