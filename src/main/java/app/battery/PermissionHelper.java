/*
 * Runs three permission flows for an Activity: usage access, storage or all-files access, and
 * notifications. It reports outcomes through three callback interfaces. Each check method stores
 * its callback and context in fields, then either calls the callback at once or shows a dialog or
 * request. The outcome arrives later through onActivityResult or onRequestPermissionsResult, which
 * must be called on the same instance with the Activity's results, because they read the stored
 * callbacks, context and dialog. The context passed in is cast to Activity in several places, so
 * it must be one.
 */
package app.battery;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;

import com.zadeveloper.batterymonitorampere.phonecleanermaster.junkcleaner.R;

public class PermissionHelper {
    private StorageCallback storageCallback;
    UsageCallback usageCallback;
    NotificationCallback notificationCallback;
    Context context;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    AppCompatButton allowButton;
    ImageView cancelButton;
    TextView messageView;
    PrefStore prefStore;
    /**
     * Code 0 serves two requests: the all-files settings screen on Android R and later, and the
     * runtime read/write request below R. The first returns through onActivityResult and the
     * second through onRequestPermissionsResult. Code 1 is used only by the rationale dialog's
     * Grant button.
     */
    int allFilesRequestCode = 0;
    int storageRequestCode = 1;
    AnalyticsLogger analyticsLogger;

    /**
     * onStorageDenied can be reported before the user has answered: the rationale path calls it
     * right after showing its dialog, and again if Deny is pressed.
     */
    public interface StorageCallback {
        void onStorageGranted();
        void onStorageDenied();
    }
    /**
     * There is no denial method, so a refusal on the usage settings screen produces no callback at
     * all.
     */
    public interface UsageCallback{
        void onUsageGranted();
    }

    public interface NotificationCallback{
        void onNotificationGranted();
        void onNotificationDenied();
    }

    // Usage access check
    private boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing, so the mode alone decides the result.
        // For example, MODE_IGNORED gives false and MODE_ALLOWED gives true.
        int mode = appOps.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());

        if (mode == AppOpsManager.MODE_DEFAULT) {
            // In default mode the granted permission decides
            return (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        } else {
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
    }

    /**
     * Builds a new non-cancelable dialog on each call and keeps it in the dialog field, which the
     * result handlers dismiss once access is granted. Type "appusage" and type "image" each wire
     * their own allow action; any other type gets the storage message and no allow listener.
     */
    private void showPermissionDialog(Context context, Activity activity,String type) {
        analyticsLogger = new AnalyticsLogger(context);
        dialogBuilder = new AlertDialog.Builder(context);

        // Inflate the custom dialog layout
        View customView = LayoutInflater.from(context).inflate(R.layout.permission_dialog, null);

        // Set the custom view to the dialog builder
        dialogBuilder.setView(customView).setCancelable(false);

        allowButton = customView.findViewById(R.id.allowFiles);
        cancelButton = customView.findViewById(R.id.canncel);
        messageView = customView.findViewById(R.id.tv2);

        if (type.equals("appusage")){
            messageView.setText("To calculate battery usage we need the \"App Usage\" permission ");
        }else{
            messageView.setText(R.string.to_find_duplicate_images_and_clean_junk_we_need_the_manage_all_files_permission);
        }

        // Cancel logs the event matching the type, then finishes the given activity instead of
        // calling any callback.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("appusage")){
                    analyticsLogger.logEvent(EventNames.appUsageCancel);
                }else if (type.equals("image")){
                    analyticsLogger.logEvent(EventNames.dupCancel);
                }
                activity.finish();
            }
        });

        // Opens the system Usage Access settings with request code 10. onActivityResult re-checks
        // access for that code when the user comes back.
        if (type.equals("appusage")){
            allowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    analyticsLogger.logEvent(EventNames.appUsageAllow);
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    ((Activity) context).startActivityForResult(intent, 10);
                }
            });

        }else if(type.equals("image")){
            allowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    analyticsLogger.logEvent(EventNames.dupAllow);
                    // On R and later the user grants all-files access on this package's settings
                    // page. Below R the runtime dialog asks for read, then write, and
                    // onRequestPermissionsResult reads the answers at index 0 and 1 in that order.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            ((Activity) context).startActivityForResult(intent, allFilesRequestCode);
                        } catch (Exception e) {
                            Toast.makeText(context, "Permission required please give permission", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, allFilesRequestCode);
                    }
                }
            });
        }


        // Back presses and outside taps cannot close the dialog. It goes away only when a grant
        // result dismisses it or when Cancel finishes the activity.
        dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Shown below R when the system says a rationale is due. Grant repeats the read/write request
     * under code 1, and Deny reports denial through the stored storage callback.
     */
    private void showRationaleDialog(Context context) {
        new AlertDialog.Builder((Activity) context)
                .setTitle("Permission Required")
                .setMessage("The app requires this permission to access media files. Please grant the permission to continue.")
                .setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions((Activity)context, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                    }
                })
                .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (storageCallback != null) {
                            storageCallback.onStorageDenied();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }



    /**
     * Stores the callback and context so that onActivityResult can use them for code 10. If access
     * already exists, the callback fires synchronously and no dialog is shown.
     */
    public void checkUsageAccess(Context context, Activity activity, UsageCallback callback){
        this.usageCallback = callback;
        this.context = context;
        if (hasUsageAccess(context)) {
            if (usageCallback != null) {
                usageCallback.onUsageGranted();
            }
        }else{
            showPermissionDialog(context,activity,"appusage");

        }
    }

    /**
     * Stores the callback and context for the code 72 result in onRequestPermissionsResult.
     */
    public void checkNotificationPermission(Context context, Activity activity, NotificationCallback callback){
        this.notificationCallback = callback;
        this.context = context;
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) {
            if (notificationCallback != null) {
                notificationCallback.onNotificationGranted();
            }
        }else{
            // Below API 33 nothing is requested when the check fails, so neither notification
            // callback fires on that path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 72);
            }
        }
    }

    /**
     * The checks run in this order. On R and later, a held all-files grant succeeds at once;
     * otherwise the code falls straight to the custom dialog. Below R, read and write must both be
     * granted. If a rationale is due, the rationale dialog replaces the custom dialog and denial
     * is reported immediately.
     */
    public void requestStoragePermission(Context context, Activity activity, final StorageCallback callback) {
        prefStore = new PrefStore(context);
        this.context = context;
        this.storageCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                if (storageCallback != null) {
                    storageCallback.onStorageGranted();
                }
                return; // Permission granted, no need to proceed
            }
        } else {
            // For Android versions below R
            int writeExternalStorage = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readExternalStorage = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (writeExternalStorage == PackageManager.PERMISSION_GRANTED && readExternalStorage == PackageManager.PERMISSION_GRANTED) {
                if (storageCallback != null) {
                    storageCallback.onStorageGranted();
                }
                return; // Permission granted, no need to proceed
            }

            // shouldShowRequestPermissionRationale is true only after an earlier refusal, so a
            // first request skips this and shows the custom dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Show rationale dialog
                showRationaleDialog(context);
                if (storageCallback != null) {
                    storageCallback.onStorageDenied();
                }
                return;
            }
        }

        // Show the permission dialog
        showPermissionDialog(context, activity,"image");
    }

    // Handles the return from the settings screens
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For code 0, only R and later re-check, because older versions answer through
        // onRequestPermissionsResult. Only a grant dismisses the dialog; on denial it stays up so
        // the user can try again.
        if (requestCode == allFilesRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (storageCallback != null) {
                        storageCallback.onStorageGranted();
                    }
                } else {
                    if (storageCallback != null) {
                        storageCallback.onStorageDenied();
                    }
                }
            }
        }else if(requestCode == 10){
            // This uses the context stored by the last checkUsageAccess call. If access is still
            // missing, the dialog stays open and no callback fires.
            if (hasUsageAccess(context)){
                if (dialog != null) dialog.dismiss();
                if (usageCallback != null){
                    usageCallback.onUsageGranted();
                }
            }
        }
    }

    // Handles the runtime permission results
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults follows the requested order: read, then write. An empty array, as when the
        // request was interrupted, counts as denial. A non-empty result without both grants fires
        // no callback here and leaves the dialog open.
        if (requestCode == allFilesRequestCode) {
            if (grantResults.length > 0) {
                boolean readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writeGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (writeGranted && readGranted) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (storageCallback != null) {
                        storageCallback.onStorageGranted();
                    }
                }
            } else {
                if (storageCallback != null) {
                    storageCallback.onStorageDenied();
                }
            }
        }else if (requestCode == storageRequestCode) {
            if (grantResults.length > 0) {
                boolean readGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean writeGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (writeGranted && readGranted) {
                    if (storageCallback != null) {
                        storageCallback.onStorageGranted();
                    }
                } else {
                    new PrefStore(context).markOnboardingShown();
                    if (storageCallback != null) {
                        storageCallback.onStorageDenied();
                    }
                }
            } else {
                if (storageCallback != null) {
                    storageCallback.onStorageDenied();
                }
            }
        }else if (requestCode == 72){
            // Code 72 reports a grant or a denial; other codes report nothing.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                if (notificationCallback != null) {
                    notificationCallback.onNotificationGranted();
                }
            }else{
                if (notificationCallback != null) {
                    notificationCallback.onNotificationDenied();
                }
            }
        }
    }

    /**
     * These setters replace the callback that a later result will use, without running a check
     * again.
     */
    public void setUsageCallback(UsageCallback usageCallback) {
        this.usageCallback = usageCallback;
    }
    public void setNotificationCallback(NotificationCallback callback){
        notificationCallback = callback;
    }

    public void setStorageCallback(StorageCallback callback) {
        storageCallback = callback;
    }
}
