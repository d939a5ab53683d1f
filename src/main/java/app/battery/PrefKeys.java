/*
 * Holds the name of the shared preferences file and the key strings under which the app's entries
 * are stored.
 */
package app.battery;

public abstract class PrefKeys {
    /**
     * BatteryMonitor and BatteryReceiver both open this name, so they read and write one file.
     */
    public static String prefsName = "AmpereApp";
    public static String runtimePermissionKey = "runtimePermission";
    public static String batteryLowAlertKey = "batteryLowAlert";
    public static String batteryHighAlertKey = "batteryHighAlert";
    public static String customHighValueKey = "customHighValue";
    public static String customLowValueKey = "customLowValue";
    public static String batteryLevelKey = "batteryLevel";
    public static String isOnBatteryTempKey = "isOnBatteryTemp";
    public static String largeNotificationIconKey = "largeNotificationIcon";
    public static String simpleNotificationIconKey = "simpleNotificationIcon";
    public static String bootTimeKey = "bootTime";
    public static String notificationShowsKey = "notificationShows";
    public static String animationShowsKey = "animationShows";
    /**
     * The stored key is "btryVol", not the field name; existing data is found only by this text.
     */
    public static String batteryVoltageKey = "btryVol";
    public static String batteryScaleKey = "batteryScale";
    public static String appResumeKey = "app_resume";
    public static String appSessionKey = "app_session";
public static String batteryHealthKey="BatteryHealth";
    public static String customLevelKey = "customlvl";


    public static String manualNotificationKey = "manualNotification";
}
