// Stand-in for Google Mobile Ads' banner view: it shows no ad. Once loadAd is called it reports a
// loaded ad to its listener, posted on the view's queue so that a listener set just after loadAd
// still hears of it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Never calls onAdFailedToLoad, whereas the real banner reports failed loads to its listener.
     */
    public void loadAd(AdRequest request) {
        post(new Runnable() {
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
