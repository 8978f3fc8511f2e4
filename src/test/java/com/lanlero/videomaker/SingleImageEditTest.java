/*
 * Robolectric tests of the single-photo editor, run in native graphics mode so bitmaps hold real
 * pixels for sameAs and getPixel. setUp gives every media player shadow 3000 ms of media info, and
 * the export test expects a video about 3.0 s long. The export checks need ffmpeg and ffprobe on
 * the path: probe reads the output's streams and duration, and frameAt decodes one frame for a
 * pixel check. tap sends real touch events because the editor's lists react to touches, not to
 * performClick.
 */
package com.lanlero.videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlero.videomaker.Heart_Act.Heart_SaveShareAct;
import com.lanlero.videomaker.Heart_Act.Heart_SingleImageEditAct;
import com.lanlero.videomaker.Heart_Act.Heart_StartAct;
import com.lanlero.videomaker.Until.AppConstants;
import com.lanlero.videomaker.Until.Application;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import aegod.hearteffect.heartanimation.photoanimation.R;
import app.common.data.model.EditIntentData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleImageEditTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppHarness.freshStorage();
        Heart_StartAct.isAdDisplay = false;
        Application.selectFirstTheme = true;
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** Taps a RecyclerView item the way a finger does, through the app's RecyclerItemClickListener. */
    static void tap(RecyclerView rv, int i) throws Exception {
        // Waits up to 5000 ms for row i to be laid out, because a list may fill after the click
        // that showed it.
        AppHarness.idleUntil(() -> rv.getChildCount() > i, 5000);
        View c = rv.getChildAt(i);
        // getX and getY are relative to the RecyclerView, so x and y are the child's centre in the
        // coordinates the RecyclerView receives.
        float x = c.getX() + c.getWidth() / 2f, y = c.getY() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form a single tap for a touch-based item
        // listener.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static Bitmap shown(ImageView v) {
        // Throws if the view holds no drawable or a drawable that is not a BitmapDrawable.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /** Theme animates over the photo, frames show/clear, stickers add, export writes the MP4 and opens Save & share. */
    @Test
    public void editAndExport() throws Exception {
        File photo = tmp.newFile("photo.png");
        // A 60x40 all-blue photo: the shown width proves the photo loaded, and blue pixels in the
        // export trace back to it.
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        Heart_SingleImageEditAct a = AppHarness.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                Heart_SingleImageEditAct.class).setData(Uri.fromFile(photo)));
        assertEquals(60, shown(a.findViewById(R.id.img_selected)).getWidth());
        ImageView theme = a.findViewById(R.id.img_PlayPause_show);
        AppHarness.idleUntil(() -> theme.getDrawable() != null, 5000);
        Bitmap first = shown(theme);
        // Advancing the clock by 60 ms must change the theme bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertFalse(first.sameAs(shown(theme)));

        ImageView frame = a.findViewById(R.id.mIvFrame);
        a.findViewById(R.id.lin_img_Framerecycle_click).performClick();
        // Frame row 1 must show a frame 800 pixels wide, and row 0 must clear it to no bitmap.
        tap(a.findViewById(R.id.recycle_Frame), 1);
        assertEquals(800, shown(frame).getWidth());
        tap(a.findViewById(R.id.recycle_Frame), 0);
        assertNull(shown(frame));

        a.findViewById(R.id.lin_img_editview_click).performClick();
        a.findViewById(R.id.lin_addStickers_clik).performClick();
        // Sticker rows 0 and 2 each add one sticker to the static stickerView.
        tap(a.findViewById(R.id.recycle_strickers), 0);
        tap(a.findViewById(R.id.recycle_strickers), 2);
        assertEquals(2, Heart_SingleImageEditAct.stickerView.getStickers().size());

        AppHarness.idleUntil(() -> !first.sameAs(shown(theme)), 5000); // export while a later, bigger heart shows
        a.findViewById(R.id.crd_export).performClick();
        Intent[] next = new Intent[1];
        // The export finishes later, so the wait polls nextIntent for up to 90000 ms and keeps the
        // first intent found.
        AppHarness.idleUntil(() -> (next[0] = AppHarness.nextIntent(a)) != null, 90000);
        assertEquals(Heart_SaveShareAct.class.getName(), next[0].getComponent().getClassName());
        EditIntentData d = (EditIntentData) next[0].getSerializableExtra("mIntentData");
        assertTrue(d.isFromHome());
        File out = new File(d.getPath());
        assertEquals("HeartEffectCreation", out.getParentFile().getName());
        assertEquals("DCIM", out.getParentFile().getParentFile().getName());
        String probe = probe(out);
        assertTrue(probe, probe.contains("codec_type=video"));
        // The regex is dot-all with a greedy prefix, so it keeps the digits after the last
        // duration= line. For example, duration=3.000000 parses to 3.0, which must lie within 0.3
        // of 3.0.
        double dur = Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        assertEquals(3.0, dur, 0.3);
        // Beside the stickers and outside the first (smallest) theme heart, only the photo shows.
        int px = frameAt(out, 0).getPixel(200, 300);
        assertTrue(Integer.toHexString(px), Color.blue(px) > 200 && Color.red(px) < 60 && Color.green(px) < 60);
    }

    /** A theme folder with no frame folder opens with no animation; rebuilding the music releases the old player. */
    @Test
    public void themeWithoutFramesAndMusicRebuilt() throws Exception {
        // Flat is created with no frame folder inside, and the 8x8 photo only needs to decode.
        assertTrue(new File(AppConstants.storagePath + "/HeartEffect/Theme/Flat").mkdirs());
        File photo = tmp.newFile("photo.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        Heart_SingleImageEditAct a = AppHarness.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                Heart_SingleImageEditAct.class).setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After 200 ms of looper time the theme view still has no drawable.
        assertNull(((ImageView) a.findViewById(R.id.img_PlayPause_show)).getDrawable());
        MediaPlayer old = Heart_SingleImageEditAct.mediaPlayer;
        a.findViewById(R.id.lin_img_AddMusic_click).performClick();
        assertNotSame(old, Heart_SingleImageEditAct.mediaPlayer);
        // END is the shadow state after release(), so the previous player must have been released,
        // not just replaced.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
    }

    /** The video's frame at the given second, decoded. */
    static Bitmap frameAt(File video, double second) throws Exception {
        // The PNG is written beside the video and named with the second, for example
        // out.mp4.0.0.png for 0.0. -y overwrites an earlier file, and -ss placed before -i seeks
        // in the input.
        String png = video.getPath() + "." + second + ".png";
        new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", "" + second, "-i", video.getPath(), "-frames:v", "1", png)
                .start().waitFor();
        return BitmapFactory.decodeFile(png);
    }

    /** ffprobe's stream types and container duration of a file. */
    static String probe(File f) throws Exception {
        // -of default=nw=1 prints plain key=value lines with no section wrappers.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
                "-of", "default=nw=1", f.getPath()).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall ffprobe. Because stderr
        // is merged into it, any error text shows up in the assertion message where probe is used.
        String s = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return s;
    }
}
