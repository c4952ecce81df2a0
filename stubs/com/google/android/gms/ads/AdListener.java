// Stand-in for Google Mobile Ads' listener: a() is "ad loaded", c() "ad closed". The callbacks do
// nothing here; subclasses override them.
package com.google.android.gms.ads;

public class AdListener {
    public void a() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
