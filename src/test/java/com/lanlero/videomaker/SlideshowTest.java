/*
 * Runs the slideshow flow under Robolectric with native graphics: drag reordering of the shared
 * picture list, text stickers coming back from the text editor, and a music pick followed by an
 * export that ffmpeg and ffprobe inspect. setUp resets storage and the static ad flag, then fills
 * Application.bitmapList with three single-colour bitmaps and keeps a copy in images, so later
 * order checks compare against the original objects. The music test registers Media under the
 * "media" authority so the music list reads two generated tones from it. The exported MP4 is
 * checked for its streams and length, and one decoded frame is sampled for colours.
 */
package com.lanlero.videomaker;

import static org.junit.Assert.*;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlero.videomaker.Heart_Act.*;
import com.lanlero.videomaker.Until.AppConstants;
import com.lanlero.videomaker.Until.Application;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.data.model.EditIntentData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** MediaStore.Audio stand-in: rows (title, _data) sorted by title. */
    public static class Media extends ContentProvider {
        /**
         * Static, so it outlives a test; the music test clears it before adding rows. Each row
         * must list its values in the projection's column order, because MatrixCursor.addRow fills
         * columns by position.
         */
        static List<Object[]> rows = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(p);
            // Rows come back only for a URI path containing "audio" with sort order exactly
            // "title". Any other query gets an empty cursor that still has the requested columns.
            if (u.getPath().contains("audio") && "title".equals(order)) for (Object[] r : rows) c.addRow(r);
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    List<Bitmap> images;

    @Before
    public void setUp() {
        AppHarness.freshStorage();
        // Static flags carry over between tests in the same JVM, so this one is cleared each time.
        Heart_StartAct.isAdDisplay = false;
        // bitmapList is static and shared by every screen under test, so it is emptied before the
        // three pictures go in.
        Application.bitmapList.clear();
        int[] colors = {Color.CYAN, Color.GREEN, Color.MAGENTA};
        for (int i = 0; i < 3; i++) {
            // Widths 30, 40 and 50 by 20 high. Index 0 is cyan, 1 green and 2 magenta; the export
            // check looks for the first two colours.
            Bitmap b = Bitmap.createBitmap(30 + 10 * i, 20, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            Application.bitmapList.add(b);
        }
        // Snapshot of the starting order; bitmapList itself is reordered by the drag test.
        images = new ArrayList<>(Application.bitmapList);
    }

    /**
     * Runs a command line with stderr merged into stdout. All output is read before waitFor, so
     * the child cannot stall on a full pipe. A non-zero exit fails the test with that output as
     * the message.
     */
    static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /** The slideshow editor as the drag screen's Next opens it. */
    static Heart_MultiImageEditAct openEditor() throws Exception {
        // Editor type 1 is the slideshow editor that the drag screen's Next asks for.
        EditIntentData d = new EditIntentData();
        d.setEditorType(1);
        return AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), Heart_MultiImageEditAct.class).putExtra("mIntentData", d));
    }

    /** Drag screen: a drag forward and one back reorder bitmapList; Next opens the slideshow editor (type 1). */
    @Test
    public void dragReordersThenOpensEditor() throws Exception {
        Activity a = AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), Heart_ImageDragAct.class)
                .putExtra("mIntentData", new EditIntentData()));
        RecyclerView rv = a.findViewById(R.id.recycler_drag);
        // Waits until one row per bitmap is laid out, so view holders exist for positions 0 to 2.
        AppHarness.idleUntil(() -> rv.getChildCount() == 3, 5000);
        // Reads ItemTouchHelper's private callback by reflection. The helper is taken as the
        // RecyclerView's first item decoration, and onMove is called directly to act out a drag
        // without touch events.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        ItemTouchHelper.Callback cb = (ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(0));
        // Moving position 0 to 2 turns [cyan, green, magenta] into [green, magenta, cyan], which
        // is images 1, 2, 0.
        cb.onMove(rv, rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(2));
        assertEquals(Arrays.asList(images.get(1), images.get(2), images.get(0)), Application.bitmapList);
        // Moving position 2 back to 1 turns [green, magenta, cyan] into [green, cyan, magenta],
        // which is images 1, 0, 2.
        cb.onMove(rv, rv.findViewHolderForAdapterPosition(2), rv.findViewHolderForAdapterPosition(1));
        assertEquals(Arrays.asList(images.get(1), images.get(0), images.get(2)), Application.bitmapList);
        a.findViewById(R.id.btn_drag_next).performClick();
        Intent n = AppHarness.nextIntent(a);
        assertEquals(Heart_MultiImageEditAct.class.getName(), n.getComponent().getClassName());
        assertEquals(1, ((EditIntentData) n.getSerializableExtra("mIntentData")).getEditorType());
    }

    /** Text editor: empty text refused; typed text becomes one more sticker on the slideshow. */
    @Test
    public void textBecomesSlideshowSticker() throws Exception {
        Heart_MultiImageEditAct m = openEditor();
        // stickerView is static, so the count is taken first and only the increase is checked.
        int before = Heart_MultiImageEditAct.stickerView.getStickers().size();
        m.findViewById(R.id.btn_multi_text).performClick();
        Activity t = AppHarness.open(AppHarness.nextIntent(m));
        // Done with an empty field must show the toast and leave the screen open.
        t.findViewById(R.id.crd_txt_done).performClick();
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
        ((EditText) t.findViewById(R.id.edt_filter_text)).setText("Love you");
        t.findViewById(R.id.crd_txt_done).performClick();
        assertTrue(t.isFinishing());
        assertEquals(before + 1, Heart_MultiImageEditAct.stickerView.getStickers().size());
    }

    /**
     * Music pick copies the 2nd track; the slideshow export (strips) is a 2 s MP4 with that track and both pictures
     * mid-transition, then Save/Share.
     */
    @Test
    public void pickedMusicGoesIntoExportedSlideshow() throws Exception {
        // Clears rows left by an earlier run before the two tones are added.
        Media.rows.clear();
        File[] mp3 = {tmp.newFile("a.mp3"), tmp.newFile("b.mp3")};
        for (int i = 0; i < 2; i++) {
            // Half-second sine tones: a.mp3 is 44100 Hz with one channel, b.mp3 is 22050 Hz with
            // two ("-ac" is i + 1). These values later show which track reached the export.
            run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=0.5:sample_rate="
                    + (i == 0 ? 44100 : 22050), "-ac", "" + (i + 1), mp3[i].getPath());
            Media.rows.add(new Object[]{"Tone " + i, mp3[i].getPath()});
        }
        // Registers Media under the MediaStore authority "media", so the music list's audio query
        // reaches it.
        Robolectric.setupContentProvider(Media.class, "media");
        EditIntentData d = new EditIntentData();
        // fromHome is set here and checked again on the intent that opens the save screen, showing
        // it is carried through.
        d.setFromHome(true);
        Activity ml = AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), Heart_MusicListAct.class).putExtra("mIntentData", d));
        RecyclerView rv = ml.findViewById(R.id.recycler_music);
        AppHarness.idleUntil(() -> rv.getChildCount() == 2, 5000);
        // Child 1 is the second row, "Tone 1", backed by b.mp3. Clicking it should copy the file
        // and close the list.
        rv.getChildAt(1).performClick();
        assertTrue(ml.isFinishing());
        File music = new File(AppConstants.storagePath, "HeartEffect/temp/Video_music.mp3");
        // The copy must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(mp3[1].toPath()), Files.readAllBytes(music.toPath()));

        Heart_MultiImageEditAct m = openEditor();
        m.findViewById(R.id.btn_multi_strips).performClick();
        m.findViewById(R.id.btn_multi_export).performClick();
        Intent[] n = new Intent[1];
        // A one-element array lets the lambda keep the intent it found. Encoding may take a while,
        // so the wait limit is 120000.
        AppHarness.idleUntil(() -> (n[0] = AppHarness.nextIntent(m)) != null, 120000);
        assertEquals(Heart_SaveShareAct.class.getName(), n[0].getComponent().getClassName());
        EditIntentData out = (EditIntentData) n[0].getSerializableExtra("mIntentData");
        assertTrue(out.isFromHome());
        File mp4 = new File(out.getPath());
        // The export goes straight into DCIM/HeartEffectCreation.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "HeartEffectCreation"), mp4.getParentFile());
        String probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,sample_rate,channels,duration", "-of", "flat", mp4.getPath());
        // ffprobe's "flat" output quotes values and numbers the streams. The 22050 Hz stereo audio
        // can only have come from b.mp3.
        assertTrue(probe, probe.contains("codec_type=\"video\"") && probe.contains("sample_rate=\"22050\"") && probe.contains("channels=2"));
        // (?s) lets ".*" span newlines. The regex keeps only the duration of stream index 0, which
        // must come out near 2.0 seconds, within 0.1.
        double secs = Double.parseDouble(probe.replaceAll("(?s).*streams.stream.0.duration=\"([0-9.]+)\".*", "$1"));
        assertEquals(2.0, secs, 0.1);
        // Half-way through the first pair's transition both pictures show, cyan and green.
        Bitmap mid = SingleImageEditTest.frameAt(mp4, 0.5);
        // Samples every 10th pixel in both directions. Cyan counts high green and blue with low
        // red; green counts high green with low red and blue. The wide thresholds allow for lossy
        // encoding, and over 100 hits of each are required.
        int cyan = 0, green = 0;
        for (int x = 0; x < mid.getWidth(); x += 10) {
            for (int y = 0; y < mid.getHeight(); y += 10) {
                int p = mid.getPixel(x, y);
                if (Color.green(p) > 200 && Color.red(p) < 60 && Color.blue(p) > 200) cyan++;
                if (Color.green(p) > 200 && Color.red(p) < 60 && Color.blue(p) < 60) green++;
            }
        }
        assertTrue(cyan + " cyan, " + green + " green", cyan > 100 && green > 100);
    }
}
