/*
 * Drives the alert settings screen under Robolectric over the app's shared preferences, which
 * setUp seeds with battery level 50, a voltage and a temperature string. Tests enter levels
 * through the screen's input dialog, flip switches, collapse sections, press the manual alert
 * buttons and check the ad flags kept in two preference files. start() builds a fresh activity
 * over the same preferences each time, so a second call acts as a restart that must read back what
 * the first saved.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.content.Context;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.battery.Battery;
import app.battery.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertSettingScreenTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);
        // Level 50 is the pivot for the level dialogs: a high alert must be above it and a low
        // alert below it; the voltage and temperature strings feed the alert notifications.
        prefs.edit().putInt(PrefKeys.batteryLevelKey, 50).putString(PrefKeys.batteryVoltageKey, "4.1V")
                .putString("batteryTemp", "31 ℃").apply();
    }

    AlertSettingScreen start() {
        return Robolectric.buildActivity(AlertSettingScreen.class).setup().get();
    }

    /**
     * Clicks the given edit view to open the dialog, types value and presses OK; the dialog must
     * close even when the value is refused, and the latest toast's text is returned for the caller
     * to check.
     */
    static String enterLevel(AlertSettingScreen screen, int edit, String value) {
        screen.findViewById(edit).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textId)).setText(value);
        dialog.findViewById(R.id.dialogButtonOK).performClick();
        assertFalse(dialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void levelDialogsSaveOnlyAValueInRangeOnTheirSideOfTheLevel() {
        AlertSettingScreen screen = start();
        ((SwitchCompat) screen.findViewById(R.id.battery_full_switch)).setChecked(true);
        assertTrue(screen.findViewById(R.id.edit_high_level).isClickable());

        // Empty input, 0 and 101 are refused before the level check; 50 is refused because it is
        // not greater than the current level 50.
        assertEquals("Please Enter Value", enterLevel(screen, R.id.edit_high_level, ""));
        assertEquals("Value must be greater than 0 and less than or equal to 100", enterLevel(screen, R.id.edit_high_level, "101"));
        assertEquals("Value must be greater than 0 and less than or equal to 100", enterLevel(screen, R.id.edit_high_level, "0"));
        assertEquals("Entered value must be greater than current battery level", enterLevel(screen, R.id.edit_high_level, "50"));
        // A default of "100" passes whether nothing or 100 was stored, so this only proves that no
        // refused value was saved.
        assertEquals("100", prefs.getString(PrefKeys.customHighValueKey, "100"));

        enterLevel(screen, R.id.edit_high_level, " 90 ");
        assertEquals("90", ((TextView) screen.findViewById(R.id.high_level_tv)).getText().toString());
        assertEquals("90", prefs.getString(PrefKeys.customHighValueKey, null));
        // 40 is in range but below 50, so it is refused and the stored "90" from the padded " 90 "
        // entry stays.
        assertEquals("Entered value must be greater than current battery level", enterLevel(screen, R.id.edit_high_level, "40"));
        assertEquals("90", prefs.getString(PrefKeys.customHighValueKey, null));

        ((SwitchCompat) screen.findViewById(R.id.battery_low_switch)).setChecked(true);
        // The low dialog mirrors the rule: 75 is above 50 and refused, leaving the key absent,
        // while 20 is saved.
        assertEquals("Entered value must be lower than current battery level", enterLevel(screen, R.id.edit_low_level, "75"));
        assertNull(prefs.getString(PrefKeys.customLowValueKey, null));
        enterLevel(screen, R.id.edit_low_level, "20");
        assertEquals("20", prefs.getString(PrefKeys.customLowValueKey, null));
    }

    @Test
    public void switchesAndSectionsKeepTheirStateAcrossARestart() {
        AlertSettingScreen screen = start();
        ((SwitchCompat) screen.findViewById(R.id.battery_low_switch)).setChecked(true);
        ((SwitchCompat) screen.findViewById(R.id.battery_tem_switch)).setChecked(false);
        // These clicks collapse the two custom level sections, which the restarted screen must
        // show as GONE.
        screen.findViewById(R.id.dropIcon1).performClick();
        screen.findViewById(R.id.hide).performClick();

        AlertSettingScreen again = start();
        assertTrue(((SwitchCompat) again.findViewById(R.id.battery_low_switch)).isChecked());
        assertTrue(again.findViewById(R.id.edit_low_level).isClickable());
        assertFalse(((SwitchCompat) again.findViewById(R.id.battery_full_switch)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.battery_tem_switch)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.custom_level1).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.custom_level).getVisibility());
    }

    @Test
    public void testButtonsPostPlainOrLargeNotifications() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        start().findViewById(R.id.full_manually_alert).performClick();
        // Each button posts under its own tag and id (high 41, low 42, temp 43); a later post with
        // the same pair replaces the earlier one, so each lookup sees the newest.
        Notification full = shadowOf(manager).getNotification("high", 41);
        assertEquals("Battery full", full.extras.getString(Notification.EXTRA_TITLE));
        // The text is the stored level 50 with a percent sign, and the missing big text marks the
        // plain style.
        assertEquals("50%", full.extras.getString(Notification.EXTRA_TEXT));
        assertNull(full.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));

        start().findViewById(R.id.high_temp_manually_alert).performClick();
        assertEquals("31 ℃", shadowOf(manager).getNotification("temp", 43).extras.getString(Notification.EXTRA_TEXT));
        // With this key false, the temperature alert carries a big text that includes the stored
        // voltage.
        prefs.edit().putBoolean(PrefKeys.simpleNotificationIconKey, false).apply();
        start().findViewById(R.id.high_temp_manually_alert).performClick();
        Notification temp = shadowOf(manager).getNotification("temp", 43);
        assertTrue(temp.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("Voltage: 4.1V"));
        assertEquals("31 ℃", temp.extras.getString(Notification.EXTRA_TEXT));
        start().findViewById(R.id.low_manually_alert).performClick();
        assertEquals("Battery low ", shadowOf(manager).getNotification("low", 42).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void firstVisitOnlyStoresTheAdFlagAndALaterOneFinishesAndClearsItWhenNoAdLoads() {
        SharedPreferences review = app.getSharedPreferences("appReview", Context.MODE_PRIVATE);
        // openADShow true marks a first visit: start() must turn it false and store isAdLoaded
        // true in appReview, and finishing keeps that flag.
        prefs.edit().putBoolean("openADShow", true).apply();
        AlertSettingScreen first = start();
        assertFalse(prefs.getBoolean("openADShow", true));
        assertTrue(review.getBoolean("isAdLoaded", false));
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertTrue(review.getBoolean("isAdLoaded", false));

        // On this visit openADShow is already false; with no ad loaded, navigating up finishes the
        // screen and clears isAdLoaded.
        AlertSettingScreen second = start();
        Battery.idle(100);
        second.onSupportNavigateUp();
        assertTrue(second.isFinishing());
        assertFalse(review.getBoolean("isAdLoaded", true));
    }
}
