/*
 * Shows fixed device details from android.os.Build, the last battery temperature string saved in
 * the shared preferences, and a plug status that a BatteryReceiver pushes through
 * onPlugTypeChanged. The receiver is created and given this fragment as its listener in
 * onCreateView and unregistered in onDestroyView, so each created view gets its own receiver.
 */
package app.battery.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import app.battery.BatteryReceiver;
import app.battery.PrefKeys;

public class DeviceInfoFragment extends Fragment implements BatteryReceiver.PlugTypeListener{

    BatteryReceiver batteryReceiver;
    TextView deviceModelText,androidVersionText, buildIdText,statusText,tempText;
    String batteryTemp;
    SharedPreferences prefs;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View aboutPhoneView = inflater.inflate(R.layout.fragment_device_info, container, false);

        prefs = requireContext().getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);
        // Read once per view creation and not refreshed while shown; if nothing was stored, the
        // empty default leaves the temperature text blank.
        batteryTemp = prefs.getString("batteryTemp","");
        deviceModelText = aboutPhoneView.findViewById(R.id.tv_device_model);
        statusText= aboutPhoneView.findViewById(R.id.stauts_tv);
        androidVersionText = aboutPhoneView.findViewById(R.id.android_version_tv);
        buildIdText= aboutPhoneView.findViewById(R.id.build_id_tv);
        tempText = aboutPhoneView.findViewById(R.id.temp_tv);
        // These Build values are fixed for the running system, so they are set once and never
        // updated.
        deviceModelText.setText(Build.MODEL);
        androidVersionText.setText(Build.VERSION.RELEASE);
        buildIdText.setText(Build.ID);
        tempText.setText(batteryTemp);

        LottieAnimationView animationView = aboutPhoneView.findViewById(R.id.lottie);

// Configure failure listener
        animationView.setFailureListener(new LottieListener() {
            @Override
            public void onResult(Object result) {
                // Load failures are ignored
            }


        });
        try {
            animationView.setAnimation(R.raw.business_analyz);
        } catch (Exception e) {
            e.printStackTrace(); // Handle error loading animation
        }

        batteryReceiver = new BatteryReceiver(requireContext());
        // Registered after every text view is looked up, so a plug update arriving at once already
        // finds statusText set.
        batteryReceiver.setPlugListener(requireContext(),DeviceInfoFragment.this);

        return aboutPhoneView;
    }

    @Override
    public void onDestroyView() {
        // BatteryReceiver registered itself on the application context in onCreateView.
        requireContext().getApplicationContext().unregisterReceiver(batteryReceiver);
        super.onDestroyView();
    }

    @Override
    public void onPlugTypeChanged(String plugType) {
        // The plug type is shown exactly as the receiver passes it.
        statusText.setText(plugType);
    }
}
