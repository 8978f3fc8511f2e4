// Stand-in for the mobile ads SDK's UnifiedNativeAdView: a plain FrameLayout, the root of the native ad layout.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
