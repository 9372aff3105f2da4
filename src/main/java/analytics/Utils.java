/*
 * Static helpers for an analytics agent that collect device, app, user, campaign and install data
 * from system services and the AgentSettings singleton, turn them into JSON payloads, post them
 * gzip-compressed over HTTP, and apply settings that come back in server responses. Registration,
 * log upload, advertising-id and push-token sends all end in postJson, which calls a
 * ResponseCallback with 0 and the parsed body on HTTP 200, or -1 and a failure object otherwise.
 * Most methods read or write fields of the shared AgentSettings instance and persist them through
 * AgentStore.saveConfig. fetchImei, fetchAdvertisingId, loadInstallInfo and recordOpenTime fill
 * settings that createUserInfo and registerUser later read, so they need to run first. Background
 * uploads are scheduled with AlarmManager below API 24 and with JobScheduler from API 24 on.
 */
package analytics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.adgyde.android.AppJobService;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import core.logging.AgentLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Shared formatters used by createTimeJson for the payload's "date" and "time" strings;
     * parseTimeMillis expects these same two patterns joined by a space.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Source for generateId's random part; its values are drawn below 268435455.
     */
    public static final Random random = new Random();
    /**
     * 62 digit characters, so an index of value % 62 turns a number into base-62 digits.
     */
    public static final char[] ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

    /**
     * Set to true before the registration thread starts and cleared by postJson's finally block.
     * registerUser only starts a new registration thread while this is false.
     */
    public static Boolean registrationInProgress = false;

    /**
     * Turns each map entry into an object with "name" and "value", e.g. {"level":"3"} becomes
     * [{"name":"level","value":"3"}]; order follows the map's key iteration, and an entry that
     * fails to convert is logged and left out.
     */
    public static JSONArray mapToJsonArray(Map<String, String> mapData) {
        JSONArray jsonArray = new JSONArray();
        Iterator<String> iterator = mapData.keySet().iterator();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                JSONObject object = new JSONObject();
                object.put("name", key);
                object.put("value", mapData.get(key));
                jsonArray.put(object);
            } catch (JSONException e) {
                AgentLog.log("Utils", "mapToJsonString Exception = ", 0);
            }
        }
        return jsonArray;
    }

    /**
     * Gets the next count for an event: it reads the stored count for eventName from the event
     * count table and returns it plus one.
     */
    public static int countEvents(final String eventName) {
        AgentStore agentStore = AgentStore.getInstance();

        ArrayList<EventRecord> countRecords = new ArrayList<>();
        try {
            // Loads every row of the table and filters in Java below; a failure while querying is
            // logged and leaves the list with whatever rows were read so far.
            Cursor cursor = agentStore.openDatabase().getDatabase().rawQuery("select * from AgentEventCountInfo", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EventRecord countRecord = new EventRecord();
                    countRecord.eventName = cursor.getString(cursor.getColumnIndex("ename"));
                    countRecord.count = cursor.getInt(cursor.getColumnIndex("ecount"));
                    countRecord.type = cursor.getString(cursor.getColumnIndex("etype"));
                    countRecords.add(countRecord);
                }
                cursor.close();
            }
        } catch (Exception e) {
            AgentLog.log(agentStore.logTag, "findAllEventCount - Exception = ", 0);
        }
        int ecount = 0;
        // Names match case-insensitively, and if more than one row matches, the last one read
        // wins.
        for (EventRecord eventRecord : countRecords) {
            if (eventRecord.eventName.equalsIgnoreCase(eventName)) {
                ecount = eventRecord.count;
            }
        }
        // A stored count of 4 gives 5; a name with no row, or an empty table, gives 1.
        ecount = ecount + 1;
        return ecount;
    }

    /**
     * One-shot wake-up alarm that starts LogUploadService; it acts only below API 24, where
     * scheduleJob does nothing, so the two methods divide the work by API level.
     */
    public static void scheduleAlarm(Context context) {
        /* Scheduling the alarm to run the service. */
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Intent intent = new Intent(context, LogUploadService.class);
                PendingIntent alarmIntent = PendingIntent.getService(context, 0, intent, 0);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The trigger is measured on the elapsed-realtime clock, 15 × 60 × 1000 = 900000
                // ms after now, and the WAKEUP type wakes the device for it.
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15 * 60 * 1000L, alarmIntent);
            }
        } catch (Exception e) {
            AgentLog.log("Utils", "scheduleAlarmService Exception = ", 0);
        }
    }

    /**
     * Schedules AppJobService under job id 1000 from API 24 on, to run at least 15 minutes from
     * now and by one hour at the latest, with any network.
     */
    public static void scheduleJob(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                ComponentName serviceComponent = new ComponentName(context, AppJobService.class);

                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                // Cancels a pending job with id 1000 first, so only one such job stays queued.
                List<JobInfo> allPendingJobs = jobScheduler.getAllPendingJobs();
                if (allPendingJobs != null) {
                    for (int i = 0; i < allPendingJobs.size(); i++) {
                        if (allPendingJobs.get(i).getId() == 1000) {
                            jobScheduler.cancel(1000);
                        }
                    }
                }

                JobInfo.Builder builderJobService;

                // JobScheduler rejects a persisted job when the app lacks RECEIVE_BOOT_COMPLETED,
                // so the job survives a reboot only when that permission is granted.
                if (context.getPackageManager().checkPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    AgentLog.log("Utils", "scheduleJobService - RECEIVE_BOOT_COMPLETED Not Granted", 3);
                    builderJobService = new JobInfo.Builder(1000, serviceComponent)
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setRequiresCharging(false)
                            .setRequiresDeviceIdle(false)
                            .setPersisted(false);
                    builderJobService.setMinimumLatency(15 * 60 * 1000);//15 minutes
                } else {
                    AgentLog.log("Utils", "scheduleJobService - RECEIVE_BOOT_COMPLETED Granted", 3);
                    builderJobService = new JobInfo.Builder(1000, serviceComponent)
                            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                            .setRequiresCharging(false)
                            .setRequiresDeviceIdle(false)
                            .setPersisted(true);
                    builderJobService.setMinimumLatency(15 * 60 * 1000);//15 minutes
                }
                // 60 × 60 × 1000 = 3600000 ms; the job runs by this deadline even if the network
                // condition is not met.
                builderJobService.setOverrideDeadline(60 * 60 * 1000);//1 hour
                jobScheduler.schedule(builderJobService.build());
            }
        } catch (Exception e) {
            AgentLog.log("Utils", "scheduleJobService - Exception = " + e.getMessage(), 0);
        }
    }

    /**
     * Resets stored agent data when the app's version code differs from the one saved under
     * "vcode" in the "IMH" preferences; when they match it does nothing.
     */
    public static void clearAllData(Context context) {
        AgentLog.log("Utils", "clearAllData - dbdataversion = " + AgentSettings.getInstance().dbVersion, 2);
        SharedPreferences prefs = context.getSharedPreferences("IMH", Context.MODE_PRIVATE);
        SharedPreferences prefdata = context.getSharedPreferences("IMH", Context.MODE_PRIVATE);

        int dataresd = prefs.getInt("sdk", 0);
        AgentLog.log("Utils", "clearAllData - ReadPrefrence dataresd = " + dataresd, 2);

        String vcode = prefs.getString("vcode", "");
        final String versionCode = AgentSettings.getInstance().getVersionCode(context);
        // The new version code is written before the database is deleted, so the clearing runs
        // once per version change.
        if (!versionCode.equals(vcode)) {
            AgentLog.log("Utils", "Database clear--- = " + dataresd, 2);
            // only clean data when the app version code changes
            AgentSettings.getInstance().oldVersionCode = vcode;
            SharedPreferences.Editor editor = prefdata.edit();
            editor.putString("vcode", versionCode);
            editor.commit();

            AgentLog.log("SavePref", "saveVersionCode - Value = " + versionCode, 3);

            //// database delete
            context.deleteDatabase("PepperAgent.db");

            prefdata = context.getSharedPreferences("IMH", Context.MODE_PRIVATE);
            SharedPreferences.Editor preferencesEditor = prefdata.edit();
            // These removals include "sdk", which is written again below with the current database
            // version.
            preferencesEditor.remove("pkgname");
            preferencesEditor.remove("classname");
            preferencesEditor.remove("dataurl");
            preferencesEditor.remove("dlp");
            preferencesEditor.remove("c");
            preferencesEditor.remove("p");
            preferencesEditor.remove("time");
            preferencesEditor.remove("source");
            preferencesEditor.remove("sdk");
            preferencesEditor.remove("uid");
            preferencesEditor.apply();

            // The saved "sdk" value records which database version the freshly cleared data
            // belongs to.
            int dbdataversion = AgentSettings.getInstance().dbVersion;

            SharedPreferences.Editor edit = prefdata.edit();
            edit.putInt("sdk", dbdataversion);
            edit.commit();
            AgentLog.log("SavePref", "saveDbVersion - Value = " + dbdataversion, 3);
        }

    }

    /**
     * Fills a DeviceInfo from Build, display metrics, telephony, connectivity, last known
     * location, the advertising-id client and WebView settings; each optional source that fails
     * leaves its default ("", "2G", 0.0, 0) instead of aborting.
     */
    public static DeviceInfo createDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.model = Build.MODEL;
        deviceInfo.manufacturer = Build.MANUFACTURER;
        deviceInfo.os = "android";
        deviceInfo.osVersion = Build.VERSION.RELEASE;
        deviceInfo.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        deviceInfo.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        deviceInfo.language = context.getResources().getConfiguration().locale.getLanguage();


        String mcc = "";
        try {
            // The SIM operator string starts with three MCC digits; parsing through int drops
            // leading zeros, e.g. "40410" gives "404". No SIM or a short string throws and leaves
            // "".
            mcc = String.valueOf(Integer.parseInt(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator().substring(0, 3)));
        } catch (Exception e) {
        }
        deviceInfo.mcc = mcc;

        String mnc = "";
        try {
            // The rest of the operator string is the MNC, also parsed through int, e.g. "310026"
            // gives "26".
            mnc = String.valueOf(Integer.parseInt(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator().substring(3)));
        } catch (Exception e) {
        }
        deviceInfo.mnc = mnc;


        // Stays "2G" without ACCESS_NETWORK_STATE, with no active network, or on a network that is
        // neither Wi-Fi nor mobile.
        String NetworkType = "2G";
        if (hasNetworkPermission(context)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    NetworkType = "wifi";
                } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String subTypeName = activeNetwork.getSubtypeName();
                    // Known 2G and 3G subtypes are matched by constant; any other subtype is
                    // classified by its name in the default branch.
                    switch (activeNetwork.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            NetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            NetworkType = "3G";
                            break;
                        default:
                            // The names TD-SCDMA, WCDMA and CDMA2000 count as 3G; every other
                            // unlisted subtype, including LTE, is reported as 4G.
                            if (subTypeName.equalsIgnoreCase("TD-SCDMA") || subTypeName.equalsIgnoreCase("WCDMA") || subTypeName.equalsIgnoreCase("CDMA2000")) {
                                NetworkType = "3G";
                            } else {
                                NetworkType = "4G";
                                break;
                            }
                    }
                }
            }
        }
        deviceInfo.networkType = NetworkType;


        double latitude = 0.0;
        try {
            Double lat;
            // getBestLocation returns null when no location is available, and the
            // NullPointerException this causes is caught, so latitude stays 0.0; each of the three
            // blocks calls getBestLocation again.
            lat = getBestLocation(context).getLatitude();
            if (!TextUtils.isEmpty(String.valueOf(lat))) {
                latitude = lat;
            }
        } catch (Exception e) {
            AgentLog.log("Utils", "getlatitude Exception = " + e.getMessage(), 0);
        }
        deviceInfo.latitude = latitude;

        double longitude = 0.0;
        try {
            Double lon;
            lon = getBestLocation(context).getLongitude();
            if (!TextUtils.isEmpty(String.valueOf(lon))) {
                longitude = lon;
            }
        } catch (Exception e) {
            AgentLog.log("Utils", "getlongitude Exception = " + e.getMessage(), 0);
        }
        deviceInfo.longitude = longitude;

        double accuracy = 0.0;
        try {
            float acc;
            acc = getBestLocation(context).getAccuracy();
            if (!TextUtils.isEmpty(String.valueOf(acc))) {
                accuracy = acc;
            }
        } catch (Exception e) {
            AgentLog.log("Utils", "getaccuracy Excpetion = " + e.getMessage(), 0);
        }
        deviceInfo.accuracy = accuracy;

        int devicedensity = 0;
        try {
            devicedensity = context.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception e) {
            AgentLog.log("Utils", "getDeviceDensity Excpetion = " + e.getMessage(), 0);
        }
        deviceInfo.density = devicedensity;

        // retrieve and set optOut value
        int optOut = 0;
        try {
            // This call blocks while it asks Google Play services; optOut becomes 1 when
            // limit-ad-tracking is on, and stays 0 if the lookup throws.
            boolean isLAT = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).isLimitAdTrackingEnabled();
            AgentLog.log("Utils", "getOptOut value = " + isLAT, 0);
            AgentSettings.getInstance().limitAdTracking = isLAT;
            optOut = AgentSettings.getInstance().limitAdTracking ? 1 : 0;
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceInfo.optOut = optOut;


        String userAgent = "";
        try {
            Class.forName("android.os.AsyncTask");
            // The default WebView user agent; any Exception or VerifyError leaves it "".
            userAgent = WebSettings.getDefaultUserAgent(context);
            userAgent = userAgent.replace("\\ /", "/");
        } catch (Exception e) {
            // ignore
        }
        catch (VerifyError error) {
            // ignore
        }

        deviceInfo.userAgent = userAgent;

        return deviceInfo;
    }

    /**
     * Copies identifiers that earlier calls stored in settings, so userId, advertisingId and imei
     * stay as they were until registration, fetchAdvertisingId and fetchImei have run; only the
     * Android ID is read fresh here.
     */
    public static UserInfo createUserInfo(Context context) {
        UserInfo userInfo = new UserInfo();
        userInfo.userId = AgentSettings.getInstance().userId; // user id
        userInfo.customUserId = "";
        userInfo.advertisingId = AgentSettings.getInstance().advertisingId; // google ad id
        userInfo.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); // android id
        userInfo.imei = AgentSettings.getInstance().imei; // device imei
        userInfo.androidPushToken = AgentSettings.getInstance().androidPushToken; // android push token
        userInfo.iosPushToken = AgentSettings.getInstance().iosPushToken; // ios push token
        return userInfo;
    }

    //  get latest Id
    public static void fetchAdvertisingId(final Context context) {
        // Acts only while no advertising id is stored; the lookup blocks, so it runs in an
        // AsyncTask's background step.
        AgentLog.log("Utils", "getGoogleAdvertisingtID start", 3);
        if (TextUtils.isEmpty(AgentSettings.getInstance().advertisingId)) {
            AgentLog.log("Utils", "getGoogleAdvertisingtID - advertisingID is Empty", 2);

            // The id is looked up in doInBackground, and onPostExecute stores it on the main
            // thread.
            new AsyncTask<Void, Void, String>() {
                @Override
                public String doInBackground(Void... params) {
                    AdvertisingIdClient.Info idInfo = null;
                    try {
                        idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                    } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // "0" is returned, and later stored, when both lookups fail; it is not empty,
                    // so later calls do not fetch again.
                    String advId = "0";
                    try {
                        if (idInfo != null) {
                            AgentLog.log("Utils", "getGoogleAdvertisingtID " + "idInfo Not Null", 2);
                            advId = idInfo.getId();
                        } else {
                            AgentLog.log("Utils", "getGoogleAdvertisingtID " + "idInfo is NULL ", 2);
                            try {
                                // A second lookup is tried once if the first gave no Info object.
                                advId = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).getId();
                            } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return advId;
                }

                @Override
                public void onPostExecute(String advId) {
                    // Stores the result even when it is the "0" fallback.
                    AgentSettings.getInstance().advertisingId = advId;
                    AgentLog.log("Utils", "getGoogleAdvertisingtID onPostExecute advertisingID = " + AgentSettings.getInstance().advertisingId, 2);
                    AgentLog.log("Utils", "getGoogleAdvertisingtID advertId = " + advId, 3);
                    // Without a user id, and with registration marked pending in the registry, a
                    // register action is dispatched again now that an advertising id exists.
                    if (TextUtils.isEmpty(AgentSettings.getInstance().userId)) {
                        AgentRegistry agentRegistry = AgentRegistry.forContext(context, 10);
                        if (agentRegistry.registrationPending) {
                            // Register again in case registration did not happen
                            agentRegistry.dispatch("com.pepper.android.ACTION_REGISTER_USER");
                            AgentLog.log("Utils", "getGoogleAdvertisingtID PAgent didn't initialized, try to register again.", 0);
                        }
                    }
                }
            }.execute();
        }
    }

    // retrieve imei
    @SuppressLint("MissingPermission")
    public static void fetchImei(Context context) {
        // The IMEI is read only with READ_PHONE_STATE granted and below API 29; otherwise the
        // stored value is left as it was.
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26; below it getDeviceId gives the IMEI.
            final String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei(0) : telephonyManager.getDeviceId();
            AgentSettings.getInstance().imei = imei;
        }
    }

    /**
     * Fills install source, install date and install epoch in settings once each, skipping any
     * field that is already set; any failure is logged and leaves the remaining fields unset.
     */
    public static void loadInstallInfo(Context context) {
        try{
            if (TextUtils.isEmpty(AgentSettings.getInstance().installSource)) {
                // The installing app's package name; it is null for sideloaded installs, and then
                // the source stays unset and is tried again on the next call.
                String source = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                if (source != null) {
                    AgentLog.log("Utils", "getInstallInfo - source != null", 2);
                    AgentSettings.getInstance().installSource = source;
                }
            }
            if (TextUtils.isEmpty(AgentSettings.getInstance().installDate)) {

                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                File apkFile = new File(applicationInfo.sourceDir);
                // The install time is taken as the APK file's last-modified time.
                long lastModified = apkFile.lastModified();
                Date date = new java.sql.Date(lastModified);

                @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                formatter.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                String installationDate = formatter.format(date);

                AgentSettings.getInstance().installDate = installationDate;

                // Formatting to seconds and parsing back truncates the epoch to whole seconds,
                // e.g. 1000000123456 ms becomes 1000000123000.
                java.util.Date parsedDate = formatter.parse(installationDate);
                long installEpoch = parsedDate.getTime();
                AgentSettings.getInstance().installEpoch = installEpoch;
                AgentLog.log("Utils", "getInstallInfo - installEpoch = " + installEpoch, 0);

            }
        } catch (Exception e) {
            AgentLog.log("Utils", "getInstallInfo Exception = ", 0);
        }
    }

    public static void recordOpenTime(Context context) {
        try {
            // The flag starts false and is set true once the open time is saved, so the open time
            // is recorded a single time; later calls only log.
            if (!AgentSettings.getInstance().isFirstLaunch) {
                long openTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                // Only open time updated here

                AgentSettings.getInstance().openTime = openTime;
                // Config is saved before the flag flips, so if the run stops between the two saves
                // the open time is recorded again on the next call.
                AgentStore.getInstance().saveConfig(AgentSettings.getInstance());
                AgentSettings.getInstance().isFirstLaunch = true;
                AgentStore.getInstance().saveConfig(AgentSettings.getInstance());

            } else {
                AgentLog.log("Utils", "getOpenTime - isfirstlaunch = " + AgentSettings.getInstance().isFirstLaunch, 0);
            }

        } catch (Exception e) {
            AgentLog.log("Utils", "getOpenTime Exception = " + e.getMessage(), 2);
        }

    }

    /**
     * Builds a registration payload with time, user, application, device and referrer sections and
     * posts it on a new thread to the register path under getBaseUrl; the callback gets postJson's
     * result.
     */
    public static void registerUser(final Context context, final ResponseCallback callback) {
        try {
            final JSONObject postJson = new JSONObject();
            postJson.put("time", createTimeJson());

            UserInfo userInfo = createUserInfo(context);
            postJson.put("user",userInfo.toJson());

            AppInfo appInfo = createAppInfo(context);
            postJson.put("application",appInfo.toJson());

            DeviceInfo deviceInfo = createDeviceInfo(context);
            postJson.put("device",deviceInfo.toJson());

            String referrer = AgentSettings.getInstance().referrer;
            String name = Reserved.class.getName();
            String pkgName, dlp, c, p, className, dataUrl, utmSource, utmMedium, utmTerm, utmContent, utmCampaign, anId;
            // The stored referrer is read as a query string; without one, or if parsing throws,
            // every field is sent as "".
            if (referrer != null) {
                    try{
                        Map<String, String> map = parseQueryParams(referrer);
                        AgentLog.log(name, "Referrer params =" + map, 2);
                        utmSource = map.get("utm_source") != null ? map.get("utm_source") : "";
                        utmMedium = map.get("utm_medium") != null ? map.get("utm_medium") : "";
                        utmTerm = map.get("utm_term") != null ? map.get("utm_term") : "";
                        utmContent = map.get("utm_content") != null ? map.get("utm_content") : "";
                        utmCampaign = map.get("utm_campaign") != null ? map.get("utm_campaign") : "";
                        anId = map.get("anid") != null ? map.get("anid") : "";
                        // parse deep link params
                        pkgName = map.get("pkgName") != null ? map.get("pkgName") : "";
                        className = map.get("className") != null ? map.get("className") : "";
                        dataUrl = map.get("dataUrl") != null ? map.get("dataUrl") : "";
                        c = map.get("c") != null ? map.get("c") : "";
                        p = map.get("p") != null ? map.get("p") : "";
                        dlp = map.get("dlp") != null ? map.get("dlp") : "";
                    }
                    catch (Exception E){
                        pkgName = "";
                        dlp = "";
                        c = "";
                        p = "";
                        className = "";
                        dataUrl = "";
                        utmSource = "";
                        utmMedium = "";
                        utmTerm = "";
                        utmContent = "";
                        utmCampaign = "";
                        anId = "";
                        AgentLog.log(name, "Failed to parse referrer", 0);
                    }
            } else {
                pkgName = "";
                dlp = "";
                c = "";
                p = "";
                className = "";
                dataUrl = "";
                utmSource = "";
                utmMedium = "";
                utmTerm = "";
                utmContent = "";
                utmCampaign = "";
                anId = "";
            }

            // The referrer section holds the utm fields and anid, plus open time and the click and
            // install-start times from settings.
            JSONObject referrerJson = new JSONObject();
            try {
                referrerJson.put("utm_source", utmSource);
                referrerJson.put("utm_medium", utmMedium);
                referrerJson.put("utm_term", utmTerm);
                referrerJson.put("utm_content", utmContent);
                referrerJson.put("utm_campaign", utmCampaign);
                referrerJson.put("anid", anId);

                referrerJson.put("opentime", AgentSettings.getInstance().openTime);
                referrerJson.put("g_clicktime", AgentSettings.getInstance().clickTime);
                referrerJson.put("g_installstart", AgentSettings.getInstance().installStartTime);
            } catch (JSONException ex) {
                AgentLog.log(name, "Failed to create json", 0);
            }

            postJson.put("referrer", referrerJson);

            // While a registration post is in progress, a second call builds the payload but sends
            // nothing and does not call the callback.
            if (!registrationInProgress) {
                registrationInProgress = true;
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AgentLog.log("Utils", "registerUser Thread start", 2);
                        // postJson blocks on this thread and clears registrationInProgress in its
                        // finally block when it returns.
                        postJson(getBaseUrl()+AgentSettings.getInstance().registerPath, postJson, callback);

                        try {
                            // Uninstall tracking is registered after the registration post has
                            // finished, whatever its result.
                            if (AgentSettings.getInstance().uninstallFlag) {
                                AgentLog.log("Utils", "registerUser uninstallFlag = " + AgentSettings.getInstance().uninstallFlag, 2);
                                UninstallTracker.register(AgentSettings.getInstance().uninstallToken);
                            } else {
                                AgentLog.log("Utils", "registerUser uninstallFlag = " + AgentSettings.getInstance().uninstallFlag, 2);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
                AgentLog.log("Utils", "registerUser thread running with id = " + t.getId() + " and state = " + t.getState(), 3);
            }
        } catch (JSONException e) {
            // The flag is reset here because a failure before the thread starts leaves nothing to
            // clear it.
            registrationInProgress = false;
            callback.onResponse(-1, createFailureResponse(e.getMessage()));
        } catch (Exception e) {
            registrationInProgress = false;
            AgentLog.log("Utils", "registerUser Exception = ", 0);
        }
    }

    /**
     * A new formatter for each call, so concurrent callers share no formatter state; gives e.g.
     * "2017-02-21" in the device's time zone.
     */
    public static String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = new java.util.Date();
        return dateFormat.format(date);
    }

    /**
     * By default the host is built from the app key; a non-empty baseUrlUpdate, which
     * processSetChangeUrl sets, replaces the whole base URL.
     */
    public static String getBaseUrl() {
        String baseUrl = "https://" + AgentSettings.getInstance().appKey + ".tracker.example";
        if (TextUtils.isEmpty(AgentSettings.getInstance().baseUrlUpdate)) {
            AgentLog.log("Utils", "Base_url_update is Empty", 2);
        } else {
            AgentLog.log("Utils", "Base_url_update is not Empty", 2);
            baseUrl = AgentSettings.getInstance().baseUrlUpdate;
        }
        return baseUrl;
    }

    /**
     * Returns an object with "date", "time" and "time_e" for the current moment; on failure it
     * returns whatever keys were added, possibly none.
     */
    public static JSONObject createTimeJson() {
        JSONObject jsontime = new JSONObject();
        try {
            long openTime = 0;
            Calendar calendar = Calendar.getInstance();
            try {
                openTime = calendar.getTimeInMillis() / 1000;
            } catch (Exception e) {
                AgentLog.log("Utils", "getOpenTime - Exception = " + e.getMessage(), 2);
            }
            String time, date;
            // Both strings come from the same Calendar reading, so date and time describe one
            // moment even across midnight.
            date = dateFormat.format(calendar.getTime());
            time = timeFormat.format(calendar.getTime());
            try {
                jsontime.put("date", date);
                jsontime.put("time", time);
                // time_e is the date and time strings parsed back to milliseconds by
                // parseTimeMillis, or -1 if parsing fails.
                jsontime.put("time_e", parseTimeMillis(date, time));
            } catch (JSONException e) {
                AgentLog.log("Utils", "jsontime Exception = ", 0);
            }

        } catch (Exception e) {
            AgentLog.log("Utils", "createTimeJson Exception = ", 0);
        }
        return jsontime;
    }

    /**
     * A new formatter for each call, e.g. "19:00:35" in the device's time zone.
     */
    public static String getCurrentTime() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        java.util.Date date = new java.util.Date();
        return timeFormat.format(date);
    }

    /**
     * Builds one upload payload from events, sessions and flows plus time, user, application,
     * device, campaign and misc sections, and posts it to the log upload path on a new thread;
     * events must not be null, while sessions and flows may be.
     */
    public static void uploadLog(Context context, final List<SessionRecord> sessions,
                                 List<EventRecord> events, List<WindowRecord> windows,
                                 List<FlowRecord> flows, final ResponseCallback callback) {
        JSONArray jsonevents = new JSONArray();
        JSONArray jsonwindows = new JSONArray();
        JSONArray jsonSession = new JSONArray();
        JSONArray jsonflow = new JSONArray();
        final JSONObject timeJson = createTimeJson();

        AppInfo appInfo = createAppInfo(context);
        final String appkey = appInfo.appKey;
        // An event is dropped when blockedEvents holds "<appKey>-<eventName>", e.g. "k1-purchase";
        // the removal changes the caller's list.
        for (int i = 0; i < events.size(); ++i) {
            if (AgentSettings.getInstance().blockedEvents.contains(appkey + "-" + events.get(i).eventName)) {
                // Steps the index back after a removal so the element that moved into slot i is
                // checked too.
                events.remove(i);
                i--;
            }
        }

        if (!events.isEmpty()) {
            for (EventRecord eventRecord : events) {
                JSONObject object = new JSONObject();
                try {
                    object.put("name", eventRecord.eventName);
                    object.put("date", eventRecord.eventDate);
                    object.put("time", eventRecord.eventTime);
                    object.put("params", eventRecord.params);
                    object.put("duration", eventRecord.duration);
                    object.put("count", eventRecord.count);
                    object.put("event_e", eventRecord.eventStamp);
                    object.put("e_typ", eventRecord.type);
                } catch (JSONException e) {
                    AgentLog.log(eventRecord.logTag, "Fail to create json = ", 0);
                }
                jsonevents.put(object);
            }
        }

        // Each session becomes an object with id, date, time, duration and end stamp.
        if (sessions != null && !sessions.isEmpty()) {
            for (final SessionRecord sessionRecord : sessions) {
                JSONObject objectSession = new JSONObject();
                try {
                    objectSession.put("session_id", sessionRecord.sessionId);
                    objectSession.put("date", sessionRecord.date);
                    objectSession.put("time", sessionRecord.time);
                    objectSession.put("duration", sessionRecord.duration);
                    objectSession.put("session_e", sessionRecord.sessionEnd);
                } catch (JSONException e) {
                    AgentLog.log(sessionRecord.logTag, "Fail to create jsonSession = ", 0);
                }
                jsonSession.put(objectSession);
            }
        }

        if (flows != null && !flows.isEmpty()) {
            for (final FlowRecord flowrecord : flows) {
                // Each flow's content is added to the array as it is.
                jsonflow.put(flowrecord.content);
            }
        }

        try {
            CampaignInfo campaignInfo = createCampaignInfo();
            MiscInfo miscInfo = createMiscInfo();
            final JSONObject postJson = new JSONObject();
            // The time section was made at the start of this call, before events were filtered.
            postJson.put("time", timeJson);
            UserInfo userInfo = createUserInfo(context);
            postJson.put("user", userInfo.toJson());
            postJson.put("application", createAppInfo(context).toJson());
            postJson.put("device", createDeviceInfo(context).toJson());
            postJson.put("sessions", jsonSession);
            postJson.put("events", jsonevents);
            postJson.put("windows", jsonwindows);
            postJson.put("flows", jsonflow);
            postJson.put("campaign", campaignInfo.toJson());
            postJson.put("misc", miscInfo.toJson());

            // The HTTP post runs off the calling thread, so the callback is called on that new
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postJson(getBaseUrl()+AgentSettings.getInstance().logUploadPath, postJson, callback);
                }
            }).start();
        } catch (JSONException e) {
            AgentLog.log("Utils", "uploadLog upload Exception ", 0);
            callback.onResponse(-1, createFailureResponse(e.getMessage()));
        }

    }

    /**
     * Returns the current time in milliseconds followed by five base-62 characters from a random
     * number, e.g. 1487683835000 and 62 give "148768383500000010".
     */
    public static String generateId() {
        StringBuilder idBuilder = new StringBuilder();
        // Values lie in 0..268435454, below 62^5 = 916132832, so five base-62 digits hold every
        // possible value.
        long random = Utils.random.nextInt(268435455);
        long half = System.currentTimeMillis();
        idBuilder.append(half);

        int encodedLength = 5;
        char[] encoded = new char[5];
        Arrays.fill(encoded, '0');
        // Fills digits right to left: 62 gives 0 in the last place, then 1, then zeros, so
        // "00010".
        for (int index = encodedLength - 1; index >= 0; --index) {
            encoded[index] = ALPHABET[(int) (random % 62)];
            random = random / 62;
        }
        if (random > 0) {
            throw new IllegalArgumentException("Invalid encoding length: 5");
        }
        idBuilder.append(encoded);
        AgentLog.log("Utils", "generateId - id = " + idBuilder, 3);
        return idBuilder.toString();
    }

    /**
     * Posts only when userId, appKey and the stored advertising id are all non-empty. The posted
     * gaid is the argument, not the stored value. Otherwise, or when the server does not answer
     * success, it tries again after 30 seconds on a new Timer, which ends when it fires, with no
     * limit on attempts.
     */
    public static void sendGaidToServer(final String advertisingID) {
        try {
            final String userid = AgentSettings.getInstance().userId;
            final String appkey = AgentSettings.getInstance().appKey;

            // The stored advertising id is checked, but the value posted is the argument.
            if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(appkey) && (!TextUtils.isEmpty(AgentSettings.getInstance().advertisingId))) {
                final JSONObject postJson = new JSONObject();
                postJson.put("user", userid);
                postJson.put("gaid", advertisingID);
                postJson.put("appkey", appkey);
                postJson.put("version", AgentSettings.getInstance().getAppVersion());
                postJson.put("versioncode", AgentSettings.getInstance().versionCode);

                AgentLog.log("Utils", "sendGaidToServer userId, appKey, GAID not NULL", 3);

                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        postJson(getBaseUrl()+AgentSettings.getInstance().gaidPath, postJson, new ResponseCallback() {
                            @Override
                            public void onResponse(int statusCode, JSONObject response) {
                                AgentLog.log("Utils", "sendGaidToServer - Response = " + response, 3);
                                AgentLog.log("Utils", "sendGaidToServer - Statuscode = " + statusCode, 2);
                                boolean sendGaid;
                                // A failure response from postJson carries success false, so
                                // network errors and non-200 replies take the retry path as well.
                                sendGaid = response.optBoolean("success");
                                if (sendGaid) {
                                    AgentLog.log("Utils", "sendGaidToServer - GAID uploaded", 2);
                                    processSetChangeUrl(response);
                                } else {
                                    Timer t = new Timer();
                                    t.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            t.cancel();
                                            sendGaidToServer(AgentSettings.getInstance().advertisingId);
                                            AgentLog.log("Utils", "sendGaidToServer - GAID upload failed", 0);
                                        }
                                    }, 30 * 1000L);
                                }
                            }
                        });
                    }
                });
                t.start();
            } else {
                AgentLog.log("Utils", "sendGaidToServer userId, appKey, GAID not NULL", 2);
                Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        t.cancel();
                        // fetchAdvertisingId only starts a background lookup, so the send just
                        // after it may still see the old stored id and schedule another retry.
                        fetchAdvertisingId(AgentSettings.getInstance().context);
                        sendGaidToServer(AgentSettings.getInstance().advertisingId);
                        AgentLog.log("Utils", "sendGaidToServer - GAID upload failed", 2);
                    }
                }, 30 * 1000L);
            }

        } catch (Exception e) {
            AgentLog.log("Utils", "sendGaidToServer - Exception =  ", 0);
        }
    }

    /**
     * Reads "key=value" strings from the response's "set" array and applies them to settings:
     * log_upload_url replaces the base URL, sdkstatus sets the SDK status and mode, and blockEvent
     * adds names to blockedEvents.
     */
    public static void processSetChangeUrl(JSONObject object) {
        try {
            if (object.has("set")) {
                AgentLog.log("Utils", "processSetChangeUrl - found set directive ", 2);
                JSONArray sets = object.getJSONArray("set");
                if (sets.length() > 0) {
                    for (int i = 0; i < sets.length(); ++i) {
                        String line = sets.getString(i);
                        AgentLog.log("Utils", "processSetChangeUrl - line = " + line, 3);
                        String keyValue[] = line.split("=");
                        if (keyValue.length == 2) {
                            if ("log_upload_url".equals(keyValue[0])) {
                                AgentLog.log("Utils", "processSetChangeUrl - log_upload_url = " + keyValue[1], 3);
                                String url = keyValue[1];
                                AgentSettings.getInstance().baseUrlUpdate = url;
                                AgentStore.getInstance().saveConfig(AgentSettings.getInstance());
                                AgentLog.log("Utils", "processSetChangeUrl -  Base url = " + AgentSettings.getInstance().baseUrl, 3);
                                AgentLog.log("Utils", "processSetChangeUrl -  Base_url_update = " + AgentSettings.getInstance().baseUrlUpdate, 3);
                            } else {
                                // Any applied line with a key other than log_upload_url resets the
                                // override to baseUrl, so with ["log_upload_url=u","blockEvent=x"]
                                // the override is u after the first line and baseUrl after the
                                // second.
                                AgentSettings.getInstance().baseUrlUpdate = AgentSettings.getInstance().baseUrl;
                                AgentStore.getInstance().saveConfig(AgentSettings.getInstance());
                            }

                            Integer SDKStatus = null;
                            // A non-numeric sdkstatus value throws, and the outer catch stops all
                            // remaining lines.
                            if ("sdkstatus".equals(keyValue[0])) {
                                AgentLog.log("Utils", "processSetChangeUrl - update sdkstatus " + keyValue[1], 2);
                                String status = keyValue[1];
                                AgentLog.log("Utils", "processSetChangeUrl - sdkstatus = " + status, 3);
                                if (!TextUtils.isEmpty(status)) {
                                    SDKStatus = Integer.valueOf(status);
                                }
                            }

                            // Every applied line rewrites sdkStatus, to its value for an sdkstatus
                            // line and to 0 for any other key, so the last applied line decides
                            // it.
                            if (SDKStatus != null) {
                                AgentSettings.getInstance().sdkStatus = SDKStatus;
                            } else {
                                AgentSettings.getInstance().sdkStatus = 0;
                            }
                            AgentStore.getInstance().saveConfig(AgentSettings.getInstance());
                            updateSdkMode();

                            // Values are split on commas, trimmed and added once each; they are
                            // matched against "<appKey>-<eventName>" in uploadLog, e.g.
                            // "k1-purchase, k1-login".
                            if ("blockEvent".equals(keyValue[0])) {
                                AgentLog.log("Utils", "processSetChangeUrl - blockEvent =" + keyValue[1], 2);
                                String data = keyValue[1];
                                String[] parsed = data.split(",");
                                for (int z = 0; z < parsed.length; ++z) {
                                    if (!AgentSettings.getInstance().blockedEvents.contains(parsed[z].trim())) {
                                        AgentSettings.getInstance().blockedEvents.add(parsed[z].trim());
                                    }

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AgentLog.log("Utils", "processSetChangeUrl - Exception = " + e.getMessage(), 0);
        }
    }

    /**
     * Stores the SDK mode as "0" or "1" taken from sdkStatus and saves config.
     */
    public static void updateSdkMode() {
        int status = AgentSettings.getInstance().sdkStatus;
        AgentLog.log("Config", "Call updateSdkMode", 3);
        // the 8th bit holds the SDK mode
        int SDKMode = (status >> 7) & 1;
        String mode = String.valueOf(SDKMode);
        AgentSettings.getInstance().sdkMode = mode;
        AgentStore.getInstance().saveConfig(AgentSettings.getInstance());

    }


    /**
     * send the fcm payload to server
     */
    public static void sendFcmUploadToken(final JSONObject fcmUploadToken,final ResponseCallback callbackToken) {
        // Posts on the calling thread, so the caller must not be the main thread; when sendFcmTrue
        // is set, nothing is posted and the callback is not called.
        AgentLog.log("Utils", "fcmUploadToken  = " + AgentSettings.getInstance().sendFcmTrue, 0);
        try {
            if (!AgentSettings.getInstance().sendFcmTrue) {
                postJson(getBaseUrl()+AgentSettings.getInstance().fcmTokenPath, fcmUploadToken, callbackToken);
            } else {
                AgentLog.log("Utils", "sendFcmtrue == true", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * posts the gzip-compressed json to the given url and passes the response to the callback
     */
    public static void postJson(String url, final JSONObject postJson, final ResponseCallback callback) {

        // Sends the body to url with fixed query parameters; a 200 reply is read to its end and
        // parsed as JSON for callback(0, body), and any other status or any exception gives
        // callback(-1, failure object).
        try {
            AgentLog.log("Utils", "upload - request to " + url, 2);
            AgentLog.log("Utils", "upload - postJson = " + postJson.toString(), 2);
            URL u = null;
            HttpURLConnection conn = null;

            try {
                // Identity goes in the query string: app key, SDK version, app version, user id
                // ("" when unset) and device id.
                StringBuilder params = new StringBuilder();
                params.append("appkey=");
                params.append(URLEncoder.encode(AgentSettings.getInstance().appKey, "UTF-8"));
                params.append("&sdkVersion=");
                params.append(URLEncoder.encode("4.1.9", "UTF-8"));
                params.append("&Appversion=");
                params.append(URLEncoder.encode(AgentSettings.getInstance().getAppVersion(), "UTF-8"));
                params.append("&userid=");
                params.append(URLEncoder.encode((TextUtils.isEmpty(AgentSettings.getInstance().userId) ? "" : AgentSettings.getInstance().userId), "UTF-8"));
                params.append("&deviceId=");
                params.append(AgentSettings.getInstance().getDeviceId());

                u = new URL(url + "?" + params);
                conn = (HttpURLConnection) u.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setConnectTimeout(30000);// 30 seconds
                conn.setReadTimeout(30000);// 30 seconds
                // Tells the server the body is gzip-compressed, matching the GZIPOutputStream
                // below.
                conn.addRequestProperty("Content-Encoding", "gzip");

                PrintWriter writer = new PrintWriter(new GZIPOutputStream(conn.getOutputStream()));
                writer.print(postJson.toString());
                writer.flush();
                // Closing the writer finishes the gzip stream and the request body, which must
                // happen before the response code is read.
                writer.close();
                int responseCode = conn.getResponseCode();
                String responseMsg = conn.getResponseMessage();
                AgentLog.log("Utils", "Response Code = " + responseCode, 2);
                AgentLog.log("Utils", "Response String = " + responseMsg, 3);
                // Only 200 counts as success; any other 2xx code goes to the failure branch.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = conn.getInputStream();
                    ByteArrayOutputStream resultBuffer = new ByteArrayOutputStream();
                    byte[] data = new byte[4096];
                    int nRead;
                    while ((nRead = inputStream.read(data)) > -1) {
                        resultBuffer.write(data, 0, nRead);
                    }

                    JSONObject result = new JSONObject(resultBuffer.toString());
                    callback.onResponse(0, result);
                    inputStream.close();
                } else {
                    callback.onResponse(-1, Utils.createFailureResponse("statusCode: " + conn.getResponseCode()));
                }

                conn.disconnect();
            } catch (Exception e) {
                AgentLog.log("Utils", "upload Exception = ", 0);
                callback.onResponse(-1, Utils.createFailureResponse(e.getMessage()));
            }
        } finally {
            // Runs for every post, including log, advertising-id and push-token uploads, so any
            // finished post clears the registration flag.
            registrationInProgress = false;
        }
    }

    /**
     * Parses time in millisecond from date and time string sent by the server
     *
     * @param date Eg. 2017-02-21
     * @param time Eg. 19:00:35
     * @return parsed time in millisecond
     */
    public static long parseTimeMillis(final String date, final String time) {
        // Joins the two strings with a space, so inputs must match the "yyyy-MM-dd" and "HH:mm:ss"
        // patterns; a failed parse returns -1.
        String dateTimeString = date + " " + time;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The strings are read as Asia/Kolkata wall time (UTC+5:30), e.g. 19:00:35 there is
        // 13:30:35 UTC.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        long dateTimeMillis = -1;
        try {
            java.util.Date dateTime = sdf.parse(dateTimeString);
            dateTimeMillis = dateTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTimeMillis;
    }

    public static String getTag() {
        return Utils.class.getSimpleName();
    }

    /**
     * The object holds only success=false, which callers read with optBoolean("success").
     */
    public static JSONObject createFailureResponse(String error) {
        JSONObject response = new JSONObject();
        try {
            response.put("success", false);
        } catch (Exception e) {
            //ignore
        }
        return response;
    }

    /**
     * collects the campaign details that go in the payload
     */
    public static CampaignInfo createCampaignInfo() {
        CampaignInfo campaignInfo = new CampaignInfo();
        campaignInfo.campaignName = AgentSettings.getInstance().campaignName;
        campaignInfo.campaignSource = AgentSettings.getInstance().campaignSource;
        campaignInfo.campaignMedium = AgentSettings.getInstance().campaignMedium;
        campaignInfo.campaignType = AgentSettings.getInstance().campaignType;
        campaignInfo.campaignIds = AgentSettings.getInstance().campaignIds; // campaign ids
        campaignInfo.adGroup = "";
        campaignInfo.creative = AgentSettings.getInstance().creative;
        campaignInfo.keyword = "";
        campaignInfo.currency = "INR";
        campaignInfo.revenue = 0;
        campaignInfo.productId = "";

        // ad info
        campaignInfo.adInfo = AgentSettings.getInstance().adInfo;
        return campaignInfo;
    }

    /**
     * Checks ACCESS_NETWORK_STATE in the app's manifest grants through the package manager.
     */
    public static boolean hasNetworkPermission(Context context) {
        boolean hasNetStatePermission = context.getPackageManager().checkPermission((Manifest.permission.ACCESS_NETWORK_STATE), context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        return hasNetStatePermission;
    }

    /**
     * check whether the network is available or not while the device is running
     */
    public static boolean isNetworkAvailable(Context context) {
        // With the permission, the answer is whether an active network exists and is connected.
        if (hasNetworkPermission(context)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnected();
            }
            return false;
        }
        // Without the permission connectivity cannot be checked, so this returns true and callers
        // go ahead.
        return true;
    }

    /**
     * Each run of whitespace becomes one underscore and the result is lower-cased, e.g. "Add  To
     * Cart" gives "add_to_cart".
     */
    public static String toSnakeCase(String str) {
        return str.replaceAll("\\s+", "_").toLowerCase();
    }

    /**
     * Parses parameters in a query string
     */
    public static Map<String, String> parseQueryParams(String query) {
        // Values are not URL-decoded, and a later duplicate key replaces an earlier one.
        Map<String, String> params = new HashMap<>();

        for (String keyValues : query.split("&")) {
            // A pair without exactly one "=" keeps its first part as the key with value "", e.g.
            // "utm_source=web&flag" gives {utm_source=web, flag=}.
            String[] keyValue = keyValues.split("=");
            String value = keyValue.length == 2 ? keyValue[1] : "";
            params.put(keyValue[0], value);
        }
        return params;
    }

    /**
     * create the json that will go in the payload
     */
    public static MiscInfo createMiscInfo() {
        MiscInfo miscInfo = new MiscInfo();
        miscInfo.miscKey = AgentSettings.getInstance().miscKey;
        miscInfo.miscValue = AgentSettings.getInstance().miscValue;
        miscInfo.miscType = AgentSettings.getInstance().miscType;
        miscInfo.miscData = AgentSettings.getInstance().miscData;
        miscInfo.miscExtra = AgentSettings.getInstance().miscExtra;
        return miscInfo;
    }

    public static AppInfo createAppInfo(Context context) {
        AppInfo appInfo = new AppInfo();
        appInfo.appKey = AgentSettings.getInstance().appKey;
        appInfo.appVersion = AgentSettings.getInstance().getAppVersion();
        appInfo.versionCode = AgentSettings.getInstance().getVersionCode(context);
        appInfo.appName = AgentSettings.getInstance().appName;
        appInfo.packageName = context.getPackageName(); // app package name
        return appInfo;
    }

    /**
     * Returns the most accurate last known fix among enabled providers, or null when there is
     * none.
     */
    public static Location getBestLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location bestLocation = null;
        List<String> matchingProviders = locationManager.getProviders(true);
        for (String provider : matchingProviders) {
            Location location = null;
            // Without ACCESS_FINE_LOCATION, no provider is queried and the result is null.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location = locationManager.getLastKnownLocation(provider);
            }
            if (location != null) {
                // Accuracy is a radius in meters, so smaller is better: a 20 m fix beats a 50 m
                // one.
                if (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = location;
                }
            }
        }
        return bestLocation;
    }


}
