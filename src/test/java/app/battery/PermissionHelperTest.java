/*
 * Checks that PermissionHelper reports a refused notification permission to its callback and stays
 * silent for results under another request code.
 */
package app.battery;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    @Test
    public void notificationRefusalIsReportedAndOtherRequestCodesAreNot() {
        List<String> told = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper helper = new PermissionHelper();
        helper.checkNotificationPermission(activity, activity, new PermissionHelper.NotificationCallback() {
            @Override
            public void onNotificationGranted() {
                told.add("granted");
            }

            @Override
            public void onNotificationDenied() {
                told.add("denied");
            }
        });
        // Request code 5 is not the helper's, so no callback may fire.
        helper.onRequestPermissionsResult(5, new String[0], new int[0]);
        assertEquals(List.of(), told);
        // Code 72 with result -1, PackageManager.PERMISSION_DENIED, must produce exactly one
        // denied call.
        helper.onRequestPermissionsResult(72, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{-1});
        assertEquals(List.of("denied"), told);
    }
}
