/*
 * Lets the user reorder the slideshow's images before editing. The grid reads
 * Application.bitmapList directly, and ItemTouchHelper drag events call moveImage, which reorders
 * that same shared list in place and tells the adapter, so the list order after dragging is what
 * the slideshow editor receives when Next is tapped. Swiping is disabled and back returns to the
 * home screen.
 */
package com.lanlero.videomaker.Heart_Act;

import aegod.hearteffect.heartanimation.photoanimation.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlero.videomaker.Until.AdHelper;
import com.lanlero.videomaker.Until.Application;
import com.lanlero.videomaker.Until.BannerHelper;

import app.common.data.model.EditIntentData;

import java.util.Collections;

/**
 * Shows the slideshow's images (Application.bitmapList) in a grid; dragging an image reorders the
 * list, and Next opens the slideshow editor with that order.
 */
public class Heart_ImageDragAct extends AppCompatActivity implements View.OnClickListener {

    private Button backButton, nextButton;
    private RecyclerView dragRecycler;
    private DragAdapter dragAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_image_drag);
        BannerHelper.instance.applyTo(this, findViewById(android.R.id.content));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_drag_back);
        nextButton = findViewById(R.id.btn_drag_next);
        dragRecycler = findViewById(R.id.recycler_drag);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The adapter holds no copy of its own; every bind and count goes to
        // Application.bitmapList, so any change to that list must be followed by a notify call.
        dragAdapter = new DragAdapter();
        dragRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        dragRecycler.setAdapter(dragAdapter);
        // Drag is allowed in all four directions because a grid neighbour can be on any side; the
        // swipe flags are 0, so onSwiped is never triggered.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from,
                                  @NonNull RecyclerView.ViewHolder to) {
                // onMove fires each time the dragged item passes over another, so a long drag is
                // handled as a chain of small moves, each using the current adapter positions.
                moveImage(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(dragRecycler);
    }

    /**
     * Moves the image at from to to, shifting the ones between by one, as notifyItemMoved
     * shows it. In a grid a drag one row down jumps three places, hence the step-by-step swaps.
     */
    void moveImage(int from, int to) {
        // Example: from 1 to 4 swaps (1,2), (2,3), (3,4); the image at 1 ends at 4 and those at 2
        // to 4 each shift back one place.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(Application.bitmapList, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(Application.bitmapList, i, i - 1);
            }
        }
        // Must follow the list change so RecyclerView animates the same move the list made; from
        // equal to to does no swaps.
        dragAdapter.notifyItemMoved(from, to);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_drag_back:
                onBackPressed();
                break;
            case R.id.btn_drag_next:
                EditIntentData data = new EditIntentData();
                // Only editorType is set; the images reach the editor through
                // Application.bitmapList, not through the intent data.
                data.setEditorType(1);
                AdHelper.showInterstitialAd(this, Heart_MultiImageEditAct.class, true, data, false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back, from the key or the back button, returns to a new home screen and finishes this
        // one.
        startActivity(new Intent(getApplicationContext(), Heart_HomeAct.class));
        finish();
    }

    class DragAdapter extends RecyclerView.Adapter<DragAdapter.DragHolder> {

        @NonNull
        @Override
        public DragHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DragHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drag_image, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DragHolder holder, int position) {
            holder.imageView.setImageBitmap(Application.bitmapList.get(position));
        }

        @Override
        public int getItemCount() {
            return Application.bitmapList.size();
        }

        class DragHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            DragHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_drag);
            }
        }
    }
}
