/*
 * Checks StickerView touch handling inside the single-image editor. The test opens the editor on a
 * small PNG, waits for the sticker view to be laid out, and adds two identical 60x60 bitmap
 * stickers; the second added is on top. drag() sends one DOWN, MOVE and UP gesture, and side()
 * measures one edge of a sticker's mapped box. Together they check moving, scaling, flipping and
 * deleting through the corner icons, clamping at the left edge, and that a locked view ignores
 * touches.
 */
package com.lanlero.videomaker;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lanlero.videomaker.Heart_Act.Heart_SingleImageEditAct;
import com.lanlero.videomaker.Heart_Act.Heart_StartAct;
import com.lanlero.videomaker.StickerView.Sticker;
import com.lanlero.videomaker.StickerView.StickerDrawable;
import com.lanlero.videomaker.StickerView.StickerView;
import com.lanlero.videomaker.Until.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** DOWN at (x0,y0), MOVE and UP at (x1,y1); returns whether the view took the DOWN. */
    static boolean drag(StickerView v, float x0, float y0, float x1, float y1) {
        // All three events share one down time; MOVE comes 50 ms after and UP 100 ms after, each
        // with meta state 0.
        long t = SystemClock.uptimeMillis();
        boolean took = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        return took;
    }

    /**
     * Mapped corners come as x,y pairs; this is the distance between the first two corners, that
     * is the length of one edge.
     */
    static float side(Sticker s) {
        float[] p = s.getMappedCornerPoints();
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    /** In the editor's sticker view: drag moves the top sticker (kept inside), icons scale/flip/delete, locked ignores touches. */
    @Test
    public void touches() throws Exception {
        AppHarness.freshStorage();
        Heart_StartAct.isAdDisplay = false;
        Application.selectFirstTheme = true;
        // Every data source reports a 3000 ms length, so the editor's media player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        File photo = tmp.newFile("p.png");
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), Heart_SingleImageEditAct.class).setData(Uri.fromFile(photo)));
        StickerView v = Heart_SingleImageEditAct.stickerView;
        AppHarness.idleUntil(() -> v.getWidth() > 0, 5000);
        Bitmap pic = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        v.addSticker(new StickerDrawable(new BitmapDrawable(v.getResources(), pic)), 1);
        v.addSticker(new StickerDrawable(new BitmapDrawable(v.getResources(), pic)), 1);
        Sticker bottom = v.getStickers().get(0), top = v.getStickers().get(1);
        PointF c = top.getMappedCenterPoint();

        // A drag starting at the top sticker's centre moves only that sticker, by exactly (30,
        // 20).
        assertTrue(drag(v, c.x, c.y, c.x + 30, c.y + 20));
        assertEquals(c.x + 30, top.getMappedCenterPoint().x, 0.5);
        assertEquals(c.y + 20, top.getMappedCenterPoint().y, 0.5);
        assertEquals(c.x, bottom.getMappedCenterPoint().x, 0.5);

        float side = side(top);
        c = top.getMappedCenterPoint();
        float[] p = top.getMappedCornerPoints();
        // Drags the fourth corner to 2·corner − centre, twice as far from the centre in the same
        // direction. A corner 40 px from the centre ends 80 px away, so each edge must double.
        drag(v, p[6], p[7], 2 * p[6] - c.x, 2 * p[7] - c.y);
        assertEquals(2 * side, side(top), 0.5);
        assertFalse(top.isFlipped());
        p = top.getMappedCornerPoints();
        // A tap without movement on the second corner flips the sticker; the next tap on the first
        // corner removes it.
        drag(v, p[2], p[3], p[2], p[3]);
        assertTrue(top.isFlipped());
        drag(v, p[0], p[1], p[0], p[1]);
        assertEquals(java.util.List.of(bottom), v.getStickers());

        c = bottom.getMappedCenterPoint();
        // A drag far past the left edge stops with the sticker's centre at x = 0.
        drag(v, c.x, c.y, -1000, c.y);
        assertEquals(0, bottom.getMappedCenterPoint().x, 0.5);
        v.setLocked(true);
        c = bottom.getMappedCenterPoint();
        // Once locked, the view declines the DOWN event and the sticker stays where it was.
        assertFalse(drag(v, c.x + 5, c.y, c.x + 60, c.y));
        assertEquals(c.x, bottom.getMappedCenterPoint().x, 0.5);
    }
}
