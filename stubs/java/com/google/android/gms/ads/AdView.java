// Stand-in for the ad service's banner (not the real ads SDK): a plain coloured bar that shows
// once it is asked to load; no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(255, 213, 79));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
    }

    /**
     * Ignores the request and fetches nothing.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
