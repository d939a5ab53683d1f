package com.smart.ampere.meter.junk.cleaner;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**
 * The application. Library manifests are not merged here, so WorkManager's start-up initializer is
 * not declared; WorkManager initializes itself on first use from this configuration instead.
 */
public class BatteryApp extends Application implements Configuration.Provider {
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
