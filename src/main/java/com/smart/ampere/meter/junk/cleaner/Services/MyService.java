/*
 * Runs as a foreground service that listens to battery broadcasts. onCreate loads the preferences,
 * posts the ongoing notification and registers the receiver. Each broadcast stores the level and
 * voltage, refreshes that notification and checks three alerts through raise. The three raised
 * flags persist between broadcasts, so each alert is posted once per crossing. onDestroy
 * unregisters the receiver.
 */
package com.smart.ampere.meter.junk.cleaner.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;

import alerts.AlertNotifier;
import app.battery.PrefKeys;

/**
 * The battery service that CoutineWorker starts: a foreground notification with the level and
 * temperature, the level and voltage kept in preferences for AlertSettingScreen, and the full, low
 * and temperature alerts raised when a battery broadcast crosses what AlertSettingScreen saved.
 */
public class MyService extends Service {
    static final int NOTIFICATION_ID = 40;
    /**
     * In whole degrees Celsius, compared after the broadcast's tenths are divided down.
     */
    static final int HIGH_TEMPERATURE = 45;

    SharedPreferences preferences;
    AlertNotifier alertNotifier = new AlertNotifier();
    /**
     * One flag per alert, true while its condition held at the last broadcast.
     */
    boolean fullRaised, lowRaised, tempRaised;

    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // The extra is in tenths of a degree, and integer division truncates: 452 becomes 45
            // and counts as high, while 449 becomes 44 and does not.
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            // Millivolts to volts: 4123 becomes "4.123V".
            String voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0 + "V";
            preferences.edit().putInt(PrefKeys.batteryLevelKey, level)
                    .putString(PrefKeys.batteryVoltageKey, voltage).apply();
            startForeground(NOTIFICATION_ID, AlertNotifier.builder(MyService.this, level + "%  " + temperature + " ℃", "Battery")
                    .setOngoing(true).build());

            // Thresholds are stored as strings and parsed on each broadcast; with no saved value,
            // full means 100% and low means 15%.
            int high = Integer.parseInt(preferences.getString(PrefKeys.customHighValueKey, "100"));
            int low = Integer.parseInt(preferences.getString(PrefKeys.customLowValueKey, "15"));
            // Each alert has its own id and tag, 41 to 43, apart from the ongoing notification's
            // 40, so no alert replaces another.
            fullRaised = raise(preferences.getBoolean(PrefKeys.batteryHighAlertKey, false) && level >= high,
                    fullRaised, level + "%", "Battery full", 41, "high", voltage, temperature, level);
            lowRaised = raise(preferences.getBoolean(PrefKeys.batteryLowAlertKey, false) && level <= low,
                    lowRaised, level + "%", "Battery low", 42, "low", voltage, temperature, level);
            // The temperature alert is on unless it has been turned off, while the full and low
            // alerts must be turned on.
            tempRaised = raise(preferences.getBoolean(PrefKeys.isOnBatteryTempKey, true) && temperature >= HIGH_TEMPERATURE,
                    tempRaised, temperature + " ℃", "Battery Temperature", 43, "temp", voltage, temperature, level);
        }
    };

    /**
     * Alerts once when the condition starts to hold; returns whether it holds, so that the next
     * broadcast alerts again only after it has stopped holding.
     */
    boolean raise(boolean holds, boolean raised, String text, String title, int id, String tag,
                  String voltage, int temperature, int level) {
        // With low set to 15 and levels 16, 15, 14, 16, 15, alerts go out at the first 15 and at
        // the second 15 only.
        if (holds && !raised) {
            // Sends the plain notification unless this setting is turned off; then it sends the
            // expanded one with voltage, temperature and level.
            if (preferences.getBoolean(PrefKeys.simpleNotificationIconKey, true)) {
                alertNotifier.show(this, text, title, id, tag);
            } else {
                alertNotifier.sendAlert(this, text, title, id, tag, voltage, temperature + " ℃", level + "%");
            }
        }
        return holds;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences(PrefKeys.prefsName, MODE_PRIVATE);
        // Goes to the foreground with empty text before any broadcast arrives; the first broadcast
        // replaces this notification under the same id.
        startForeground(NOTIFICATION_ID, AlertNotifier.builder(this, "", "Battery").setOngoing(true).build());
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
        // registering.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to restart the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
