/*
 * Offers the settings menu: each row either opens another screen, opens the system battery usage
 * screen, or shows a dialog choosing the temperature unit. setupViews must run before any click,
 * since it creates the preferences handle and the analytics logger that onClick and the dialog
 * use. The dialog writes both the unit name and the shared "temperature_key" value, keeping them
 * in step with the mode that the battery info screen toggles.
 */
package app.battery.info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.smart.ampere.meter.junk.cleaner.Activities.AlertSettingScreen;
import com.smart.ampere.meter.junk.cleaner.Activities.NotficationSetting;
import com.smart.ampere.meter.junk.cleaner.Activities.WelcomeActivity;
import com.smart.ampere.meter.junk.cleaner.Languages.LanguageSelectionActivity;
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import app.battery.AnalyticsLogger;
import app.battery.EventNames;
import app.battery.PrefKeys;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    LinearLayout notificationSettingLayout, alertSettingLayout, measureTempLayout, batterySaverLayout, onboardingLayout,languageLayout;
    SharedPreferences prefs;
    AnalyticsLogger tracker;

    private void setupViews(View rootView) {

        // Created here, before the listeners are attached, so the language click always finds a
        // logger.
        tracker = new AnalyticsLogger(requireContext());

        prefs = requireContext().getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);

        measureTempLayout = rootView.findViewById(R.id.measureTemp);
        notificationSettingLayout = rootView.findViewById(R.id.not_setting_bt);
        alertSettingLayout = rootView.findViewById(R.id.alertSetting);
        batterySaverLayout = rootView.findViewById(R.id.btry_Saver);
        onboardingLayout = rootView.findViewById(R.id.onboaring_bt);
        languageLayout = rootView.findViewById(R.id.language);



        notificationSettingLayout.setOnClickListener(this);
        alertSettingLayout.setOnClickListener(this);
        batterySaverLayout.setOnClickListener(this);
        onboardingLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);


        measureTempLayout.setOnClickListener(this);
    }

    /**
     * Builds a single-choice dialog whose choice is saved on the tap itself; OK only closes it, so
     * closing by other means still keeps the last tapped unit.
     */
    private void showTemperatureUnitDialog() {

        // Index 0 is Celsius and index 1 is Fahrenheit. The preselected index and the switch in
        // the listener both depend on this order.
        CharSequence[] charSequences = new CharSequence[]{HtmlCompat.fromHtml("<font color='#FFFFFF'>Celsius (℃)</font>", HtmlCompat.FROM_HTML_MODE_LEGACY),
                HtmlCompat.fromHtml("<font color='#FFFFFF'>Fahrenheit (°F)</font>", HtmlCompat.FROM_HTML_MODE_LEGACY)};

        // MyDialogTheme is applied here, and the item labels carry their own white font colour
        // through HTML.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.MyDialogTheme);

        builder.setTitle("Calculate Battery Temperature");

        // Celsius is preselected when the shown temperature is in Celsius (temperature_key 5 or
        // missing); 1 preselects Fahrenheit.
        builder.setSingleChoiceItems(charSequences,prefs.getInt("temperature_key",5)==1?1:0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {

                switch (which) {
                    case 0:
                        // Both keys go into one editor and one apply, so the unit name and the
                        // numeric mode are always stored together.
                        prefs.edit().putString(PrefKeys.batteryScaleKey, "Celsius").putInt("temperature_key", 5).apply();

                        break;
                    case 1:
                        prefs.edit().putString(PrefKeys.batteryScaleKey, "Fahrenheit").putInt("temperature_key", 1).apply();

                        break;
                }
            }
        });
        // OK does no saving of its own; the item listener above has already stored the choice.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show();


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View settingsView = inflater.inflate(R.layout.fragment_setting, container, false);


        setupViews(settingsView);
        LottieAnimationView animationView = settingsView.findViewById(R.id.lottie);

// Configure failure listener
        animationView.setFailureListener(new LottieListener() {
            @Override
            public void onResult(Object result) {
                // Load failures are ignored
            }


        });

        try {
            animationView.setAnimationFromUrl("https://assets10.lottiefiles.com/packages/lf20_eu5gscby.json");
        } catch (Exception e) {
            e.printStackTrace(); // Handle error loading animation
        }


        return settingsView;
    }

    @Override
    public void onClick(View v) {


        // Left null by the rows that handle themselves (the unit dialog and the battery usage
        // screen), so the check at the end starts nothing for them.
        Intent intent = null;

        switch (v.getId()) {

            case R.id.not_setting_bt:
                intent = new Intent(getContext(), NotficationSetting.class);
                break;

            case R.id.alertSetting:
                intent = new Intent(getContext(), AlertSettingScreen.class);

                break;



            case R.id.measureTemp:
                showTemperatureUnitDialog();
                break;

            case R.id.onboaring_bt:
                intent = new Intent(getContext(), WelcomeActivity.class);
                // The "main" extra is passed to the welcome screen; how it is used is decided
                // there.
                intent.putExtra("firstTime","main");
                break;

            case R.id.language:
                // The event is logged before the language screen starts, so it is recorded even if
                // that launch fails.
                tracker.logEvent(EventNames.languageSelect);

                intent = new Intent(requireContext(), LanguageSelectionActivity.class);
                intent.putExtra("isFromMain",false);
                intent.putExtra("fromApp","changeLanguage");

                break;

            case R.id.btry_Saver:
                // Uses its own intent and try/catch because a device may have no activity for the
                // power usage action, and the resulting ActivityNotFoundException is caught
                // instead of crashing.
                Intent power_usage_intent = new Intent(
                        android.content.Intent.ACTION_POWER_USAGE_SUMMARY);

                try {
                    startActivity(power_usage_intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Only the rows that set an intent reach this launch.
        if(intent!=null){

            startActivity(intent);
        }
    }
}
