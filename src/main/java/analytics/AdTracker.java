/*
 * Static entry point for an analytics agent. init connects the context to shared singletons, loads
 * stored settings and install info, and dispatches lifecycle and user registration through
 * AgentRegistry before an optional flush. The event methods build EventRecord objects stamped with
 * the current time, persist the settings and queue the record in AgentStore. flushIfDue then asks
 * AgentRegistry for an immediate upload at most once per 60 seconds. recordEvent, trackEvent,
 * trackEventWithParams and flushIfDue stop early when optOutFlag is "1", and init has to run first
 * so that AgentSettings holds a context and the app key.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import core.logging.AgentLog;

public class AdTracker {

    /**
     * Set by init and compared with snakeCaseKey by the event methods to decide whether event
     * names are converted to snake case.
     */
    public static String appKey = "";

    /**
     * Registry taken from AgentRegistry.forContext with 10 during init, then used to dispatch
     * lifecycle registration.
     */
    public static AgentRegistry uploadQueue;

    public static String getVersion() {

        return "4.1.9";
    }

    /**
     * Exceptions are caught and logged, so init never throws to the caller. A null context returns
     * before anything is stored. An empty key returns after AgentLog.context is set and
     * registrationInProgress is reset, so no settings are written in either case.
     */
    public static void init(Context context, String appKey, String channel) {

        try {
            if (context == null) {
                AgentLog.log("AdGyde", "Context Null", 0);
                return;
            }
            AgentLog.context = context;

            Utils.registrationInProgress = false;

            if (TextUtils.isEmpty(appKey)) {
                AgentLog.log("AdGyde", "AppKey can't be empty", 0);
                return;
            }

            // Runs before the new key and channel are written and before saved config is loaded
            // below.
            Utils.clearAllData(context);

            if (AgentHelper.instance == null) {
                AgentHelper.instance = new AgentHelper();
            }
            AgentHelper.instance.attach(context);

            AgentSettings.getInstance().appKey=appKey;
            AgentSettings.getInstance().channel = channel;
            AdTracker.appKey = appKey;
            AgentLog.log("AdGyde", "init, agentVersion=" + "4.1.9_17Dec20" + " appkey=" + appKey + ", channel=" + channel, 3);

            AgentLog.log("Utils", "getGoogleAdvertisingtID Start", 2);
            // The asynchronous fetch starts only when no advertising id is held yet, and it does
            // not block init.
            if (TextUtils.isEmpty(AgentSettings.getInstance().advertisingId)) {
                AgentLog.log("Utils", "getGoogleAdvertisingtID advertisingID is Empty", 2);
                new AdvertisingIdFetcher(context).execute();
            }

            // flushIfDue and LogUploadService read the context from AgentSettings, so it must be
            // stored here before any flush or upload can run.
            AgentSettings.getInstance().context = context;
            AgentStore.getInstance().loadConfig(AgentSettings.getInstance());
            Utils.loadInstallInfo(context);
            Utils.recordOpenTime(context);
            Utils.fetchAdvertisingId(context);

            // When opted out, settings and install info are still loaded, but no dispatch,
            // registration or flush follows.
            if (AgentSettings.getInstance().optOutFlag.equals("1")) {
                return;
            }

            // The direct dispatch of flushConfig happens only when no install is pending and
            // autoFlush is on.
            if (!AgentSettings.getInstance().pendingInstall && AgentSettings.getInstance().autoFlush) {
                Dispatcher.dispatch(AgentSettings.getInstance().flushConfig);
            }
            // The registry is created once if absent; later calls reuse it through forContext.
            if (AgentRegistry.instance == null) {
                AgentRegistry.instance = new AgentRegistry(context, 10);
            }
            uploadQueue = AgentRegistry.forContext(context, 10);
            uploadQueue.dispatch("com.pepper.android.ACTION_REGISTER_LIFECYCLE");

            AgentRegistry.forContext(context, 10).dispatch("com.pepper.android.ACTION_REGISTER_USER");

            // for these two app keys, flush only when syncOnUserId is set and a user id exists
            if (!appKey.equals(AgentSettings.getInstance().keyOne) && !appKey.equals(AgentSettings.getInstance().keyTwo) ||
                    AgentSettings.getInstance().syncOnUserId && !TextUtils.isEmpty(AgentSettings.getInstance().userId)) {
                // Because && binds before ||, this is reached when the key matches neither keyOne
                // nor keyTwo, or when syncOnUserId is set and a user id is present.
                flushIfDue();
            } else {
                AgentLog.log("AdGyde", "Flush Not Called", 3);
            }
        } catch (Exception e) {
            AgentLog.log("AdGyde", "Exception in init " + e.getMessage(), 0);
        }
    }

    /**
     * Calls Utils.fetchImei only when enabled is true; otherwise nothing is done.
     */
    public static void syncIfEnabled(Context context, Boolean enabled) {
        if (enabled) {
            Utils.fetchImei(context);
        }
    }

    /**
     * Returns -1 if reading settings throws; otherwise it returns the stored campId. The other
     * getters fall back to "" in the same way.
     */
    public static int getCampaignId() {

        int id = -1;

        try {
            id = AgentSettings.getInstance().campId;
            AgentLog.log("AdGyde", "getCampaignId, Campaign_id = " + id, 2);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return id;
    }

    public static String getCampaignName() {

        String campaignName = "";

        try {
            campaignName = AgentSettings.getInstance().campaignName;

            AgentLog.log("AdGyde", "getCampaignName, Campaign_name = " + campaignName, 2);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return campaignName;
    }

    public static int getChannelId() {

        int id = -1;

        try {
            id = AgentSettings.getInstance().pcId;
            AgentLog.log("AdGyde", "getchannelId, channelId = " + id , 2);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return id;
    }

    public static String getChannelName() {
        String channelName = "";

        try {

            channelName = AgentSettings.getInstance().channelName;

            AgentLog.log("AdGyde", "getChanelName, chanel_name = " + channelName, 2);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return channelName;
    }

    public static String getMediaSource() {
        String mediaSource = "";

        try {

            mediaSource = AgentSettings.getInstance().publisher;

            AgentLog.log("AdGyde", "getPublisher, Source = " + mediaSource, 2);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return mediaSource;
    }

    /**
     * Parses the stored referrer as query parameters and returns only utm_source. For example, a
     * map with utm_source=x gives "x". A null referrer, a missing key or a parse failure gives "".
     */
    public static String getUtmSource() {

        String utm_source = "";
        String utm_medium = "";
        String utm_term = "";
        String utm_content = "";
        String utm_campaign = "";
        String anId = "";
        String packageName = "";
        String className = "";
        String dataUrl = "";
        String campName = "";
        String pubName = "";

        String deepLink = "";

        try {

            String referrer = AgentSettings.getInstance().referrer;
            // The Reserved class name serves only as the log tag here.
            String tag = Reserved.class.getName();

            if (referrer != null) {
                try {

                    Map<String, String> params = Utils.parseQueryParams(referrer);

                    AgentLog.log(tag, "Referrer params =" + params, 2);

                    // Each value is copied only when present in the map, so a missing key leaves
                    // its variable as "".
                    if (params.get("utm_source") != null) {
                        utm_source = params.get("utm_source");
                    }

                    if (params.get("utm_medium") != null) {
                        utm_medium = params.get("utm_medium");
                    }

                    if (params.get("utm_term") != null) {
                        utm_term = params.get("utm_term");
                    }

                    if (params.get("utm_content") != null) {
                        utm_content = params.get("utm_content");
                    }

                    if (params.get("utm_campaign") != null) {
                        utm_campaign = params.get("utm_campaign");
                    }

                    if (params.get("anid") != null) {
                        anId = params.get("anid");
                    }

                    if (params.get("pkgName") != null) {
                        packageName = params.get("pkgName");
                    }

                    if (params.get("className") != null) {
                        className = params.get("className");
                    }

                    if (params.get("dataUrl") != null) {
                        dataUrl = params.get("dataUrl");
                    }

                    if (params.get("c") != null) {
                        campName = params.get("c");
                    }

                    if (params.get("p") != null) {
                        pubName = params.get("p");
                    }

                    if (params.get("dlp") != null) {
                        deepLink = params.get("dlp");
                    }

                } catch (Exception e) {
                    AgentLog.log(tag, "Failed to parse referrer", 0);

                }
            }

            AgentLog.log("AdGyde", "getMediaSource, Source = " + utm_source, 2);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return utm_source;

    }

    /**
     * Builds a custom event of type "ce" with the scope map converted to a JSON array in params.
     * eventCount uses the name as passed, while eventName may be its snake-case form.
     */
    public static void recordEvent(String name, Map<String, String> scope) {
        try {
            if (AgentSettings.getInstance().optOutFlag.equals("1")) {
                return;
            }

            // Converted to snake case only when the app key matches snakeCaseKey.
            String eventName = AdTracker.appKey.equals(AgentSettings.getInstance().snakeCaseKey) ? Utils.toSnakeCase(name) : name;

            EventRecord eventRecord = new EventRecord();
            eventRecord.eventName = eventName;
            eventRecord.startTime = System.currentTimeMillis();
            eventRecord.eventDate = Utils.getCurrentDate();
            eventRecord.eventTime = Utils.getCurrentTime();
            eventRecord.eventCount = Utils.countEvents(name);
            eventRecord.eventStamp = Utils.parseTimeMillis(Utils.getCurrentDate(), Utils.getCurrentTime());
            eventRecord.type = "ce";

            // The settings are persisted before the record is queued.
            AgentStore.getInstance().saveConfig(AgentSettings.getInstance());

            eventRecord.params = Utils.mapToJsonArray(scope);
            eventRecord.count = 1;
            AgentStore.getInstance().addEvent(eventRecord);
        } catch (Exception aE) {
            AgentLog.log("AdGyde", "OnEvent Exception " + aE.getMessage(), 0);
        }
    }

    /**
     * Simple event of type "se" with no params. Like recordEvent, it persists the settings and
     * queues the record but does not flush.
     */
    public static void trackEvent(String eventName) {
        try {

            if (AgentSettings.getInstance().optOutFlag.equals("1")) {
                return;
            }

            String recordedName = eventName;
            if (AdTracker.appKey.equals(AgentSettings.getInstance().snakeCaseKey)) {
                recordedName = Utils.toSnakeCase(eventName);
            }

            EventRecord eventRecord = new EventRecord();
            eventRecord.eventName = recordedName;
            eventRecord.startTime = System.currentTimeMillis();
            eventRecord.eventDate = Utils.getCurrentDate();
            eventRecord.eventTime = Utils.getCurrentTime();
            eventRecord.count = 1;
            // The count is taken for the name as given, before any snake-case conversion.
            eventRecord.eventCount = Utils.countEvents(eventName);
            eventRecord.eventStamp = Utils.parseTimeMillis(Utils.getCurrentDate(), Utils.getCurrentTime());
            eventRecord.type = "se";

            AgentStore.getInstance().saveConfig(AgentSettings.getInstance());
            AgentStore.getInstance().addEvent(eventRecord);

            AgentLog.log("AdGyde", "onEvent=" + recordedName, 2);
        } catch (Exception aE) {
            AgentLog.log("AdGyde", "onEvent Exception " + aE.getMessage(), 0);
        }
    }

    /**
     * Times are in seconds. For example, with lastFlushTime 1000, a call at 1059 only logs the
     * wait, while a call at 1060 flushes and sets lastFlushTime to 1060.
     */
    public static void flushIfDue() {

        long now = System.currentTimeMillis()/1000;
        boolean flushAllowed = false;

        if(now - AgentSettings.getInstance().lastFlushTime >= 60) {
            // The window is used up before the opt-out and context checks, so a suppressed flush
            // still delays the next one by 60 seconds.
            AgentSettings.getInstance().lastFlushTime = now;
            flushAllowed = true;
        }

        if(flushAllowed) {
            Context context = AgentSettings.getInstance().context;

            if (AgentSettings.getInstance().optOutFlag.equals("1")) {
                return;
            }
            if (context != null) {
                AgentLog.log("AdGyde", "flush - ACTION_UPLOAD_LOG_IMMEDIATE", 3);
                // Requests an immediate log upload through a registry obtained with 20.
                AgentRegistry.forContext(context, 20).dispatch("com.pepper.android.ACTION_UPLOAD_LOG_IMMEDIATE");
            } else {
                AgentLog.log("AdGyde", "Flush context Null", 0);
            }
        }else {
            AgentLog.log("AdGyde", "Wait!! Log is sent once in 60 sec", 2);
        }
    }

    /**
     * Records the event with its params through recordEvent and then tries a flush, so an upload
     * can follow at once if 60 seconds have passed.
     */
    public static void trackEventWithParams(String eventName, Map<String, String> scope) {

        if (AgentSettings.getInstance().optOutFlag.equals("1")) {
            return;
        }

        if (AdTracker.appKey.equals(AgentSettings.getInstance().snakeCaseKey)) {
            eventName = Utils.toSnakeCase(eventName);
        }

        recordEvent(eventName, scope);

        flushIfDue();
    }

    /**
     * These setters only write AgentSettings fields; they have no effect until code reading those
     * fields runs.
     */
    public static void setDebugEnabled(boolean debug) {
        AgentSettings.getInstance().debugEnabled = debug;
    }

    public static void setReportLocationEnabled(boolean enabled) {
        AgentSettings.getInstance().reportLocationEnabled = enabled;
    }

    /**
     * Seconds: SessionTracker multiplies this value by 1000 for its background timeout and its
     * new-session check.
     */
    public static void setSessionTimeout(int sessionTimeout) {
        AgentSettings.getInstance().sessionTimeout = sessionTimeout;
    }

}
