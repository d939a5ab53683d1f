/*
 * Robolectric tests of the notification settings screen and the worker behind it. setUp gives each
 * test a fresh test WorkManager, and tearDown closes it again. start builds the screen through its
 * lifecycle, and toggle flips its switches. Tests that depend on background work call workersDone
 * before asserting, so the worker's start or stop of MyService has already reached the shadow
 * application.
 */
package com.smart.ampere.meter.junk.cleaner.Activities;

import android.app.Application;
import android.app.ForegroundServiceStartNotAllowedException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.appcompat.widget.SwitchCompat;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.smart.ampere.meter.junk.cleaner.Services.MyService;
import com.smart.ampere.meter.junk.cleaner.Workers.CoutineWorker;
import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.battery.PrefKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotficationSettingTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Opened under PrefKeys.prefsName so the tests can read back what the screen saved when a
        // switch changed.
        prefs = app.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);
        // Must run before the screen or workersDone asks WorkManager for its instance, because the
        // test instance has to be in place first.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
    }

    @After
    public void tearDown() {
        // Closes the test work database so the next test's initialisation starts with none of this
        // test's queued work.
        WorkManagerTestInitHelper.closeWorkDatabase();
    }

    NotficationSetting start() {
        // setup() drives the activity through create, start and resume, so its views exist and its
        // start-up code has run before a test touches them.
        return Robolectric.buildActivity(NotficationSetting.class).setup().get();
    }

    static SwitchCompat toggle(NotficationSetting screen, int id) {
        // Throws a NullPointerException on the next line if the id is not in the screen's layout.
        SwitchCompat s = screen.findViewById(id);
        s.toggle();
        return s;
    }

    /** Waits until every CoutineWorker run has finished. */
    void workersDone() throws Exception {
        // Polls up to 500 times with a 10 ms sleep, about five seconds, before failing.
        // WorkManager tags each request with its worker's class name, so every CoutineWorker
        // request is seen. With none enqueued, allMatch is true and the method returns at once.
        for (int i = 0; i < 500; i++) {
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag(CoutineWorker.class.getName()).get();
            if (infos.stream().allMatch(info -> info.getState().isFinished())) return;
            Thread.sleep(10);
        }
        throw new AssertionError("worker did not finish");
    }

    /**
     * Turning the large icon switch on turns the simple one off. The boot time switch is turned
     * off, and a rebuilt screen shows all four states restored, with the notification switch still
     * at its untouched state of on.
     */
    @Test
    public void switchesKeepTheirStateAndTheIconSwitchesStayOpposite() {
        NotficationSetting screen = start();
        SwitchCompat large = toggle(screen, R.id.lage_icon_notification_switch);
        assertTrue(large.isChecked());
        assertFalse(((SwitchCompat) screen.findViewById(R.id.simple_notification_switch)).isChecked());
        toggle(screen, R.id.boot_time_switch);

        NotficationSetting again = start();
        assertTrue(((SwitchCompat) again.findViewById(R.id.lage_icon_notification_switch)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.simple_notification_switch)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.boot_time_switch)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_notification)).isChecked());
        // The flag is read with a default of true, so false here means the screen wrote it.
        assertFalse(prefs.getBoolean(PrefKeys.simpleNotificationIconKey, true));
    }

    /**
     * Opening the screen runs the worker, which starts MyService. Switching notifications off
     * saves false and runs the worker again, which stops the service.
     */
    @Test
    public void notificationSwitchRunsTheWorkerThatStartsOrStopsTheService() throws Exception {
        NotficationSetting screen = start();
        // The started-service queue is read only after the worker has finished, so the start call
        // is already recorded.
        workersDone();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());

        toggle(screen, R.id.switch_notification);
        workersDone();
        assertFalse(prefs.getBoolean(PrefKeys.notificationShowsKey, true));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * The wrapped context throws ForegroundServiceStartNotAllowedException on every
     * startForegroundService call, as the system does for a background app. The worker must still
     * report success rather than failure.
     */
    @Test
    public void workerSucceedsWhenTheSystemRefusesABackgroundServiceStart() throws Exception {
        Context background = new ContextWrapper(app) {
            @Override
            public ComponentName startForegroundService(Intent service) {
                throw new ForegroundServiceStartNotAllowedException("app is in the background");
            }
        };
        // TestListenableWorkerBuilder builds the worker straight on this context, without
        // WorkManager, so startWork runs it once in place.
        CoutineWorker worker = TestListenableWorkerBuilder.from(background, CoutineWorker.class).build();
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get());
    }

    /**
     * The behaviour row must open the system page of this app's own notification settings, which
     * is named by the package extra.
     */
    @Test
    public void behaviourRowOpensTheSystemNotificationSettings() {
        NotficationSetting screen = start();
        screen.findViewById(R.id.notification_behaviour).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(app.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
