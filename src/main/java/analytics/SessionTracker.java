/*
 * Tracks app sessions and screen flow through activity lifecycle callbacks registered on the
 * Application. Three index-aligned lists mirror the live activities, and each add or remove writes
 * a "$"-joined flow record to AgentStore. timeoutHandler drives the timing: message 2 refreshes
 * the session end every 10 seconds in the foreground, and message 1 ends the session
 * sessionTimeout seconds after the app goes to the background. The first activity created opens a
 * session, and resuming after a background stay longer than the timeout opens another. Nothing is
 * tracked until registerLifecycleCallbacks runs.
 */
package analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import core.logging.AgentLog;

public class SessionTracker extends BaseTracker {


    public String logTag = SessionTracker.class.getName();

    /**
     * Set true when the last started activity stops. While it is true, message 2 does nothing, so
     * the 10-second loop ends. onActivityResumed clears it and restarts the loop.
     */
    public boolean sessionActive = false;

    /**
     * The three lists stay aligned by index: every add and remove changes all of them at the same
     * position.
     */
    public ArrayList<Activity> activities = new ArrayList();
    public ArrayList<String> activityNames = new ArrayList();
    public ArrayList<Boolean> activityVisible = new ArrayList();

    /**
     * Number of activities started and not yet stopped; reaching zero in onActivityStopped means
     * the app is in the background.
     */
    public int activityCount;
    public boolean inBackground;
    /**
     * Wall-clock milliseconds at which the app went to the background, used by onActivityResumed
     * to test the timeout.
     */
    public long backgroundTimestamp;

    /**
     * Set when the last tracked activity is destroyed only to be recreated, as on rotation, so
     * that its new instance neither ends nor opens a session.
     */
    public boolean recreating;

    public SessionTracker(Context context) {
        super(context);
    }

    @Override
    public void registerLifecycleCallbacks() {

        try {

            // A failed cast or registration is caught by the outer handler and logged, and no
            // callbacks are then installed.
            Application application = (Application) context.getApplicationContext();

            if (application != null) {
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                        try {

                            // An empty list means this is the first activity of a launch, unless
                            // the last one is being recreated. It schedules background work, opens
                            // a session and starts the 10-second refresh loop.
                            if (activities.isEmpty() && !recreating) {
                                Utils.scheduleAlarm(context);

                                Utils.scheduleJob(context);

                                AgentLog.log(logTag, "Create session when app started", 2);
                                // Cleared before the session starts so that the message-2 loop
                                // queued below keeps repeating.
                                sessionActive = false;
                                startSession(SessionTracker.this);
                                AgentSettings.getInstance().lastActivityTime = System.currentTimeMillis();

                                // periodic session update while the app stays in the foreground
                                timeoutHandler.sendEmptyMessageDelayed(2, 10 * 1000);

                            }
                            // Cleared after every creation, so the flag only covers the single
                            // creation that follows a recreating destroy.
                            recreating = false;

                            activities.add(activity);
                            activityNames.add(getActivityName(SessionTracker.this, activity));
                            activityVisible.add(true);

                            sendActivityFlow(SessionTracker.this);

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                        activityCount++;

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {


                        // start a new session if the app stayed in the background longer than the timeout
                        long now = System.currentTimeMillis();

                        // For example, with sessionTimeout 30, a resume 31000 ms after going to
                        // the background opens a new session, but a resume at exactly 30000 ms
                        // does not, because the test is strictly greater than.
                        if (inBackground && (now - backgroundTimestamp) > AgentSettings.getInstance().sessionTimeout * 1000) {
                            AgentLog.log(logTag, "Bring Activity to Front, New Session created due to timeout", 2);
                            startSession(SessionTracker.this);
                        }

                        inBackground = false;

                        // Cancels the pending background timeout, so returning in time keeps the
                        // current session open.
                        timeoutHandler.removeMessages(1);

                        // Back from the background: the refresh loop starts again, once.
                        if (sessionActive) {
                            sessionActive = false;
                            // The old message is removed before a new one is sent, so only one
                            // loop message is ever queued.
                            timeoutHandler.removeMessages(2);
                            timeoutHandler.sendEmptyMessageDelayed(2, 10 * 1000);
                        }

                        String activityName = getActivityName(SessionTracker.this, activity);

                        createWindow(SessionTracker.this, activityName);

                        AgentLog.log(logTag, "Activity = " + activityName + " onResume...", 2);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                        String activityName = getActivityName(SessionTracker.this, activity);

                        AgentStore agentStore = AgentStore.getInstance();
                        long now = System.currentTimeMillis();
                        try {
                            // Closes the open window for this activity: every AgentWindow row with
                            // this name whose wend is still zero or less gets the current time.
                            // Failures are logged and not thrown.
                            agentStore.openDatabase().getDatabase()
                                    .execSQL("update AgentWindow set wend = ? where wname = ? and wend <= 0",
                                    new Object[]{now, activityName});
                        } catch (Exception e) {
                            AgentLog.log(agentStore.logTag, "updateWindow Exception = ", 0);
                        }

                        AgentLog.log(logTag, "Activity = " + activityName + " onPause...", 2);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                        // Decrements before comparing, so only the stop that drops the count to
                        // zero marks the move to the background.
                        if (--activityCount == 0) {
                            inBackground = true;
                            backgroundTimestamp = System.currentTimeMillis();

                            sessionActive = true;
                            AgentLog.log(logTag, "Moved to Background", 2);
                            timeoutHandler.removeMessages(1);
                            // Ends the session after sessionTimeout seconds unless a resume clears
                            // inBackground and removes this message first.
                            timeoutHandler.sendEmptyMessageDelayed(1, AgentSettings.getInstance().sessionTimeout * 1000);
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        try {
                            // lastIndexOf picks the most recent entry for this activity. Nothing
                            // is removed if it is not tracked.
                            int index = activities.lastIndexOf(activity);

                            if (index >= 0 && activityVisible.get(index)) {
                                activities.remove(index);
                                activityNames.remove(index);
                                activityVisible.remove(index);
                                sendActivityFlow(SessionTracker.this);
                            }

                            // No tracked activities left means the app has quit, unless the last
                            // one is being recreated, so the session end is written now instead of
                            // waiting for the timeout.
                            recreating = activities.isEmpty() && activity.isChangingConfigurations();
                            if (activities.isEmpty() && !recreating) {
                                AgentLog.log(logTag, "App quit, update session and end", 2);
                                inBackground = false;
                                timeoutHandler.removeMessages(1);
                                AgentStore.getInstance().updateSessionSent(System.currentTimeMillis());
                            }

                        } catch (Exception e) {
                            AgentLog.log(logTag, "Destroy null", 2);
                        }
                    }
                });
            }
        } catch (Exception e) {
            AgentLog.log(logTag, "Fail to Monitor Activity Lifecycle", 0);
        }
    }

    /**
     * Stamps a new WindowRecord with the current time and makes it the current window in
     * AgentSettings.
     */
    private void createWindow(SessionTracker sessionTracker, String activityName) {

        WindowRecord windowRecord = new WindowRecord();
        Utils.getCurrentDate();
        Utils.getCurrentTime();
        windowRecord.startTime = System.currentTimeMillis();

        AgentSettings.getInstance().currentWindow = windowRecord;
    }

    /**
     * Joins the tracked names in order with "$"; for example, Main and Detail give "Main$Detail".
     * The result becomes the current flow and is added to AgentStore. An empty list writes
     * nothing.
     */
    public static void sendActivityFlow(SessionTracker sessionTracker) {

        try {

            if (!sessionTracker.activityNames.isEmpty()) {
                StringBuilder flowBuilder = new StringBuilder();

                int index;
                for (index = 0; index < sessionTracker.activityNames.size(); ++index) {
                    flowBuilder.append(sessionTracker.activityNames.get(index));
                    if (index != sessionTracker.activityNames.size() - 1) {
                        flowBuilder.append("$");
                    }
                }

                FlowRecord flowRecord = new FlowRecord();
                flowRecord.content = flowBuilder.toString();
                flowRecord.time = System.currentTimeMillis();
                AgentSettings.getInstance().currentFlow = flowRecord;

                AgentStore.getInstance().addFlow(flowRecord);
            }
        } catch (Exception e) {
            AgentLog.log(sessionTracker.logTag, "CreateFlowNull", 2);
        }

    }

    /**
     * Created with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that builds the SessionTracker.
     */
    public Handler timeoutHandler = new Handler() {
        public void handleMessage(Message msg) {

            // A timeout message counts only if the app is still in the background. It records the
            // session end at the current time.
            if (msg.what == 1 && inBackground) {

                AgentLog.log(logTag, "Session Timeout after push to background", 2);

                AgentStore.getInstance().updateSessionSent(System.currentTimeMillis());
                return;
            }

            // repeats every 10 seconds until the app moves to the background
            if (msg.what == 2 && !sessionActive) {

                // Advances the session end to now, then queues the next tick, so the end is never
                // more than about 10 seconds stale while the loop runs.
                AgentStore.getInstance().updateSessionSent(System.currentTimeMillis());

                sendEmptyMessageDelayed(2, 10 * 1000);

            }
        }
    };

    /**
     * Deletes incomplete AgentSession rows, where sstart or send is zero or less, then generates a
     * new id, stores it in both AgentStore and AgentSettings, and inserts the new row.
     * currentSession is set before the database work, so it stays in memory even if the insert
     * fails and is only logged.
     */
    public static void startSession(SessionTracker sessionTracker) {
        SessionRecord sessionRecord = new SessionRecord();
        sessionRecord.sessionId = AgentSettings.getInstance().sessionId;
        sessionRecord.startTime = System.currentTimeMillis();
        sessionRecord.date = Utils.getCurrentDate();
        sessionRecord.time = Utils.getCurrentTime();
        sessionRecord.sessionEnd = Utils.parseTimeMillis(Utils.getCurrentDate(), Utils.getCurrentTime());

        AgentSettings.getInstance().currentSession = sessionRecord;

        AgentStore agentStore = AgentStore.getInstance();
        try {
            AgentStore.DbConnection databaseHelper = agentStore.openDatabase();
            databaseHelper.getDatabase().execSQL("delete from AgentSession where sstart <= 0 or send <= 0");
            agentStore.currentSessionId = Utils.generateId();
            AgentSettings.getInstance().sessionId = agentStore.currentSessionId;
            sessionRecord.sessionId = agentStore.currentSessionId;
            databaseHelper.getDatabase().execSQL("insert into AgentSession(sessionId, sdate, stime, sduration, sstart, send, session_e) values(?,?,?,?,?,?,?)",
                    new Object[]{agentStore.currentSessionId, sessionRecord.date, sessionRecord.time, sessionRecord.duration,
                    sessionRecord.startTime, sessionRecord.endTime, sessionRecord.sessionEnd});
            AgentLog.log(agentStore.logTag, "addSession id = " + agentStore.currentSessionId, 2);
        } catch (Exception e) {
            AgentLog.log(agentStore.logTag, "addSession Exception - Couldn't add session = ", 0);
        }
    }


    /**
     * getSimpleName gives the class name without its package; if the name still contains a dot,
     * only the part after the last one is kept.
     */
    public static String getActivityName(SessionTracker sessionTracker, Activity activity) {

        String activityName = activity.getClass().getSimpleName();
        int index = activityName.lastIndexOf(".");

        if (index != -1) {
            activityName = activityName.substring(index + 1);
        }

        return activityName;
    }


}
