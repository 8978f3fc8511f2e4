/*
 * Robolectric tests that reach Home the way a user does, by building the Start screen and tapping
 * its start image. Each test then checks which screen a Home button launches, using the intent
 * taken from AppHarness.nextIntent, and whether Home finishes after handing over. The video test
 * also feeds picker results back through the shadow activity. That order matters: click the
 * button, read the pick intent, then deliver a result for that same intent.
 */
package com.lanlero.videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import aegod.hearteffect.heartanimation.photoanimation.R;
import app.common.data.model.EditIntentData;
import com.lanlero.videomaker.Heart_Act.*;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppHarness.freshStorage();
        Heart_StartAct.isAdDisplay = false;
    }

    /** Home opened the way Start opens it. */
    private static Heart_HomeAct home() throws Exception {
        // setup() takes the Start screen through create, start and resume, so its views exist
        // before the click.
        Activity start = Robolectric.buildActivity(Heart_StartAct.class).setup().get();
        start.findViewById(R.id.imgStart).performClick();
        return AppHarness.open(AppHarness.nextIntent(start));
    }

    /** Single photo opens the gallery in crop mode, slideshow in multi-pick mode; Home hands over and finishes. */
    @Test
    public void photoChoicesOpenGalleryInTheirMode() throws Exception {
        int[] ids = {R.id.btn_home_photo, R.id.btn_home_slideshow};
        // Index 0 is the photo button, which must open the gallery in crop mode; index 1 is
        // slideshow, which must not. Each pass builds a new Home because the previous one is
        // finishing.
        for (int i = 0; i < 2; i++) {
            Heart_HomeAct home = home();
            home.findViewById(ids[i]).performClick();
            Intent next = AppHarness.nextIntent(home);
            assertEquals(Heart_ImageGalleryAct.class.getName(), next.getComponent().getClassName());
            assertEquals(i == 0, ((EditIntentData) next.getSerializableExtra("mIntentData")).isCropMode());
            assertTrue(home.isFinishing());
        }
    }

    /** Video asks the system picker for a video; a cancelled pick stays, a picked file opens the video editor with its path. */
    @Test
    public void pickedVideoOpensVideoEditor() throws Exception {
        File mp4 = new File(tmp.getRoot(), "clip.mp4");
        // ffmpeg's lavfi test pattern writes a real 1-second 64x64 clip at 10 frames per second. A
        // nonzero exit code fails the test.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=64x64:rate=10",
                "-t", "1", "-pix_fmt", "yuv420p", mp4.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        Heart_HomeAct home = home();
        home.findViewById(R.id.btn_home_video).performClick();
        Intent pick = AppHarness.nextIntent(home);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        // A cancelled result with no data must start nothing and leave Home open.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(AppHarness.nextIntent(home));
        assertFalse(home.isFinishing());
        // The picked file comes back as a file URI, and the editor must receive it as the plain
        // path.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4)));
        Intent next = AppHarness.nextIntent(home);
        assertEquals(Heart_VideoEditAct.class.getName(), next.getComponent().getClassName());
        assertEquals(mp4.getPath(), next.getStringExtra("videoPath"));
        assertTrue(home.isFinishing());
    }
}
