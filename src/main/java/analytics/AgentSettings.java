/*
 * Holds every agent setting in one shared object that the other classes read and write directly.
 * getInstance creates it lazily. Tests set instance to null to get fresh defaults, while the
 * persisted part is saved and loaded by AgentStore. The version and device-id helpers query the
 * package manager and Secure settings through context, which must be set before they are called.
 */
package analytics;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import core.logging.AgentLog;

/**
 * The agent's one settings object, shared through getInstance(). AgentStore saves and loads the
 * persisted part in its AgentConfig table.
 */
public class AgentSettings {
    /**
     * Setting this to null makes the next getInstance() return an object with only the defaults
     * below, as the tests do before reloading the saved config.
     */
    public static AgentSettings instance;

    public String logTag = AgentSettings.class.getName();

    /**
     * getAppVersion and getDeviceId dereference this without a check, so it must be set before
     * they are called.
     */
    public Context context;

    // app and agent
    public String appKey = "";
    public String channel;
    public String appName;
    public String versionCode = "";
    public String oldVersionCode;
    public int dbVersion = 1;
    public String sdkMode;
    public int sdkStatus;
    public boolean debugEnabled;
    public boolean reportLocationEnabled;
    public String optOutFlag = "0";
    public boolean limitAdTracking;

    // user and device
    public String userId;
    public String advertisingId;
    public String imei;
    public String androidPushToken;
    public String iosPushToken;
    public String uninstallToken;
    public String fcmToken;
    public boolean uninstallFlag;
    public boolean sendFcmTrue;

    // tracker server
    public String baseUrl;
    public String baseUrlUpdate;
    public String logUploadUrl;
    public String regUploadURL;
    public String registerPath = "/register";
    public String logUploadPath = "/log";
    public String gaidPath = "/gaid";
    public String fcmTokenPath = "/fcm";
    /**
     * Names one of the actions that AgentRegistry.dispatch maps to a log upload.
     */
    public String flushConfig = "com.pepper.android.ACTION_UPLOAD_LOG";
    public boolean autoFlush = false;
    public boolean pendingInstall = false;
    public boolean syncOnUserId = false;
    public String keyOne = "";
    public String keyTwo = "";
    public String snakeCaseKey = "";
    public List<String> blockedEvents = new ArrayList<String>();
    /**
     * The example makes a flush due by subtracting 60 from this value.
     */
    public long lastFlushTime;

    // install and attribution
    public String referrer;
    public String installSource;
    public String installDate;
    public long installEpoch;
    public long openTime;
    public boolean isFirstLaunch;
    public long clickTime;
    public long installStartTime;
    public int campId;
    public String campaignName;
    public int pcId;
    public String channelName;
    public String publisher;
    public String campaignSource;
    public String campaignMedium;
    public String campaignType;
    public String campaignIds;
    public String creative;
    public String adInfo;
    public String miscKey;
    public String miscValue;
    public String miscType;
    public String miscData;
    public String miscExtra;

    // sessions, flows and windows
    public int sessionTimeout = 30;
    public String sessionId;
    public String currentSessionId;
    public SessionRecord currentSession;
    public WindowRecord currentWindow;
    public FlowRecord currentFlow;
    /**
     * Written by AgentRegistry.uploadLog with the millisecond time at which an upload began.
     */
    public long flowCutoff;
    public int flowCount;
    public long lastActivityTime;

    // other persisted values
    public boolean calledBrowser;
    public boolean deepLinkFlag;
    public boolean isEventAlreadyFired;
    public boolean isEventPermFired;
    public int paidClick;
    public String clickId;
    public int totalEcount;
    public int ecountCounting;
    public int ecountComputing;
    public int ecntunique;
    public int ecntuniqueCus;
    public int ecntuniquePer;
    public int eventCountRevenue;
    public String customOne;
    public String customTwo;
    public String customThree;
    public String customFour;
    public String customFive;
    public int isFraud;
    public String fingerprintID;
    public String sdkShutdown;
    public int reinstall;
    public String assists;
    public String dlpuserdata;

    /**
     * Creates the object on first use, with no locking around the null check.
     */
    public static AgentSettings getInstance() {
        if (instance == null) {
            instance = new AgentSettings();
        }
        return instance;
    }

    /**
     * The app's version code as text, also kept in versionCode. On failure the last value stays.
     */
    public String getVersionCode(Context context) {
        try {
            // Takes the integer versionCode from PackageInfo and stores it as text, so 42 becomes
            // "42". If the lookup throws, the previous value is returned, which starts as "".
            versionCode = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            AgentLog.log(logTag, "getVersionCode Exception = " + e.getMessage(), 0);
        }
        return versionCode;
    }

    /**
     * The app's version name, or "" when it is unknown.
     */
    public String getAppVersion() {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null in the package info, and null is returned as "".
            return version == null ? "" : version;
        } catch (Exception e) {
            AgentLog.log(logTag, "getAppVersion Exception = " + e.getMessage(), 0);
            return "";
        }
    }

    public String getDeviceId() {
        // Reads ANDROID_ID from the Secure settings through the context's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
