/*
 * Turns battery broadcasts into listener callbacks. start saves the context and listener, opens
 * the preferences and starts a Handler loop that re-registers batteryReceiver for
 * ACTION_BATTERY_CHANGED every 2000 ms. Each delivery reports the temperature, then either the
 * charging current with the plug type or the discharging current. It folds that current into a
 * min/max range kept in preferences and clears the range of the other mode. Formatted temperature
 * and plug text are also written to preferences for other readers. start must run before stop,
 * setListener or any broadcast, because prefs, handler and context are assigned only there.
 */
package app.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

public class BatteryMonitor {

    /**
     * Called on every broadcast without a null check, so it must be set once start has run.
     */
    private MonitorListener listener;
    /**
     * Created in start; it drives the 2000 ms registration loop and is what stop clears.
     */
    Handler handler;
    /**
     * Holds temperature_key, the two current ranges and the last formatted batteryTemp and
     * plugType strings.
     */
    SharedPreferences prefs;
    Context context;

    /**
     * Last charging current after unit scaling; overwritten on each charging broadcast.
     */
    long chargeCurrent = 0;
    /**
     * Reread from "temperature_key" on each delivery, defaulting to 5 when the key is absent.
     */
    int temperatureScale;
    /**
     * Last EXTRA_LEVEL, or 0 when the extra is absent; passed to callbacks as "NN%".
     */
    int level;
    /**
     * Guards unregisterBatteryReceiver, since unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered.
     */
    boolean receiverRegistered;

   /**
    * Removes every pending callback and so ends the loop begun in start, and releases the battery
    * receiver. It throws NullPointerException if start was never called.
    */
   public void stop() {
        handler.removeCallbacksAndMessages(null);
        unregisterBatteryReceiver();
    }

    /**
     * The flag is cleared before the call, so an exception from unregisterReceiver still leaves it
     * false.
     */
    private void unregisterBatteryReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            context.getApplicationContext().unregisterReceiver(batteryReceiver);
        }
    }

    /**
     * Invoked from batteryReceiver, and from registerTemperatureReceiver's receiver for
     * temperature. onRangeUpdated gets the max first and the min second. While discharging both
     * are negated, so the first argument is the more negative number.
     */
    public interface MonitorListener {

        void onTemperatureChanged(String tempString);

        /**
         * current is already unit-scaled and negative while discharging; chargerType is "----"
         * while discharging; level arrives formatted, e.g. "72%".
         */
        void onChargeUpdated(long current, String chargerType, String currentLabel, boolean chargerPlugged, String level);

        void onRangeUpdated(long max, long min);
    }


    /**
     * Each call creates a new Handler and loop, and stop clears only the latest handler. The first
     * registration happens 2000 ms after this call, so no readings arrive before then.
     */
    public void start(Context context, MonitorListener listener) {
        this.context = context;
        this.listener = listener;

        // Opened before the loop is scheduled, because batteryReceiver reads prefs on every
        // delivery.
        prefs = context.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);

       // The no-argument Handler binds to the calling thread's Looper, so start must run on a
       // thread that has one.
       handler = new Handler();
        // Registers the battery receiver again every two seconds
        Runnable runnable = new Runnable() {
            @Override
            public void run() {


                try {
                    // ACTION_BATTERY_CHANGED is sticky, so each registration hands batteryReceiver
                    // the current battery intent at once. This refreshes readings about every 2000
                    // ms even when no new broadcast is sent. The previous registration is released
                    // first, so the receiver holds one at a time.
                    unregisterBatteryReceiver();
                    context.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    receiverRegistered = true;
                }catch (RuntimeException e){
                    // A failed registration is only logged; the reschedule below still runs, so it
                    // is retried two seconds later.
                    e.printStackTrace();

                }
                // Reposting this same Runnable keeps the loop going until stop removes it.
                handler.postDelayed(this, 2000);
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Affects later deliveries to batteryReceiver and to receivers from
     * registerTemperatureReceiver, which read the field at delivery time.
     */
    public void setListener(MonitorListener listener) {
        this.listener = listener;
    }


    /**
     * Each call registers one more receiver on the given context. It is kept in no field, so stop
     * does not release it. It uses prefs and listener, so start must come first.
     */
    public void registerTemperatureReceiver(Context context) {
        BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context1, Intent intent) {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division
                        // truncates: 347 becomes 34.
                        int temperature = bundle.getInt(BatteryManager.EXTRA_TEMPERATURE) / 10;
                        // Computed from the truncated value: 34 * 1.8 + 32 = 93.2, shown as "93°F"
                        // after the int cast.
                        double temperatureF = (temperature * 1.8) + 32;
                        SharedPreferences.Editor editor = prefs.edit();
                        // In this receiver only 1 selects Fahrenheit; any other value, including
                        // the default 5, selects Celsius.
                        temperatureScale = prefs.getInt("temperature_key", 5);

                        if (temperatureScale == 1) {
                            listener.onTemperatureChanged((int) temperatureF + "°F");
                            editor.putString("batteryTemp", (int) temperatureF + "°F");

                        } else {
                            listener.onTemperatureChanged(bundle.getInt(BatteryManager.EXTRA_TEMPERATURE) / 10 + " ℃");
                            editor.putString("batteryTemp", temperature + " ℃");


                        }
                        // apply writes asynchronously, so an immediate read of batteryTemp
                        // elsewhere may still see the old text.
                        editor.apply();
                    }

                }
            }
        };
        context.registerReceiver(mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


    }

    /**
     * The discharge range is kept as positive magnitudes and reported negated. A stored 0 means
     * unset, so the first sample seeds both min and max. A new minimum is stored and reported.
     */
    private void updateNegativeRange(long chargeCurrent) {

        long minCurrent = prefs.getLong("min_neg_current", 0);
        long maxCurrent = prefs.getLong("max_neg_current", 0);

        // The charging branch writes zeros to both keys on each charging broadcast, so the range
        // seeds again when discharging resumes.
        if (maxCurrent == 0 || minCurrent == 0) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("min_neg_current", chargeCurrent);
            editor.putLong("max_neg_current", chargeCurrent);
            editor.apply();
            listener.onRangeUpdated(-chargeCurrent, -chargeCurrent);

        } else {

            // Example: stored min 300, max 800, sample 250 stores min 250 and reports (-800,
            // -250).
            if (minCurrent > chargeCurrent) {

                if (chargeCurrent <= minCurrent) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("min_neg_current", chargeCurrent);
                    editor.apply();
                }

                listener.onRangeUpdated(-maxCurrent, -chargeCurrent);


            } else if (chargeCurrent >= maxCurrent) {
                // A sample equal to the stored max also lands here and rewrites the same value.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("max_neg_current", chargeCurrent);
                editor.apply();
                listener.onRangeUpdated(-chargeCurrent, -minCurrent);

            } else {

                // A sample strictly inside the range changes nothing and reports the stored
                // bounds.
                listener.onRangeUpdated(-maxCurrent, -minCurrent);

            }


        }

    }


    /**
     * Works like updateNegativeRange for charging, with min_current and max_current, and reports
     * values unnegated. A sample of 0 is stored in both keys and reads back as unset, so the next
     * sample seeds the range again.
     */
    private void updateCurrentRange(long chargeCurrent) {

        long minCurrent = prefs.getLong("min_current", 0);
        long maxCurrent = prefs.getLong("max_current", 0);

        if (maxCurrent == 0 || minCurrent == 0) {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("min_current", chargeCurrent);
            editor.putLong("max_current", chargeCurrent);
            editor.apply();
            listener.onRangeUpdated(chargeCurrent, chargeCurrent);

        } else {

            // Example: stored min 500, max 1500, sample 1800 skips this branch, stores max 1800
            // and reports (1800, 500).
            if (minCurrent > chargeCurrent) {

                if (chargeCurrent <= minCurrent) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("min_current", chargeCurrent);
                    editor.apply();
                }

                listener.onRangeUpdated(maxCurrent, chargeCurrent);


            } else if (chargeCurrent >= maxCurrent) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("max_current", chargeCurrent);
                editor.apply();
                listener.onRangeUpdated(chargeCurrent, minCurrent);

            } else {

                listener.onRangeUpdated(maxCurrent, minCurrent);

            }


        }

    }

    /**
     * Maps EXTRA_PLUGGED to a label. AC and USB get their own strings; any other value, such as
     * wireless or 0, keeps the default label.
     */
    private String getChargingType(int value) {
        String plugType = "Unknown";

        try {
            plugType = context.getString(R.string.defult_plug_type);
        } catch (RuntimeException e) {
            // keeps "Unknown" when the resource cannot be read
        }

        // The two case lookups sit outside the try, so a failure to read either string propagates.
        switch (value) {
            case BatteryManager.BATTERY_PLUGGED_AC: {
                plugType = context.getString(R.string.AC_plug_type);

            }
            break;
            case BatteryManager.BATTERY_PLUGGED_USB: {
                plugType = context.getString(R.string.Usb_plug_type);
            }
            break;

        }

        return plugType;
    }

    /**
     * The loop in start re-registers this receiver every 2000 ms, and each registration delivers
     * the sticky intent, so onReceive runs at least that often.
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                // Here only 5 selects Celsius; any other value selects Fahrenheit, unlike
                // registerTemperatureReceiver's check for 1.
                temperatureScale = prefs.getInt("temperature_key", 5);
                int temperature = bundle.getInt(BatteryManager.EXTRA_TEMPERATURE) / 10;
                double temperatureF = (temperature * 1.8) + 32;

                if (temperatureScale == 5) {

                    listener.onTemperatureChanged(bundle.getInt(BatteryManager.EXTRA_TEMPERATURE) / 10 + " ℃");

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("batteryTemp", temperature + " ℃");
                    editor.apply();
                } else {


                    listener.onTemperatureChanged((int) temperatureF + "°F");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("batteryTemp", (int) temperatureF + "°F");
                    editor.apply();

                }

                int batteryStatus = bundle.getInt(BatteryManager.EXTRA_STATUS);
                // Only BATTERY_STATUS_CHARGING counts as plugged; FULL or NOT_CHARGING with a
                // charger attached take the discharge branch.
                boolean chargerPlugged = batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING;
                if (chargerPlugged) {
                    // Clears the discharge range so the next discharge period starts with a fresh
                    // min and max.
                    SharedPreferences.Editor editor=prefs.edit();
                    editor.putLong("min_neg_current", 0);
                    editor.putLong("max_neg_current", 0);
                    editor.apply();

                    BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);

                    int chargePlug = bundle.getInt(BatteryManager.EXTRA_PLUGGED);
                    String chargerType = getChargingType(chargePlug);
                    // The editor is reused after its first apply; the second apply commits
                    // plugType.
                    editor.putString("plugType", chargerType+" Charging");
                    editor.apply();
                    // Above API 30 the raw reading is kept; at or below it, it is divided by 1000.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        chargeCurrent = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                    } else {
                        chargeCurrent = (mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000);
                    }

                    // Values still above 5000 are divided again, e.g. 1500000 on a newer API
                    // becomes 1500.
                    if (chargeCurrent > 5000) {
                        chargeCurrent = chargeCurrent / 1000;
                    }

                    listener.onChargeUpdated(chargeCurrent, chargerType, "Charging Current", chargerPlugged, level + "%"
                    );

                    // Runs after onChargeUpdated, so the listener gets the current before the
                    // range.
                    updateCurrentRange(chargeCurrent);
                } else {


                    // Clears the charging range so the next charge starts seeding again.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("min_current", 0);
                    editor.putLong("max_current", 0);
                    editor.apply();

                    // Measured as in the charging branch; the magnitude is kept, as the discharge
                    // range stores it.
                    BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                    long negChargeCurrent = Math.abs(mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW));
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                        negChargeCurrent = negChargeCurrent / 1000;
                    }
                    // Example: 900000 read on a newer API stays 900000 on the first step and
                    // becomes 900 here.
                    if (negChargeCurrent > 5000) {
                        negChargeCurrent = negChargeCurrent / 1000;
                    }
                    // In this branch the range is reported before onChargeUpdated, the reverse of
                    // the charging order.
                    updateNegativeRange(negChargeCurrent);
                    // Negated so the listener shows the discharge magnitude as a negative current.
                    listener.onChargeUpdated(-negChargeCurrent, "----", "Discharging Current", chargerPlugged, level + "%"
                    );
                    // Written after both callbacks, through the same editor that was already
                    // applied above.
                    editor.putString("plugType","Not Charged");
                    editor.apply();
                }


            }
        }
    };
}
