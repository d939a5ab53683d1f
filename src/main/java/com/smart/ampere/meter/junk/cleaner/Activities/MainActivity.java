/*
 * MainActivity runs the main screen. It has a bottom chip bar that swaps five fragments into a
 * content frame, a side drawer of links, an adaptive banner ad, and an exit bottom sheet that
 * shows a preloaded native ad. onCreate sets things up in a fixed order: preferences and
 * analytics, the exit-ad preload, view lookup, a one-shot layout hook that requests the banner,
 * tab navigation, and finally notification permission, which gates a one-time background worker.
 * The drawer's open state is mirrored into the shared appResumeKey preference, and the back button
 * either closes the drawer or opens the exit sheet. onResume reapplies the saved language to the
 * app resources.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import base.BaseActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.ismaeldivita.chipnavigation.ChipNavigationBar;
import com.smart.ampere.meter.junk.cleaner.ADs.TemplateStyles;
import com.smart.ampere.meter.junk.cleaner.ADs.TemplateView;
import com.smart.ampere.meter.junk.cleaner.Languages.LanguageSelectionActivity;
import com.smart.ampere.meter.junk.cleaner.Workers.CoutineWorker;
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import app.battery.info.BatteryInfoFragment;
import app.battery.info.BatteryInfoFragment2;
import app.battery.info.DeviceInfoFragment;
import app.battery.info.SettingsFragment;
import app.battery.info.ToolsFragment;

import java.util.Locale;

import app.battery.AnalyticsLogger;
import app.battery.EventNames;
import app.battery.PermissionHelper;
import app.battery.PrefKeys;

public class MainActivity extends BaseActivity
        implements View.OnClickListener, PermissionHelper.NotificationCallback {

    /**
     * Bottom chip bar; the id of the selected item decides which fragment goes into contentFrame.
     */
    ChipNavigationBar navigationView;
    NavigationView drawerNavigationView;
    DrawerLayout drawerLayout;
    /**
     * Most recently loaded exit-screen native ad. It stays null until a load succeeds, and becomes
     * null again after the sheet's cancel button destroys it; showExitDialog reads it at the
     * moment the sheet opens.
     */
    NativeAd nativeAd;
    /**
     * Recreated on every showExitDialog call, so the button listeners always cancel the sheet that
     * is currently on screen.
     */
    private BottomSheetDialog bottomSheetDialog;
    FrameLayout adContainer;
    SharedPreferences prefs;
    /**
     * Null until the first layout pass triggers loadBannerAd, which is why onResume checks it
     * before resuming.
     */
    AdView bannerAdView;
    ImageView closeButton;
    RelativeLayout aboutUsLayout, privacyPolicyLayout, removeAdsLayout,
            languagesLayout, rateUsLayout, shareLayout, playServiceLayout,invoiceMakerLayout,softwareUpdateLayout,pdfReaderLayout,ampereMeterLayout,ampereMeter1Layout;
    Toolbar toolbar;
    /**
     * Created in onCreate and given this activity as its callback; it also receives the permission
     * results forwarded from onRequestPermissionsResult.
     */
    private PermissionHelper permissionManager;
    /**
     * One-shot guard, needed because the global layout listener fires on every layout pass and
     * would otherwise request a banner each time.
     */
    private boolean bannerRequested = false;
    /**
     * Created first in onCreate, because the navigation listener and the menu handlers log through
     * it.
     */
    AnalyticsLogger analytics;

    /**
     * Builds a fresh AdView sized by buildAdSize and starts the load. The container is made
     * visible and given the view only in onAdLoaded, so a banner that never loads leaves the
     * container as the layout defines it.
     */
    private void loadBannerAd(String adId) {
        bannerAdView = new AdView(MainActivity.this);
        AdSize adSize = buildAdSize();
        bannerAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.setAdUnitId(adId);
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setVisibility(View.VISIBLE);
                // Clears any earlier child so the container never holds more than this one banner.
                adContainer.removeAllViews();
                adContainer.addView(bannerAdView);
            }
        });
    }

    /**
     * Converts the usable width from pixels to density-independent units, which the anchored
     * adaptive size expects. If the container has not been measured yet and reports a width of 0,
     * the full screen width is used instead.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) adWidthPixels = outMetrics.widthPixels;
        // Example: a container 1080 px wide at density 2.75 gives (int)(1080 / 2.75) = 392 dp; the
        // cast truncates the fraction.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MainActivity.this, adWidth);
    }

    /**
     * Must run after setContentView, because every later method uses the fields filled here. The
     * toolbar becomes the action bar, and its home-as-up arrow is replaced by an overflow icon, so
     * a tap on home opens the drawer through onOptionsItemSelected.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolBar);
        aboutUsLayout = findViewById(R.id.about_us);
        adContainer = findViewById(R.id.adViewContainer);
        privacyPolicyLayout = findViewById(R.id.privacyPolicy);
        shareLayout = findViewById(R.id.share);
        rateUsLayout = findViewById(R.id.rateUs);
        closeButton = findViewById(R.id.close);
        removeAdsLayout = findViewById(R.id.remove_ads);
        languagesLayout = findViewById(R.id.languages);
        playServiceLayout = findViewById(R.id.playService);
        softwareUpdateLayout = findViewById(R.id.softwareUpdateAd);
        ampereMeterLayout = findViewById(R.id.ampereMeterAd);
        ampereMeter1Layout = findViewById(R.id.ampereMeterAd1);
        pdfReaderLayout = findViewById(R.id.pdfReaderAd);
        invoiceMakerLayout = findViewById(R.id.invoiceMakerAd);
        drawerLayout = findViewById(R.id.drawerLayout);
        drawerNavigationView = findViewById(R.id.drawer);
        navigationView = findViewById(R.id.navigation_view);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // A null title leaves the toolbar without text beside the icon.
            actionBar.setTitle(null);
            actionBar.setHomeAsUpIndicator(R.drawable.baseline_more_vert_24);
        }

        // All drawer rows and the close button share this activity as their listener; onClick
        // tells them apart by view id.
        privacyPolicyLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        languagesLayout.setOnClickListener(this);
        removeAdsLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        playServiceLayout.setOnClickListener(this);
        invoiceMakerLayout.setOnClickListener(this);
        ampereMeter1Layout.setOnClickListener(this);
        ampereMeterLayout.setOnClickListener(this);
        softwareUpdateLayout.setOnClickListener(this);
        pdfReaderLayout.setOnClickListener(this);

    }
    /**
     * Reads the banner unit id from string resources; only the layout listener in onCreate calls
     * this, and only once.
     */
    private void loadBannerAdFromResources() {
        String adId = getString(R.string.admobe_banner_main);
        loadBannerAd(adId);
    }
    /**
     * Preloads the exit-sheet ad; called from onCreate and again each time the user cancels the
     * sheet.
     */
    private void loadExitNativeAd() {
        String adId = getString(R.string.admobe_native_main_exit);
        loadNativeAd(adId);
    }

    /**
     * Requests one native ad and keeps it in nativeAd; the exit sheet shows whatever is stored
     * when it opens. The failure callback does nothing, so a failed load leaves nativeAd as it
     * was.
     */
    private void loadNativeAd(String adId) {
        AdLoader adLoader = new AdLoader.Builder(this, adId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // The load can complete after the activity has been destroyed; the ad is
                        // then destroyed at once instead of being kept by a dead activity.
                        if (isDestroyed()) {
                            ad.destroy();
                            return;
                        }
                        // Kept for the next showExitDialog call.
                        nativeAd = ad;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows BatteryInfoFragment2 first and marks currentInfo as selected, so the bar and the
     * content agree at launch. Each later selection logs an analytics event and replaces the frame
     * with a new fragment instance. No transaction is added to the back stack, so a back press
     * always reaches onBackPressed.
     */
    private void setupNavigation() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentFrame, new BatteryInfoFragment2())
                .commit();

        // Runs before the listener is attached, so this initial selection logs no event and does
        // not start a second transaction.
        navigationView.setItemSelected(R.id.currentInfo, true);

        navigationView.setOnItemSelectedListener(id -> {
            Fragment fragment = null;

            switch (id) {
                case R.id.batteryInfo:
                    analytics.logEvent(EventNames.homeBattery);
                    fragment = new BatteryInfoFragment();
                    break;
                case R.id.cleaner:
                    analytics.logEvent(EventNames.homeCleaner);
                    fragment = new ToolsFragment();
                    break;
                case R.id.currentInfo:
                    analytics.logEvent(EventNames.homeCurrent);
                    fragment = new BatteryInfoFragment2();
                    break;
                case R.id.deviceInfo:
                    analytics.logEvent(EventNames.homeDevice);
                    fragment = new DeviceInfoFragment();
                    break;
                case R.id.setting:
                    analytics.logEvent(EventNames.homeSetting);
                    fragment = new SettingsFragment();
                    break;
            }

            // An id outside the five cases leaves fragment null, and the current fragment stays on
            // screen.
            if (fragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.contentFrame, fragment)
                        .commit();
            }
        });
    }
    /**
     * Inflates a new sheet on every call. Exit cancels the sheet and then finishes the activity;
     * cancel closes the sheet, discards the ad already shown and requests a replacement.
     */
    private void showExitDialog() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        bottomSheetDialog = new BottomSheetDialog(this);
        TemplateView templateView = view.findViewById(R.id.templateView);
        AppCompatButton exit = view.findViewById(R.id.exist), cancel = view.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Destroying the ad here means the one already shown is never reused in a later
                // sheet.
                if (nativeAd != null) {
                    nativeAd.destroy();
                    nativeAd = null;
                }
                // Requests another exit ad so a later dialog can show a freshly loaded one. Until
                // it arrives, nativeAd is null and a later dialog shows no ad.
                MainActivity.this.loadExitNativeAd();
                MainActivity.this.bottomSheetDialog.cancel();
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.bottomSheetDialog.cancel();
                MainActivity.this.finish();
            }
        });

        // Hidden first, so a sheet opened before any ad has loaded shows only the two buttons.
        templateView.setVisibility(View.GONE);
        if (nativeAd != null) {
            TemplateStyles templateStyles = new TemplateStyles.Builder().build();
            templateView.setStyles(templateStyles);
            templateView.setVisibility(View.VISIBLE);
            templateView.setNativeAd(nativeAd);
        }

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * Does not call super, so back never finishes the activity directly. An open drawer closes
     * first; otherwise the activity can only finish through the exit sheet's exit button.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            showExitDialog();
        }
    }

    /**
     * Each call enqueues a new, non-unique CoutineWorker run. It is reached from onCreate on
     * versions below API 33 and through onNotificationGranted on newer ones, so every onCreate,
     * including recreation after a configuration change, can queue another run.
     */
    private void enqueueWorker() {
        // Define constraints
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build();

        // Create a one-time work request with constraints
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(CoutineWorker.class)
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance(this).enqueue(oneTimeWorkRequest);
    }

    /**
     * Handles the drawer rows by view id. The rate and share links are built from getPackageName,
     * so they follow the installed application id. Store and browser launches are wrapped in try
     * blocks, so a device with no matching handler only prints a stack trace instead of crashing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rateUs:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + getPackageName()
                    )));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.about_us:
                startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
                break;
            case R.id.privacyPolicy:
                startActivity(new Intent(MainActivity.this, PrivacyPolicy.class));
                break;
            case R.id.languages:
                Intent intent = new Intent(MainActivity.this, LanguageSelectionActivity.class);
                // Extras read by LanguageSelectionActivity, with their values as given.
                intent.putExtra("isFromMain", false);
                intent.putExtra("fromApp", "changeLanguage");
                startActivity(intent);
                break;
            case R.id.share:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" +
                            "https://play.google.com/store/apps/details?id="
                            + getPackageName());
                    // A chooser lets the user pick the target app; any exception here is dropped
                    // without a trace.
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception ignored) {
                }
                break;
            case R.id.remove_ads:
                // The remove-ads row only shows a snackbar anchored to the tapped row.
                Snackbar.make(v, "Coming Soon", Snackbar.LENGTH_SHORT).show();
                break;
            case R.id.close:
                // Sets appResumeKey back to 1 before closing, the same value onDrawerClosed
                // writes.
                prefs.edit().putInt(PrefKeys.appResumeKey, 1).apply();
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            case R.id.playService:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.playservicesinfo")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.invoiceMakerAd:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.invoicemaker")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ampereMeterAd:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.amperemeter")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ampereMeterAd1:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.collagemaker")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.softwareUpdateAd:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.softwareupdate")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pdfReaderAd:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.pdfreader")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
                    }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        analytics = new AnalyticsLogger(this);
        analytics.logEvent(EventNames.homeScreen);
        // prefs must be assigned before the click handlers and the drawer listener run, because
        // they write appResumeKey.
        prefs=getSharedPreferences(PrefKeys.prefsName, MODE_PRIVATE);
        // Each creation starts with appResumeKey at 1, meaning the drawer is closed, and
        // appSessionKey at false.
        prefs.edit().putInt(PrefKeys.appResumeKey, 1).apply();
        prefs.edit().putBoolean(PrefKeys.appSessionKey, false).apply();
        // Needs only the context, so it starts before the views exist, giving the ad time to
        // arrive before the user presses back.
        loadExitNativeAd();
        initViews();
        // The first layout pass happens after adContainer has been measured, so buildAdSize
        // usually gets a real width. The flag turns every later pass into a no-op; the listener
        // itself is never removed.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if(!MainActivity.this.bannerRequested) {
                    MainActivity.this.bannerRequested=true;
                    loadBannerAdFromResources();
                }
            }
        });
        setupNavigation();



        permissionManager = new PermissionHelper();
        permissionManager.setNotificationCallback(this);

        // From API 33 (TIRAMISU) posting notifications needs a runtime permission, so there the
        // worker is started only after the grant; older versions enqueue it immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionManager.checkNotificationPermission(this, this, this);
        }else{
            enqueueWorker();
        }

        // Mirrors the drawer state into appResumeKey: 0 while the drawer is open, 1 once it is
        // closed.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {}

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                prefs.edit().putInt(PrefKeys.appResumeKey, 0).apply();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                prefs.edit().putInt(PrefKeys.appResumeKey, 1).apply();

            }

            @Override
            public void onDrawerStateChanged(int newState) {}
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home is the overflow icon set in initViews; here it opens the drawer instead of
        // navigating up.
        if (item.getItemId() == android.R.id.home) {
            analytics.logEvent(EventNames.homeSlider);
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        if(item.getItemId() == R.id.action_pro_ico){
            analytics.logEvent(EventNames.homeNoAds);
            Snackbar.make(findViewById(android.R.id.content), "Coming Soon", Snackbar.LENGTH_SHORT).show();
            return true;
        }
        if(item.getItemId() == R.id.info){
            analytics.logEvent(EventNames.homeOnboard);
            Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);
            // Extra read by WelcomeActivity, with its value as given.
            intent.putExtra("firstTime", "main");
            startActivity(intent);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // permissionManager is assigned in onCreate; the null check covers a result arriving
        // before that.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward the request to the permissionManager
        if (permissionManager != null) {
            permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onNotificationGranted() {
        enqueueWorker();
    }

    @Override
    public void onNotificationDenied() {}

    @Override
    protected void onResume() {
        super.onResume();  // Always call the superclass method first

        // Resuming the banner depends on the "openADShow" flag, which reads as true when the key
        // is absent.
        if (prefs.getBoolean("openADShow", true)) {
            if (bannerAdView != null) {
                bannerAdView.resume();
            }
        }

        // Reads the language code from the separate "MyLangPref" file, defaulting to "en", and
        // lowercases it before building the Locale. Strings loaded after this use the chosen
        // language, while views already inflated keep their current text until they are recreated.
        SharedPreferences preferences = getSharedPreferences("MyLangPref", Context.MODE_PRIVATE);
        String selectedLanguage = preferences.getString("selected_language", "en");
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(selectedLanguage.toLowerCase());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, metrics);
    }
}
