/*
 * Tests the main screen's tabs, drawer, menus, exit sheet, permission flow and language under
 * Robolectric with one battery state from setUp: 1500000 µA current and a charging AC broadcast at
 * level 50 with 300 and 4200. start() builds the activity and calls Battery.idle(2100) before any
 * view is read, and tab() opens a tab and sends the same broadcast again so it has data. clicked()
 * pairs a click with the intent it started, and most navigation checks compare that intent's class
 * name.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.content.Context;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.smart.ampere.meter.junk.cleaner.Languages.LanguageSelectionActivity;
import com.smart.ampere.meter.junk.cleaner.Workers.CoutineWorker;
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.battery.Battery;
import app.battery.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);
        // BATTERY_PROPERTY_CURRENT_NOW is in microamperes, so 1500000 is shown as 1500mA.
        shadowOf(app.getSystemService(BatteryManager.class)).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1500000);
        Battery.send(app, 50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 300, 4200);
    }

    MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Battery.idle(2100);
        return main;
    }

    /**
     * Also used by DuplicatePhotosTest to read a TextView's text by id.
     */
    static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens a tab, then lets a new battery broadcast reach it. */
    MainActivity tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        Battery.idle(100);
        Battery.send(app, 50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 300, 4200);
        return main;
    }

    Intent clicked(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns; if the click started nothing it
        // returns null, or an older intent still queued.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void currentTabShowsChargeRangeAndTemperatureAndTogglesTheUnit() {
        MainActivity main = start();
        // With one reading so far, current, minimum and maximum are all 1500mA.
        assertEquals("1500mA", text(main, R.id.tv_charging_state));
        assertEquals("Charging 50%", text(main, R.id.isCharging_tv));
        assertEquals("AC", text(main, R.id.plugged_type_tv));
        assertEquals("1500mA", text(main, R.id.tv_min_cruuent));
        assertEquals("1500mA", text(main, R.id.tv_max_current_detail));
        // The broadcast's 300 shows as 30 ℃.
        assertEquals("30 ℃", text(main, R.id.tv_temperature));

        main.findViewById(R.id.temperature_linear_layout).performClick();
        Battery.idle(0);
        // The toggle switches to Fahrenheit: 30 × 9/5 + 32 = 86.
        assertEquals("86°F", text(main, R.id.tv_temperature));

        // A current of -800000 µA shows as -800mA and, being below 1500, becomes the new minimum.
        shadowOf(app.getSystemService(BatteryManager.class)).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -800000);
        Battery.send(app, 49, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300, 4100);
        Battery.idle(2000);
        assertEquals("Discharging 49%", text(main, R.id.isCharging_tv));
        assertEquals("Discharging Current", text(main, R.id.dicharging_current_tv));
        assertEquals("-800mA", text(main, R.id.tv_charging_state));
        assertEquals("-800mA", text(main, R.id.tv_min_cruuent));
    }

    @Test
    public void notificationBannerOpensNotificationSettingsOrCloses() {
        prefs.edit().putBoolean(PrefKeys.notificationShowsKey, false).apply();
        MainActivity main = start();
        View banner = main.findViewById(R.id.enable);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The cross hides the banner; clicking the banner opens the notification settings screen.
        main.findViewById(R.id.cross).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // performClick still runs the listener although the banner is now GONE.
        assertEquals(NotficationSetting.class.getName(), clicked(main, R.id.enable).getComponent().getClassName());
    }

    @Test
    public void batteryTabShowsTheBatteryAndTogglesVolts() {
        MainActivity main = tab(start(), R.id.batteryInfo);
        assertEquals("50%", text(main, R.id.battery_level_tv));
        assertEquals("Good", text(main, R.id.btry_health));
        assertEquals("Li-ion", text(main, R.id.battery_tech_tv));
        // 4200 shows as "4.2 V" and, after the voltage toggle, as "4200.0 mV".
        assertEquals("4.2 V", text(main, R.id.btry_voltage));
        assertEquals("Temperature: 30 ℃", text(main, R.id.btry_temp));
        assertEquals("AC Charging", text(main, R.id.charging_type));
        assertTrue(text(main, R.id.battery_capacity_tv).endsWith("mAh"));

        main.findViewById(R.id.voltage_linear).performClick();
        Battery.idle(0);
        assertEquals("4200.0 mV", text(main, R.id.btry_voltage));
    }

    @Test
    public void deviceTabShowsTheDevice() {
        MainActivity main = tab(start(), R.id.deviceInfo);
        assertEquals(Build.MODEL, text(main, R.id.tv_device_model));
        assertEquals(Build.VERSION.RELEASE, text(main, R.id.android_version_tv));
        assertEquals(Build.ID, text(main, R.id.build_id_tv));
        assertEquals("30 ℃", text(main, R.id.temp_tv));
        assertEquals("AC Charging", text(main, R.id.stauts_tv));
    }

    @Test
    public void toolsTabOpensEachTool() {
        MainActivity main = tab(start(), R.id.cleaner);
        assertEquals(AppUsage.class.getName(), clicked(main, R.id.appUsage).getComponent().getClassName());
        assertEquals(DuplicatePhotos.class.getName(), clicked(main, R.id.duplicatePhotos).getComponent().getClassName());
        assertEquals(CleanJunk.class.getName(), clicked(main, R.id.junkCleaner).getComponent().getClassName());
    }

    @Test
    public void settingsTabOpensEachSettingAndItsTemperatureChoiceShowsOnTheCurrentTab() {
        MainActivity main = tab(start(), R.id.setting);
        assertEquals(NotficationSetting.class.getName(), clicked(main, R.id.not_setting_bt).getComponent().getClassName());
        assertEquals(AlertSettingScreen.class.getName(), clicked(main, R.id.alertSetting).getComponent().getClassName());
        Intent onboarding = clicked(main, R.id.onboaring_bt);
        assertEquals(WelcomeActivity.class.getName(), onboarding.getComponent().getClassName());
        assertEquals("main", onboarding.getStringExtra("firstTime"));
        Intent language = clicked(main, R.id.language);
        assertEquals(LanguageSelectionActivity.class.getName(), language.getComponent().getClassName());
        assertEquals("changeLanguage", language.getStringExtra("fromApp"));
        // Battery saver opens the system power usage summary by action rather than by class.
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, clicked(main, R.id.btry_Saver).getAction());

        main.findViewById(R.id.measureTemp).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the scale dialog stores "Fahrenheit"; back on the current tab, after
        // Battery.idle(2100), the temperature reads 86°F.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("Fahrenheit", prefs.getString(PrefKeys.batteryScaleKey, null));
        tab(main, R.id.currentInfo);
        Battery.idle(2100);
        assertEquals("86°F", text(main, R.id.tv_temperature));
    }

    /** Runs the drawer's slide, which the screen's drawing would drive. */
    static void settle(DrawerLayout drawer) {
        // The slide advances through computeScroll, which drawing would call and nothing calls
        // here; 20 rounds of Battery.idle(50) and computeScroll let it finish.
        for (int i = 0; i < 20; i++) {
            Battery.idle(50);
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerAndOptionsMenuOpenTheirScreens() {
        MainActivity main = start();
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        // android.R.id.home is the toolbar's home button, which opens the drawer at the start
        // edge; appResumeKey reads 0 after opening and 1 after closing.
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(0, prefs.getInt(PrefKeys.appResumeKey, -1));
        main.findViewById(R.id.close).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(1, prefs.getInt(PrefKeys.appResumeKey, -1));

        assertEquals(AboutUsActivity.class.getName(), clicked(main, R.id.about_us).getComponent().getClassName());
        assertEquals(PrivacyPolicy.class.getName(), clicked(main, R.id.privacyPolicy).getComponent().getClassName());
        assertEquals(LanguageSelectionActivity.class.getName(), clicked(main, R.id.languages).getComponent().getClassName());
        // Rate us opens a link ending in id= and the package name, share wraps its intent in a
        // chooser and the PDF reader row opens a link ending in pdfreader.
        assertTrue(clicked(main, R.id.rateUs).getData().toString().endsWith("id=" + main.getPackageName()));
        assertEquals(Intent.ACTION_CHOOSER, clicked(main, R.id.share).getAction());
        assertTrue(clicked(main, R.id.pdfReaderAd).getData().toString().endsWith("pdfreader"));

        // The options menu's info item opens the onboarding screen, like the settings row.
        shadowOf(main).clickMenuItem(R.id.info);
        Intent onboarding = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), onboarding.getComponent().getClassName());
    }

    @Test
    public void backOpensTheExitSheetWhoseButtonsExitOrCancel() {
        MainActivity main = start();
        // An anonymous NativeAd with a headline and no media lets the exit sheet show its ad
        // template on the first back press.
        main.nativeAd = new NativeAd() {
            public String getHeadline() { return "Exit ad"; }
            public MediaContent getMediaContent() { return null; }
            public void destroy() { }
        };
        main.onBackPressed();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.templateView).getVisibility());
        sheet.findViewById(R.id.cancel).performClick();
        assertFalse(sheet.isShowing());
        assertFalse(main.isFinishing());

        // On the second back press the template is expected to be GONE, and the exit button
        // finishes the activity.
        main.onBackPressed();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.templateView).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.exist).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void grantedNotificationPermissionEnqueuesTheWorker() throws Exception {
        // WorkManager needs its test initializer before the activity uses it; the work database is
        // closed at the end.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        MainActivity main = start();
        // On start the screen asks for POST_NOTIFICATIONS and enqueues nothing until it is
        // granted.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, WorkManager.getInstance(app).getWorkInfosByTag(CoutineWorker.class.getName()).get().size());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Request code 72 with PERMISSION_GRANTED (0) enqueues one work item tagged with
        // CoutineWorker's class name.
        main.onRequestPermissionsResult(72, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{0});
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(CoutineWorker.class.getName()).get().size());
        WorkManagerTestInitHelper.closeWorkDatabase();
    }

    @Test
    public void savedLanguageIsAppliedOnResumeAndTheBannerStaysHiddenWithoutAnAd() {
        // The language saved in MyLangPref must be in the activity's configuration once it
        // resumes; without an ad the banner container stays GONE.
        app.getSharedPreferences("MyLangPref", Context.MODE_PRIVATE).edit().putString("selected_language", "fr").apply();
        MainActivity main = start();
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(View.GONE, main.findViewById(R.id.adViewContainer).getVisibility());
    }
}
