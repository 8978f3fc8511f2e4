/*
 * Startup screen: it makes sure the app's storage folder exists, listens for a referral broadcast,
 * and, when the network is available, runs a two-step server exchange before moving on. The first
 * POST returns ad unit IDs and an update policy; depending on the mode, the screen either
 * continues or shows an update panel with a link and possibly a skip button. Continuing sends a
 * second POST with the encoded device ID and any referral code; a successful reply stores a server
 * message and opens the start screen half a second later. The ad IDs and the message are kept in
 * public static fields. When offline, or after a failed or unsuccessful reply, nothing here moves
 * the user on.
 */
package com.lanlero.videomaker.Heart_Act;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanlero.videomaker.Until.BannerHelper;
import com.lanlero.videomaker.Until.Application;
import com.lanlero.videomaker.Until.AdHelper;
import com.lanlero.videomaker.Until.AppConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Heart_SplashAct extends AppCompatActivity {

    /**
     * "NA" means no referral has arrived; while it holds that value, fetchUserConfig leaves the
     * referral parameter out.
     */
    private String referralCode = "NA";
    /**
     * The four ad IDs are set by fetchAdConfig from the first reply, and serverMessage by
     * fetchUserConfig from the second.
     */
    public static String bannerAdId = "", interstitialAdId = "", nativeAdId = "", rewardedAdId = "", serverMessage;
    /**
     * Only one of these two panels is meant to show: normal continues to the app, update presents
     * the update prompt.
     */
    LinearLayout normalLayout, updateLayout;
    CardView updateButton, skipButton;
    AppCompatTextView updateButtonText, skipButtonText;
    TextView descriptionText, titleText;

    /**
     * Keeps the "referral" extra of any broadcast with the "referral" action; it reaches the
     * server only if it arrives before fetchUserConfig builds its parameters.
     */
    BroadcastReceiver referralReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("PlayReferral", "broadcastReceiver_In----");
            Bundle extras = intent.getExtras();
            referralCode = extras.getString("referral");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These window flags are added before super.onCreate so the splash draws under the status
        // and navigation bars from the start.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_splash);
        BannerHelper.instance.applyTo(this, findViewById(android.R.id.content));

        final String rootFolder = getResources().getString(R.string.mainFolder);

        // The folder is created under AppConstants.storagePath; mkdir makes only this last level
        // and its result is ignored.
        File file = new File(AppConstants.storagePath + "/" + rootFolder);
        if (!file.exists()) {
            file.mkdir();
        }

        updateButton = findViewById(R.id.btnUpdate);
        skipButton = findViewById(R.id.btnSkip);
        updateButtonText = findViewById(R.id.txtUpdate);
        skipButtonText = findViewById(R.id.txtSkip);
        normalLayout = findViewById(R.id.layoutNormal);
        updateLayout = findViewById(R.id.layoutUpdate);
        descriptionText = findViewById(R.id.txtDesc);
        titleText = findViewById(R.id.txtTitle);

        // Registered as not exported, so only broadcasts from inside this app reach it; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, referralReceiver, new IntentFilter("referral"), ContextCompat.RECEIVER_NOT_EXPORTED);
        loadConfigIfOnline();
    }

    /**
     * First request: a POST whose reply is decoded, parsed as JSON, and used only when "success"
     * is true. It stores the ad IDs, starts ad setup, fills the update texts, and then picks a
     * panel by mode.
     */
    private void fetchAdConfig() {
        String url = AppConstants.SERVER_URL + AppConstants.AD_CONFIG_PATH;

        Request<String> strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body is passed through AdHelper.decode before JSON parsing.
                    String result = AdHelper.decode(response);
                    JSONObject jObj = new JSONObject(result);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        String mode = jObj.getString(AppConstants.KEY_MODE);
                        String title = jObj.getString(AppConstants.KEY_TITLE);
                        String description = jObj.getString(AppConstants.KEY_DESCRIPTION);
                        String link = jObj.getString(AppConstants.KEY_LINK);
                        String update_text = jObj.getString(AppConstants.KEY_UPDATE_TEXT);
                        String skip_text = jObj.getString(AppConstants.KEY_SKIP_TEXT);
                        // A missing key makes these getters throw, which the outer catch only
                        // logs, so the screen stays as it is.
                        int skip_count = jObj.getInt(AppConstants.KEY_SKIP_COUNT);
                        bannerAdId = jObj.getString("admobBanner");
                        interstitialAdId = jObj.getString("admobInters");
                        nativeAdId = jObj.getString("admobNative");
                        rewardedAdId = jObj.getString("admobRewarded");

                        // Runs only after all four ad IDs have been stored.
                        AdHelper.initAds(Application.getInstance());

                        // An empty string keeps whatever the layout already shows for that field.
                        if (!title.equals("")) {
                            titleText.setVisibility(View.VISIBLE);
                            titleText.setText(title);
                        }
                        if (!description.equals("")) {
                            descriptionText.setVisibility(View.VISIBLE);
                            descriptionText.setText(description);
                        }
                        if (!update_text.equals("")) {
                            updateButtonText.setText(update_text);
                        }
                        if (!skip_text.equals("")) {
                            skipButtonText.setText(skip_text);
                        }

                        // NORMAL continues; MOVE shows only the update panel with no way forward.
                        // SKIP and FORCE depend on skip_count: with 3, the update panel shows and
                        // only SKIP adds the skip button; with 1 or 0, the flow continues as in
                        // NORMAL. An unknown mode changes neither panel and fetches nothing.
                        if (mode.equalsIgnoreCase("NORMAL")) {
                            // Normal Mode - Continue to Use
                            updateLayout.setVisibility(View.GONE);
                            normalLayout.setVisibility(View.VISIBLE);
                            fetchUserConfig();
                        } else if (mode.equalsIgnoreCase("MOVE")) {
                            // Move Mode - Show the update message only
                            normalLayout.setVisibility(View.GONE);
                            updateLayout.setVisibility(View.VISIBLE);
                        } else if (mode.equalsIgnoreCase("SKIP") || mode.equalsIgnoreCase("FORCE")) {
                            if (1 < skip_count) {
                                normalLayout.setVisibility(View.GONE);
                                updateLayout.setVisibility(View.VISIBLE);
                                if (mode.equalsIgnoreCase("SKIP")) {
                                    skipButton.setVisibility(View.VISIBLE);
                                }
                            } else {
                                updateLayout.setVisibility(View.GONE);
                                normalLayout.setVisibility(View.VISIBLE);
                                fetchUserConfig();
                            }
                        }

                        // Opens the server-supplied link with ACTION_VIEW; if no activity can
                        // handle it, the exception is logged.
                        updateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                    startActivity(intent);
                                } catch (Exception expx) {
                                    expx.printStackTrace();
                                }
                            }
                        });
                        // Skipping hides the update panel and continues just as NORMAL mode would.
                        skipButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateLayout.setVisibility(View.GONE);
                                normalLayout.setVisibility(View.VISIBLE);
                                fetchUserConfig();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", "Error: " + error.getMessage());
                // Only timeouts and lost connections show a toast; any other error is just logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(Heart_SplashAct.this, "Time Out", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Volley allows one retry and grows the timeout by timeout times the multiplier, so the
        // first try waits 20000 ms and the retry 40000 ms.
        int socketTimeout = 20000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);

        // Adding request to request queue
        Application.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * Second request: a POST carrying device and referral parameters, whose successful reply
     * stores serverMessage and schedules the move to the start screen.
     */
    private void fetchUserConfig() {
        String url = AppConstants.SERVER_URL + AppConstants.USER_CONFIG_PATH;

        Request<String> strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    String result = AdHelper.decode(response);
                    JSONObject jObj = new JSONObject(result);
                    boolean success = jObj.getBoolean("success");
                    if (success) {
                        serverMessage = jObj.getString(AppConstants.KEY_SERVER_MESSAGE);

                        // A Handler created here uses the main looper, where Volley delivers
                        // responses; after 500 ms it opens the start screen and finishes the
                        // splash so back does not return to it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(Heart_SplashAct.this, Heart_StartAct.class);
                                startActivity(i);
                                finish();
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", "Error: " + error.getMessage());
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(Heart_SplashAct.this, "Time Out", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            // Volley sends this map as the form body of the POST: the device ID every time, and
            // the referral only when one has been received.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Both values pass through AdHelper.encode.
                params.put(AppConstants.KEY_DEVICE_ID, AdHelper.encode(AdHelper.getDeviceId(Heart_SplashAct.this)));
                if (!referralCode.equals("NA")) {
                    params.put(AppConstants.KEY_REFERRAL, AdHelper.encode(referralCode));
                }
                return params;
            }
        };

        // Uses the same timing as the first request: 20000 ms, then one retry at 40000 ms.
        int socketTimeout = 20000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        strReq.setRetryPolicy(policy);

        // Adding request to request queue
        Application.getInstance().addToRequestQueue(strReq, "string_req");
    }

    /**
     * With no network neither request is sent, so the splash stays on screen with no way forward.
     */
    private void loadConfigIfOnline(){
        boolean connected = AdHelper.isNetworkAvailable(this);
        if(connected){
            fetchAdConfig();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver field is assigned once at construction and never cleared, so this check
        // always passes.
        if (referralReceiver != null)
            unregisterReceiver(referralReceiver);
    }
}
