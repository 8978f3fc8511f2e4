/*
 * Queries the shared audio store for each track's title and file path, sorted by title, and shows
 * the titles one per row. The two lists are filled in step, so a row's position indexes both its
 * title and its path. Tapping a row copies that track byte for byte into the app's temp folder as
 * Video_music.mp3, replacing any earlier pick, and then closes the screen. The back button closes
 * it without copying.
 */
package com.lanlero.videomaker.Heart_Act;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlero.videomaker.Until.AppConstants;
import com.lanlero.videomaker.Until.BannerHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lists the device's audio tracks. A tap copies the track to temp/Video_music.mp3, where the
 * editors look for the picked music, and closes the list.
 */
public class Heart_MusicListAct extends AppCompatActivity implements View.OnClickListener {

    private Button backButton;
    private RecyclerView musicRecycler;
    /**
     * These lists run in parallel: index i of titles and of paths describe the same track, because
     * loadMusic adds one entry to each per cursor row.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_music_list);
        BannerHelper.instance.applyTo(this, findViewById(android.R.id.content));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The views must be set up first, because loadMusic ends by notifying the adapter that
        // initViews attaches. In the reverse order there would be no adapter yet.
        initViews();
        loadMusic();
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_music_back);
        musicRecycler = findViewById(R.id.recycler_music);
        backButton.setOnClickListener(this);
        musicRecycler.setLayoutManager(new LinearLayoutManager(this));
        musicRecycler.setAdapter(new MusicAdapter());
    }

    private void loadMusic() {
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.TITLE);
        // A query may return null when the provider is unavailable; the list then stays empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
                paths.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
            }
            cursor.close();
        }
        // The adapter reads the lists directly, so it must be told they changed. An empty result
        // simply shows no rows.
        musicRecycler.getAdapter().notifyDataSetChanged();
    }

    private void selectMusic(int position) {
        // Builds <storagePath>/<mainFolder>/<temp_folder>; mkdirs creates any missing levels and
        // does nothing if the folder exists.
        File tempFolder = new File(AppConstants.storagePath + File.separator + getString(R.string.mainFolder), getString(R.string.temp_folder));
        tempFolder.mkdirs();
        try (InputStream in = new FileInputStream(paths.get(position));
             OutputStream out = new FileOutputStream(new File(tempFolder, "Video_music.mp3"))) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file. Only the bytes actually read are written, so the
            // last partial 8192-byte chunk is copied exactly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The screen closes whether or not the copy succeeded; a failed copy only prints the stack
        // trace.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_music_back) {
            finish();
        }
    }

    class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicHolder> {

        @NonNull
        @Override
        public MusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MusicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final MusicHolder holder, int position) {
            holder.titleText.setText(titles.get(position));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // names the row's current place in the list.
                    selectMusic(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        class MusicHolder extends RecyclerView.ViewHolder {
            TextView titleText;

            MusicHolder(@NonNull View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.txt_music_title);
            }
        }
    }
}
