/*
 * Checks the static state of StripFlipRenderer through its static methods. The frame size on
 * Heart_MultiImageEditAct is set before each test and restored after. The progress setters are
 * driven to lastStep, and the resulting angle and offsets are asserted. The two splitters are fed
 * solid-colored bitmaps, and the strips array they fill is inspected.
 */
package effects.pageflip;

import static effects.pageflip.StripFlipRenderer.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanlero.videomaker.Heart_Act.Heart_MultiImageEditAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StripFlipRendererTest {
    private final int w = 200, h = 120;

    @Before
    public void setUp() {
        // The expected offsets and strip sizes below are derived from w and h, so the frame size
        // is set to them first.
        Heart_MultiImageEditAct.frameWidth = w;
        Heart_MultiImageEditAct.frameHeight = h;
    }

    @After
    public void tearDown() {
        // Orientation and frame size are static, so they are put back to 0 and 800 here for
        // whatever runs next.
        orientation = 0;
        Heart_MultiImageEditAct.frameWidth = Heart_MultiImageEditAct.frameHeight = 800;
    }

    /** At the last step each transition reaches its end angle and moves along its orientation only. */
    @Test
    public void lastStepReachesEndAngleAndFullOffset() {
        for (int o = 0; o < 2; o++) {
            orientation = o;
            // The offsets are zeroed so that each orientation starts from the same point:
            // orientation 0 should move x by w, and orientation 1 should move y by h.
            offsetX = offsetY = 0;
            setFlipProgress(lastStep);
            assertEquals(90f, angle, 0.01f);
            assertEquals(o == 0 ? w : 0, offsetX, 0.01f);
            assertEquals(o == 1 ? h : 0, offsetY, 0.01f);
            setFullFlipProgress(lastStep);
            assertEquals(180f, angle, 0.01f);
            assertEquals(o == 0 ? w : h, o == 0 ? offsetX : offsetY, 0.01f);
            setStaggeredProgress(lastStep);
            // The staggered end angle grows by 30 per extra slice; if sliceCount were 4, it would
            // be 90 + 3 × 30 = 180.
            assertEquals(90f + (sliceCount - 1) * 30f, angle, 0.01f);
        }
    }

    /** Both images are cut into sliceCount strips, columns or rows by orientation and split method. */
    @Test
    public void stripsAreCutAcrossTheOrientation() {
        Bitmap a = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        a.eraseColor(Color.RED);
        b.eraseColor(Color.BLUE);
        for (int o = 0; o < 2; o++) {
            orientation = o;
            for (int mode = 0; mode < 2; mode++) {
                if (mode == 0) splitStrips(a, b); else splitStripsByMode(a, b);
                // Columns come from orientation 1 with splitStrips, or orientation 0 with
                // splitStripsByMode; otherwise rows. With w = 200 and a sliceCount of 5, each
                // column would be 40 wide.
                boolean columns = (o == 1) == (mode == 0);
                assertEquals(sliceCount, strips[1].length);
                for (Bitmap s : strips[1]) {
                    assertEquals(columns ? w / sliceCount : w, s.getWidth());
                    assertEquals(columns ? h : h / sliceCount, s.getHeight());
                    assertEquals(Color.BLUE, s.getPixel(0, 0));
                }
                // strips[0] holds the strips of a (red) and strips[1] those of b (blue).
                assertEquals(Color.RED, strips[0][sliceCount - 1].getPixel(0, 0));
            }
        }
        strips = null;
        // With a zero frame height, neither splitter sets strips, so it stays null after being
        // cleared.
        Heart_MultiImageEditAct.frameHeight = 0;
        splitStrips(a, b);
        splitStripsByMode(a, b);
        assertNull(strips);
    }
}
