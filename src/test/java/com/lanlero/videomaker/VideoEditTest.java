/*
 * Tests the video editor: it makes a square 800x800 copy of the source under temp_video and plays
 * it, and export writes an MP4 to the save screen. The static clip() helper builds test videos
 * with ffmpeg and is also used by TextEditTest. uri() reads the path the preview player is
 * playing, and the tests poll it to know the copy is ready. The export is checked with ffprobe for
 * a video stream and a length near the source's. Its corner pixels are compared with a frame of
 * the copy taken before export deletes it.
 */
package com.lanlero.videomaker;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.lanlero.videomaker.Heart_Act.Heart_SaveShareAct;
import com.lanlero.videomaker.Heart_Act.Heart_StartAct;
import com.lanlero.videomaker.Heart_Act.Heart_VideoEditAct;
import com.lanlero.videomaker.Until.Application;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import aegod.hearteffect.heartanimation.photoanimation.R;
import app.common.data.model.EditIntentData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppHarness.freshStorage();
        Heart_StartAct.isAdDisplay = false;
        Application.selectFirstTheme = true;
    }

    /** A small test clip (video + audio) made with ffmpeg. */
    static File clip(File f, String size, int seconds) throws Exception {
        // A test pattern at the given size and 10 fps plus a sine tone, cut to the shorter input,
        // in yuv420p. ffmpeg's output goes to a .log file next to the clip.
        new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p", f.getPath())
                .redirectErrorStream(true).redirectOutput(new File(f.getPath() + ".log")).start().waitFor();
        return f;
    }

    /**
     * The square copy is made and played; export writes an MP4 of the source's length, the clip under the theme, and
     * opens Save & share.
     */
    @Test
    public void squareCopyAndExport() throws Exception {
        File src = clip(new File(tmp.getRoot(), "src.mp4"), "320x240", 2);
        Heart_VideoEditAct a = AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), Heart_VideoEditAct.class)
                .putExtra("videoPath", src.getPath()));
        SimpleExoPlayerView view = a.findViewById(R.id.previe_exoplayer);
        // Polls up to 60000 until the player has a source; the square copy is ready by then.
        AppHarness.idleUntil(() -> uri(view.getPlayer()) != null, 60000);
        File copy = new File(uri(view.getPlayer()));
        assertEquals("temp_video/temp_video.mp4", copy.getParentFile().getName() + "/" + copy.getName());
        String p = SingleImageEditTest.probe(copy);
        assertTrue(p, p.contains("width=800\nheight=800"));

        // A frame at 1 s is saved first, because the copy is deleted after export.
        Bitmap clip = SingleImageEditTest.frameAt(copy, 1);
        // Gives the copy a 2000 ms duration in the shadow retriever, so the editor reads that
        // length for it.
        ShadowMediaMetadataRetriever.addMetadata(copy.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        a.findViewById(R.id.crd_export).performClick();
        Intent[] next = new Intent[1];
        // Export may take some time, so this waits up to 90000 for the next screen.
        AppHarness.idleUntil(() -> (next[0] = AppHarness.nextIntent(a)) != null, 90000);
        assertEquals(Heart_SaveShareAct.class.getName(), next[0].getComponent().getClassName());
        EditIntentData d = (EditIntentData) next[0].getSerializableExtra("mIntentData");
        assertTrue(d.isFromHome());
        p = SingleImageEditTest.probe(new File(d.getPath()));
        assertTrue(p, p.contains("codec_type=video"));
        // The greedy ".*" makes the regex keep the last "duration=" value in the probe output,
        // which must be near 2.0, within 0.2.
        assertEquals(2.0, Double.parseDouble(p.replaceAll("(?s).*duration=([0-9.]+).*", "$1")), 0.2);
        // The temporary square copy is removed once the export is done.
        assertFalse(copy.exists());
        // The corners, clear of the theme's heart, show the clip itself.
        Bitmap exported = SingleImageEditTest.frameAt(new File(d.getPath()), 1);
        // x and y each take 40 and 760, so the four corner samples are checked. The summed RGB
        // difference between copy and export must stay under 60.
        for (int x = 40; x < 800; x += 720) {
            for (int y = 40; y < 800; y += 720) {
                int c = clip.getPixel(x, y), e = exported.getPixel(x, y);
                assertTrue(x + "," + y, Math.abs(Color.red(c) - Color.red(e)) + Math.abs(Color.green(c) - Color.green(e))
                        + Math.abs(Color.blue(c) - Color.blue(e)) < 60);
            }
        }
    }

    /**
     * Returns null until the player exists; otherwise it unwraps the looping source to its
     * extractor source and returns that URI's path. Other source types would fail the casts.
     */
    static String uri(SimpleExoPlayer player) {
        if (player == null) return null;
        Object u = ((ExtractorMediaSource) ((LoopingMediaSource) player.getMediaSource()).getChildSource()).getUri();
        return u == null ? null : ((android.net.Uri) u).getPath();
    }
}
