/*
 * Maps action strings to registration, lifecycle hooks or log upload, all run on the caller's
 * thread. Registration waits until an advertising id exists. A successful answer copies the user
 * and campaign fields into AgentSettings, saves the config and hands the answer to
 * Utils.processSetChangeUrl. Uploading snapshots the unsent sessions, events, windows and pending
 * flows from AgentStore. Only after a successful answer does it delete the sent events, flows
 * older than the snapshot time and every sent session except the current one.
 */
package analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

import core.logging.AgentLog;

/**
 * Runs the agent's actions on the caller's thread. One instance is shared through instance.
 */
public class AgentRegistry {
    public static AgentRegistry instance;

    public String logTag = AgentRegistry.class.getName();
    public Context context;

    /**
     * Set while registration waits for an advertising id; Utils.fetchAdvertisingId asks again.
     */
    public boolean registrationPending;

    /**
     * The callers pass a size (10, 20 or 60) that this registry does not need, as it runs each
     * action on the caller's thread.
     */
    public AgentRegistry(Context context, int size) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance. Later calls return it unchanged and ignore their
     * context and size, so the first context passed stays in use.
     */
    public static AgentRegistry forContext(Context context, int size) {
        if (instance == null) {
            instance = new AgentRegistry(context, size);
        }
        return instance;
    }

    public void dispatch(String action) {
        AgentLog.log(logTag, "dispatch " + action, 2);
        // An action that matches none of these strings is only logged.
        if ("com.pepper.android.ACTION_REGISTER_LIFECYCLE".equals(action)) {
            new SessionTracker(context).registerLifecycleCallbacks();
        } else if ("com.pepper.android.ACTION_REGISTER_USER".equals(action)) {
            registerUser();
        } else if ("com.pepper.android.ACTION_UPLOAD_LOG".equals(action)
                || "com.pepper.android.ACTION_UPLOAD_LOG_IMMEDIATE".equals(action)) {
            uploadLog();
        }
    }

    private void registerUser() {
        // A null or empty advertising id stops here and leaves registrationPending set. Nothing is
        // posted until registration is asked for again.
        if (TextUtils.isEmpty(AgentSettings.getInstance().advertisingId)) {
            AgentLog.log(logTag, "registerUser waits for the advertising id", 2);
            registrationPending = true;
            return;
        }
        registrationPending = false;
        Utils.registerUser(context, new ResponseCallback() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                // Both a status of 0 and "success": true are required. Otherwise the settings stay
                // unchanged and nothing is saved.
                if (statusCode != 0 || !response.optBoolean("success")) {
                    AgentLog.log(logTag, "registerUser failed = " + response, 0);
                    return;
                }
                AgentSettings settings = AgentSettings.getInstance();
                // Each optX call falls back to the current value, so a field missing from the
                // answer keeps the previous attribution.
                settings.userId = response.optString("user_id", settings.userId);
                settings.campId = response.optInt("campaign_id", settings.campId);
                settings.campaignName = response.optString("campaign_name", settings.campaignName);
                settings.pcId = response.optInt("channel_id", settings.pcId);
                settings.channelName = response.optString("channel_name", settings.channelName);
                settings.publisher = response.optString("publisher", settings.publisher);
                AgentStore.getInstance().saveConfig(settings);
                Utils.processSetChangeUrl(response);
            }
        });
    }

    private void uploadLog() {
        // The cutoff is taken before the rows are read. The flow delete below then removes only
        // flows older than this upload, and flows written while the post is in flight remain.
        final long cutoff = System.currentTimeMillis();
        AgentSettings.getInstance().flowCutoff = cutoff;
        final AgentStore store = AgentStore.getInstance();
        final List<SessionRecord> sessions = store.findUnsentSessions();
        final List<EventRecord> events = store.loadUnsentEvents();
        List<WindowRecord> windows = store.findUnsentWindows();
        List<FlowRecord> flows = store.findPendingFlows();
        Utils.uploadLog(context, sessions, events, windows, flows, new ResponseCallback() {
            @Override
            public void onResponse(int statusCode, JSONObject response) {
                if (statusCode != 0 || !response.optBoolean("success")) {
                    AgentLog.log(logTag, "uploadLog failed = " + response, 0);
                    return;
                }
                try {
                    SQLiteDatabase database = store.openDatabase().getDatabase();
                    // Events are deleted by the ids loaded above, so an event stored after
                    // loadUnsentEvents survives for the next upload.
                    for (EventRecord event : events) {
                        database.execSQL("delete from AgentEvent where eventId = ?", new Object[]{event.eventId});
                    }
                    database.execSQL("delete from AgentFlow where ftime < ?", new Object[]{cutoff});
                } catch (Exception e) {
                    AgentLog.log(logTag, "uploadLog delete Exception = " + e.getMessage(), 0);
                }
                for (SessionRecord session : sessions) {
                    // The current session is still open, so it is kept even though it was sent.
                    if (!session.sessionId.equals(store.currentSessionId)) {
                        store.deleteSession(session);
                    }
                }
                Utils.processSetChangeUrl(response);
            }
        });
    }
}
