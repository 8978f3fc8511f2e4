/*
 * Lists theme folders from disk and reports taps by position. Binding derives the theme's name
 * from the folder path and loads that theme's first frame as the thumbnail; the click listener is
 * attached once per holder when it is created, and it forwards the holder's current position to
 * whatever OnItemClickListener has been set by then.
 */
package app.editor.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import aegod.hearteffect.heartanimation.photoanimation.R;

/**
 * Theme folders on disk: each item shows the theme's first frame
 * (folder/Name/Name_000.png, Name = the folder's last path segment) and its name.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ArrayList<String> themeFolders;
    private final Context context;
    /**
     * Null until setOnItemClickListener is called; taps before that are ignored.
     */
    private OnItemClickListener listener;

    public ThemeAdapter(ArrayList<String> themeFolders, Context context) {
        this.themeFolders = themeFolders;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ThemeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ThemeHolder holder = new ThemeHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set after the adapter is attached, so it is read at tap time.
                if (listener != null) {
                    // getAdapterPosition is read at tap time, so the position stays right after
                    // items move; it can be RecyclerView.NO_POSITION (-1) while the holder is
                    // being removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeHolder holder, int position) {
        String folder = themeFolders.get(position);
        // Example: "/data/themes/Love" gives "Love" and the file
        // "/data/themes/Love/Love/Love_000.png"; a path with no slash is used whole, since
        // lastIndexOf returns -1.
        String name = folder.substring(folder.lastIndexOf('/') + 1);
        Glide.with(context).load(new File(folder + "/" + name + "/" + name + "_000.png")).into(holder.image);
        holder.name.setText(name);
    }

    @Override
    public int getItemCount() {
        return themeFolders.size();
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ThemeHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_theme);
            name = itemView.findViewById(R.id.txt_theme_name);
        }
    }
}
