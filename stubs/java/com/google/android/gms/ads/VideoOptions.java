// Stand-in for Google Mobile Ads' VideoOptions (ad service not served here): holds the muted flag.
package com.google.android.gms.ads;

public class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean startMuted;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
