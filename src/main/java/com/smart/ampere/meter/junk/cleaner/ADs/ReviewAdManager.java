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

import d4.c_2;
import d4.e_2;
import d4.f_2;
import d4.k_2;
import d4.l_2;
import d4.w_2;

/**
 * Drives the review screen's native and interstitial ads. The "isAdLoaded" flag in the "appReview"
 * preferences outlives each instance, so an instance only requests an interstitial when an earlier
 * one left the flag set.
 */
public class ReviewAdManager {

    private Context context;
    private Activity activity;
    private TemplateView nativeTemplate;
    o4.a_2 interstitialAd;
    private v_2 pendingTask = null;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences appPrefs;


    boolean adLoaded;
    boolean isAdLoaded;
    boolean loading = false;


    private void loadInterstitial(String admobId) {

        pendingTask = v_2.f()
                .j(b2.b_2.w)
                .o(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when this runs, so it acts on whatever pendingTask
                        // holds at that moment, which need not be the object built here.
                        pendingTask.i(context);
                    }
                })
                .i(context);

        f_2 adRequest = new f_2.a_2().c();


        o4.a_2.b(activity, admobId, adRequest,
                new o4.b_2() {
                    @Override
                    public void a(@NonNull l_2 loadAdError) {
                        Log.i("--->NativeAd", loadAdError.c());
                            // A failed load leaves interstitialAd null, which sends showAd down
                            // its no-ad path.
                            interstitialAd = null;
                    }

                    @Override
                    public void b(@NonNull o4.a_2 ad) {
                        interstitialAd = ad;
                        Log.i("--->NativeAd", "onAdLoaded");
                    }

                });

    }

    private void loadNativeAd(String admobId) {


        w_2 videoOptions = new w_2.a_2().b(false).a();


        s4.b_2 adOptions = new s4.b_2.a_2().h(videoOptions).a();

        e_2.a_2 builder = new e_2.a_2(context, admobId);


        com.google.android.gms.ads.nativead.a_2.c_2 onUnifiedNativeAdLoadedListener = new com.google.android.gms.ads.nativead.a_2.c_2() {
            @Override
            public void a(com.google.android.gms.ads.nativead.a_2 unifiedNativeAd) {
                Log.d("--->NativeAd", "Native Ad Loaded");

                // A load can finish after the user has left. A destroyed activity gets no ad view,
                // and the ad is handed to a() instead.
                if (activity.isDestroyed()) {
                    unifiedNativeAd.a();
                    Log.d("--->NativeAd", "Native Ad Destroyed");
                } else {

                    if (unifiedNativeAd.g() != null) {
                        d4.v_2 vc = unifiedNativeAd.g().getVideoController();
                        vc.a(new d4.v_2.a_2() {


                            @Override
                            public void a() {
                                super.a();
                                Log.d("--->NativeAd", "Video Finished");
                            }

                            @Override
                            public void b(boolean z) {
                                super.b(z);
                                Log.d("--->NativeAd", "Video Mute : " + z);
                            }

                            @Override
                            public void c() {
                                super.c();
                                Log.d("--->NativeAd", "Video Paused");
                            }

                            @Override
                            public void d() {
                                super.d();
                                Log.d("--->NativeAd", "Video Played");
                            }

                            @Override
                            public void e() {
                                super.e();
                                Log.d("--->NativeAd", "Video Started");
                            }
                        });
                    }


                    TemplateStyles styles = new TemplateStyles.Builder().build();

                    nativeTemplate.setStyles(styles);

                    nativeTemplate.setVisibility(View.VISIBLE);

                    nativeTemplate.setNativeAd(unifiedNativeAd);
                }
            }
        };

        builder.c(onUnifiedNativeAdLoadedListener);


        e_2 adLoader = builder.e(new c_2() {
            @Override
            public void e(l_2 adError) {
                Log.d("--->NativeAd", "Native Ad Failed To Load");
                // The template is hidden on failure so no empty ad area stays on screen.
                nativeTemplate.setVisibility(View.GONE);
            }
        }).g(adOptions).a();

        adLoader.a(new f_2.a_2().c());

    }


    /**
     * The flag is read only once here. requestAd decides on this snapshot, while showAd rereads
     * the stored value. Every new instance also resets "openADShow" to false.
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
     * Finishes first, then replaces pendingTask with a new task built for this activity.
     */
    void finishActivity() {
        activity.finish();
        pendingTask = v_2.f()
                .j(b2.b_2.u)
                .m(activity)
                .i(activity);
    }

    /**
     * Must run after the layout holding R.id.my_template is set. The view is looked up before
     * loading because the load callbacks write to nativeTemplate.
     */
    public void showNativeAd
            (String adid) {

        nativeTemplate = activity.findViewById(R.id.my_template);

        loadNativeAd(adid);

    }

    /**
     * While the flag is unset, nothing is loaded and the flag is only stored for the next
     * instance. For example, the first visit stores true, the second loads an ad, and once it is
     * shown the flag goes back to false.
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
     * Does nothing while the stored flag is false, not even finish the activity. Otherwise the
     * activity finishes after the interstitial closes or fails to show, or at once when none has
     * loaded.
     */
    public void showAd() {


        Log.d("add", adLoaded + "");

        Log.d("add", adLoaded + "");
        final SharedPreferences appReview = context.getSharedPreferences("appReview", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = appReview.edit();
        isAdLoaded = appReview.getBoolean("isAdLoaded", false);


        if (isAdLoaded) {

            if (interstitialAd != null) {

                interstitialAd.e(activity);

                interstitialAd.c(new k_2() {
                    @Override
                    public void b() {
                        finishActivity();
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void c(@NonNull d4.a_2 adError) {
                        Log.d("TAG", "The ad failed to show.");
                        finishActivity();
                    }

                    @Override
                    public void e() {
                        // Clearing both the flag and the reference once shown stops the same ad
                        // from being shown twice.
                        editor.putBoolean("isAdLoaded", false);
                        editor.apply();
                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });

            } else {

                // pendingTask is set only by loadInterstitial or finishActivity, so this runs only
                // after one of them.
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
