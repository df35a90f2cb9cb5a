// Stand-in for Google Mobile Ads' AdSize (ad service not served here): a width and height in dp.
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
