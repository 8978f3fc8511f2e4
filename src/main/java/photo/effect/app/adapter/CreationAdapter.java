/*
 * Lists saved video files by path in a RecyclerView. Click handlers are attached once per holder
 * in onCreateViewHolder and look the position up at click time, while onBindViewHolder only fills
 * in the thumbnail and file name. An item tap wraps the path in an EditIntentData and passes it to
 * AdHelper.showInterstitialAd with Heart_SaveShareAct as the target. A Delete tap only hands the
 * position to the listener, so removing the path from videoPaths and calling notify is left to the
 * owner.
 */
package photo.effect.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanlero.videomaker.Heart_Act.Heart_SaveShareAct;
import com.lanlero.videomaker.Until.AdHelper;

import java.io.File;
import java.util.ArrayList;

import aegod.hearteffect.heartanimation.photoanimation.R;
import app.common.data.model.EditIntentData;

/**
 * The saved videos: thumbnail, file name and a Delete button. A tap on an item opens it in
 * Heart_SaveShareAct (fromHome = false); Delete reports the position to the listener.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationHolder> {

    public interface CreationDeleteListener {
        void onDelete(int position);
    }

    private final Context context;
    private final ArrayList<String> videoPaths;
    /**
     * Optional, and read at click time, so a Delete tap before setDeleteListener has been called
     * does nothing.
     */
    private CreationDeleteListener deleteListener;

    public CreationAdapter(Context context, ArrayList<String> videoPaths) {
        this.context = context;
        this.videoPaths = videoPaths;
    }

    public void setDeleteListener(CreationDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @NonNull
    @Override
    public CreationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final CreationHolder holder = new CreationHolder(LayoutInflater.from(context).inflate(R.layout.item_creation, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditIntentData data = new EditIntentData();
                // The position is read when the click happens because a holder is reused for other
                // positions. videoPaths is the caller's list, so after a delete it must be updated
                // together with a notify call, or the path found here no longer matches the row.
                data.setPath(videoPaths.get(holder.getAdapterPosition()));
                data.setFromHome(false);
                // The context is cast to Activity, so the adapter must be built with an Activity
                // as its context; any other context makes this cast throw ClassCastException.
                AdHelper.showInterstitialAd((Activity) context, Heart_SaveShareAct.class, true, data, false);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CreationHolder holder, int position) {
        File file = new File(videoPaths.get(position));
        // For a video file Glide decodes a frame of it as the thumbnail.
        Glide.with(context).load(file).into(holder.thumb);
        holder.name.setText(file.getName());
    }

    @Override
    public int getItemCount() {
        return videoPaths.size();
    }

    static class CreationHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;
        final Button delete;

        CreationHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.img_creation);
            name = itemView.findViewById(R.id.txt_creation_name);
            delete = itemView.findViewById(R.id.btn_creation_delete);
        }
    }
}
