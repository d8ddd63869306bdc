package ir.vellazo.homeworkout2;

import android.app.Application;

/**
 * Every field is static, so this is process-wide state that goes back to these defaults whenever
 * the process restarts.
 */
public class App extends Application {
    public static String currentLanguage = "";
    public static boolean isPremium = false;
    public static boolean isLoaded = false;
    public static boolean isAdsEnabled = false;
    public static boolean isPaidVersion = false;
    public static boolean isDarkTheme = false;
    public static boolean isNotificationsOn = false;
    /**
     * appVersion and selectedTab have no initializer and start at 0; appVersion goes into the
     * support mail subject.
     */
    public static int appVersion;
    public static long lastUpdateTime = -1;
    public static long lastSyncTime = -1;
    public static boolean isFirstRun = false;
    public static boolean isVibrationOn = true;
    public static boolean isReminderSet = false;
    public static boolean isTipsShown = true;
    public static boolean isAnimationOn = true;
    public static float defaultTextSize = 10F;
    public static boolean isDownloading = false;
    public static int selectedTab;
    public static int maxRestDays = 5;
    public static int maxWorkoutsPerDay = 6;
    public static boolean isTestMode = false;
    public static boolean isFirstLaunch = true;
    public static boolean isSoundOn = false;
}
