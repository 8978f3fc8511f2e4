/*
 * Tests the start screen's buttons, its storage permission flow, its exit dialog and the
 * interstitial that comes before Home. setUp resets storage, the static ad flag and the cached
 * interstitial, then builds and sets up the activity. assertNext checks the latest started
 * intent's target and that it carries an EditIntentData. The ad test relies on the static
 * isAdDisplay flag and countDownTimer: a finished countdown with a loaded ad sets the flag, Start
 * then shows the ad instead of Home, and closing it opens Home and starts a new timer.
 */
package com.lanlero.videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;

import aegod.hearteffect.heartanimation.photoanimation.R;
import app.common.data.model.EditIntentData;
import com.lanlero.videomaker.Heart_Act.*;
import com.lanlero.videomaker.Until.AdHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Order matters: it must match the array the screen requests.
     */
    private static final String[] PERMS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private Heart_StartAct start;

    @Before
    public void setUp() {
        AppHarness.freshStorage();
        Heart_StartAct.isAdDisplay = false;
        // Clears any interstitial cached by an earlier test, so only interstitialGoesBeforeHome
        // loads one.
        AdHelper.interstitialAd = null;
        start = Robolectric.buildActivity(Heart_StartAct.class, new Intent(RuntimeEnvironment.getApplication(), Heart_StartAct.class)).setup().get();
    }

    private void assertNext(Class<?> cls) {
        Intent next = AppHarness.nextIntent(start);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        assertTrue(next.getSerializableExtra("mIntentData") instanceof EditIntentData);
    }

    /** Start opens Home with its data; Rate opens the store page; Share offers a chooser of ACTION_SEND. */
    @Test
    public void buttonsOpenTheirScreens() {
        start.findViewById(R.id.imgStart).performClick();
        assertNext(Heart_HomeAct.class);
        start.findViewById(R.id.imgRate).performClick();
        Intent rate = AppHarness.nextIntent(start);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is expected to end with this app's package id.
        assertTrue(rate.getDataString().endsWith("id=" + start.getPackageName()));
        start.findViewById(R.id.imgShare).performClick();
        Intent chooser = AppHarness.nextIntent(start);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(start.getPackageName()));
    }

    /** My Creation needs storage permission: asked first, refused stays put, granted opens it. */
    @Test
    public void creationAsksForStoragePermission() {
        start.findViewById(R.id.imgCreation).performClick();
        assertArrayEquals(PERMS, shadowOf(start).getLastRequestedPermission().requestedPermissions);
        // The latest intent has no component, so My Creation has not opened while permission is
        // pending.
        assertNull(AppHarness.nextIntent(start).getComponent());
        // Request code 200 with both results -1 (PERMISSION_DENIED) must not open anything.
        start.onRequestPermissionsResult(200, PERMS, new int[]{-1, -1});
        assertNull(AppHarness.nextIntent(start));
        // Granting in the app's shadow lets later permission checks pass; 0 is PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        start.onRequestPermissionsResult(200, PERMS, new int[]{0, 0});
        assertNext(Heart_MyCreationAct.class);
        // Once granted, a second click opens My Creation without asking again.
        start.findViewById(R.id.imgCreation).performClick();
        assertNext(Heart_MyCreationAct.class);
    }

    /** Back asks to rate: Cancel keeps the app, Exit finishes it. */
    @Test
    public void backShowsRateDialog() {
        start.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btnCancel).performClick();
        // Cancel closes the dialog and the activity keeps running.
        assertFalse(d.isShowing() || start.isFinishing());
        start.onBackPressed();
        d = ShadowDialog.getLatestDialog();
        // The exit button both dismisses the dialog and finishes the activity.
        d.findViewById(R.id.btnext).performClick();
        assertFalse(d.isShowing());
        assertTrue(start.isFinishing());
    }

    /** After the countdown a loaded interstitial shows first; Home opens when it closes and the countdown restarts. */
    @Test
    public void interstitialGoesBeforeHome() throws Exception {
        Heart_SplashAct.interstitialAdId = "inters-unit-1";
        // The unit id must be set before initAds loads the ad. Waiting for isAdDisplay waits for
        // the first countdown to finish with an ad ready.
        AdHelper.initAds(RuntimeEnvironment.getApplication());
        AppHarness.idleUntil(() -> Heart_StartAct.isAdDisplay, 5000);
        CountDownTimer first = Heart_StartAct.countDownTimer;
        start.findViewById(R.id.imgStart).performClick();
        // The click clears the flag and shows the ad, so no screen is opened yet.
        assertFalse(Heart_StartAct.isAdDisplay);
        assertNull(AppHarness.nextIntent(start));
        // A new timer object shows the ad was closed and the countdown restarted; only then is
        // Home expected.
        AppHarness.idleUntil(() -> Heart_StartAct.countDownTimer != first, 5000);
        assertNext(Heart_HomeAct.class);
        assertFalse(Heart_StartAct.isAdDisplay);
        // Advancing the main looper by one full timerDuration lets the new countdown finish and
        // set the flag again.
        shadowOf(start.getMainLooper()).idleFor(Duration.ofMillis(Heart_StartAct.timerDuration));
        assertTrue(Heart_StartAct.isAdDisplay);
        start.findViewById(R.id.imgStart).performClick();
        // With the flag set again, Start shows the ad instead of opening Home.
        assertNull(AppHarness.nextIntent(start));
    }
}
