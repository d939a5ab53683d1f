/*
 * Receives ACTION_BATTERY_CHANGED and passes battery details to two optional listeners:
 * technology, health label, level, the share of scale not yet charged, and voltage. It also
 * forwards the temperature and plug strings that BatteryMonitor stores in preferences. The
 * constructor registers the instance on the application context at once. Deliveries that arrive
 * before setListener or setPlugListener reach no listener. registerVoltageReceiver adds separate
 * receivers that report voltage only.
 */
package app.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Set by setListener; every use is null-checked, so broadcasts may arrive before it is set.
     */
    BatteryInfoListener listener;
    /**
     * Reread from preferences on each broadcast; holds the text "null" until BatteryMonitor writes
     * batteryTemp.
     */
    String batteryTemp;
    String plugType;
    /**
     * Assigned only by the setters; getHealthString reads it, and that call happens only when a
     * listener is set.
     */
    Context context;
    SharedPreferences prefs;
    PlugTypeListener plugListener;
    /**
     * Reread from "voltage_key" on each broadcast; its meaning differs between the two receivers.
     */
    int voltageKey;
    int level;
    /**
     * A failed registration is logged and the object is still built, but it then receives no
     * broadcasts of its own.
     */
    public BatteryReceiver(Context context) {
        try {
            context.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            Log.d("regiisisii","register");
        }catch (RuntimeException e){
            e.printStackTrace();
            Log.d("regiisisii","noooregister");
        }       prefs = context.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);

    }


    /**
     * Starts from the good label, so any code not listed, such as UNKNOWN or COLD, is shown as
     * good.
     */
    private String getHealthString(int health)
    {
        String result = context.getString(R.string.good_health_String);


        switch (health)
        {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                result = context.getString(R.string.dead_health_String);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                result = context.getString(R.string.good_health_String);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                result = context.getString(R.string.over_heat_health_String);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                result = context.getString(R.string.over_voltage_health_String);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                result = context.getString(R.string.faliur_health_String);
                break;
        }

        return result;
    }





    public void setListener(Context context, BatteryInfoListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public void setPlugListener(Context context, PlugTypeListener listener) {
        this.context = context;
        this.plugListener = listener;
    }

    /**
     * Each call registers one more voltage-only receiver on the given context; it is kept in no
     * field.
     */
    public void registerVoltageReceiver(Context context) {
        BroadcastReceiver voltageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent batteryStatus) {
                if (batteryStatus != null) {
                    Bundle bundle = batteryStatus.getExtras();
                    voltageKey = prefs.getInt("voltage_key", 5);
                    if (bundle != null) {
                        // EXTRA_VOLTAGE is in millivolts: 3850 gives "3850.0 mV" or "3.85 V".
                        double voltage = bundle.getInt(BatteryManager.EXTRA_VOLTAGE);
                        double volt = voltage / 1000.0;

                        // In this receiver 1 selects millivolts; any other value, including the
                        // default 5, selects volts.
                        if (voltageKey == 1){
                            if (listener !=null) {
                                listener.onVoltageChanged(voltage+ " mV");
                            }

                        }
                        else {

                            if (listener !=null) {
                                listener.onVoltageChanged(volt + " V");
                            }

                        }

                    }

                }
            }
        };
        context.registerReceiver(voltageReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent batteryStatus) {
        Bundle bundle = batteryStatus.getExtras();
        if (bundle != null) {
            boolean isBatteryPresent = batteryStatus.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);


            batteryTemp = prefs.getString("batteryTemp", "null");
            plugType = prefs.getString("plugType", "null");


            if (isBatteryPresent) {
                // remainingCharge is scale - level as text: scale 100 and level 72 give "28%".
                if (this.listener != null)
                    this.listener.onBatteryInfo(bundle.getString(BatteryManager.EXTRA_TECHNOLOGY), getHealthString(bundle.getInt(BatteryManager.EXTRA_HEALTH)), level
                            , scale - level + "%", batteryTemp,plugType);


                if (this.plugListener != null)
                    this.plugListener.onPlugTypeChanged(plugType);



                double voltage = bundle.getInt(BatteryManager.EXTRA_VOLTAGE);
                double volt = voltage / 1000.0;


                voltageKey = prefs.getInt("voltage_key", 5);
                // Here the default 5 selects volts and any other value selects millivolts, unlike
                // the check for 1 in registerVoltageReceiver.
                if (voltageKey == 5) {
                    if (listener != null)
                        listener.onVoltageChanged(volt + " V");

                } else {

                    if (listener != null)
                        listener.onVoltageChanged(voltage + " mV");

                }
            }
        }
    }

    /**
     * onBatteryInfo gets the health label, the raw level and preformatted strings;
     * onVoltageChanged gets text that already carries "V" or "mV".
     */
    public interface BatteryInfoListener {
        void onBatteryInfo(String technology, String health, int level, String remainingCharge,String batteryTemp,String plugType);

        void onVoltageChanged(String voltString);
    }
    public interface PlugTypeListener {
        void onPlugTypeChanged(String plugType);
    }
}
