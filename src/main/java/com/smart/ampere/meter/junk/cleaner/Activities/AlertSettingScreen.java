/*
 * Battery alert settings screen. onCreate reads from one SharedPreferences file the last stored
 * battery level, temperature and voltage, the section expand states, three alert toggles and the
 * custom low and high thresholds, shows them, and attaches listeners that write each change
 * straight back with apply(). Two edit dialogs check a new threshold against the stored battery
 * level before saving it, and three text views send a sample low, full or temperature notification
 * through AlertNotifier. The ad manager is created and asked to load an ad before the layout is
 * set, and leaving by back or the toolbar's up arrow goes through onBackPressed, which then calls
 * showAd.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import alerts.AlertNotifier;
import com.smart.ampere.meter.junk.cleaner.ADs.ReviewAdManager;
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;
import app.battery.PrefKeys;

public class AlertSettingScreen extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolBar;
    ImageView hideIcon, dropIcon;
    LinearLayout lowLevelLayout, highLevelLayout;
    SwitchCompat fullAlertSwitch, lowAlertSwitch,tempAlertSwitch;
    SharedPreferences preferences;
    /**
     * Reassigned from preferences.edit() before each write, so no editor is held between writes.
     */
    SharedPreferences.Editor editor;
    ImageView editHighLevel, editLowLevel;
    /**
     * Copies of the stored toggles, taken once in onCreate; the switch listeners write preferences
     * but never update these fields.
     */
    boolean fullAlertEnabled, lowAlertEnabled,tempAlertEnabled;
    AlertDialog lowLevelDialog, highLevelDialog;
    AlertDialog.Builder lowLevelDialogBuilder, highLevelDialogBuilder;
    EditText lowLevelInput, highLevelInput;
    Button lowLevelOkButton, highLevelOkButton;
    TextView highLevelText, lowLevelText;
    /**
     * Threshold strings as read in onCreate; the OK handlers update the text views and preferences
     * but not these fields.
     */
    String highLevel, lowLevel;
    /**
     * Read once in onCreate and never refreshed while the screen is open, so the sample
     * notifications and both threshold checks use that snapshot. With the default 0 no low
     * threshold can pass, since it must be both above 0 and below the level.
     */
    int batteryLevel;
    TextView fullAlertText, lowAlertText,highTempAlertText;
    String temperature,voltage;

    AlertNotifier alertNotifier;
    /**
     * Chooses between the two AlertNotifier calls in onClick.
     */
    boolean notificationsEnabled;
    ReviewAdManager adManager;
    /**
     * Restore whether each threshold section was left open; the high section uses
     * manualNotificationKey and the low one customLevelKey, the same keys the arrow listeners
     * write.
     */
    boolean lowLevelExpanded, highLevelExpanded;

    /**
     * Returns true after onBackPressed so the up action counts as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();

        return true;

    }

    /**
     * showAd is called only after the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        adManager.showAd();
    }

    /**
     * Handles only the three sample-alert text views registered in onCreate. When
     * notificationsEnabled is true it calls show() with a value, a title, a number and a tag;
     * otherwise sendAlert() gets the same arguments plus voltage, temperature and the level text.
     * For example, with batteryLevel 37 the low and full cases pass "37%" as the value, while the
     * temperature case passes the stored temperature string, "34" if none was saved.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.low_manually_alert:
                if (notificationsEnabled) {
                    alertNotifier.show(AlertSettingScreen.this, batteryLevel + "%", "Battery low", 42, "low");
                } else {
                    alertNotifier.sendAlert(AlertSettingScreen.this, batteryLevel + "%", "Battery low ", 42, "low", voltage,
                            temperature, batteryLevel + "%");
                }
                break;

            case R.id.full_manually_alert:
                if (notificationsEnabled) {
                    alertNotifier.show(AlertSettingScreen.this, batteryLevel + "%", "Battery full", 41, "high");
                } else {
                    alertNotifier.sendAlert(AlertSettingScreen.this, batteryLevel + "%", "Battery full", 41, "high", voltage,
                            temperature, batteryLevel + "%");
                }
                break;

            case R.id.high_temp_manually_alert:
                if (notificationsEnabled) {
                    alertNotifier.show(AlertSettingScreen.this, temperature, "Battery Temperature", 43, "temp");
                } else {
                    // The three trailing arguments are the same stored snapshot in every case;
                    // only the value, title, number and tag differ.
                    alertNotifier.sendAlert(AlertSettingScreen.this, temperature, "Battery Temperature", 43, "temp",
                            voltage, temperature, batteryLevel+"%");
                }
                break;
        }
    }

    /**
     * Builds all state in one pass: views, preference snapshot, dialogs, listeners, then the
     * toolbar. Nothing is restored from savedInstanceState; every value comes from
     * SharedPreferences.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = new ReviewAdManager(this, this);
        adManager.requestAd(getString(R.string.admobe_interstitial_alert_setting));
        alertNotifier = new AlertNotifier();
        setContentView(R.layout.activity_alert_setting_screen);

        toolBar = findViewById(R.id.tool_bar);
        hideIcon = findViewById(R.id.hide);
        dropIcon = findViewById(R.id.dropIcon1);
        highLevelText = findViewById(R.id.high_level_tv);
        lowLevelText = findViewById(R.id.low_level_tv);
        fullAlertText = findViewById(R.id.full_manually_alert);
        lowAlertText = findViewById(R.id.low_manually_alert);
        highTempAlertText = findViewById(R.id.high_temp_manually_alert);

        // If nothing is stored yet, the level is 0, the temperature is "34" and the voltage is
        // "4.5V".
        preferences = getSharedPreferences(PrefKeys.prefsName, MODE_PRIVATE);
        batteryLevel = preferences.getInt(PrefKeys.batteryLevelKey, 0);
        // Both expand flags and the notification and temperature flags default to true, so on
        // first launch both sections are open and show() is used.
        highLevelExpanded = preferences.getBoolean(PrefKeys.manualNotificationKey, true);
        lowLevelExpanded = preferences.getBoolean(PrefKeys.customLevelKey, true);
        notificationsEnabled = preferences.getBoolean(PrefKeys.simpleNotificationIconKey,true);
        tempAlertEnabled = preferences.getBoolean(PrefKeys.isOnBatteryTempKey, true);
        temperature = preferences.getString("batteryTemp","34");
        voltage = preferences.getString(PrefKeys.batteryVoltageKey,"4.5V");

        lowLevelLayout = findViewById(R.id.custom_level);
        highLevelLayout = findViewById(R.id.custom_level1);
        fullAlertSwitch = findViewById(R.id.battery_full_switch);
        lowAlertSwitch = findViewById(R.id.battery_low_switch);
        editHighLevel = findViewById(R.id.edit_high_level);
        editLowLevel = findViewById(R.id.edit_low_level);
        tempAlertSwitch = findViewById(R.id.battery_tem_switch);

        lowLevelDialogBuilder = new AlertDialog.Builder(this);
        highLevelDialogBuilder = new AlertDialog.Builder(this);
        // Thresholds are stored as strings, not ints, so the labels show them exactly as saved;
        // defaults are 15 and 100.
        lowLevel = preferences.getString(PrefKeys.customLowValueKey, "15");
        highLevel = preferences.getString(PrefKeys.customHighValueKey, "100");
        highLevelText.setText(highLevel);
        lowLevelText.setText(lowLevel);

        fullAlertText.setOnClickListener(this);
        lowAlertText.setOnClickListener(this);
        highTempAlertText.setOnClickListener(this);

        Log.d("level", highLevelExpanded + "");
        Log.d("level1", lowLevelExpanded + "");

        // Expanded sections show the next-arrow drawable turned 270 degrees, collapsed ones the
        // drop-down drawable turned 90 degrees. The arrow click listeners below use the same
        // pairs, so a change must be made in both places.
        if (highLevelExpanded) {
            highLevelLayout.setVisibility(View.VISIBLE);
            dropIcon.setImageResource(R.drawable.baseline_navigate_next_24);
            dropIcon.setRotation(270);

        } else {
            highLevelLayout.setVisibility(View.GONE);
            dropIcon.setImageResource(R.drawable.baseline_arrow_drop_down_24);
            dropIcon.setRotation(90);
        }

        if (lowLevelExpanded) {
            lowLevelLayout.setVisibility(View.VISIBLE);
            hideIcon.setImageResource(R.drawable.baseline_navigate_next_24);
            hideIcon.setRotation(270);


        } else {

            lowLevelLayout.setVisibility(View.GONE);
            hideIcon.setImageResource(R.drawable.baseline_arrow_drop_down_24);
            hideIcon.setRotation(90);

        }



        // Each dialog inflates custom_dialog separately, giving it its own textId field and OK
        // button. Inflating with a null root leaves the view without a parent; the check removes
        // it only if one is set.
        final View lowLevelDialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);
        ViewGroup parent = (ViewGroup) lowLevelDialogView.getParent();
        if (parent != null) {
            parent.removeView(lowLevelDialogView);
        }

        final View highLevelDialogView = LayoutInflater.from(this).inflate(R.layout.custom_dialog, null);
        // Each builder keeps its view, and every tap on an edit icon creates a fresh dialog from
        // that builder.
        highLevelDialogBuilder.setView(highLevelDialogView);
        lowLevelDialogBuilder.setView(lowLevelDialogView);
        lowLevelInput = lowLevelDialogView.findViewById(R.id.textId);
        highLevelInput = highLevelDialogView.findViewById(R.id.textId);
        lowLevelOkButton = lowLevelDialogView.findViewById(R.id.dialogButtonOK);
        highLevelOkButton = highLevelDialogView.findViewById(R.id.dialogButtonOK);


        lowLevelOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before it is checked and stored, so " 20 " is saved as "20".
                // A value is accepted only if it is in 1..100 and lower than batteryLevel. An
                // empty entry only shows a toast.
                String enteredText = lowLevelInput.getText().toString().trim();
               // The dialog closes before validation, so a rejected value shows its toast with the
               // dialog gone and the user must tap the edit icon again. lowLevelDialog is set by
               // the edit icon listener, the only path that shows this button.
               lowLevelDialog.dismiss();
                if (enteredText.length() > 0) {
                    int level = Integer.parseInt(enteredText);

                    // With batteryLevel 60: "20" is saved and shown, "75" is in range but not
                    // lower so the lower-than toast appears, and "0" or "120" get the range toast.
                    if(level>0&&level<=100) {
                        if (level < batteryLevel) {
                            lowLevelText.setText(enteredText);
                            editor = preferences.edit();
                            editor.putString(PrefKeys.customLowValueKey, enteredText);
                            editor.apply();
                        } else {
                            Toast.makeText(AlertSettingScreen.this, "Entered value must be lower than current battery level",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(AlertSettingScreen.this, "Value must be greater than 0 and less than or equal to 100",
                                Toast.LENGTH_SHORT).show();
                    }

                }else{

                    Toast.makeText(AlertSettingScreen.this, "Please Enter Value", Toast.LENGTH_SHORT).show();
                }
            }
        });

        highLevelOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the low handler, but the value must be above batteryLevel and the dialog
                // is dismissed before the text is read.
                highLevelDialog.dismiss();
                String enteredText = highLevelInput.getText().toString().trim();

                if (enteredText.length() > 0) {
                    int level = Integer.parseInt(enteredText);

                    if(level>0&&level<=100) {
                        // With batteryLevel 60, "90" is saved and "60" is rejected because the
                        // check is strict; at a stored level of 100 no high threshold can be
                        // saved.
                        if (level > batteryLevel) {
                            highLevelText.setText(enteredText);
                            editor = preferences.edit();
                            editor.putString(PrefKeys.customHighValueKey, enteredText);
                            editor.apply();
                        } else {
                            Toast.makeText(AlertSettingScreen.this, "Entered value must be greater than current battery level",
                                    Toast.LENGTH_SHORT).show();
                        }
                   }else{
                        Toast.makeText(AlertSettingScreen.this, "Value must be greater than 0 and less than or equal to 100",
                                Toast.LENGTH_SHORT).show();
                    }
                }else{

                    Toast.makeText(AlertSettingScreen.this, "Please Enter Value", Toast.LENGTH_SHORT).show();
                }
            }
        });

        editLowLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detach the dialog content so it can be attached to the new dialog
                ViewGroup parent = (ViewGroup) lowLevelDialogView.getParent();
                if (parent != null) {
                    parent.removeView(lowLevelDialogView);
                }
                lowLevelDialog = lowLevelDialogBuilder.create();
                lowLevelDialog.show();

            }
        });

        editHighLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same detach step as the low icon: the new dialog adds the builder's view as a
                // child, and adding a view that still has a parent throws IllegalStateException.
                ViewGroup parent = (ViewGroup) highLevelDialogView.getParent();
                if (parent != null) {
                    parent.removeView(highLevelDialogView);
                }
                highLevelDialog = highLevelDialogBuilder.create();
                highLevelDialog.show();
            }
        });
        // Read after the edit listeners are attached: setOnClickListener makes a view clickable,
        // so the setClickable(false) calls below must follow it or a disabled alert's edit icon
        // would stay tappable.
        fullAlertEnabled = preferences.getBoolean(PrefKeys.batteryHighAlertKey, false);
        lowAlertEnabled = preferences.getBoolean(PrefKeys.batteryLowAlertKey, false);
        
        // setChecked runs here before the full and low change listeners are attached further down,
        // so restoring the state writes nothing back.
        if (!lowAlertEnabled) {
            lowAlertSwitch.setChecked(false);
            editLowLevel.setImageResource(R.drawable.baseline_edit_24);
            editLowLevel.setClickable(false);
        } else {
            lowAlertSwitch.setChecked(true);
            editLowLevel.setImageResource(R.drawable.ic_baseline_edit_24);
            editLowLevel.setClickable(true);
        }

        if (!fullAlertEnabled) {
            fullAlertSwitch.setChecked(false);
            editHighLevel.setImageResource(R.drawable.baseline_edit_24);
            editHighLevel.setClickable(false);
        } else {

            fullAlertSwitch.setChecked(true);
            editHighLevel.setImageResource(R.drawable.ic_baseline_edit_24);
            editHighLevel.setClickable(true);
        }

        // Unlike the other two switches, this listener is attached before the stored state is
        // applied, so setChecked(true) below fires it and writes the same value again.
        tempAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){

                    editor = preferences.edit();
                    editor.putBoolean(PrefKeys.isOnBatteryTempKey,true);
                    editor.apply();

                }
                else{

                    editor = preferences.edit();
                    editor.putBoolean(PrefKeys.isOnBatteryTempKey,false);
                    editor.apply();

                }
            }
        });

        if(!tempAlertEnabled){

            tempAlertSwitch.setChecked(false);
        }else{

            tempAlertSwitch.setChecked(true);

        }

        fullAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Enabling an alert also makes its edit icon tappable with the active drawable;
                // disabling swaps to the other drawable and blocks taps, matching the initial
                // setup above.
                if (isChecked) {
                    editor = preferences.edit();
                    editor.putBoolean(PrefKeys.batteryHighAlertKey, true);
                    editor.apply();
                    editHighLevel.setImageResource(R.drawable.ic_baseline_edit_24);
                    editHighLevel.setClickable(true);
                } else {
                    editor = preferences.edit();
                    editor.putBoolean(PrefKeys.batteryHighAlertKey, false);
                    editor.apply();
                    editHighLevel.setImageResource(R.drawable.baseline_edit_24);
                    editHighLevel.setClickable(false);
                }

            }
        });

        // Same pattern as the full switch, for the low alert key and the low edit icon.
        lowAlertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {

                    editor = preferences.edit();
                    editor.putBoolean(PrefKeys.batteryLowAlertKey, true);
                    editor.apply();
                    editLowLevel.setImageResource(R.drawable.ic_baseline_edit_24);
                    editLowLevel.setClickable(true);
                } else {
                    editor = preferences.edit();
                    editor.putBoolean(PrefKeys.batteryLowAlertKey, false);
                    editor.apply();
                    editLowLevel.setImageResource(R.drawable.baseline_edit_24);
                    editLowLevel.setClickable(false);
                }
            }
        });

        // Toggles from the section's current visibility rather than from highLevelExpanded, and
        // saves the new state so the next onCreate restores it.
        dropIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (highLevelLayout.getVisibility() == View.VISIBLE) {
                    highLevelLayout.setVisibility(View.GONE);
                    preferences.edit().putBoolean(PrefKeys.manualNotificationKey, false).apply();
                    dropIcon.setImageResource(R.drawable.baseline_arrow_drop_down_24);
                    dropIcon.setRotation(90);

                } else {
                    preferences.edit().putBoolean(PrefKeys.manualNotificationKey, true).apply();
                    dropIcon.setImageResource(R.drawable.baseline_navigate_next_24);
                    highLevelLayout.setVisibility(View.VISIBLE);
                    dropIcon.setRotation(270);

                }

            }
        });

        // Same toggle for the low section, saved under customLevelKey.
        hideIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (lowLevelLayout.getVisibility() == View.VISIBLE) {
                    lowLevelLayout.setVisibility(View.GONE);
                    preferences.edit().putBoolean(PrefKeys.customLevelKey, false).apply();
                    hideIcon.setImageResource(R.drawable.baseline_arrow_drop_down_24);
                    hideIcon.setRotation(90);
                } else {
                    preferences.edit().putBoolean(PrefKeys.customLevelKey, true).apply();
                    hideIcon.setImageResource(R.drawable.baseline_navigate_next_24);
                    lowLevelLayout.setVisibility(View.VISIBLE);
                    hideIcon.setRotation(270);

                }

            }
        });


        // The toolbar is installed last; its up arrow reaches onOptionsItemSelected or
        // onSupportNavigateUp, both of which call onBackPressed.
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("Alert Setting");
        }
    }

    /**
     * Routes the home item to onBackPressed so this path also calls showAd; any other item gets
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected( final MenuItem item) {

        boolean val = false;

        final int id = item.getItemId();

        if(id==android.R.id.home){

            onBackPressed();
            val = true;

        }else{

            val = super.onOptionsItemSelected(item);

        }

        return val;
    }
}
