/*
 * Tests the start screen, which reads a battery broadcast, stores the battery health and opens
 * MainActivity when its timerThread ends. Interrupting and joining timerThread ends the wait at
 * once, and running the looper afterwards lets whatever the thread posted take effect.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.battery.Battery;
import app.battery.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FetchDataScreenTest {
    @Test
    public void storesHealthAsksForItsAdAndOpensMainWhenItsWaitEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Level 80, discharging, unplugged (0), then 300 and 4000; health for this broadcast is
        // stored as "Good".
        Battery.send(context, 80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 300, 4000);
        FetchDataScreen screen = Robolectric.buildActivity(FetchDataScreen.class).setup().get();
        Battery.idle(100);

        assertEquals("Good", context.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE).getString(PrefKeys.batteryHealthKey, null));
        assertEquals(View.GONE, screen.findViewById(R.id.my_template).getVisibility());

        screen.timerThread.interrupt();
        screen.timerThread.join();
        Battery.idle(0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingBeforeTheWaitEndsReleasesTheReceiverAndOpensNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<FetchDataScreen> controller = Robolectric.buildActivity(FetchDataScreen.class).setup();
        FetchDataScreen screen = controller.get();
        // Backing out and destroying the activity must unregister batteryReceiver and keep the
        // ended wait from opening MainActivity.
        screen.onBackPressed();
        controller.pause().stop().destroy();
        assertTrue(shadowOf((android.app.Application) context).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver == screen.batteryReceiver));

        // Ending the wait only after destroy checks that a late timer opens nothing.
        screen.timerThread.interrupt();
        screen.timerThread.join();
        Battery.idle(0);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
