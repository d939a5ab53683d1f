/*
 * Shows live battery readings on one screen. A BatteryMonitor created in onCreateView gets this
 * fragment as its listener, and its callbacks write charge current, plug type, charging state, the
 * min/max current range and temperature into the text views. The Context saved in onAttach
 * supplies the status colours, and the monitor is stopped in onDestroy. Taps flip the shared
 * "temperature_key" preference, open the notification settings screen, or hide the banner that
 * asks the user to enable notifications.
 */
package app.battery.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.smart.ampere.meter.junk.cleaner.Activities.NotficationSetting;
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import app.battery.BatteryMonitor;
import app.battery.PrefKeys;

public class BatteryInfoFragment2 extends Fragment implements BatteryMonitor.MonitorListener,View.OnClickListener {


    TextView temperatureText, chargingStateText, minCurrentText, maxCurrentText, pluggedTypeText, dischargingCurrentText, chargingStatusText;
    RelativeLayout enableLayout;
    ImageView closeButton;
    BatteryMonitor batteryMonitor;
    LinearLayout temperatureLayout;
    Animation blinkAnimation;
    int temperatureMode;
    /**
     * Set in onAttach and read by onChargeUpdated for its colours, so charge callbacks rely on the
     * fragment still being attached.
     */
    Context context;
    /**
     * Reassigned on every temperature tap, so it only lives from one edit to its apply call.
     */
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;



    @Override
    public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context=context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View currentBatteryView = inflater.inflate(R.layout.fragment_current_info, container,
                false);


        chargingStateText = currentBatteryView.findViewById(R.id.tv_charging_state);
        temperatureLayout = currentBatteryView.findViewById(R.id.temperature_linear_layout);

        // Uses the same preference file as the other screens, so "temperature_key" written here is
        // also the value the settings dialog preselects from.
        prefs = requireContext().getSharedPreferences(PrefKeys.prefsName,
                Activity.MODE_PRIVATE);

        pluggedTypeText =currentBatteryView.findViewById(R.id.plugged_type_tv);
        dischargingCurrentText = currentBatteryView.findViewById(R.id.dicharging_current_tv);

        temperatureText = currentBatteryView.findViewById(R.id.tv_temperature);
        minCurrentText = currentBatteryView.findViewById(R.id.tv_min_cruuent);
        maxCurrentText = currentBatteryView.findViewById(R.id.tv_max_current_detail);

        enableLayout = currentBatteryView.findViewById(R.id.enable);
        chargingStatusText = currentBatteryView.findViewById(R.id.isCharging_tv);
        closeButton = currentBatteryView.findViewById(R.id.cross);


        LottieAnimationView animationView = currentBatteryView.findViewById(R.id.lottie);

// Configure failure listener
        animationView.setFailureListener(new LottieListener() {
            @Override
            public void onResult(Object result) {
                // Load failures are ignored
            }


        });

        // The URL load runs asynchronously, so this catch only covers errors thrown while the load
        // starts; download or parse failures go to the listener above.
        try {
            animationView.setAnimationFromUrl("https://assets2.lottiefiles.com/packages/lf20_4cuwsw1e.json");
        } catch (Exception e) {
            e.printStackTrace(); // Handle error loading animation
        }


        blinkAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.blink);

        enableLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);



        // The banner is shown only when the notification preference is stored as false; a missing
        // key reads as true and leaves the layout's own visibility.
        if(!prefs.getBoolean(PrefKeys.notificationShowsKey,true)){
            enableLayout.setVisibility(View.VISIBLE);
        }

        // The listener is attached and every text view is looked up before start, because the
        // callbacks write straight into those fields.
        batteryMonitor = new BatteryMonitor();
        batteryMonitor.setListener(this);


        temperatureLayout.setOnClickListener(this);

        batteryMonitor.start(requireContext(), this);

        return currentBatteryView;
    }


    @Override
    public void onDestroy() {
        // Pairs with the start call in onCreateView.
        batteryMonitor.stop();
        super.onDestroy();
    }

    @Override
    public void onRangeUpdated(long max, long min) {
        // Values are shown with "mA" appended and no space, so min 120 and max 1500 show as
        // "120mA" and "1500mA".
        minCurrentText.setText(min + "mA");
        maxCurrentText.setText(max+ "mA");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.enable:
                // Hiding is not saved, so the banner shows again the next time the view is created
                // while the preference is still false.
                enableLayout.setVisibility(View.GONE);
                Intent intent = new Intent(requireContext(), NotficationSetting.class);
                startActivity(intent);

                break;
            case R.id.cross:
                enableLayout.setVisibility(View.GONE);
                break;
            case R.id.temperature_linear_layout:
                // Toggles the stored temperature mode between 1 and 5
                temperatureMode = prefs.getInt("temperature_key",5);

              // Any stored value other than 1 becomes 1, and 1 becomes 5; with no stored value the
              // default 5 makes the first tap write 1.
              if(temperatureMode==1){
                  prefsEditor = prefs.edit();
                  prefsEditor.putInt("temperature_key",5);

              }else {
                  prefsEditor = prefs.edit();
                  prefsEditor.putInt("temperature_key",1);
              }
              prefsEditor.apply();
              // apply updates the in-memory preferences at once, so anything that reads them after
              // this call sees the new mode even before the disk write ends.
              batteryMonitor.registerTemperatureReceiver(requireContext());

                break;
        }
    }

    @Override
    public void onChargeUpdated(long current, String pluggedType, String currentLabel,boolean isCharging,String level) {

        chargingStateText.setText(current+"mA");

        pluggedTypeText.setText(pluggedType);
        dischargingCurrentText.setText(currentLabel);

        // The blink runs only while charging and is cleared otherwise; with level "80" the text
        // reads "Charging 80" or "Discharging 80".
        if(isCharging){
            chargingStatusText.startAnimation(blinkAnimation);
            chargingStatusText.setText("Charging"+" "+level);
            chargingStatusText.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }else {
            chargingStatusText.setText("Discharging"+" "+level);
            chargingStatusText.clearAnimation();
            chargingStatusText.setTextColor(context.getResources().getColor(R.color.gnt_red));

        }

    }

    @Override
    public void onTemperatureChanged(String temperature) {
        temperatureText.setText(temperature);
    }
}
