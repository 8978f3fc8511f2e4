/*
 * Tests the text editor opened from two editors: the single-image editor (after a 40x40 PNG) and
 * the video editor (after a 1-second clip). setUp resets storage and the static flags and gives
 * every media source a 3000 ms length. Within one test, empty text is refused, a font pick and a
 * colour pick restyle the field, and Done adds one sticker to the editor that opened it. The
 * counts at the end show that each editor's static sticker view keeps its own stickers.
 */
package com.lanlero.videomaker;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.lanlero.videomaker.Heart_Act.Heart_SingleImageEditAct;
import com.lanlero.videomaker.Heart_Act.Heart_StartAct;
import com.lanlero.videomaker.Heart_Act.Heart_TextEditAct;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import aegod.hearteffect.heartanimation.photoanimation.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppHarness.freshStorage();
        Heart_StartAct.isAdDisplay = false;
        Application.selectFirstTheme = true;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    static void pick(GridView g, int i) throws Exception {
        // Waits until the grid has built item i, then clicks it with both position and id set to
        // i.
        AppHarness.idleUntil(() -> g.getChildCount() > i, 5000);
        g.performItemClick(g.getChildAt(i), i, i);
    }

    /** Done adds the text to the calling editor (types 0 and 2); empty text is refused; font and colour restyle it. */
    @Test
    public void textToEditors() throws Exception {
        File photo = tmp.newFile("p.png");
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        Heart_SingleImageEditAct s = AppHarness.open(new Intent(RuntimeEnvironment.getApplication(),
                Heart_SingleImageEditAct.class).setData(Uri.fromFile(photo)));
        // The edit panel is opened before Add Text.
        s.findViewById(R.id.lin_img_editview_click).performClick();
        s.findViewById(R.id.lin_addText_clik).performClick();
        Heart_TextEditAct t = AppHarness.open(AppHarness.nextIntent(s));
        EditText e = t.findViewById(R.id.edt_filter_text);
        t.findViewById(R.id.crd_txt_done).performClick();
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
        // The refused text must not reach the editor's sticker view.
        assertEquals(0, Heart_SingleImageEditAct.stickerView.getStickers().size());

        GridView fonts = t.findViewById(R.id.gridFont);
        // Fonts are told apart by the measured width of "Hello" with the field's paint. Picking
        // font 1 and then font 0 must change the width each time.
        float w = e.getPaint().measureText("Hello");
        pick(fonts, 1);
        float w1 = e.getPaint().measureText("Hello");
        pick(fonts, 0);
        assertNotEquals(w, w1, 0.01);
        assertNotEquals(w1, e.getPaint().measureText("Hello"), 0.01);
        // Opens the colour grid; the third item must set exactly 0xFFE91E63 as the field's text
        // colour.
        t.findViewById(R.id.lin_ET_Color).performClick();
        pick(t.findViewById(R.id.gridTextColor), 2);
        assertEquals(0xFFE91E63, e.getCurrentTextColor());
        e.setText("Hello");
        t.findViewById(R.id.crd_txt_done).performClick();
        assertTrue(t.isFinishing());
        assertEquals(1, Heart_SingleImageEditAct.stickerView.getStickers().size());

        // A 64x64, 1-second clip from the video test's helper.
        File clip = VideoEditTest.clip(new File(tmp.getRoot(), "v.mp4"), "64x64", 1);
        Heart_VideoEditAct v = AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), Heart_VideoEditAct.class)
                .putExtra("videoPath", clip.getPath()));
        // The video editor is ready once its player has a source, so the wait lasts until uri()
        // gives a path, up to 60000.
        AppHarness.idleUntil(() -> VideoEditTest.uri(((com.google.android.exoplayer2.ui.SimpleExoPlayerView)
                v.findViewById(R.id.previe_exoplayer)).getPlayer()) != null, 60000);
        v.findViewById(R.id.lin_addText_clik).performClick();
        t = AppHarness.open(AppHarness.nextIntent(v));
        ((EditText) t.findViewById(R.id.edt_filter_text)).setText("Hi");
        t.findViewById(R.id.crd_txt_done).performClick();
        // The video editor gains one sticker while the image editor still holds the one it got
        // earlier.
        assertEquals(1, Heart_VideoEditAct.stickerView.getStickers().size());
        assertEquals(1, Heart_SingleImageEditAct.stickerView.getStickers().size());
    }
}
