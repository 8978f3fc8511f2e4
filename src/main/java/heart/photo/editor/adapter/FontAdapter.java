/*
 * Supplies one grid cell per asset font path. getView reuses the recycled cell or inflates
 * item_font, then sets its TextView's typeface from the asset at that position, so each label
 * shows in its own font. getItem returns the asset path and getItemId returns the position itself.
 */
package heart.photo.editor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aegod.hearteffect.heartanimation.photoanimation.R;

/** Font grid: each cell writes "Abc" in one asset font. */
public class FontAdapter extends BaseAdapter {

    private final String[] fontAssetPaths;
    private final Context context;

    public FontAdapter(String[] fontAssetPaths, Context context) {
        this.fontAssetPaths = fontAssetPaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return fontAssetPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return fontAssetPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        }
        TextView text = convertView.findViewById(R.id.txt_font);
        // A Typeface is built from the asset on every bind, including rebinds of recycled cells. A
        // path that is not in assets makes createFromAsset throw a RuntimeException.
        text.setTypeface(Typeface.createFromAsset(context.getAssets(), fontAssetPaths[position]));
        return convertView;
    }
}
