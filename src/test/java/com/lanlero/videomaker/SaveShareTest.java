/*
 * Robolectric tests of the Save & share screen, each opened directly with an EditIntentData that
 * carries a video path and a fromHome flag. setUp writes a small four-byte file to serve as the
 * video. The tests read the preview player from the SimpleExoPlayerView, capture share and back
 * intents through AppHarness.nextIntent, and check toasts through ShadowToast.
 */
package com.lanlero.videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.lanlero.videomaker.Heart_Act.Heart_HomeAct;
import com.lanlero.videomaker.Heart_Act.Heart_MyCreationAct;
import com.lanlero.videomaker.Heart_Act.Heart_SaveShareAct;
import com.lanlero.videomaker.Heart_Act.Heart_StartAct;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import aegod.hearteffect.heartanimation.photoanimation.R;
import app.common.data.model.EditIntentData;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File video;

    @Before
    public void setUp() throws Exception {
        AppHarness.freshStorage();
        Heart_StartAct.isAdDisplay = false;
        video = tmp.newFile("v.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 8});
    }

    /**
     * setup() runs create, start and resume; returning the controller lets a test pause and resume
     * the screen later.
     */
    private ActivityController<Heart_SaveShareAct> open(String path, boolean fromHome) {
        EditIntentData d = new EditIntentData();
        d.setPath(path);
        d.setFromHome(fromHome);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Heart_SaveShareAct.class).putExtra("mIntentData", d);
        return Robolectric.buildActivity(Heart_SaveShareAct.class, i).setup();
    }

    private static SimpleExoPlayer player(Heart_SaveShareAct a) {
        return ((SimpleExoPlayerView) a.findViewById(R.id.previe_exoplayer)).getPlayer();
    }

    /** The preview loops the file and plays; pause releases the player, resume builds a new one. */
    @Test
    public void previewLoopsFileAndIsRebuiltOnResume() {
        ActivityController<Heart_SaveShareAct> c = open(video.getPath(), true);
        SimpleExoPlayer p = player(c.get());
        // The preview must wrap an ExtractorMediaSource for the file in a LoopingMediaSource.
        LoopingMediaSource src = (LoopingMediaSource) p.getMediaSource();
        assertEquals(video.getPath(), ((ExtractorMediaSource) src.getChildSource()).getUri().getPath());
        assertTrue(p.getPlayWhenReady());
        // 2 is ExoPlayer's REPEAT_MODE_ALL.
        assertEquals(2, p.getRepeatMode());
        // Pausing must release the player; resuming must create a different, unreleased player
        // that loops again.
        c.pause();
        assertTrue(p.isReleased());
        c.resume();
        SimpleExoPlayer q = player(c.get());
        assertNotSame(p, q);
        assertFalse(q.isReleased());
        assertTrue(q.getMediaSource() instanceof LoopingMediaSource);
    }

    /** WhatsApp share needs the app and the file; More shares to any app. */
    @Test
    public void sharesToWhatsAppOnlyWhenInstalledAndToAnyAppViaMore() {
        // The shadow package manager has no com.whatsapp package yet, so the first tap only shows
        // the toast.
        Heart_SaveShareAct a = open(video.getPath(), true).get();
        a.findViewById(R.id.img_shr_whatsapp).performClick();
        assertEquals("WhatsApp is not Installed.", ShadowToast.getTextOfLatestToast());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        // After a package named com.whatsapp is installed, the same tap must send the file URI to
        // that package alone.
        shadowOf(a.getPackageManager()).installPackage(info);
        a.findViewById(R.id.img_shr_whatsapp).performClick();
        Intent send = AppHarness.nextIntent(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // More sends the same stream with no package set, so the system chooses the app.
        a.findViewById(R.id.img_shr_more).performClick();
        send = AppHarness.nextIntent(a);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNull(send.getPackage());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A path with no file behind it must show the error toast and start nothing.
        Heart_SaveShareAct gone = open(new File(tmp.getRoot(), "none.mp4").getPath(), true).get();
        gone.findViewById(R.id.img_shr_whatsapp).performClick();
        assertEquals("Something went wrong...!!", ShadowToast.getTextOfLatestToast());
        assertNull(AppHarness.nextIntent(gone));
    }

    /** Back returns to Home when opened after an export, else to My creation. */
    @Test
    public void backGoesWhereTheScreenCameFrom() {
        // fromHome true must lead back to Home and false to My creation, and the screen finishes
        // in both cases.
        for (boolean fromHome : new boolean[]{true, false}) {
            Heart_SaveShareAct a = open(video.getPath(), fromHome).get();
            a.findViewById(R.id.img_shar_Back).performClick();
            Class<?> want = fromHome ? Heart_HomeAct.class : Heart_MyCreationAct.class;
            assertEquals(want.getName(), AppHarness.nextIntent(a).getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }
}
