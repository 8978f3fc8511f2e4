// Stand-in for the mobile ads SDK's banner AdView: an empty FrameLayout that takes a unit id and a request.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** There is no banner to fetch: the view stays an empty frame in its container. */
    public void loadAd(AdRequest request) {
    }
}
