/*
 * Drives each screen through its views as a user would and checks what it shows or starts. Access
 * rights are set on shadow system services before a screen is built: usageAccess sets usage
 * access, and a DuplicatePhotosTest helper sets all-files access. View text is read through a
 * MainActivityTest helper. chooseLanguage walks a full language change from MainActivity to a
 * rebuilt MainActivity, and row reads the label of one row.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.content.Context;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.smart.ampere.meter.junk.cleaner.Languages.LanguageSelectionActivity;
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;

import app.battery.Battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that the tabs, the drawer and the menu open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }


    /**
     * Sets the usage-stats app-op that AppOpsManager reports for this app's uid and package, which
     * decides whether the screen has to ask for access.
     */
    void usageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * The usage record runs from one hour ago to one second ago with 5,400,000 ms in the
     * foreground. That is 90 minutes, which the list must show beside the package name as "1 h 30
     * min".
     */
    @Test
    public void appUsageAsksForAccessThenListsTheAppsUsedToday() {
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.reader")
                        .setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now - 1000).setTotalTimeInForeground(5_400_000).build());
        // With access denied, the screen opens its permission dialog. The dialog's allowFiles
        // button opens the usage access settings for a result.
        usageAccess(AppOpsManager.MODE_IGNORED);
        AppUsage screen = Robolectric.buildActivity(AppUsage.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.allowFiles).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());

        // Access is granted before the result is delivered, as returning from settings would do.
        // The screen then fills the list with the single package and closes the dialog.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        ListView list = screen.findViewById(R.id.usageList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("com.example.reader  1 h 30 min", list.getAdapter().getItem(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void junkCleanerDeletesTheJunkFilesOnYesAndNoneOnNo() throws Exception {
        // Registers an external storage directory with the shadow environment so that
        // getExternalStorageDirectory names a folder mkdirs can create.
        ShadowEnvironment.addExternalDir("storage");
        DuplicatePhotosTest.allFilesAccess(app, AppOpsManager.MODE_ALLOWED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // thumb.bin in the cache dir and upload.tmp in storage are expected to be cleaned, while
        // notes.txt must survive every step.
        File cached = new File(app.getCacheDir(), "thumb.bin"), temp = new File(storage, "upload.tmp"), kept = new File(storage, "notes.txt");
        for (File file : new File[]{cached, temp, kept}) assertTrue(file.createNewFile());

        CleanJunk screen = Robolectric.buildActivity(CleanJunk.class).setup().get();
        // The scan opens a confirmation dialog, and its negative button must leave every file in
        // place.
        screen.findViewById(R.id.scanJunk).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The checks that follow expect any work started by the dialog answer to have finished
        // already.
        Battery.idle(0);
        assertTrue(cached.exists() && temp.exists());

        // A second scan reports junk files. This time the positive button deletes both junk files,
        // and the result text then starts with "Cleaned".
        screen.findViewById(R.id.scanJunk).performClick();
        assertTrue(MainActivityTest.text(screen, R.id.junkResult).contains("junk files"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Battery.idle(0);
        assertFalse(cached.exists());
        assertFalse(temp.exists());
        assertTrue(kept.exists());
        assertTrue(MainActivityTest.text(screen, R.id.junkResult).startsWith("Cleaned"));
    }

    @Test
    public void onboardingWalksItsPagesAndEitherButtonReturns() {
        Intent fromMain = new Intent(app, WelcomeActivity.class).putExtra("firstTime", "main");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, fromMain).setup().get();
        String[] pages = app.getResources().getStringArray(R.array.onboarding_pages);
        assertEquals(pages[0], MainActivityTest.text(welcome, R.id.pageText));
        // Two clicks on next move from page 0 to page 2. There, next reads "Get started", and a
        // third click finishes the screen.
        welcome.findViewById(R.id.next).performClick();
        welcome.findViewById(R.id.next).performClick();
        assertEquals(pages[2], MainActivityTest.text(welcome, R.id.pageText));
        assertEquals("Get started", MainActivityTest.text(welcome, R.id.next));
        welcome.findViewById(R.id.next).performClick();
        assertTrue(welcome.isFinishing());

        // A fresh screen must also finish straight away on skip, without paging.
        WelcomeActivity skipped = Robolectric.buildActivity(WelcomeActivity.class, fromMain).setup().get();
        skipped.findViewById(R.id.skip).performClick();
        assertTrue(skipped.isFinishing());
    }

    /** Opens the language screen from the view with this id, picks a language and opens the MainActivity that it starts. */
    MainActivity chooseLanguage(MainActivity main, int opener, int position) {
        main.findViewById(opener).performClick();
        // The language screen is built from the intent that MainActivity actually started, so any
        // extras it sent reach it.
        LanguageSelectionActivity screen = Robolectric.buildActivity(LanguageSelectionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf((ListView) screen.findViewById(R.id.languageList)).performItemClick(position);
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The restart intent must carry CLEAR_TOP. On a device, this removes the activities above
        // an existing MainActivity, including the language screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        again.findViewById(R.id.setting).performClick();
        Battery.idle(100);
        return again;
    }

    /**
     * Takes the label from the row's first child, so the row must be a ViewGroup whose first child
     * is a TextView; anything else throws ClassCastException.
     */
    static String row(Activity screen, int id) {
        return ((TextView) ((ViewGroup) screen.findViewById(id)).getChildAt(0)).getText().toString();
    }

    /**
     * Position 1 stores "es" under selected_language in MyLangPref, and the rebuilt screen shows
     * Spanish labels. Position 0, reached from the Spanish screen through the other opener
     * R.id.language, brings the English labels back.
     */
    @Test
    public void aChosenLanguageShowsInTheDrawerAndTabsUntilEnglishIsChosen() {
        MainActivity spanish = chooseLanguage(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.languages, 1);
        assertEquals("es", app.getSharedPreferences("MyLangPref", Context.MODE_PRIVATE).getString("selected_language", null));
        assertEquals("Valóranos", row(spanish, R.id.rateUs));
        assertEquals("Ajustes de alertas", row(spanish, R.id.alertSetting));

        MainActivity english = chooseLanguage(spanish, R.id.language, 0);
        assertEquals("Rate us", row(english, R.id.rateUs));
        assertEquals("Alert settings", row(english, R.id.alertSetting));
    }

    /**
     * The about text is matched whole and the policy only by its first line. The home menu item,
     * the action bar's up arrow, must finish the policy screen.
     */
    @Test
    public void aboutAndPrivacyPolicyShowTheirText() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("Battery Monitor\nVersion 1.0", MainActivityTest.text(about, R.id.aboutText));

        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        assertTrue(MainActivityTest.text(policy, R.id.privacyText).startsWith("Privacy Policy for Ampere Meter App"));
        shadowOf(policy).clickMenuItem(android.R.id.home);
        assertTrue(policy.isFinishing());
    }
}
