// Stand-in for Google Mobile Ads' AdListener (ad service not served here): callbacks with empty bodies.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
