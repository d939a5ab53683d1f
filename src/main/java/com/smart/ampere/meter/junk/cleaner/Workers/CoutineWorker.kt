/*
 * Keeps MyService in line with the notification setting each time WorkManager runs this worker.
 * doWork reads the flag from shared preferences, with a default of true. When the flag is on and
 * isServiceRunning finds no MyService among the running services, it starts the service; when the
 * flag is off, it stops the service. Both service calls run on Dispatchers.IO, and every path
 * returns success.
 */
package com.smart.ampere.meter.junk.cleaner.Workers

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.battery.PrefKeys
import com.smart.ampere.meter.junk.cleaner.Services.MyService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The constructor context is kept as a property for the preferences lookup, the ActivityManager
 * query and the service intents.
 */
class CoutineWorker(private val context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {

        val prefs =
            context.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE)
        val notificationsEnabled = prefs.getBoolean(PrefKeys.notificationShowsKey, true)
        if(notificationsEnabled) {
            Log.d("notification","${notificationsEnabled}")
            // Skips the start when MyService is already listed as running.
            if (isServiceRunning()) {

                Log.i(TAG, "Service is running")
            } else {

                // CoroutineWorker runs doWork on Dispatchers.Default by default, and this block
                // moves the service call to the IO dispatcher.
                withContext(Dispatchers.IO) {

                    val serviceIntent = Intent(context, MyService::class.java)
                    Log.i(TAG, "Launching tracker")
                    // From Android O onward, a background app must use startForegroundService, and
                    // MyService then has to call startForeground shortly after it starts. From
                    // Android 12 the system refuses that start while the app is in the background
                    // (ForegroundServiceStartNotAllowedException, an IllegalStateException): the
                    // service is then not started, and the work still succeeds.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            context.startForegroundService(serviceIntent)
                        } catch (e: IllegalStateException) {
                            Log.w(TAG, "Service not started", e)
                        }
                    } else {
                        context.startService(serviceIntent)
                    }
                }
            }
        }
        else{
            Log.d("notification","${notificationsEnabled}")
            // stopService returns false rather than throwing when MyService is not running, so
            // this branch works whether or not the service is up.
            withContext(Dispatchers.IO) {

                val serviceIntent = Intent(context, MyService::class.java)
                Log.i(TAG, "Launching tracker")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.stopService(serviceIntent)
                } else {
                    context.stopService(serviceIntent)
                }
            }
        }

        // Reported as success even when the start was refused, so WorkManager does not retry this
        // run.
        return Result.success()
    }


    fun isServiceRunning(): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE lifts the cap on how many entries come back. From Android O this
        // deprecated call lists only the caller's own services, which still covers MyService.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name.
            if (MyService::class.java.getName() == service.service.className) {
                return true
            }

        }
        return false
    }

    companion object {
        private var TAG = "service"
    }

}
