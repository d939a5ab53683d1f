package com.smart.ampere.meter.junk.cleaner.Activities;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.widget.ListView;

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


    void usageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void appUsageAsksForAccessThenListsTheAppsUsedToday() {
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.reader")
                        .setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now - 1000).setTotalTimeInForeground(5_400_000).build());
        usageAccess(AppOpsManager.MODE_IGNORED);
        AppUsage screen = Robolectric.buildActivity(AppUsage.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.allowFiles).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());

        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        ListView list = screen.findViewById(R.id.usageList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("com.example.reader  1 h 30 min", list.getAdapter().getItem(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void junkCleanerDeletesTheJunkFilesOnYesAndNoneOnNo() throws Exception {
        ShadowEnvironment.addExternalDir("storage");
        DuplicatePhotosTest.allFilesAccess(app, AppOpsManager.MODE_ALLOWED);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        File cached = new File(app.getCacheDir(), "thumb.bin"), temp = new File(storage, "upload.tmp"), kept = new File(storage, "notes.txt");
        for (File file : new File[]{cached, temp, kept}) assertTrue(file.createNewFile());

        CleanJunk screen = Robolectric.buildActivity(CleanJunk.class).setup().get();
        screen.findViewById(R.id.scanJunk).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Battery.idle(0);
        assertTrue(cached.exists() && temp.exists());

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
        welcome.findViewById(R.id.next).performClick();
        welcome.findViewById(R.id.next).performClick();
        assertEquals(pages[2], MainActivityTest.text(welcome, R.id.pageText));
        assertEquals("Get started", MainActivityTest.text(welcome, R.id.next));
        welcome.findViewById(R.id.next).performClick();
        assertTrue(welcome.isFinishing());

        WelcomeActivity skipped = Robolectric.buildActivity(WelcomeActivity.class, fromMain).setup().get();
        skipped.findViewById(R.id.skip).performClick();
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void languageChoiceIsSavedAsItsCodeAndTheScreenCloses() {
        Intent intent = new Intent(app, LanguageSelectionActivity.class).putExtra("isFromMain", false).putExtra("fromApp", "changeLanguage");
        LanguageSelectionActivity screen = Robolectric.buildActivity(LanguageSelectionActivity.class, intent).setup().get();
        shadowOf((ListView) screen.findViewById(R.id.languageList)).performItemClick(2);
        assertEquals("fr", app.getSharedPreferences("MyLangPref", 0).getString("selected_language", null));
        assertTrue(screen.isFinishing());
    }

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
