/*
 * Backs a colour-swatch grid where each position maps to one ARGB int of the given array. getItem
 * returns that int boxed as an Integer, and getItemId returns the position. getView reuses or
 * inflates item_color and paints its view_color child with the colour.
 */
package heart.photo.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import aegod.hearteffect.heartanimation.photoanimation.R;

/** Colour swatch grid (text colours and text background colours): one small square per colour. */
public class TextColorAdapter extends BaseAdapter {

    private final int[] colors;
    private final Context context;

    public TextColorAdapter(int[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false);
        }
        // The colour is set on every bind, so a recycled swatch never keeps the previous
        // position's colour.
        convertView.findViewById(R.id.view_color).setBackgroundColor(colors[position]);
        return convertView;
    }
}
