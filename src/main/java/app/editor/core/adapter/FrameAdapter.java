/*
 * Binds frame overlays to a list: each row loads the asset image at the same position in
 * assetPaths and shows the name from the FrameItem at that position. One position at a time can be
 * highlighted; setSelectedPosition stores it and redraws every row, and binding paints that row
 * pink and every other row transparent.
 */
package app.editor.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import aegod.hearteffect.heartanimation.photoanimation.R;
import app.editor.core.model.FrameItem;

/** Frame overlays from the assets with their names; the selected one has a coloured background. */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {

    private static final int SELECTED_COLOR = Color.parseColor("#FF80AB");

    private final String[] assetPaths;
    private final ArrayList<FrameItem> items;
    private final Context context;
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public FrameAdapter(String[] assetPaths, ArrayList<FrameItem> items, Context context) {
        this.assetPaths = assetPaths;
        this.items = items;
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row, since both the old and the new highlighted rows must repaint.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FrameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FrameHolder(LayoutInflater.from(context).inflate(R.layout.item_frame, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FrameHolder holder, int position) {
        Glide.with(context).load("file:///android_asset/" + assetPaths[position]).into(holder.image);
        holder.name.setText(items.get(position).getName());
        // Both branches set a colour so a recycled row does not keep an old highlight.
        holder.itemView.setBackgroundColor(position == selectedPosition ? SELECTED_COLOR : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FrameHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        FrameHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_frame);
            name = itemView.findViewById(R.id.txt_frame_name);
        }
    }
}
