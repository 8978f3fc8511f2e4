/*
 * Tests the splash screen against a local server that reads a settings file each test rewrites.
 * setUp resets storage, the splash's static message and ad ids, and starts the server on a fresh
 * temp file; tearDown stops it. splash() writes the mode, skip count and four ad unit ids, then
 * builds and sets up the activity. The tests check which modes let the splash go on to the start
 * screen, what the server records for "device-1" (token and referral), and that nothing is sent
 * without a network.
 */
package com.lanlero.videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import aegod.hearteffect.heartanimation.photoanimation.R;
import backend.StandInServer;
import com.lanlero.videomaker.Heart_Act.Heart_SplashAct;
import com.lanlero.videomaker.Heart_Act.Heart_StartAct;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private File settings;

    @Before
    public void setUp() throws Exception {
        AppHarness.freshStorage();
        Heart_SplashAct.serverMessage = null;
        // The ad ids are blanked so later checks can only see values loaded in this run.
        Heart_SplashAct.interstitialAdId = Heart_SplashAct.bannerAdId = Heart_SplashAct.rewardedAdId = "";
        settings = tmp.newFile();
        server = AppHarness.startServer(settings);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The settings file is written before the activity is built, so the server already holds this
     * mode when the splash starts.
     */
    private Heart_SplashAct splash(String mode, int skipCount) throws Exception {
        Files.write(settings.toPath(), ("mode=" + mode + "\nskip_count=" + skipCount
                + "\nadmobBanner=b-1\nadmobInters=i-1\nadmobNative=n-1\nadmobRewarded=r-1\n").getBytes());
        return Robolectric.buildActivity(Heart_SplashAct.class).setup().get();
    }

    private static void assertStarts(Heart_SplashAct a) throws Exception {
        Intent[] next = new Intent[1];
        // Polls up to 20000 for a started intent, then requires it to open the start screen and
        // the splash to be finishing.
        AppHarness.idleUntil(() -> (next[0] = AppHarness.nextIntent(a)) != null, 20000);
        assertEquals(Heart_StartAct.class.getName(), next[0].getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    private static void settle() throws Exception {
        // Idles for about one second of wall-clock time, so work posted with a delay gets its
        // chance to run before absence is asserted. The 5000 limit is only a safety cap.
        long end = System.currentTimeMillis() + 1000;
        AppHarness.idleUntil(() -> System.currentTimeMillis() > end, 5000);
    }

    /** NORMAL: ad ids are kept, the user config registers the device (no referral unasked), then Start opens. */
    @Test
    public void normalModeRegistersDeviceAndOpensStart() throws Exception {
        assertStarts(splash("NORMAL", 0));
        assertNotNull(server.tokenOf("device-1"));
        // The splash keeps the same token the server issued for the device.
        assertEquals(server.tokenOf("device-1"), Heart_SplashAct.serverMessage);
        assertEquals("i-1", Heart_SplashAct.interstitialAdId);
        assertEquals("b-1", Heart_SplashAct.bannerAdId);
        assertEquals("r-1", Heart_SplashAct.rewardedAdId);
        // No referral was broadcast, so none may be sent unasked.
        assertNull(server.referralOf("device-1"));
    }

    /** MOVE and FORCE(2) block on the update layout, SKIP(2) offers Skip (a referral broadcast meanwhile is sent), a skip_count of 1 proceeds. */
    @Test
    public void modesDecideWhetherSplashProceeds() throws Exception {
        // With skip_count 2, both modes must show the update layout with the normal layout and
        // Skip hidden.
        for (String mode : new String[]{"MOVE", "FORCE"}) {
            Heart_SplashAct a = splash(mode, 2);
            View update = a.findViewById(R.id.layoutUpdate);
            AppHarness.idleUntil(() -> update.getVisibility() == View.VISIBLE, 20000);
            // The pause before the asserts ensures no delayed navigation follows the update
            // layout.
            settle();
            assertEquals(mode, View.GONE, a.findViewById(R.id.layoutNormal).getVisibility());
            assertEquals(mode, View.GONE, a.findViewById(R.id.btnSkip).getVisibility());
            assertNull(mode, AppHarness.nextIntent(a));
        }
        // Neither blocking mode may register the device.
        assertNull(server.tokenOf("device-1"));

        Heart_SplashAct a = splash("SKIP", 2);
        View skip = a.findViewById(R.id.btnSkip);
        AppHarness.idleUntil(() -> skip.getVisibility() == View.VISIBLE, 20000);
        assertNull(AppHarness.nextIntent(a));
        // A broadcast with action "referral" limited to this package. The idle call after it lets
        // the receiver run before Skip is pressed.
        a.sendBroadcast(new Intent("referral").setPackage(a.getPackageName()).putExtra("referral", "friend-7"));
        AppHarness.idleUntil(() -> true, 1000);
        skip.performClick();
        assertStarts(a);
        // The referral that arrived while waiting is sent along with the device once Skip
        // proceeds.
        assertEquals("friend-7", server.referralOf("device-1"));
        assertEquals(View.GONE, a.findViewById(R.id.layoutUpdate).getVisibility());

        // Lower- and mixed-case mode names with skip_count 1 still proceed.
        assertStarts(splash("skip", 1));
        assertStarts(splash("Force", 1));
    }

    /** Offline the splash sends nothing: no token is issued and no screen follows. */
    @Test
    public void offlineSendsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Setting no active network makes the device appear offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Heart_SplashAct a = splash("NORMAL", 0);
        settle();
        assertNull(server.tokenOf("device-1"));
        assertNull(AppHarness.nextIntent(a));
        // The normal layout stays visible and nothing moves on.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutNormal).getVisibility());
    }
}
