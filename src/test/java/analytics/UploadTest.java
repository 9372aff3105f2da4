/*
 * Runs the tracker's registration, flush and upload paths against a local TrackerStub, which keeps
 * every JSON post by path. Tests start work through AdTracker.init, the flush calls,
 * Utils.sendGaidToServer or an upload action dispatched through AgentRegistry. They then wait on
 * the stub's received posts and read AgentSettings and AgentStore to see what was kept, deleted or
 * changed. The stub's answers steer the code under test: set lines change settings, a status other
 * than 200 makes an upload fail, and a stopped stub's url makes the connection fail. Since init
 * posts a first /log itself, several tests wait for that post so later counts start from one.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tracker.TrackerStub;

@RunWith(RobolectricTestRunner.class)
public class UploadTest extends AgentTestBase {

    /**
     * Action handed to AgentRegistry dispatch to start an upload of the stored rows.
     */
    private static final String UPLOAD = "com.pepper.android.ACTION_UPLOAD_LOG";

    @Test
    public void initWithoutContextOrKeyDoesNothingAndOptOutStopsAfterTheConfig() throws Exception {
        // A null context or an empty key stops init before the database file is made.
        AdTracker.init(null, "KEY1", "ch");
        AdTracker.init(app, "", "ch");
        assertFalse(app.getDatabasePath("PepperAgent.db").exists());

        // With opt-out set, init still reads the config, as isFirstLaunch shows, but sets no
        // AgentRegistry instance and posts nothing within 300 ms.
        AgentSettings.getInstance().optOutFlag = "1";
        AdTracker.init(app, "KEY1", "ch");
        Thread.sleep(300);
        assertTrue(AgentSettings.getInstance().isFirstLaunch);
        assertNull(AgentRegistry.instance);
        assertTrue(tracker.posts.isEmpty());
    }

    @Test
    public void initRegistersOnceTheAdvertisingIdArrives() throws Exception {
        AdTracker.init(app, "KEY1", "ch");
        // Registration waits on the advertising id, so it is still pending right after init.
        assertTrue(AgentRegistry.instance.registrationPending);

        waitFor(() -> AgentSettings.getInstance().userId != null);
        awaitAgentThreads();
        // The stub numbers new users from 1, so the first register sent without a user id gets
        // user-1, which must also be saved in the config.
        JSONObject register = tracker.received("/register").get(0);
        for (String part : new String[]{"time", "user", "application", "device", "referrer"}) {
            assertTrue(part, register.has(part));
        }
        assertEquals(AgentSettings.getInstance().advertisingId, register.getJSONObject("user").getString("advertising_id"));
        AgentSettings loaded = new AgentSettings();
        AgentStore.getInstance().loadConfig(loaded);
        assertEquals("user-1", loaded.userId);
    }

    @Test
    public void flushUploadsEventsSessionsAndFlowsAndDeletesWhatWasSent() throws Exception {
        AdTracker.init(app, "KEY1", "ch");
        // The post that init makes is awaited first, so the flush below is the second /log.
        tracker.await("/log", 1, 5000);
        Robolectric.buildActivity(SessionTest.First.class).setup();
        // A finished old session (start 1000, end 2000) is added beside the one the activity
        // opened. idleFor lets the refresh set the open session's end, so both sessions go out.
        AgentStore.getInstance().openDatabase().getDatabase().execSQL(
                "insert into AgentSession(sessionId, sstart, send) values('old', 1000, 2000)");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AdTracker.trackEvent("Add To Cart");
        AdTracker.recordEvent("purchase", Collections.singletonMap("price", "10"));
        Thread.sleep(5);

        // A lastFlushTime of 0 makes flushIfDue find a flush due.
        AgentSettings.getInstance().lastFlushTime = 0;
        AdTracker.flushIfDue();
        JSONObject log = tracker.await("/log", 2, 5000).get(1);
        JSONArray events = log.getJSONArray("events");
        assertEquals(2, events.length());
        assertEquals("Add To Cart", events.getJSONObject(0).getString("name"));
        assertEquals("se", events.getJSONObject(0).getString("e_typ"));
        assertEquals("purchase", events.getJSONObject(1).getString("name"));
        assertEquals("ce", events.getJSONObject(1).getString("e_typ"));
        assertEquals("price", events.getJSONObject(1).getJSONArray("params").getJSONObject(0).getString("name"));
        assertTrue(events.getJSONObject(1).getLong("event_e") > 0);
        assertEquals(2, log.getJSONArray("sessions").length());
        assertEquals("First", log.getJSONArray("flows").getString(0));

        // After the upload, the sent events and flows are deleted, while the current session's row
        // stays behind as the one unsent session.
        waitFor(() -> AgentStore.getInstance().loadUnsentEvents().isEmpty());
        waitFor(() -> AgentStore.getInstance().findUnsentSessions().size() == 1);
        assertEquals(AgentStore.getInstance().currentSessionId, AgentStore.getInstance().findUnsentSessions().get(0).sessionId);
        AgentSettings.getInstance().flowCutoff = Long.MAX_VALUE;
        assertTrue(AgentStore.getInstance().findPendingFlows().isEmpty());
    }

    @Test
    public void flushIsDueOncePerMinuteAndTrackEventWithParamsFlushes() throws Exception {
        AdTracker.init(app, "KEY1", "ch");
        tracker.await("/log", 1, 5000);
        AdTracker.trackEvent("Add To Cart");
        // Right after init's upload no flush is due, so only one /log arrives within 300 ms.
        // Moving lastFlushTime back 60 makes a flush due, and trackEventWithParams then sends both
        // stored events, with purchase second.
        AdTracker.flushIfDue();
        Thread.sleep(300);
        assertEquals(1, tracker.received("/log").size());

        AgentSettings.getInstance().lastFlushTime -= 60;
        AdTracker.trackEventWithParams("purchase", Collections.singletonMap("price", "10"));
        JSONArray events = tracker.await("/log", 2, 5000).get(1).getJSONArray("events");
        assertEquals(2, events.length());
        assertEquals("purchase", events.getJSONObject(1).getString("name"));
    }

    @Test
    public void setLinesBlockEventsSetTheSdkModeAndMoveTheUploadUrl() throws Exception {
        // blockEvent lines join blockedEvents and sdkstatus=128 sets sdkMode to 1. upload()
        // returns once the post arrives, while waitFor covers the time taken to apply the answer.
        tracker.setLines.add("blockEvent=KEY1-purchase");
        tracker.setLines.add("sdkstatus=128");
        upload();
        waitFor(() -> "1".equals(AgentSettings.getInstance().sdkMode));
        assertTrue(AgentSettings.getInstance().blockedEvents.contains("KEY1-purchase"));

        // KEY1-purchase blocks purchase, so only open is uploaded.
        AdTracker.trackEvent("purchase");
        AdTracker.trackEvent("open");
        tracker.setLines.clear();
        // The second stub takes a free port. Its url, sent as log_upload_url in the next answer,
        // becomes baseUrlUpdate, and the following dispatch posts there.
        TrackerStub moved = TrackerStub.start(0);
        tracker.setLines.add("log_upload_url=" + moved.url());
        // get(1) is this test's second /log to the first stub.
        JSONArray events = upload().get(1).getJSONArray("events");
        assertEquals(1, events.length());
        assertEquals("open", events.getJSONObject(0).getString("name"));

        waitFor(() -> moved.url().equals(AgentSettings.getInstance().baseUrlUpdate));
        AgentRegistry.forContext(app, 10).dispatch(UPLOAD);
        assertEquals(1, moved.await("/log", 1, 5000).size());
        moved.stop();
    }

    @Test
    public void sendGaidToServerPostsUserGaidAndKey() throws Exception {
        AgentSettings.getInstance().userId = "u1";
        AgentSettings.getInstance().advertisingId = "ad-1";

        // The post carries the saved user id, the given gaid and the app key.
        Utils.sendGaidToServer("ad-1");
        JSONObject gaid = tracker.await("/gaid", 1, 5000).get(0);
        assertEquals("u1", gaid.getString("user"));
        assertEquals("ad-1", gaid.getString("gaid"));
        assertEquals("KEY1", gaid.getString("appkey"));
    }

    /** Google Play services on the device, which Robolectric's device lacks: it answers one id. */
    @Implements(AdvertisingIdClient.class)
    public static class ShadowAdvertisingIdClient {
        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            return new AdvertisingIdClient.Info("ad-device", false);
        }
    }

    /**
     * instrumentedPackages lets Robolectric apply the shadow to the Play services class.
     */
    @Test
    @Config(shadows = ShadowAdvertisingIdClient.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
    public void gaidRetriesLookUpTheIdThroughTheAppAndEndTheirTimers() throws Exception {
        // Threads are listed before and after the call, and a new one whose name starts with Timer
        // is taken as the retry timer.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Utils.sendGaidToServer(null);
        Thread timer = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer")) {
                timer = thread;
            }
        }

        // Sleeping 30.5 s lets a retry run. With no id given, the retry looks the id up through
        // the shadowed client and stores ad-device, and its timer thread ends.
        Thread.sleep(30500);
        waitFor(() -> !TextUtils.isEmpty(AgentSettings.getInstance().advertisingId));
        assertEquals("ad-device", AgentSettings.getInstance().advertisingId);
        timer.join(5000);
        assertFalse(timer.isAlive());

        // The next retry finds both ids and posts, which ends the retries.
        AgentSettings.getInstance().userId = "u1";
        // The 40 s wait leaves room for the next retry to post.
        assertEquals(1, tracker.await("/gaid", 1, 40000).size());
    }

    @Test
    public void autoFlushUploadsStoredRowsAtInit() throws Exception {
        AdTracker.init(app, "KEY1", "ch");
        tracker.await("/log", 1, 5000);
        AdTracker.trackEvent("Add To Cart");

        // With autoFlush on, a second init uploads the stored event as the second /log.
        AgentSettings.getInstance().autoFlush = true;
        AdTracker.init(app, "KEY1", "ch");
        List<JSONObject> logs = tracker.await("/log", 2, 5000);
        assertEquals("Add To Cart", logs.get(1).getJSONArray("events").getJSONObject(0).getString("name"));
    }

    @Test
    public void failedUploadsKeepTheRowsForTheNextUpload() throws Exception {
        AdTracker.trackEvent("Add To Cart");
        // The stub records a post before answering 500, so upload() still returns. A stopped
        // stub's port then refuses the connection. Neither failure deletes the event.
        tracker.status = 500;
        upload();
        TrackerStub down = TrackerStub.start(0);
        down.stop();
        AgentSettings.getInstance().baseUrlUpdate = down.url();
        AgentRegistry.forContext(app, 10).dispatch(UPLOAD);
        Thread.sleep(500);
        assertEquals(1, AgentStore.getInstance().loadUnsentEvents().size());

        // With the status and url restored, the kept event goes out in the second /log and is then
        // deleted.
        tracker.status = 200;
        AgentSettings.getInstance().baseUrlUpdate = tracker.url();
        assertEquals(1, upload().get(1).getJSONArray("events").length());
        waitFor(() -> AgentStore.getInstance().loadUnsentEvents().isEmpty());
    }

    /**
     * Counts the /log posts so far, waits for one more and returns all of them, so callers index
     * from the test's first /log.
     */
    private List<JSONObject> upload() throws Exception {
        int sent = tracker.received("/log").size();
        AgentRegistry.forContext(app, 10).dispatch(UPLOAD);
        return tracker.await("/log", sent + 1, 5000);
    }
}
