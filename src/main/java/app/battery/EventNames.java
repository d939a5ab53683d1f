/*
 * Holds the event names passed to AnalyticsLogger.logEvent, as public static String fields of an
 * abstract class that is read only through its statics. PermissionHelper uses the four app-usage
 * and duplicate-photo allow and cancel names. Because the fields are not final, any code can
 * reassign a name at run time.
 */
package app.battery;

public abstract class EventNames {
    public static String dupPhotosDelete ="dup_photos_delete";

    public static String splashLoad ="splash_load";
    public static String languageSelect ="language_select";
    public static String onboardSkip = "onboard_skip";
    public static String onboardGetStarted = "onboard_get_started";
    public static String homeScreen ="home_screen";
    public static String homeSlider = "home_slider";
    public static String homeNoAds = "home_no_ads";
    public static String homeOnboard = "home_onboard";
    public static String homeBattery = "home_battery";
    public static String homeSetting = "home_setting";
    public static String homeDevice = "home_device";
    public static String homeCleaner = "home_cleaner";
    public static String homeCurrent = "home_current";
    public static String cleanerJunk = "cleaner_junk";
    public static String tapToScan = "tap_to_scan";
    public static String completeScan = "complete_scan";
    /**
     * Each value is used as-is as the event name and as its one bundle key, so case matters: this
     * one ends in "Yes" and the next in "NO", and they are logged as written.
     */
    public static String cleanJunkFilesYes = "clean_junk_files_Yes";
    public static String cleanJunkFilesNo = "clean_junk_files_NO";
    public static String cleanJunkFilesDone = "clean_junk_files_done";
    public static String appUsage = "app_usage";
    public static String appUsageAllow = "app_usage_allow";
    public static String appUsageCancel = "app_usage_cancel";
    public static String dupPhotos = "dup_photos";
    public static String dupAllow = "dup_allow";
    public static String dupCancel = "dup_cancel";
    public static String dupPhotoSelect = "dup_photo_select";


}
