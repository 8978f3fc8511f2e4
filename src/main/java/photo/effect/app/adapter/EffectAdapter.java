/*
 * Shows EffectItem entries in a RecyclerView. onBindViewHolder loads each item's image URL with
 * Glide into the preview and writes its title. A click listener attached once per holder in
 * onCreateViewHolder reports the tapped adapter position to the EffectClickListener. The effects
 * list is held by reference, so the owner fills or changes it and calls the notify methods; taps
 * made before a listener is set are dropped.
 */
package photo.effect.app.adapter;

import android.content.Context;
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
import photo.effect.app.model.EffectItem;

/** The server's themes: preview image (loaded from its image url) and title; a tap reports the position. */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectHolder> {

    public interface EffectClickListener {
        void onEffectClick(int position);
    }

    private final ArrayList<EffectItem> effects;
    private final Context context;
    /**
     * Null until setEffectClickListener is called, and it may be replaced at any time because each
     * tap reads it afresh.
     */
    private EffectClickListener listener;

    public EffectAdapter(ArrayList<EffectItem> effects, Context context) {
        this.effects = effects;
        this.context = context;
    }

    public void setEffectClickListener(EffectClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public EffectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final EffectHolder holder = new EffectHolder(LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set after the adapter is attached, so it is read at tap time.
                if (listener != null) {
                    listener.onEffectClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull EffectHolder holder, int position) {
        EffectItem item = effects.get(position);
        // Glide.into on a reused ImageView cancels that view's earlier request, so a slow load for
        // a previous position does not land on this row.
        Glide.with(context).load(item.getImage()).into(holder.image);
        holder.title.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    static class EffectHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        EffectHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_effect);
            title = itemView.findViewById(R.id.txt_effect_title);
        }
    }
}
