/*
 * Lists effects fetched from the server that are not yet on disk, puts each download behind a
 * rewarded video, and falls back to an interstitial when the rewarded poll times out. It then
 * downloads the effect's zip, unpacks it in place and reports the download to the server. onCreate
 * starts loading the rewarded ad and posts the effects request. Tapping a grid item stores its id
 * and URL in static fields and opens the premium dialog, whose watch button calls showRewardAd.
 * Whichever ad path finishes starts DownloadTask, whose onPostExecute calls extractZip and then
 * requestVerification, which finishes the activity on any server response. The shared dialog field
 * holds whichever dialog was created last, so the progress and dismiss calls act on the loading
 * dialog.
 */
package com.lanlero.videomaker.Heart_Act;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanlero.videomaker.Until.AdHelper;
import com.lanlero.videomaker.Until.AppConstants;
import com.lanlero.videomaker.Until.Application;

import photo.effect.app.adapter.EffectAdapter;
import photo.effect.app.model.EffectItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Heart_MoreEffectAct extends AppCompatActivity {

    /**
     * Backing list for the adapter; it is cleared and refilled on each successful effects response
     * and holds only effects whose folder is missing on disk.
     */
    ArrayList<EffectItem> effects = new ArrayList<>();
    RecyclerView recyclerView;
    ProgressBar progressBar;
    ImageView backButton;
    TextView noDataText;
    EffectAdapter adapter;
    /**
     * Reassigned by showPremiumDialog and showLoadingDialog; the download and verification
     * callbacks dismiss or update whichever of these was created last.
     */
    Dialog dialog;
    /**
     * Static, so every instance of this activity shares it; the tap handler sets it, and
     * DownloadTask and requestVerification read it later, so the most recent tap wins.
     */
    private static String downloadUrl;
    private static String effectId;
    private RewardedVideoAd rewardedAd;

    /**
     * With 4000 total and a 500 interval, the rewarded poll runs at most 8 times: remaining goes
     * 3500, 3000 and so on down to 0, and the eighth miss falls back to the interstitial after
     * about 4 s.
     */
    public long totalAdWait = 4000;
    public long adWaitInterval = 500;
    /**
     * Restored to totalAdWait after each outcome of the poll, so the next showRewardAd call gets
     * the full wait again.
     */
    public long remainingAdWait = totalAdWait;
    public Handler handler = new Handler();
    public Runnable adCheckTask;
    /**
     * Set by onRewarded and cleared in the x() override before the download starts, so each earned
     * reward starts at most one download.
     */
    public boolean rewardEarned = false;
    /**
     * Becomes true once the response loop adds any effect, so already-downloaded entries that come
     * later do not switch the screen back to the no-data text.
     */
    private static Boolean hasEffects = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_effect_more);
        // The field is static and would keep a previous instance's value, so it is cleared before
        // the new request.
        hasEffects = false;
        backButton = findViewById(R.id.img_moreffect_Back);
        recyclerView = findViewById(R.id.rv_moreeffect);
        // Three columns of effect thumbnails.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        noDataText = findViewById(R.id.effecttxtNoData);
        progressBar = findViewById(R.id.Progresseffect);
        // Stays visible until the effects response or error handler hides it.
        progressBar.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RelativeLayout adContainerView = findViewById(R.id.bannerAds);
        AdHelper.loadBannerAd(Heart_MoreEffectAct.this, adContainerView);

        // rewardedAd is assigned only here, and showRewardAd dereferences it, so this call must
        // run before any tap can reach the ad.
        loadRewardedAd();
        loadEffects();

    }

    /**
     * Posts the encoded auth value and the chosen effect id; the response body is ignored, so any
     * success marks Application.verified and closes the screen. Errors only dismiss the dialog,
     * and a toast appears just for timeouts and lost connections.
     */
    private void requestVerification() {
        String tag_string_req = "string_req";

        String url = AppConstants.SERVER_URL + AppConstants.verifyPath;


        Request<String> stRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                        // No field of the response is read; reaching this listener counts as
                        // verified.
                        Application.verified = true;
                        dialog.dismiss();
                        // Closing here leaves the unpacked effect on disk, and loadEffects will
                        // skip it next time the list opens.
                        finish();
                    } catch (Exception r) {
                        r.printStackTrace();
                    }
                 }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", "Error: " + error.getMessage());
                // Errors other than timeout or no connection dismiss the loading dialog without
                // any message.
                dialog.dismiss();
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(Heart_MoreEffectAct.this, "Time Out", Toast.LENGTH_SHORT).show();
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Both values pass through AdHelper.encode; the auth value is the splash
                // activity's static serverMessage.
                params.put(AppConstants.authKey, AdHelper.encode(Heart_SplashAct.serverMessage));
                params.put(AppConstants.effectIdKey, AdHelper.encode(effectId));
                return params;
            }

        };

        // 20 s first timeout and one retry; with a multiplier of 1.0, Volley grows the retry's
        // timeout to 40 s.
        stRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        Application.getInstance().addToRequestQueue(stRequest, tag_string_req);
    }

    /**
     * Fetches the effect catalogue, builds the grid from entries not yet unpacked, and wires taps
     * to the premium dialog; every outcome hides the spinner.
     */
    private void loadEffects() {
        String tag_string_req = "string_req";

        String url = AppConstants.SERVER_URL + AppConstants.effectsPath;


        Request<String> stRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // The body arrives encoded and is decoded before JSON parsing; a decode or
                    // parse failure lands in the catch, which shows the no-data text.
                    String result = AdHelper.decode(response);
                    JSONObject jsonObject = new JSONObject(result);

                    // A false success flag shows the no-data text but leaves the grid's visibility
                    // as it was.
                    if (jsonObject.getBoolean("success")) {



                        // Cleared so a repeated response does not append duplicates.
                        effects.clear();
                        JSONArray effectArray = jsonObject.getJSONArray("effect");
                        if (effectArray.length() > 0) {
                            for (int j = 0; j < effectArray.length(); j++) {
                                JSONObject effectObject = effectArray.getJSONObject(j);
                                // Same base folder that DownloadTask writes zips into and
                                // extractZip unpacks into.
                                File themeFolder=new File(AppConstants.storagePath +"/"+getString(R.string.mainFolder)+"/"+getString(R.string.theme_folder));
                                // An effect counts as downloaded when <theme>/<folder>/<folder>
                                // exists; for example, folder "rose" is checked as .../rose/rose,
                                // and only effects without that path are listed.
                                File effectFolder=new File(themeFolder, effectObject.getString(AppConstants.folderKey)+"/" +effectObject.getString(AppConstants.folderKey));
                                if (!effectFolder.exists()){
                                    EffectItem item = new EffectItem();
                                    item.setTitle(effectObject.getString(AppConstants.titleKey));
                                    item.setUrl(effectObject.getString(AppConstants.urlKey));
                                    item.setId(effectObject.getString(AppConstants.idKey));
                                    item.setImage(effectObject.getString(AppConstants.imageKey));
                                    item.setFolder(effectObject.getString(AppConstants.folderKey));
                                    effects.add(item);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    noDataText.setVisibility(View.GONE);
                                    hasEffects = true;
                                }else if (!hasEffects){
                                    noDataText.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }else{
                                    recyclerView.setVisibility(View.VISIBLE);
                                    noDataText.setVisibility(View.GONE);
                                }

                            }


                            // Built even when every entry was skipped, giving an empty grid behind
                            // the no-data text.
                            adapter = new EffectAdapter(effects, Heart_MoreEffectAct.this);
                            recyclerView.setAdapter(adapter);


                            adapter.setEffectClickListener(new EffectAdapter.EffectClickListener() {
                                @Override
                                public void onEffectClick(int position) {
                                    // Looked up by adapter position in effects, which must still
                                    // match the list the adapter was given.
                                    effectId = effects.get(position).getId();
                                    downloadUrl = effects.get(position).getUrl();

                                    showPremiumDialog();
                                }
                            });

                        } else {
                            // An empty effect array shows the no-data text.
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);

                        }
                        // Hidden only after the whole array has been processed and the adapter is
                        // set.
                        progressBar.setVisibility(View.GONE);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                } catch (Exception r) {
                    r.printStackTrace();
                    noDataText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", "Error: " + error.getMessage());
                // Any network failure swaps the grid for the no-data text and stops the spinner.
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(Heart_MoreEffectAct.this, "Time Out", Toast.LENGTH_SHORT).show();
                }

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(AppConstants.authKey, AdHelper.encode(Heart_SplashAct.serverMessage));
                return params;
            }

        };

        stRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        Application.getInstance().addToRequestQueue(stRequest, tag_string_req);
    }

    /**
     * Creates the rewarded ad and loads it with the id from Heart_SplashAct.rewardedAdId, or the
     * string resource when that id is empty. The listener mostly logs; its x() override reloads
     * the ad the same way and starts DownloadTask when a reward was earned.
     */
    private void loadRewardedAd() {

        AdHelper.logError("RewardVideoAds", "sendRewardRequest() Call.....");
        rewardedAd = MobileAds.a(this);
        AdHelper.logError("RewardVideoAds", "loadAdmobRewardedVideoAd() Call.....");

        // Heart_SplashAct.rewardedAdId must be non-null here; an empty value selects the resource
        // id instead.
        if (!Heart_SplashAct.rewardedAdId.equalsIgnoreCase("")) {
            rewardedAd.loadAd(Heart_SplashAct.rewardedAdId,
                    new AdRequest.Builder().build());
            Log.e("admob", "---- daynamic id admob nativ----");
        }else{
            rewardedAd.loadAd(this.getString(R.string.RewardAd),
                    new AdRequest.Builder().build());
            Log.e("admob", "---- static id show admob nativ----");

        }

        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // Load failures are only logged by error code; this method makes no retry.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    AdHelper.logError("RewardVideoAds", "REWARD_ERROR_CODE_NO_FILL");
                } else if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    AdHelper.logError("RewardVideoAds", "REWARD_ERROR_CODE_INTERNAL_ERROR");
                }
                else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    AdHelper.logError("RewardVideoAds", "REWARD_ERROR_CODE_INVALID_REQUEST");
                }
                else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    AdHelper.logError("RewardVideoAds", "REWARD_ERROR_CODE_NETWORK_ERROR");
                } else {
                    AdHelper.logError("RewardVideoAds", "onAdFailedToLoad:" + errorCode);
                }
            }

            @Override
            public void b0() {
                AdHelper.logError("RewardVideoAds", "onRewardedVideoAdLoaded()");
            }


            @Override
            public void z() {
                AdHelper.logError("RewardVideoAds", "onRewardedVideoAdOpened() ELSE");
            }


            @Override
            public void t() {
                AdHelper.logError("RewardVideoAds", "onRewardedVideoStarted()");
            }


            // Requests a fresh rewarded ad so a later showRewardAd has one to use, then starts the
            // download only if onRewarded set the flag; without a reward, nothing is downloaded.
            @Override
            public void x() {
                AdHelper.logError("RewardVideoAds", "onRewardedVideoAdClosed()");


                AdHelper.logError("RewardVideoAds", "loadAdmobRewardedVideoAd() Call.....");

                if (!Heart_SplashAct.rewardedAdId.equalsIgnoreCase("")) {
                    rewardedAd.loadAd(Heart_SplashAct.rewardedAdId,
                            new AdRequest.Builder().build());
                    Log.e("admob", "---- daynamic id admob nativ----");
                }else{
                    rewardedAd.loadAd(getString(R.string.RewardAd),
                            new AdRequest.Builder().build());
                    Log.e("admob", "---- static id show admob nativ----");
                }

                if (rewardEarned) {
                    // Cleared before starting so a repeated call of this override cannot start a
                    // second download for the same reward.
                    rewardEarned = false;
                    new DownloadTask().execute(downloadUrl);
                }
            }


            @Override
            public void y() {
                AdHelper.logError("RewardVideoAds", "onRewardedVideoAdLeftApplication()");
            }


            @Override
            public void v() {
                AdHelper.logError("RewardVideoAds", "onRewardedVideoCompleted()");
            }


            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Reward the user.
                AdHelper.logError("RewardVideoAds", "onRewarded()");
                // Read and cleared in the x() override, which starts the download.
                rewardEarned = true;
            }
        });
    }

    /**
     * Three paths lead to the download: if no shared interstitial exists, it starts at once; if
     * a() returns false, a new load is requested and it starts at once; otherwise b() is called
     * and the download waits for the listener's a() override.
     */
    public void showInterstitialAd() {
        InterstitialAd interstitialAd = AdHelper.interstitialAd;

        if (interstitialAd == null) {
            Log.w("INTER", "inter null ");
            new DownloadTask().execute(downloadUrl);
            return;
        }
        if (!interstitialAd.a()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
            // No ad is shown, so no close would start the download.
            new DownloadTask().execute(downloadUrl);
        } else {
            AdHelper.interstitialAd.b();
            AdHelper.logWarning("INTER", "Show Admob Inters ");
        }
        // Set on every call on the shared AdHelper.interstitialAd, so its a() override downloads
        // whatever downloadUrl holds when it runs.
        AdHelper.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                super.a();
                AdHelper.logError("INTER", "=========>ADMOB onAdClosed and Send Request");
                AdHelper.interstitialAd.loadAd(new AdRequest.Builder().b("6EC5141046CBC107AD9057AAF4C50C46").build());
                new DownloadTask().execute(downloadUrl);

            }

            @Override
            public void d() {
                super.d();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    AdHelper.logWarning("INTER", "ADMOB_INTER_ERROR_CODE_NO_FILL");
                } else if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    AdHelper.logWarning("INTER", "ADMOB_INTER_ERROR_CODE_INTERNAL_ERROR");
                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    AdHelper.logWarning("INTER", "ADMOB_ERROR_CODE_INVALID_REQUEST");
                } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    AdHelper.logWarning("INTER", "ADMOB_INTER_ERROR_CODE_NETWORK_ERROR");
                } else {
                    AdHelper.logWarning("INTER", "ADMOB_onAdFailedToLoad:" + errorCode);
                }
            }
        });

    }


    /**
     * If G() returns true, q() is called directly; otherwise a non-cancelable spinner polls every
     * adWaitInterval until G() returns true or totalAdWait runs out, then falls back to
     * showInterstitialAd.
     */
    public void showRewardAd() {
        AdHelper.logError("RewardVideoAds", "ShowAdmobRewardAds() Call.....");

        if (rewardedAd.G()) {

            rewardedAd.q();

        } else {
            // Not cancelable by touch or back, so it stays until the poll dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading Ads...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Kept in a field so the runnable can re-post itself by reference.
            adCheckTask = new Runnable() {
                @Override
                public void run() {
                    if (rewardedAd.G()) {
                        progressDialog.dismiss();
                        rewardedAd.q();
                        // Restores the full wait for the next call.
                        remainingAdWait = totalAdWait;
                    } else {
                        // Each miss uses up one interval; at 500 ms per step, the eighth miss
                        // brings 4000 to 0 and takes the else branch.
                        remainingAdWait -= adWaitInterval;
                        if (remainingAdWait > 0) {
                            handler.postDelayed(adCheckTask, adWaitInterval);
                        } else {
                            progressDialog.dismiss();
                            // After the wait runs out, the interstitial path still leads to the
                            // download.
                            showInterstitialAd();
                            remainingAdWait = totalAdWait;
                        }
                    }
                }
            };

            // The first check runs after one interval, not immediately.
            handler.postDelayed(adCheckTask, adWaitInterval);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Replaces the dialog field with a non-cancelable premium prompt; cancel only dismisses it,
     * and watch dismisses it and calls showRewardAd. A native ad is loaded into its nativeAd
     * frame, and any exception is logged and swallowed.
     */
    public void showPremiumDialog() {

        try {
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_premium_dialog);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();

            TextView title = dialog.findViewById(R.id.title_premium);
            TextView desc = dialog.findViewById(R.id.desc_primium);
            Button cancel = dialog.findViewById(R.id.btnCancel);
            Button watchAd = dialog.findViewById(R.id.btnWatch);

            // These hard-coded texts replace whatever the layout holds.
            title.setText("Premium Effect");
            desc.setText("Please watch full video ad to use this Effect");


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            watchAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showRewardAd();
                }
            });

            dialog.show();

            FrameLayout frameLayout = dialog.findViewById(R.id.nativeAd);
            LayoutInflater inflater = getLayoutInflater();
            UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.custom_native_content_layout, null);
            AdHelper.loadNativeAd(Heart_MoreEffectAct.this,
                    frameLayout,
                    adView);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the dialog field with the download dialog whose txtvlu text onProgressUpdate writes
     * the percentage into; verification or a failed download dismisses it.
     */
    public void showLoadingDialog() {
        try {
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.custom_loding_dialog_save_video);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            FrameLayout frameLayout = dialog.findViewById(R.id.nativeAd);
            LayoutInflater inflater = getLayoutInflater();
            UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.custom_native_content_layout, null);
            AdHelper.loadNativeAd(Heart_MoreEffectAct.this,
                    frameLayout,
                    adView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads the zip at the given URL into the theme folder, publishes integer percentages as
     * strings, and returns the saved path or an error message.
     */
    private class DownloadTask extends AsyncTask<String, String, String> {
        private String fileName;
        private String folderPath;

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                URL url = new URL(sUrl[0]);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                // getContentLength gives -1 when the length is unknown, and then no progress is
                // published.
                int fileLength = urlConnection.getContentLength();
                // The bytes come from a second stream opened by url.openStream; the first
                // connection is used only for the length.
                InputStream inputStream = new BufferedInputStream(url.openStream(),
                        8192);
                // The file name is everything after the last slash; for example,
                // ".../files/rose.zip" gives "rose.zip".
                fileName = sUrl[0].substring(sUrl[0].lastIndexOf('/') + 1, sUrl[0].length());

                String mainFolder = getString(R.string.mainFolder);

                String downloadFolder = getString(R.string.theme_folder);

                // Ends with a separator so the file name can be appended directly; this is the
                // same base loadEffects checks against.
                folderPath = AppConstants.storagePath + File.separator + mainFolder + File.separator + downloadFolder + File.separator;
                File file = new File(folderPath);

                if (!file.exists()) {
                    file.mkdirs();
                }

                OutputStream outputStream = new FileOutputStream(folderPath + fileName);
                byte data[] = new byte[1024];


                long total = 0;
                int count;
                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    // total is a long, so total*100 cannot overflow an int for files over about 21
                    // MB. For example, 51200 of 102400 bytes publishes "50".
                    if (fileLength > 0) publishProgress("" + (int) ((total * 100) / fileLength));
                    outputStream.write(data, 0, count);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();

                // On any exception, a message is returned instead of a path; onPostExecute judges
                // success only by whether the returned string names an existing file.
                return folderPath + fileName;
            } catch (Exception e) {
                e.printStackTrace();
                return "Something went wrong";
            }
        }


        @Override
        protected void onProgressUpdate(String... progress) {

            // Runs on the UI thread and writes into the loading dialog, which onPreExecute placed
            // in the shared field.
            TextView textView = dialog.findViewById(R.id.txtvlu);
            textView.setText("" + Integer.parseInt(progress[0]) + " %");


        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the loading dialog
            // exists before any progress update.
            showLoadingDialog();
        }


        @Override
        protected void onPostExecute(String zipPath) {
            // Checked before extractZip, because extractZip deletes the zip after unpacking, and a
            // check afterwards would report false.
            boolean downloaded = new File(zipPath).exists();
            extractZip(zipPath);
            if (downloaded) {
                // On success the dialog stays open until the verification response or error
                // dismisses it.
                requestVerification();
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * Unpacks the zip into its own parent folder (the theme folder) and deletes the zip
     * afterwards. A missing file shows a toast, and an IOException is logged and leaves the zip in
     * place.
     */
    public void extractZip(String strZipPath) {
        try {
            File objFile = new File(strZipPath);
            if (objFile.exists()) {
                String strZipFileName = "";
                // Entries are written relative to the folder that holds the zip.
                String strDirectory = Objects.requireNonNull(objFile.getParentFile()).getPath();

                FileInputStream fis = new FileInputStream(strZipPath);
                ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));

                ZipEntry ze;

                byte[] buffer = new byte[1024];
                int count;
                while ((ze = zis.getNextEntry()) != null) {
                    strZipFileName = ze.getName();

                    // skip entries that would be written outside the target folder
                    if (!new File(strDirectory + "/" + strZipFileName).getCanonicalPath()
                            .startsWith(new File(strDirectory).getCanonicalPath() + File.separator)) {
                        // For example, an entry "../x.png" resolves above the theme folder and is
                        // skipped; the appended separator also rejects an entry that resolves to
                        // the folder itself.
                        continue;
                    }

                    // Directory entries only create folders; their data is not read.
                    if (ze.isDirectory()) {
                        new File(strDirectory + "/" + strZipFileName).mkdirs();
                        continue;
                    }

                    // An existing file at the same path is overwritten.
                    FileOutputStream fos = new FileOutputStream(strDirectory + "/" + strZipFileName);

                    while ((count = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }

                    fos.close();
                    zis.closeEntry();
                }

                zis.close();

                // The zip is removed only after every entry was processed without an exception.
                if (objFile.exists()) {
                    objFile.delete();
                }
            } else Toast.makeText(this, "Download Failed. Try Again", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
