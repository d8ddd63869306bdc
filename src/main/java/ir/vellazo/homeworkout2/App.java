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

    /** The nutrition app is installed (checked at launch). */
    public static boolean nutritionAppInstalled = false;
    /** Every plan is owned ("p-All", or the old pro version). */
    public static boolean isProVersion = false;
    public static boolean canShowRateDialog = true;
    public static boolean keepScreenOn = false;
    /** The talking coach speaks. */
    public static boolean voiceEnabled = true;
    /** The coach's recordings: true picks the female (Persian) set. */
    public static boolean voiceGenderIsFemale = true;
    /** Ten times the rest-time multiplier, 3..20. */
    public static float restTimeCoefficient10x = 10F;
    /** The limited offer window, from the first visit; -1 until set. */
    public static long discountStartTime = -1;
    public static long discountEndTime = -1;
    /** Unlock time of the programs marked free for a while (ProgramIsFree 3); never set here. */
    public static long freeAccessUntil = -1;
    public static int appVisitCount = 0;
    /** The four single plans: gain (bulk) / lose (fat loss), no equipment / dumbbell. */
    public static boolean proGNe = false;
    public static boolean proGWd = false;
    public static boolean proLNe = false;
    public static boolean proLWd = false;
    /** At least one plan is owned. */
    public static boolean hasAnyPro = false;
    /** Store choice; read but has no effect. */
    public static boolean marketFlag = false;
    /** Read but without effect. */
    public static boolean isNogareh = false;
    public static boolean f = false;

    /** Picker state of the program dialogs, kept for the process only. */
    public static int selectedDay = 0;
    public static int countIndex = 0;
    /** -4 after a custom text was picked. */
    public static int durationIndex = 0;
    /** Exactly one of the three value kinds is chosen; a new pick starts as a duration. */
    public static boolean countMode = false;
    public static boolean durationMode = true;
    public static boolean typeMode = false;
    public static String customValue = "";
    /** The one-side flag last set in the add dialogs. */
    public static boolean programActive = false;
}
