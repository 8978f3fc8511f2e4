/*
 * Robolectric tests of the More effect screen against a local HTTP server that AppHarness starts
 * on a temporary file. setUp runs the Splash screen first and waits until it has stored the
 * server's token in Heart_SplashAct.serverMessage; tearDown stops the server. The tests compare
 * the listed effects with the theme folders already on disk. They also cover the download, unpack
 * and unlock path behind the ad dialog, the paths where the ad or unlock is missing or fails, and
 * extractZip on a hand-built archive.
 */
package com.lanlero.videomaker;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.lanlero.videomaker.Heart_Act.Heart_MoreEffectAct;
import com.lanlero.videomaker.Heart_Act.Heart_SingleImageEditAct;
import com.lanlero.videomaker.Heart_Act.Heart_SplashAct;
import com.lanlero.videomaker.Heart_Act.Heart_StartAct;
import com.lanlero.videomaker.Until.AdHelper;
import com.lanlero.videomaker.Until.AppConstants;
import com.lanlero.videomaker.Until.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import aegod.hearteffect.heartanimation.photoanimation.R;
import app.common.data.model.EditIntentData;
import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MoreEffectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private File themes;

    @Before
    public void setUp() throws Exception {
        AppHarness.freshStorage();
        Heart_StartAct.isAdDisplay = false;
        Application.verified = false;
        Application.selectFirstTheme = true;
        // serverMessage must start null, so the wait below ends only once Splash has set it; the
        // wait polls for up to 30000 ms.
        Heart_SplashAct.serverMessage = null;
        server = AppHarness.startServer(tmp.newFile());
        Robolectric.buildActivity(Heart_SplashAct.class).setup();
        AppHarness.idleUntil(() -> Heart_SplashAct.serverMessage != null, 30000);
        themes = new File(AppConstants.storagePath + "/HeartEffect/Theme");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Heart_MoreEffectAct open() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Heart_MoreEffectAct.class)
                .putExtra("mIntentData", new EditIntentData());
        return AppHarness.open(i);
    }

    /** Lists the effects not yet on disk; watching the rewarded ad downloads, unpacks and unlocks one. */
    @Test
    public void rewardedAdDownloadsAndUnlocksEffect() throws Exception {
        // Splash must have stored exactly the token the server issued for device-1.
        assertEquals(server.tokenOf("device-1"), Heart_SplashAct.serverMessage);
        // Creating a Stars folder on disk leaves Roses as the only effect to list, so one row is
        // expected.
        assertTrue(new File(themes, "Stars/Stars").mkdirs());
        Heart_MoreEffectAct a = open();
        RecyclerView rv = a.findViewById(R.id.rv_moreeffect);
        // Waits for both the adapter and its single laid-out row, because the list arrives from a
        // network request.
        AppHarness.idleUntil(() -> rv.getAdapter() != null && rv.getChildCount() == 1, 20000);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Roses", ((TextView) rv.getChildAt(0).findViewById(R.id.txt_effect_title)).getText().toString());
        rv.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
        AppHarness.idleUntil(a::isFinishing, 30000);
        // Roses_000.png to Roses_002.png must each be non-empty after unpacking, and the zip must
        // be gone.
        for (int n = 0; n < 3; n++) {
            assertTrue(new File(themes, "Roses/Roses/Roses_00" + n + ".png").length() > 0);
        }
        assertFalse(new File(themes, "Roses.zip").exists());
        assertTrue(server.unlockedBy(Heart_SplashAct.serverMessage).contains("Roses"));
        assertTrue(Application.verified);

        // The editor's media player shadow needs media info for its data source; this supplies a
        // 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Uri img = Uri.fromFile(new File(themes, "Roses/Roses/Roses_000.png"));
        Activity ed = Robolectric.buildActivity(Heart_SingleImageEditAct.class,
                new Intent(a, Heart_SingleImageEditAct.class).setData(img)).setup().get();
        RecyclerView style = ed.findViewById(R.id.recycle_style);
        // Stars and Roses are both under the theme folder at this point, and the style list must
        // hold two entries beyond the default theme names.
        assertEquals(AppConstants.defaultThemeNames.length + 2, style.getAdapter().getItemCount());
    }

    /** With no rewarded or interstitial ad to show the effect still downloads; a failed unlock closes the dialog. */
    @Test
    public void noAdAndFailedUnlock() throws Exception {
        Heart_MoreEffectAct a = open();
        RecyclerView rv = a.findViewById(R.id.rv_moreeffect);
        // With no Stars folder both effects are listed, and Roses is row 0.
        AppHarness.idleUntil(() -> rv.getChildCount() == 2, 20000);
        // rewardedAd is private, so reflection swaps in a freshly built ad; together with a fresh
        // interstitial, this leaves no ad to show.
        Field f = Heart_MoreEffectAct.class.getDeclaredField("rewardedAd");
        f.setAccessible(true);
        f.set(a, new RewardedVideoAd(a));
        AdHelper.interstitialAd = new InterstitialAd(a);
        // Changed only after the list has loaded, so later calls built on SERVER_URL go to a path
        // under the server. The Roses download must still succeed, while no unlock may be
        // recorded.
        AppConstants.SERVER_URL = server.url() + "/none";
        rv.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
        AppHarness.idleUntil(() -> new File(themes, "Roses/Roses/Roses_000.png").exists(), 30000);
        // Taken after the download has finished; this latest dialog must close while the screen
        // stays open.
        Dialog loading = ShadowDialog.getLatestDialog();
        AppHarness.idleUntil(() -> !loading.isShowing(), 10000);
        assertFalse(a.isFinishing());
        assertTrue(server.unlockedBy(Heart_SplashAct.serverMessage).isEmpty());
    }

    /** A wrong token lists no effect; a zip entry pointing outside the theme folder is not written. */
    @Test
    public void wrongTokenAndEscapingZipEntry() throws Exception {
        // A token the server never issued.
        Heart_SplashAct.serverMessage = "bad";
        boolean[] done = {false};
        // done is a one-element array so the lambda can set it; the |= keeps it true once any
        // request has finished, which marks the list request as answered.
        Application.getInstance().getRequestQueue().addRequestEventListener(
                (r, e) -> done[0] |= e == RequestQueue.RequestEvent.REQUEST_FINISHED);
        Heart_MoreEffectAct a = open();
        AppHarness.idleUntil(() -> done[0], 10000);
        // With a rejected token no adapter is ever set.
        assertNull(((RecyclerView) a.findViewById(R.id.rv_moreeffect)).getAdapter());

        File dir = tmp.newFolder("t", "in");
        File zip = new File(dir, "x.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            // ../evil.png would resolve into the folder t beside in, so extraction must skip it
            // while still writing good.png and deleting the zip.
            z.putNextEntry(new ZipEntry("../evil.png"));
            z.write(1);
            z.putNextEntry(new ZipEntry("good.png"));
            z.write(2);
        }
        a.extractZip(zip.getPath());
        assertTrue(new File(dir, "good.png").exists());
        assertFalse(new File(dir.getParentFile(), "evil.png").exists());
        assertFalse(zip.exists());
    }
}
