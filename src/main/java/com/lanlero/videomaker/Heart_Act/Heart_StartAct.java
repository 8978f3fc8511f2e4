/*
 * Runs the launch screen: it loads banner ads, wires four icons to navigation, rating and sharing,
 * and starts a short countdown that sets the static isAdDisplay flag when it ends. Opening the
 * creations screen needs both storage permissions. If they are missing it requests them, and
 * onRequestPermissionsResult either continues to the same screen, asks again, or sends the user to
 * the app's settings page. Pressing back does not leave directly; it opens a rate dialog whose
 * exit button closes the app's activities.
 */
package com.lanlero.videomaker.Heart_Act;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanlero.videomaker.Until.AdHelper;
import com.lanlero.videomaker.Until.BannerHelper;

import app.common.data.model.EditIntentData;

public class Heart_StartAct extends AppCompatActivity implements View.OnClickListener {

    /**
     * Duration in milliseconds that onCreate passes to startCountDown, so at 100 the flag flips
     * almost at once.
     */
    public static long startDelay = 100;
    public static long timerDuration = 10000;
    private ImageView startIcon, creationIcon, rateIcon, shareIcon;
    Dialog rateDialog;
    /**
     * Static and shared by every instance; each startCountDown call replaces it with a new timer.
     */
    public static CountDownTimer countDownTimer;
    /**
     * Starts false; within this file only the timer's onFinish changes it, and only to true.
     */
    public static boolean isAdDisplay = false;

    /**
     * Builds the timer but does not start it, so callers must call start() on the result. It ticks
     * once per 1000 ms until the duration runs out.
     */
    public static CountDownTimer startCountDown(long duration) {
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division, so 9500 ms remaining logs as 9 and anything under 1000 ms logs
                // as 0.
                Log.e("Timer", "seconds remaining: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Runs on the thread that created the timer, which is the main thread when called
                // from onCreate.
                isAdDisplay = true;
                Log.e("Timer", "Done...isAdDisplay is true");
            }
        };
        return countDownTimer;
    }

    /**
     * Generic OK/Cancel prompt; Cancel has no listener, so it only dismisses.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", okListener);
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    /**
     * Both write and read must be granted, or this returns false.
     */
    private boolean hasStoragePermission() {

        // Both checks run on every call, so a permission revoked later in system settings is seen
        // on the next click.
        int writeStorageResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readStorageResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        return (writeStorageResult == PackageManager.PERMISSION_GRANTED) && (readStorageResult == PackageManager.PERMISSION_GRANTED);
}

    private void requestStoragePermission() {
        // The order is write then read, and onRequestPermissionsResult reads results by index 0
        // and 1 in that order.
        String[] STORAGE_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Request code 200 must match the check in onRequestPermissionsResult, or the result is
        // ignored.
        ActivityCompat.requestPermissions(this, STORAGE_PERMISSION, 200);
    }

    /**
     * Because the dialog is not cancelable and ignores outside touches, only its three buttons
     * close it. Any exception while building it, such as a missing button id in the layout, is
     * printed and swallowed, so back then does nothing visible.
     */
    public void showRateDialog() {
        try {
            rateDialog = new Dialog(this);
            rateDialog.setContentView(R.layout.custom_dilog_rate_us);
            // A transparent window background lets the layout's own shape and corners show.
            rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            rateDialog.setCancelable(false);
            // Make the dialog full width
            rateDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            rateDialog.setCanceledOnTouchOutside(false);
            rateDialog.show();
            // These ids must exist in custom_dilog_rate_us; a null button fails at
            // setOnClickListener and lands in the catch below.
            Button btnCancel = rateDialog.findViewById(R.id.btnCancel);
            Button btnext = rateDialog.findViewById(R.id.btnext);
            Button btnrateapp = rateDialog.findViewById(R.id.btnrateapp);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rateDialog.dismiss();
                }
            });

            btnext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rateDialog.dismiss();
                    // finishAffinity closes this activity and the ones below it in the task that
                    // share its affinity, which leaves the app.
                    finishAffinity();
                }
            });

            btnrateapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rateDialog.dismiss();
                    // A fixed store listing page for this package name, unlike the share text,
                    // which uses getPackageName().
                    String url = "https://play.google.com/store/apps/details?id=aegod.hearteffect.heartanimation.photoanimation";
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(browserIntent);
                }
            });

            rateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super is not called, so back alone never finishes this screen; leaving goes through the
     * dialog's exit button.
     */
    @Override
    public void onBackPressed() {
        showRateDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgStart:

                // Start always goes through the interstitial helper with a fresh EditIntentData
                // before the home screen.
                AdHelper.showInterstitialAd(this, Heart_HomeAct.class, true, new EditIntentData(), false);
                break;

            case R.id.imgCreation:
                // Without both permissions this only requests them; a later grant reaches the same
                // destination from onRequestPermissionsResult.
                if (hasStoragePermission())
                    AdHelper.showInterstitialAd(this, Heart_MyCreationAct.class, true, new EditIntentData(), false);
                else
                    requestStoragePermission();
                break;

            case R.id.imgRate:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=aegod.hearteffect.heartanimation.photoanimation")));
                break;
            case R.id.imgShare:
                // Built from getPackageName(), so the shared link follows whatever package id is
                // installed.
                String shareText = "Download " + getString(R.string.app_name) + " : " + Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                // A chooser makes the user pick the target app every time instead of using a saved
                // default.
                startActivity(Intent.createChooser(intent, "Share Application"));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.heart_start);
        // The content root exists only after setContentView, so the banner is applied after
        // inflation.
        ViewGroup parent = findViewById(android.R.id.content);
        BannerHelper.instance.applyTo(this, parent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdHelper.loadBannerAd(this, findViewById(R.id.bannerAds));
        startIcon = findViewById(R.id.imgStart);
        rateIcon = findViewById(R.id.imgRate);
        creationIcon = findViewById(R.id.imgCreation);
        shareIcon = findViewById(R.id.imgShare);

        startIcon.setOnClickListener(this);
        creationIcon.setOnClickListener(this);
        rateIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);

        // Every onCreate, rotation included, creates and starts a new timer and overwrites the
        // static reference.
        startCountDown(startDelay).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 200 covers both the first request and the retry below. An empty grantResults means
        // the request was interrupted and is ignored.
        if (requestCode == 200 && grantResults.length > 0) {
            boolean writeGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean readGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            // This is false both before the first request and after the user chose not to be asked
            // again.
            boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(permissions[0]);
            boolean shouldShowRequestPermissionRationale2 = shouldShowRequestPermissionRationale(permissions[1]);
            if (writeGranted && readGranted) {
                AdHelper.logWarning("Permission", "Permission Granted, Now you can access Read State Permission Data.");
                AdHelper.showInterstitialAd(this, Heart_MyCreationAct.class, true, new EditIntentData(), false);
            } else if (!shouldShowRequestPermissionRationale && !shouldShowRequestPermissionRationale2) {
                showPermissionDialog("You need to allow access to the permissions. Without this permission you can't access your storage. Are you sure deny this permission?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI with this app's id opens its application details page in
                        // system settings.
                        intent.setData(Uri.fromParts("package", Heart_StartAct.this.getPackageName(), null));
                        Heart_StartAct.this.startActivity(intent);
                    }
                });
                AdHelper.logWarning("Permission", "Permission Deny Dialog");
            } else {
                AdHelper.logWarning("Permission", "Permission Denied, You cannot access Read State Permission Data.");
                // shouldShowRequestPermissionRationale and requestPermissions on Activity exist
                // only from API 23, hence the version guards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                    showMessageDialog("You need to allow access to the permissions", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Heart_StartAct.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Same as showMessageDialog but with a title and grant/deny labels; the deny button only
     * dismisses.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Denied");
        builder.setMessage(message);
        builder.setPositiveButton("Give Permission", okListener);
        builder.setNegativeButton("Deny Permission", null);
        builder.create().show();
    }
}
