/*
 * Lets the user switch four notification preferences on and off, stores each change in a private
 * SharedPreferences file, and opens the system notification page for this app from a row in the
 * layout. onCreate inflates the layout, requests an ad and installs the toolbar. It then calls
 * initViews to bind views and register this activity as the listener on all four switches, and
 * loadSettings to copy stored values onto them. onCheckedChanged saves each change, enqueues
 * background work when the main switch changes, and keeps the simple and large icon switches
 * exclusive.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.battery.PrefKeys;

import com.smart.ampere.meter.junk.cleaner.ADs.ReviewAdManager;
import com.smart.ampere.meter.junk.cleaner.Workers.CoutineWorker;
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

public class NotficationSetting extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    SwitchCompat notificationSwitch, bootTimeSwitch, simpleNotificationSwitch, largeIconSwitch;
    RelativeLayout notificationBehaviourLayout;
    Toolbar toolbar;
    /**
     * Set only by loadSettings; onCheckedChanged writes to preferences directly and never updates
     * these copies.
     */
    boolean notificationEnabled, bootTimeEnabled, simpleNotificationEnabled, largeIconEnabled;
    SharedPreferences preferences;
    /**
     * One editor created in initViews is reused for every write, and each write ends with apply,
     * which updates memory at once and saves to disk in the background.
     */
    SharedPreferences.Editor editor;
    ReviewAdManager adManager;

    /**
     * Defaults are: notifications on, start at boot on, large icon off, simple icon on. The
     * listeners are registered before this runs, so any setChecked here that really changes a
     * switch calls onCheckedChanged. That call writes the same value back and, for the main
     * switch, enqueues the worker. It needs initViews to have set preferences and the switches
     * first.
     */
    private void loadSettings() {
        notificationEnabled = preferences.getBoolean(PrefKeys.notificationShowsKey, true);
        bootTimeEnabled = preferences.getBoolean(PrefKeys.bootTimeKey, true);
        largeIconEnabled = preferences.getBoolean(PrefKeys.largeNotificationIconKey, false);
        simpleNotificationEnabled = preferences.getBoolean(PrefKeys.simpleNotificationIconKey, true);
        if (simpleNotificationEnabled) {
            simpleNotificationSwitch.setChecked(true);
        } else
            simpleNotificationSwitch.setChecked(false);
        if (largeIconEnabled) {
            largeIconSwitch.setChecked(true);
        } else
            largeIconSwitch.setChecked(false);


        if (bootTimeEnabled) {
            bootTimeSwitch.setChecked(true);
        } else
            bootTimeSwitch.setChecked(false);


        if (notificationEnabled) {
            notificationSwitch.setChecked(true);
        } else
            notificationSwitch.setChecked(false);


    }

    private void initViews() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_back);
            ab.setDisplayShowHomeEnabled(true);
            ab.setTitle("Notification");

        }
        preferences = getSharedPreferences(PrefKeys.prefsName, MODE_PRIVATE);
        editor = preferences.edit();
        notificationBehaviourLayout = findViewById(R.id.notification_behaviour);
        notificationSwitch = findViewById(R.id.switch_notification);
        bootTimeSwitch = findViewById(R.id.boot_time_switch);
        simpleNotificationSwitch = findViewById(R.id.simple_notification_switch);
        largeIconSwitch = findViewById(R.id.lage_icon_notification_switch);
        largeIconSwitch.setOnCheckedChangeListener(this);
        simpleNotificationSwitch.setOnCheckedChangeListener(this);
        bootTimeSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * NetworkType.NOT_REQUIRED lets the request run without connectivity. Each call enqueues a
     * separate one-time request, so toggling the main switch three times queues three runs of
     * CoutineWorker.
     */
    private void scheduleSettingsWorker() {
        Constraints constraints = new
                Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build();
        OneTimeWorkRequest saveRequest = new OneTimeWorkRequest.Builder(CoutineWorker.class).setConstraints(constraints).build();
        WorkManager.getInstance(this).enqueue(saveRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Runs the normal back handling first and then asks the ad manager to show its ad; the up
     * arrow and the home item both end here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        adManager.showAd();
    }


    /**
     * Runs for user taps and also for setChecked calls that change state, including the ones this
     * method makes itself. Every branch returns, so no case reaches the next.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            // Both states are saved and both schedule the worker.
            case R.id.switch_notification: {
                if (isChecked) {
                    editor.putBoolean(PrefKeys.notificationShowsKey, true);
                    editor.apply();
                    scheduleSettingsWorker();
                    return;
                } else {
                    editor.putBoolean(PrefKeys.notificationShowsKey, false);
                    editor.apply();
                    scheduleSettingsWorker();
                    return;
                }
            }

            case R.id.boot_time_switch: {
                if (isChecked) {
                    editor.putBoolean(PrefKeys.bootTimeKey, true);
                    editor.apply();
                    return;
                } else {
                    editor.putBoolean(PrefKeys.bootTimeKey, false);
                    editor.apply();
                    return;
                }
            }
            case R.id.simple_notification_switch: {
                if (isChecked) {
                    // Example: the user checks simple while large is checked.
                    // largeIconSwitch.setChecked(false) re-enters this method for the large switch
                    // with false. That branch calls simpleNotificationSwitch.setChecked(true), but
                    // simple is already checked, so there is no further callback, and it stores
                    // simple=true, large=false. Control then returns here and writes the same two
                    // values again.
                    largeIconSwitch.setChecked(false);
                    editor.putBoolean(PrefKeys.simpleNotificationIconKey, true);
                    editor.putBoolean(PrefKeys.largeNotificationIconKey, false);

                    editor.apply();
                    return;
                } else if (!isChecked) {
                    largeIconSwitch.setChecked(true);
                    editor.putBoolean(PrefKeys.largeNotificationIconKey, true);
                    editor.putBoolean(PrefKeys.simpleNotificationIconKey, false);
                    editor.apply();
                    return;
                }
            }
            // Mirror of the simple-switch case. The nested call ends after one level for the same
            // reason: setChecked only notifies on a real state change.
            case R.id.lage_icon_notification_switch: {

                if (isChecked) {
                    simpleNotificationSwitch.setChecked(false);
                    editor.putBoolean(PrefKeys.simpleNotificationIconKey, false);
                    editor.putBoolean(PrefKeys.largeNotificationIconKey, true);
                    editor.apply();
                    return;
                } else if (!isChecked) {
                    simpleNotificationSwitch.setChecked(true);
                    editor.putBoolean(PrefKeys.simpleNotificationIconKey, true);
                    editor.putBoolean(PrefKeys.largeNotificationIconKey, false);
                    editor.apply();
                    return;
                }
            }
        }
    }

    /**
     * setContentView must come before any findViewById, and setSupportActionBar before initViews
     * reads the action bar. initViews must run before loadSettings and before
     * notificationBehaviourLayout is used below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notfication_setting);
        adManager = new ReviewAdManager(this, this);
        adManager.requestAd(getString(R.string.admobe_interstitial_notification_setting));
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        initViews();
        loadSettings();
        notificationBehaviourLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(NotficationSetting.this, "hh", Toast.LENGTH_SHORT).show();
                try {
                    // The package is passed under the platform extra name and also as app_package
                    // with app_uid; FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own
                    // task.
                    Intent i = new Intent();
                    i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("app_package", getPackageName());
                    i.putExtra("app_uid", getApplicationInfo().uid);
                    i.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    startActivity(i);
                } catch (ArithmeticException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException a) {
                    // Reached when no activity on the device handles this action; the tap then
                    // only logs the trace.
                    a.printStackTrace();
                }
            }
        });
    }

    /**
     * The toolbar home item goes to onBackPressed so the ad is shown. Returning true consumes it,
     * so AppCompat does not also call onSupportNavigateUp for the same tap.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
