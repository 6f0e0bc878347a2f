/*
 * Stand-in for the ad service's banner view: no ad network is reached; a load reports loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener mListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (mListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdLoaded();
                }
            });
        }
    }
}
