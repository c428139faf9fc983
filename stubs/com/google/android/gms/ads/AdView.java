// Stand-in for the ads SDK's banner view, which is absent here; not the real thing.
// A plain FrameLayout so that layouts can inflate it; it shows and requests nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Requests nothing.
    }
}
