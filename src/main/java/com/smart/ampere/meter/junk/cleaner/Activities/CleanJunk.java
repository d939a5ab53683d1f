/*
 * Scans for junk files, reports how many there are and their size, and deletes them once the user
 * confirms. onCreate wires the scan button and asks the permission helper for storage access; the
 * helper's callbacks enable or disable the button, and permission and activity results are passed
 * back to it. scan fills the shared junkFiles set through collect and opens a dialog whose Yes
 * runs clean. clean deletes from that same set and then empties it. Each step logs an analytics
 * event.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import app.battery.AnalyticsLogger;
import app.battery.EventNames;
import app.battery.PermissionHelper;

/**
 * Finds junk files (everything in the app's cache directories, and .tmp and .log files in shared
 * storage), shows their count and size, and deletes them when the user agrees.
 */
public class CleanJunk extends AppCompatActivity implements PermissionHelper.StorageCallback {
    PermissionHelper permissionHelper;
    AnalyticsLogger analytics;
    Button scanButton;
    TextView resultText;
    /**
     * A set, so a file reached by more than one of the three walks is counted and deleted once;
     * insertion order is kept.
     */
    Set<File> junkFiles = new LinkedHashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_junk);
        analytics = new AnalyticsLogger(this);
        scanButton = findViewById(R.id.scanJunk);
        resultText = findViewById(R.id.junkResult);
        scanButton.setOnClickListener(v -> scan());
        permissionHelper = new PermissionHelper();
        permissionHelper.requestStoragePermission(this, this, this);
    }

    @Override
    public void onStorageGranted() {
        scanButton.setEnabled(true);
    }

    @Override
    public void onStorageDenied() {
        scanButton.setEnabled(false);
    }

    void scan() {
        analytics.logEvent(EventNames.tapToScan);
        // Clears the earlier result so a repeat scan does not add to it.
        junkFiles.clear();
        collect(getCacheDir(), false);
        // The external cache lies inside shared storage, so its .tmp and .log files are met again
        // by the next walk; the set keeps each of them once.
        collect(getExternalCacheDir(), false);
        collect(Environment.getExternalStorageDirectory(), true);
        long size = 0;
        // Sizes are summed once here; for example, files of 1 MB, 512 KB and 512 KB report 2 MB.
        for (File file : junkFiles) size += file.length();
        analytics.logEvent(EventNames.completeScan);
        resultText.setText(getString(R.string.junk_found, junkFiles.size(), Formatter.formatFileSize(this, size)));
        // When nothing is found, only the count is shown and no dialog opens.
        if (junkFiles.isEmpty()) return;
        new AlertDialog.Builder(this)
                .setMessage(R.string.clean_junk_question)
                .setPositiveButton("Yes", (dialog, which) -> clean())
                .setNegativeButton("No", (dialog, which) -> analytics.logEvent(EventNames.cleanJunkFilesNo))
                .show();
    }

    void clean() {
        analytics.logEvent(EventNames.cleanJunkFilesYes);
        int deleted = 0;
        long freed = 0;
        for (File file : junkFiles) {
            // The length is read before deleting because a deleted file reports 0; a file that
            // fails to delete adds to neither count.
            long length = file.length();
            if (file.delete()) {
                deleted++;
                freed += length;
            }
        }
        // The set is emptied after each clean, including any files that failed to delete, so only
        // a new scan refills it.
        junkFiles.clear();
        analytics.logEvent(EventNames.cleanJunkFilesDone);
        resultText.setText(getString(R.string.junk_cleaned, deleted, Formatter.formatFileSize(this, freed)));
    }

    /** Adds the files under dir: all of them, or with junkNamesOnly the .tmp and .log ones. */
    void collect(File dir, boolean junkNamesOnly) {
        // listFiles returns null for a path that is not a readable directory, and
        // getExternalCacheDir returns null when that storage is unavailable; either case ends this
        // walk.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are walked with the same filter, so under shared storage a .log file
                // is collected at any depth.
                collect(file, junkNamesOnly);
            } else if (!junkNamesOnly || file.getName().endsWith(".tmp") || file.getName().endsWith(".log")) {
                junkFiles.add(file);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        permissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
