// Stand-in for Google Mobile Ads' listener. The callbacks do nothing here; subclasses override them.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
