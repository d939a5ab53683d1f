/*
 * Shows a native ad on the review screen and sometimes an interstitial before the activity closes.
 * A boolean "isAdLoaded" in the "appReview" preferences controls the interstitial: the constructor
 * reads it once, requestAd either loads an interstitial (when that reading was true) or sets the
 * flag for a later visit, and showAd reads it again to choose between showing the interstitial and
 * finishing. The native path is separate: showNativeAd finds the template view and starts the
 * native load, whose callbacks fill or hide that view. All calls to finish the activity here go
 * through finishActivity.
 */
package com.smart.ampere.meter.junk.cleaner.ADs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import b2.v_2;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import app.battery.PrefKeys;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

public class ReviewAdManager {

    /**
     * Both are kept because they are used differently: preferences and the native loader use
     * context, while the interstitial load, the view lookup and finish use activity.
     */
    private Context context;
    private Activity activity;
    private TemplateView nativeTemplate;
    /**
     * Holds the loaded interstitial from its load until showAd. It is null until a load succeeds,
     * after a failed load, and after the ad has been shown.
     */
    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * showAd clears the flag in its no-ad branch only when this is non-null, that is, only after
     * loadInterstitial or finishActivity has run on this instance.
     */
    private v_2 pendingTask = null;
    /**
     * prefs is the "appReview" file holding the "isAdLoaded" flag; appPrefs is the app-wide file
     * named by PrefKeys.prefsName.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences appPrefs;


    /**
     * adLoaded is the flag as read in the constructor and decides requestAd; isAdLoaded is read
     * again in showAd, so a write by requestAd on this same instance shows up there but not in
     * adLoaded.
     */
    boolean adLoaded;
    boolean isAdLoaded;
    boolean loading = false;


    /**
     * The load result arrives asynchronously, so a showAd call made before onAdLoaded finds
     * interstitialAd null and takes its no-ad branch.
     */
    private void loadInterstitial(String admobId) {

        // Assigned before the load starts, so pendingTask is non-null in showAd even when the load
        // later fails.
        pendingTask = v_2.f()
                .j(b2.b_2.w)
                .o(new Runnable() {
                    @Override
                    public void run() {
                        pendingTask.i(context);
                    }
                })
                .i(context);

        AdRequest adRequest = new AdRequest.Builder().build();


        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, admobId, adRequest,
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("--->NativeAd", loadAdError.getMessage());
                            // After a failed load showAd finds no ad and finishes the activity
                            // without showing anything.
                            interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("--->NativeAd", "onAdLoaded");
                    }

                });

    }

    /**
     * The load callback writes to nativeTemplate, so that field must already be set; showNativeAd
     * sets it before calling this.
     */
    private void loadNativeAd(String admobId) {


        // Video creatives start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();


        com.google.android.gms.ads.nativead.NativeAdOptions adOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        AdLoader.Builder builder = new AdLoader.Builder(context, admobId);


        com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener onUnifiedNativeAdLoadedListener = new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                Log.d("--->NativeAd", "Native Ad Loaded");

                // A load can finish after the user has left. A destroyed activity gets no ad view,
                // and the ad is handed to destroy() instead.
                if (activity.isDestroyed()) {
                    unifiedNativeAd.destroy();
                    Log.d("--->NativeAd", "Native Ad Destroyed");
                } else {

                    if (unifiedNativeAd.getMediaContent() != null) {
                        com.google.android.gms.ads.VideoController vc = unifiedNativeAd.getMediaContent().getVideoController();
                        vc.setVideoLifecycleCallbacks(new com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks() {


                            @Override
                            public void onVideoEnd() {
                                super.onVideoEnd();
                                Log.d("--->NativeAd", "Video Finished");
                            }

                            @Override
                            public void onVideoMute(boolean muted) {
                                super.onVideoMute(muted);
                                Log.d("--->NativeAd", "Video Mute : " + muted);
                            }

                            @Override
                            public void onVideoPause() {
                                super.onVideoPause();
                                Log.d("--->NativeAd", "Video Paused");
                            }

                            @Override
                            public void onVideoPlay() {
                                super.onVideoPlay();
                                Log.d("--->NativeAd", "Video Played");
                            }

                            @Override
                            public void onVideoStart() {
                                super.onVideoStart();
                                Log.d("--->NativeAd", "Video Started");
                            }
                        });
                    }


                    // The builder has no setters, so the template receives a styles object whose
                    // fields are all null or zero.
                    TemplateStyles styles = new TemplateStyles.Builder().build();

                    nativeTemplate.setStyles(styles);

                    // The failure listener below sets this same view to GONE, so its visibility
                    // follows whether the last load succeeded.
                    nativeTemplate.setVisibility(View.VISIBLE);

                    nativeTemplate.setNativeAd(unifiedNativeAd);
                }
            }
        };

        builder.forNativeAd(onUnifiedNativeAdLoadedListener);


        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d("--->NativeAd", "Native Ad Failed To Load");
                nativeTemplate.setVisibility(View.GONE);
            }
        }).withNativeAdOptions(adOptions).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }


    /**
     * On every construction this reads the flag once into adLoaded and resets "openADShow" to
     * false in the app-wide preferences.
     */
    public ReviewAdManager(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        prefs = context.getSharedPreferences("appReview", Context.MODE_PRIVATE);
        appPrefs = context.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);
        appPrefs.edit().putBoolean("openADShow", false).apply();

        adLoaded = prefs.getBoolean("isAdLoaded", false);


    }


    /**
     * finish() is requested first, and pendingTask is then rebuilt from the same activity.
     */
    void finishActivity() {
        activity.finish();
        pendingTask = v_2.f()
                .j(b2.b_2.u)
                .m(activity)
                .i(activity);
    }

    /**
     * Must run after the activity's layout with R.id.my_template is set, because the view is
     * looked up here and the load callbacks use it.
     */
    public void showNativeAd
            (String adid) {

        nativeTemplate = activity.findViewById(R.id.my_template);

        loadNativeAd(adid);

    }

    /**
     * Example: on a first visit the stored flag is false, so this call only writes true. On the
     * next construction adLoaded is true and this call loads an interstitial. No ad is loaded on
     * the visit that sets the flag.
     */
    public void requestAd(String admobId) {

        if (adLoaded) {

            loadInterstitial(admobId);
        } else {

            prefsEditor = prefs.edit();


            prefsEditor.putBoolean("isAdLoaded", true);
            prefsEditor.apply();

        }
    }

    /**
     * When the stored flag is false this method does nothing and leaves the activity open.
     */
    public void showAd() {


        Log.d("add", adLoaded + "");

        Log.d("add", adLoaded + "");
        final SharedPreferences appReview = context.getSharedPreferences("appReview", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = appReview.edit();
        isAdLoaded = appReview.getBoolean("isAdLoaded", false);


        // Example: on a first visit requestAd wrote true, so isAdLoaded is true here, but
        // interstitialAd and pendingTask are both null. The activity finishes and the flag stays
        // true for the next visit.
        if (isAdLoaded) {

            if (interstitialAd != null) {

                interstitialAd.show(activity);

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        finishActivity();
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull com.google.android.gms.ads.AdError adError) {
                        Log.d("TAG", "The ad failed to show.");
                        finishActivity();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The flag is cleared only once the ad is actually on screen, so a failed
                        // show leaves it set and the next visit loads again.
                        editor.putBoolean("isAdLoaded", false);
                        editor.apply();
                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });

            } else {

                // Without a pendingTask nothing clears the flag here, so it stays true.
                if (pendingTask != null) {
                    editor.putBoolean("isAdLoaded", false);
                    editor.apply();
                    pendingTask.q(activity);
                }
                Log.i("testing_update", " this worked");

                finishActivity();
            }
        }

    }

}
