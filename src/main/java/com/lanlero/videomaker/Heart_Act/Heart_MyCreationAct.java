/*
 * Shows the files in DCIM/<my_creation> in a two-column grid, newest first, and deletes a file
 * from disk when the adapter reports a delete. loadCreations picks between the grid and the
 * no-data text, and the delete listener keeps its path list, the adapter and that choice in step
 * with the disk. Both the back button and the system back action start Heart_StartAct and finish
 * this screen.
 */
package com.lanlero.videomaker.Heart_Act;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlero.videomaker.Until.AdHelper;

import photo.effect.app.adapter.CreationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Heart_MyCreationAct extends AppCompatActivity {


    private ImageView backButton;
    private RecyclerView recyclerView;
    private TextView noDataText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_my_creation);
        backButton = findViewById(R.id.img_creation_Back);
        recyclerView = findViewById(R.id.rv_cratevideo_lst);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        noDataText = findViewById(R.id.txtNoData);



        // Opens the start screen instead of only popping this one.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Heart_MyCreationAct.this, Heart_StartAct.class);
                startActivity(intent);
                finish();
            }
        });

        RelativeLayout adContainerView = findViewById(R.id.bannerAds);
        AdHelper.loadBannerAd(Heart_MyCreationAct.this, adContainerView);

        loadCreations();
    }

    /**
     * Replaces default back handling; super is not called, so this screen finishes after starting
     * Heart_StartAct.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Heart_MyCreationAct.this, Heart_StartAct.class);
        startActivity(intent);
        finish();
        }

        /**
         * Each missing level (DCIM, the creation folder or any files) shows the no-data text
         * instead of the grid.
         */
        private void loadCreations() {
            File dcimFolder=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
            String creationFolderName=getString(R.string.my_creation);
            if (dcimFolder.exists()){
                File creationFolder = new File(dcimFolder,
                        creationFolderName);
                if (creationFolder.exists()) {
                    // listFiles returns null when the path is not a readable directory, and that
                    // is treated like an empty folder.
                    File[] creations = creationFolder.listFiles();

                    if (creations != null && creations.length > 0) {
                        // Commons IO's reverse last-modified comparator puts the newest file
                        // first.
                        Arrays.sort(creations, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                        ArrayList<String> paths = new ArrayList<>();
                        for (File creation : creations) {
                            paths.add(creation.getAbsolutePath());
                        }
                        Log.e("SortingTheme", "*******************************************************");
                        CreationAdapter adapter = new CreationAdapter(Heart_MyCreationAct.this, paths);
                        recyclerView.setAdapter(adapter);

                        adapter.setDeleteListener(new CreationAdapter.CreationDeleteListener() {
                            @Override
                            public void onDelete(int position) {
                                String path = paths.get(position);
                                File file = new File(path);
                                // A path that no longer exists, or a failed delete, leaves the
                                // list and grid unchanged.
                                if (file.exists()) {

                                    if (file.delete()) {
                                        // Removing by position keeps paths aligned with what the
                                        // adapter shows, so later positions shift down by one.
                                        paths.remove(position);
                                        adapter.notifyItemRemoved(position);
                                        adapter.notifyDataSetChanged();
                                        // When the last file is deleted, the grid is swapped for
                                        // the no-data text.
                                        if (paths.size() > 0) {
                                            noDataText.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        } else {
                                            noDataText.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        });

                        noDataText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                  }
        }else {
            noDataText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
    }
