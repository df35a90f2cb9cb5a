/*
 * Keeps one process-wide pair of interstitial ads, video and non-video, and rations how often they
 * are shown. All state is static, so the lazily built singleton and the static show methods share
 * one timer and one counter. The first show request after construction passes straight through.
 * Later requests pass only when enough time has gone by since the last show of either kind. A
 * video also needs at least three non-video shows since the previous video.
 */
package veltavo.tennis.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class ForInterstitialAds {

    /**
     * Each ad reloads itself in onAdClosed, so a loaded ad is ready for the next show without a
     * further request.
     */
    private static InterstitialAd mInterstitialAd, mInterstitialAd_nonVedio;
    /**
     * One timestamp serves both ad kinds, so a show of either kind restarts the waiting period for
     * both.
     */
    private static long lastTime;
    private static ForInterstitialAds forInterstitialAds;
    private static long timeGap_vedio, timeGap_nonVedio;
    private static boolean sureads;
    /**
     * Counts non-video shows since the last video show; showVedio resets it to zero.
     */
    private static int adcount;


    private ForInterstitialAds(final Context context) {


        setLastTime();
        timeGap_vedio = 1000*70;
        timeGap_nonVedio = 1000*30;
        sureads = true;
        adcount = 0;
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId("YOUR_VIDEO_INTERSTITIAL_AD_UNIT_ID");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });

        // mInterstitialAd_nonVedio

        mInterstitialAd_nonVedio = new InterstitialAd(context);
        mInterstitialAd_nonVedio.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd_nonVedio.loadAd(new AdRequest.Builder().build());
        mInterstitialAd_nonVedio.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                mInterstitialAd_nonVedio.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }
        });
    }

    /**
     * Builds the singleton only once; calling this early lets the first ads load before any show
     * request.
     */
    public static void initiatedForInterstitialAds(Context context) {
        if (forInterstitialAds == null) {
            forInterstitialAds = new ForInterstitialAds(context);
        }

    }

    /**
     * If nothing has been built yet, this call only creates and loads the ads; nothing is shown
     * until a later call.
     */
    public static void showVedioAds(Context context) {
        if(mInterstitialAd != null) {
            showVedioAds();
        }
        else{
            forInterstitialAds = new ForInterstitialAds(context);
        }
    }

    public static void showInterstitialAds(Context context) {

        if(mInterstitialAd_nonVedio != null) {
            showInterstitialAds();
        }
        else{
            forInterstitialAds = new ForInterstitialAds(context);
        }


    }

    private static void setLastTime() {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        lastTime = currentTime;
    }

    /**
     * The gap starts at 30 s. With lastTime at 0 and now at 31000 ms, diff is 31000 > 30000, so
     * the ad is shown. After any show the gap becomes 50 s.
     */
    private static void showInterstitialAds() {

        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        long diff = currentTime - lastTime;

        if(sureads == false) {


            if(diff > timeGap_nonVedio) {
                showAd();
            }
        }
        else{
            showAd();
            sureads = false;
        }

    }

    private static void showVedioAds() {

        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        long diff = currentTime - lastTime;

        if(sureads == false) {

            if(diff > timeGap_vedio) {
                showVedio();
            }
        }
        else{
            showVedio();
            sureads = false;
        }

    }


    private static void showAd(){

        if (mInterstitialAd_nonVedio != null && mInterstitialAd_nonVedio.isLoaded()) {

            mInterstitialAd_nonVedio.show();
            // Once an ad has been shown, later non-video shows need a 50 s gap instead of the
            // initial 30 s.
            timeGap_nonVedio = 1000*50;
            adcount = adcount + 1;
            setLastTime();

        }
    }

    private static void showVedio(){

        // adcount must be above 2, so three non-video shows must come first. Until then a video
        // request shows nothing and leaves lastTime unchanged.
        if (adcount > 2 && mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            timeGap_vedio = 1000*70;
            setLastTime();
            adcount = 0;
        }
    }

}
