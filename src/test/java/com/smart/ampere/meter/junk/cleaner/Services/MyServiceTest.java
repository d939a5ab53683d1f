/*
 * Checks MyService against battery broadcasts sent through Battery.send after the service is
 * created and started. Preferences set beforehand turn the low alert on at 20 and the simple icon
 * off. A reading above the threshold must raise no alert. A reading below it must update the
 * foreground notification, store level and voltage, and post an alert under tag "low" and id 42.
 */
package com.smart.ampere.meter.junk.cleaner.Services;

import android.content.Context;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.battery.Battery;
import app.battery.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    @Test
    public void showsItsNotificationKeepsLevelAndVoltageAndAlertsWhenALevelIsCrossed() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);
        // The low threshold is stored as the string "20", not as an int.
        prefs.edit().putBoolean(PrefKeys.batteryLowAlertKey, true).putString(PrefKeys.customLowValueKey, "20")
                .putBoolean(PrefKeys.simpleNotificationIconKey, false).apply();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        MyService service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
        // Level 30 is above the threshold of 20, so no "low" notification may exist yet.
        Battery.send(app, 30, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 310, 3900);
        assertNull(shadowOf(manager).getNotification("low", 42));

        // Level 18 is below 20. The expected texts read 310 as tenths of a degree, giving 31 ℃,
        // and 3800 as millivolts, giving "3.8V".
        Battery.send(app, 18, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 310, 3800);
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("18%  31 ℃", foreground.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(18, prefs.getInt(PrefKeys.batteryLevelKey, 0));
        assertEquals("3.8V", prefs.getString(PrefKeys.batteryVoltageKey, null));
        Notification low = shadowOf(manager).getNotification("low", 42);
        assertEquals("Battery low", low.extras.getString(Notification.EXTRA_TITLE));
        // The alert's big text must carry the level as "Level: 18%".
        assertTrue(low.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("Level: 18%"));
    }
}
