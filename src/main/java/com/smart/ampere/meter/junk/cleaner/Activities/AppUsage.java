/*
 * Lists apps by their time in the foreground over the last 24 hours, once the permission helper
 * reports usage access. onCreate asks the helper to check access, and activity results are passed
 * back to it. onUsageGranted sums each package's time from the usage stats service and lists the
 * packages with any time, longest first.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.battery.PermissionHelper;

/**
 * Lists the apps used over the last day with their time in the foreground, once usage access is
 * granted.
 */
public class AppUsage extends AppCompatActivity implements PermissionHelper.UsageCallback {
    /**
     * One day in milliseconds: 86,400,000.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    PermissionHelper permissionHelper;
    ListView usageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_usage);
        usageList = findViewById(R.id.usageList);
        permissionHelper = new PermissionHelper();
        permissionHelper.checkUsageAccess(this, this, this);
    }

    @Override
    public void onUsageGranted() {
        UsageStatsManager manager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        Map<String, Long> foreground = new HashMap<>();
        // queryUsageStats can return more than one entry for a package, so merge adds up their
        // times instead of keeping only the last.
        for (UsageStats stats : manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - DAY, now)) {
            foreground.merge(stats.getPackageName(), stats.getTotalTimeInForeground(), Long::sum);
        }
        List<Map.Entry<String, Long>> used = new ArrayList<>();
        for (Map.Entry<String, Long> entry : foreground.entrySet()) {
            // Drops packages that appear in the stats with zero foreground time.
            if (entry.getValue() > 0) used.add(entry);
        }
        // Comparing b before a sorts from the largest time to the smallest.
        used.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, Long> entry : used) {
            // Integer division keeps whole minutes: 5,430,000 ms gives 90 minutes, shown as "1 h
            // 30 min". Any time under one minute shows as "0 h 0 min".
            long minutes = entry.getValue() / 60000;
            rows.add(entry.getKey() + "  " + minutes / 60 + " h " + minutes % 60 + " min");
        }
        usageList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionHelper.onActivityResult(requestCode, resultCode, data);
    }
}
