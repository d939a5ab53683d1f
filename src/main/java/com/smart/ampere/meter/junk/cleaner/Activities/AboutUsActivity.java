/*
 * Shows the app's name and its version name, read from the package manager, in one text view.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

/**
 * Shows the app's name and version.
 */
public class AboutUsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of this app's own package fails, the text ends in "Version " with
            // nothing after it.
            version = "";
        }
        ((TextView) findViewById(R.id.aboutText)).setText(getString(R.string.app_name) + "\nVersion " + version);
    }
}
