/*
 * Runs a splash-style screen that shows a loading animation and a native ad for 12 seconds and
 * then opens MainActivity. During that wait, a receiver for battery-changed broadcasts turns the
 * reported health code into text and saves it to shared preferences. A background thread sleeps
 * and then calls leaveToMain on the main thread. The leftToMain flag makes sure the receiver is
 * unregistered exactly once, either by leaveToMain or by onDestroy.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.smart.ampere.meter.junk.cleaner.ADs.ReviewAdManager;
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import app.battery.PrefKeys;

public class FetchDataScreen extends AppCompatActivity {
    ReviewAdManager adManager;

    LottieAnimationView loadingAnimation;
    Thread timerThread;
    String healthStatus;
    SharedPreferences preferences;
    /**
     * Set only by leaveToMain after it unregisters the receiver, so onDestroy does not unregister
     * it a second time.
     */
    boolean leftToMain;

    // Stores the reported battery health as text
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            preferences = getSharedPreferences(PrefKeys.prefsName, MODE_PRIVATE);


            if (bundle != null) {
                // If the extra is missing, getInt returns 0, which matches no listed constant and
                // is stored as "Good".
                int health = bundle.getInt(BatteryManager.EXTRA_HEALTH);
                healthStatus = healthCodeToText(health);
                preferences.edit().putString(PrefKeys.batteryHealthKey, healthStatus).apply();
            }


        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_data_screen);

        loadingAnimation = findViewById(R.id.lfd);
        loadingAnimation.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {

            }
        });
        try {
            // Any exception from loading the bundled animation is printed, and the screen keeps
            // going without it.
            loadingAnimation.setAnimation(R.raw.fetch_data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adManager=new ReviewAdManager(this,this);
        adManager.showNativeAd(getString(R.string.admobe_native_fetch_data));


        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Battery-changed is a sticky broadcast, so the receiver gets the current state as soon as
        // it is registered and again on each later change.
        registerReceiver(batteryReceiver, batteryLevelFilter);
        // Keep this screen for 12 seconds, then open the main screen
        timerThread = new Thread() {
            @Override
            public void run() {
                try {

                    sleep(12000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Runs even if the sleep is interrupted, so the screen still moves on to
                    // MainActivity early instead of stalling.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            leaveToMain();
                        }
                    });
                }
            }
        };

        timerThread.start();

    }


    /**
     * Maps a BatteryManager health code to a label; for example, BATTERY_HEALTH_OVERHEAT gives
     * "Over Heat" and BATTERY_HEALTH_DEAD gives "Dead".
     */
    private String healthCodeToText(int healthCode) {
        String health;
        switch (healthCode) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                health = "Good";
                break;

            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                health = "Over Heat";
                break;

            case BatteryManager.BATTERY_HEALTH_DEAD:
                health = "Dead";
                break;

            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                health = "Over Voltage";
                break;

            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                health = "Failure";
                break;

            // Codes not listed above, such as cold or unknown, are labelled "Good".
            default:
                health = "Good";
        }
        return health;
    }


    private void leaveToMain() {
        // The user left, or the screen was recreated, before the wait ended: onDestroy has
        // released the receiver, and MainActivity is not opened from the old screen.
        if (isFinishing() || isDestroyed()) return;

        unregisterReceiver(batteryReceiver);
        leftToMain = true;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing here removes the splash screen from the back stack, so pressing back in
        // MainActivity does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // leaveToMain has released the receiver when it ended the wait; otherwise it is released
        // here.
        if (!leftToMain) unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

}
