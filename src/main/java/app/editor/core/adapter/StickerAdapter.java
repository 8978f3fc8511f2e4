/*
 * Shows each path in assetPaths as a sticker thumbnail loaded by Glide, one cell per path; the
 * adapter adds no selection state or click listener of its own.
 */
package app.editor.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import aegod.hearteffect.heartanimation.photoanimation.R;

/** Sticker images from the assets. */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    private final String[] assetPaths;
    private final Context context;

    public StickerAdapter(String[] assetPaths, Context context) {
        this.assetPaths = assetPaths;
        this.context = context;
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
        // Paths are relative to the assets root; the prefix lets Glide open them from the app
        // package.
        Glide.with(context).load("file:///android_asset/" + assetPaths[position]).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // The item count is the array length, so an empty array shows an empty list.
        return assetPaths.length;
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        StickerHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_sticker);
        }
    }
}
