/*
 * Robolectric tests of the My creation list, opened by tapping the creation image on the Start
 * screen, using video files written into DCIM/HeartEffectCreation. Both storage permissions are
 * granted in the shadow application before any screen starts. The list test checks the sort order,
 * the tap that opens Save & share, and deleting rows until the empty-state text replaces the list.
 */
package com.lanlero.videomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlero.videomaker.Heart_Act.Heart_MyCreationAct;
import com.lanlero.videomaker.Heart_Act.Heart_SaveShareAct;
import com.lanlero.videomaker.Heart_Act.Heart_StartAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import aegod.hearteffect.heartanimation.photoanimation.R;
import app.common.data.model.EditIntentData;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    private File dir;

    @Before
    public void setUp() {
        AppHarness.freshStorage();
        Heart_StartAct.isAdDisplay = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "HeartEffectCreation");
    }

    private Heart_MyCreationAct openFromStart() throws Exception {
        Heart_StartAct start = Robolectric.buildActivity(Heart_StartAct.class).setup().get();
        start.findViewById(R.id.imgCreation).performClick();
        Heart_MyCreationAct a = AppHarness.open(AppHarness.nextIntent(start));
        // Idles the main looper so work posted while the screen loads has run before the test
        // reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Reads the name text of the i-th laid-out row, so it only sees rows currently attached to the
     * RecyclerView.
     */
    private static String name(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.txt_creation_name)).getText().toString();
    }

    /** Lists the creations newest first; a tap opens Save & share, Delete removes file and item. */
    @Test
    public void listsOpensAndDeletesCreations() throws Exception {
        dir.mkdirs();
        String[] names = {"a.mp4", "b.mp4", "c.mp4"};
        // Modification times set the order, newest first: b at 3000000 ms, c at 2000000 and a at
        // 1000000 give "b.mp4 c.mp4 a.mp4".
        long[] times = {1000000, 3000000, 2000000};
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, names[i]);
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            f.setLastModified(times[i]);
        }
        Heart_MyCreationAct a = openFromStart();
        RecyclerView rv = a.findViewById(R.id.rv_cratevideo_lst);
        View noData = a.findViewById(R.id.txtNoData);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("b.mp4 c.mp4 a.mp4", name(rv, 0) + " " + name(rv, 1) + " " + name(rv, 2));

        // Row 1 is c.mp4, so Save & share must receive its absolute path and a fromHome of false.
        rv.getChildAt(1).performClick();
        Intent next = AppHarness.nextIntent(a);
        assertEquals(Heart_SaveShareAct.class.getName(), next.getComponent().getClassName());
        EditIntentData data = (EditIntentData) next.getSerializableExtra("mIntentData");
        assertEquals(new File(dir, "c.mp4").getAbsolutePath(), data.getPath());
        assertFalse(data.isFromHome());

        // Deleting row 0 removes b.mp4 from disk and from the adapter, leaves c.mp4 first and
        // keeps the list shown.
        rv.getChildAt(0).findViewById(R.id.btn_creation_delete).performClick();
        AppHarness.idleUntil(() -> rv.getChildCount() == 2, 5000);
        assertFalse(new File(dir, "b.mp4").exists());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("c.mp4", name(rv, 0));
        assertEquals(View.GONE, noData.getVisibility());
        // Each pass deletes whatever is now row 0 and idles the looper, so the two remaining files
        // go in turn and the folder ends empty.
        for (int i = 0; i < 2; i++) {
            rv.getChildAt(0).findViewById(R.id.btn_creation_delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, dir.list().length);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
    }

    /** A missing or empty creation folder shows the "no videos" line. */
    @Test
    public void missingOrEmptyFolderShowsNoData() throws Exception {
        // The first pass opens the screen before the folder is created; the mkdirs then makes the
        // second pass see an existing but empty folder.
        for (int i = 0; i < 2; i++) {
            Heart_MyCreationAct a = openFromStart();
            assertEquals(View.VISIBLE, a.findViewById(R.id.txtNoData).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.rv_cratevideo_lst).getVisibility());
            dir.mkdirs();
        }
    }
}
