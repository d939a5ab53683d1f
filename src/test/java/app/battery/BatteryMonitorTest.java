/*
 * Robolectric tests of BatteryMonitor. The first test feeds charging broadcasts with set currents
 * straight to the monitor's receiver and checks the ranges reported through the listener. The
 * second lets the monitor run and counts its receiver registrations before and after stop. The
 * listener records only range updates, as "max/min".
 */
package app.battery;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {
    final List<String> ranges = new ArrayList<>();
    final BatteryMonitor.MonitorListener listener = new BatteryMonitor.MonitorListener() {
        @Override
        public void onTemperatureChanged(String tempString) {
        }

        @Override
        public void onChargeUpdated(long current, String chargerType, String currentLabel, boolean chargerPlugged, String level) {
        }

        @Override
        public void onRangeUpdated(long max, long min) {
            ranges.add(max + "/" + min);
        }
    };

    @Test
    public void chargingRangeWidensWithNewExtremesAndRestartsAfterDischarging() {
        Application app = RuntimeEnvironment.getApplication();
        BatteryMonitor monitor = new BatteryMonitor();
        monitor.start(app, listener);
        Intent charging = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // Currents are given in microamps; the expected values show them reported in milliamps, so
        // 1,500,000 is reported as 1500.
        for (long microamps : new long[]{1_500_000, 2_000_000, 1_000_000, 1_200_000}) {
            shadowOf(app.getSystemService(BatteryManager.class)).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, microamps);
            monitor.batteryReceiver.onReceive(app, charging);
        }
        // Max and min start at the first reading and move only for new extremes: 2000 raises the
        // max, 1000 lowers the min, and 1200 changes neither.
        assertEquals(List.of("1500/1500", "2000/1500", "2000/1000", "2000/1000"), ranges);

        // A full status between charging broadcasts is expected to reset the range, so the next
        // charging reading, still 1,200,000 µA, starts over at 1200/1200.
        monitor.batteryReceiver.onReceive(app, new Intent(charging).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        monitor.batteryReceiver.onReceive(app, charging);
        assertEquals("1200/1200", ranges.get(ranges.size() - 1));
        monitor.stop();
    }

    long registrations(Application app, BatteryMonitor monitor) {
        // Counts registrations of this monitor's own receiver and ignores any other receivers on
        // the application.
        return shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver == monitor.batteryReceiver).count();
    }

    @Test
    public void theRefreshLoopKeepsOneRegistrationAndStopReleasesIt() {
        Application app = RuntimeEnvironment.getApplication();
        BatteryMonitor monitor = new BatteryMonitor();
        monitor.start(app, listener);
        // Runs 6.1 seconds of main looper time so that any periodic refresh the monitor schedules
        // has run; one registration must still remain.
        Battery.idle(6100);
        assertEquals(1, registrations(app, monitor));
        monitor.stop();
        assertEquals(0, registrations(app, monitor));
    }
}
