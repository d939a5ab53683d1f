package com.smart.ampere.meter.junk.cleaner.Languages;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

/**
 * Lists the languages; a choice is saved as its language code in "MyLangPref" under
 * "selected_language", which MainActivity applies on resume, and the screen closes.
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
            finish();
        });
    }
}
