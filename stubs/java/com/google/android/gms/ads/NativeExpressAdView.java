// Stand-in for Google Mobile Ads' NativeExpressAdView (ad service not served here): a plain empty
// view; there are no ads to serve, so every load reports "no fill" to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    static final int ERROR_CODE_NO_FILL = 3;

    private String adUnitId;
    private AdSize adSize;
    private VideoOptions videoOptions;
    private AdListener adListener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setVideoOptions(VideoOptions videoOptions) {
        this.videoOptions = videoOptions;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return false;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
