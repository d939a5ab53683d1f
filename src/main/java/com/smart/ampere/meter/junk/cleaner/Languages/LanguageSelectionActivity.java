package com.smart.ampere.meter.junk.cleaner.Languages;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.smart.ampere.meter.junk.cleaner.Activities.MainActivity;
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import java.util.Locale;

/**
 * Lists the languages; a choice is saved as its language code in "MyLangPref" under
 * "selected_language", which MainActivity applies on resume, and the screen closes. Opened with
 * "fromApp" = "changeLanguage", it applies the language the way MainActivity does and opens
 * MainActivity anew in place of the one below, so that its drawer and tabs show the choice.
 */
public class LanguageSelectionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);
        String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView languageList = findViewById(R.id.languageList);
        languageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.language_names)));
        languageList.setOnItemClickListener((parent, view, position, id) -> {
            getSharedPreferences("MyLangPref", MODE_PRIVATE).edit()
                    .putString("selected_language", codes[position]).apply();
            if ("changeLanguage".equals(getIntent().getStringExtra("fromApp"))) {
                Resources resources = getResources();
                Configuration configuration = resources.getConfiguration();
                configuration.setLocale(new Locale(codes[position]));
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            finish();
        });
    }
}
