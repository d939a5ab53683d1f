/*
 * Walks the user through onboarding pages taken from a string array, keeping the current page as
 * an index. Next moves forward until the last page, where it logs the get-started event and
 * finishes. Skip logs its own event and finishes from any page. showPage shows the current page
 * and sets the button's label.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import app.battery.AnalyticsLogger;
import app.battery.EventNames;

/**
 * The onboarding pages. Next walks through them; Skip, or Get started on the last page, returns to
 * the screen that opened this one.
 */
public class WelcomeActivity extends AppCompatActivity {
    String[] pages;
    int page;
    TextView pageText;
    Button nextButton;
    AnalyticsLogger analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        analytics = new AnalyticsLogger(this);
        pages = getResources().getStringArray(R.array.onboarding_pages);
        pageText = findViewById(R.id.pageText);
        nextButton = findViewById(R.id.next);
        findViewById(R.id.skip).setOnClickListener(v -> {
            analytics.logEvent(EventNames.onboardSkip);
            finish();
        });
        nextButton.setOnClickListener(v -> {
            // With three pages, Next at index 0 or 1 moves forward, and Next at index 2 finishes.
            if (page < pages.length - 1) {
                page++;
                showPage();
            } else {
                analytics.logEvent(EventNames.onboardGetStarted);
                finish();
            }
        });
        showPage();
    }

    void showPage() {
        pageText.setText(pages[page]);
        // The button reads Get started only on the last page, so with a single page it reads that
        // from the start.
        nextButton.setText(page == pages.length - 1 ? R.string.get_started : R.string.next);
    }
}
