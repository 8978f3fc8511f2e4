/*
 * Drives the image gallery under Robolectric with native graphics, so real PNG and JPEG files are
 * written and decoded. setUp fills the content provider Media with five rows in two folders, and
 * openPets walks from Home into the Pets folder. The tests check, in turn, the slideshow pick and
 * its order, the selection limits and their toasts, and the crop path into the single-image
 * editor.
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
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlero.videomaker.Heart_Act.*;
import com.lanlero.videomaker.Heart_Ucrop.CroupActivity;
import com.lanlero.videomaker.Until.AppConstants;
import com.lanlero.videomaker.Until.Application;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** MediaStore stand-in: rows (_data, bucket_display_name), newest first. */
    public static class Media extends ContentProvider {
        /**
         * Static so that the test and the provider instance Robolectric creates share the same
         * rows; setUp clears it before each test.
         */
        static List<Object[]> rows = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(p);
            // Rows are returned only when the query orders by datetaken DESC; any other order gets
            // an empty cursor with the requested columns.
            if ("datetaken DESC".equals(order)) for (Object[] r : rows) c.addRow(r);
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * A 60 x 20 JPEG with red, green and blue bands. The crop test expects its path in the crop
     * intent and the green middle band in the result.
     */
    File p2;

    @Before
    public void setUp() throws Exception {
        AppHarness.freshStorage();
        Heart_StartAct.isAdDisplay = false;
        Application.bitmapList.clear();
        File pets = tmp.newFolder("Pets"), trips = tmp.newFolder("Trips");
        p2 = img(pets, "p2.jpg", 60, Color.RED, Color.GREEN, Color.BLUE);
        Media.rows.clear();
        // Trips is inserted first, and openPets expects it as the gallery's first folder.
        Media.rows.add(new Object[]{img(trips, "t1.png", 20, Color.GRAY).getPath(), "Trips"});
        // Pets rows, in order, are p1 (30 wide), p2 (60), p3 (50) and anim.gif, so grid positions
        // 0 to 3 follow this order. anim.gif holds PNG data, so only its name marks it as a GIF.
        for (File f : new File[]{img(pets, "p1.png", 30, Color.RED), p2, img(pets, "p3.png", 50, Color.BLUE),
                img(pets, "anim.gif", 20, Color.BLACK)}) Media.rows.add(new Object[]{f.getPath(), "Pets"});
        // Registers Media under the authority media, which MediaStore content URIs use, so the
        // gallery's queries reach it.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /** A w x 20 image in equal vertical bands of the colours. */
    static File img(File dir, String name, int w, int... colors) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, 20, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        for (int i = 0; i < colors.length; i++) {
            p.setColor(colors[i]);
            // Band i spans w*i/n to w*(i+1)/n in integer division. For w = 60 and three colours
            // that gives 0-20, 20-40 and 40-60.
            new Canvas(b).drawRect(w * i / colors.length, 0, w * (i + 1) / colors.length, 20, p);
        }
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(name.endsWith("jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    /** Home's button opens the gallery; its second folder (Pets, 4 images) is opened. */
    Heart_ImageGalleryAct openPets(int button) throws Exception {
        Activity home = Robolectric.buildActivity(Heart_HomeAct.class).setup().get();
        home.findViewById(button).performClick();
        Heart_ImageGalleryAct g = AppHarness.open(AppHarness.nextIntent(home));
        GridView folders = g.findViewById(R.id.grid_imgfolder), images = g.findViewById(R.id.grid_subimage);
        AppHarness.idleUntil(() -> folders.getChildCount() == 2, 10000);
        assertEquals("Trips", ((TextView) folders.getChildAt(0).findViewById(R.id.txt_foldername)).getText().toString());
        assertEquals("4", ((TextView) folders.getChildAt(1).findViewById(R.id.txt_folder_imgCount)).getText().toString());
        folders.getChildAt(1).performClick();
        AppHarness.idleUntil(() -> images.getChildCount() == 4, 10000);
        return g;
    }

    static Intent next(Activity a) throws Exception {
        a.findViewById(R.id.lin_next).performClick();
        Intent[] n = new Intent[1];
        AppHarness.idleUntil(() -> (n[0] = AppHarness.nextIntent(a)) != null, 20000);
        return n[0];
    }

    /** Slideshow pick: 3 images -> Next -> drag screen, bitmaps in order, temp images written. */
    @Test
    public void threeImagesGoToDragScreen() throws Exception {
        Heart_ImageGalleryAct g = openPets(R.id.btn_home_slideshow);
        GridView grid = g.findViewById(R.id.grid_subimage);
        // The clicks go to positions 2, 1 and 0 (p3, p2, p1), so the widths 50, 60, 30 checked
        // below prove that pick order, not grid order, is kept.
        for (int i = 2; i >= 0; i--) grid.getChildAt(i).performClick();
        assertEquals(Heart_ImageDragAct.class.getName(), next(g).getComponent().getClassName());
        int[] widths = {50, 60, 30};
        File temp = new File(AppConstants.storagePath, "HeartEffect/temp");
        for (int i = 0; i < 3; i++) {
            assertEquals(widths[i], Application.bitmapList.get(i).getWidth());
            assertEquals(widths[i], BitmapFactory.decodeFile(new File(temp, "image_00" + i + ".png").getPath()).getWidth());
        }
        assertEquals(3, Application.bitmapList.size());
    }

    /** Selection rules: 1 image refused, a .gif refused, strip removal, 51 refused, 50 accepted. */
    @Test
    public void selectionRules() throws Exception {
        Heart_ImageGalleryAct g = openPets(R.id.btn_home_slideshow);
        GridView grid = g.findViewById(R.id.grid_subimage);
        TextView count = g.findViewById(R.id.tv_select_count);
        RecyclerView strip = g.findViewById(R.id.selectimg_recyclerView);
        // A single selected image is too few, so Next only shows the minimum-count toast.
        grid.getChildAt(0).performClick();
        g.findViewById(R.id.lin_next).performClick();
        assertEquals("Please Add atleast 2 Images", ShadowToast.getTextOfLatestToast());
        // Position 3 is anim.gif; it is refused and the count stays at 1.
        grid.getChildAt(3).performClick();
        assertEquals("Please Select only Images", ShadowToast.getTextOfLatestToast());
        assertEquals("1", count.getText().toString());
        // p2 is picked twice, and both picks count, giving three strip entries.
        grid.getChildAt(1).performClick();
        grid.getChildAt(1).performClick();
        AppHarness.idleUntil(() -> strip.getChildCount() == 3, 5000);
        strip.getChildAt(2).findViewById(R.id.imageview).performClick();
        assertEquals("2", count.getText().toString());
        // 49 more picks of p3 make 51, one over the limit, so Next only toasts and starts nothing.
        for (int i = 0; i < 49; i++) grid.getChildAt(2).performClick();
        g.findViewById(R.id.lin_next).performClick();
        assertEquals("Max 50 Images", ShadowToast.getTextOfLatestToast());
        assertNull(AppHarness.nextIntent(g));
        AppHarness.idleUntil(() -> strip.getChildCount() > 0, 5000);
        // Removing one strip entry leaves exactly 50, which Next accepts, and all 50 reach
        // bitmapList.
        strip.getChildAt(0).findViewById(R.id.imageview).performClick();
        assertEquals("50", count.getText().toString());
        assertNotNull(next(g));
        assertEquals(50, Application.bitmapList.size());
    }

    /** Single photo: a tap in crop mode opens the crop; Done keeps the centre square at 800x800 for the editor. */
    @Test
    public void cropModeTapCropsCentreSquare() throws Exception {
        Heart_ImageGalleryAct g = openPets(R.id.btn_home_photo);
        assertEquals(View.GONE, g.findViewById(R.id.linBottom).getVisibility());
        ((GridView) g.findViewById(R.id.grid_subimage)).getChildAt(1).performClick();
        Intent crop = AppHarness.nextIntent(g);
        assertEquals(CroupActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(p2.getPath(), crop.getStringExtra("imgUri"));
        Activity c = AppHarness.open(crop);
        c.findViewById(R.id.btn_crop_done).performClick();
        Intent edit = AppHarness.nextIntent(c);
        assertEquals(Heart_SingleImageEditAct.class.getName(), edit.getComponent().getClassName());
        assertEquals("file", edit.getData().getScheme());
        // Each media source gets a 3000 ms duration and no preparation delay, so the editor's
        // MediaPlayer can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        AppHarness.open(edit);
        Bitmap b = BitmapFactory.decodeFile(edit.getData().getPath());
        assertEquals(800, b.getWidth());
        assertEquals(800, b.getHeight());
        // The centre square of the 60 x 20 image is x 20-40, exactly the green band, scaled to 800
        // x 800. Both sampled points must therefore be green, with the thresholds allowing for
        // JPEG noise.
        for (int xy : new int[]{80, 720}) {
            int px = b.getPixel(xy, xy);
            assertTrue(Color.green(px) > 200 && Color.red(px) < 60 && Color.blue(px) < 60);
        }
    }
}
