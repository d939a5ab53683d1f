/*
 * Lets Robolectric tests feed in battery state. send posts a sticky ACTION_BATTERY_CHANGED with
 * the given level, status, plug, temperature and voltage. idle runs the main looper for a span of
 * simulated time, so receivers and posted tasks run.
 */
package app.battery;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: sends the sticky battery broadcast that the app reads, and lets the main looper run. */
public final class Battery {
    public static void send(Context context, int level, int status, int plugged, int tenthsCelsius, int millivolts) {
        // The broadcast is sticky, so code that registers later still reads these values; a scale
        // of 100 makes the level a percentage.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, millivolts)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // Zero time runs only what is already due, which delivers the broadcast before send
        // returns.
        idle(0);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
