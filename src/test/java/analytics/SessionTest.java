/*
 * Drives the tracker's session, flow and upload-job handling through Robolectric activity and
 * service lifecycles, then checks the AgentSession rows, the store's flows and the stub's posts.
 * Each test calls AdTracker.init or fills AgentSettings first. It then moves activities through
 * setup, pause, stop, recreate or destroy, and advances the main looper with idleFor to run
 * delayed work such as the ten-second refresh. The sessions helper reads each row's start and end
 * straight from the database, where an end of 0 means none has been set yet.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.database.Cursor;
import android.os.Looper;

import com.adgyde.android.AppJobService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AgentTestBase {

    /**
     * Two empty activities give the lifecycle callbacks distinct classes, whose names turn up in
     * the flow content.
     */
    public static class First extends Activity {
    }

    public static class Second extends Activity {
    }

    @Test
    public void activitiesOpenASessionAndMakeFlows() {
        AdTracker.init(app, "KEY1", "ch");
        ActivityController<First> first = Robolectric.buildActivity(First.class).setup();
        List<long[]> sessions = sessions();
        assertEquals(1, sessions.size());
        // After the first setup there is one row, with a start above 0 and an end still at 0.
        assertTrue(sessions.get(0)[0] > 0);
        assertEquals(0, sessions.get(0)[1]);
        // The current session id holds 18 characters.
        assertEquals(18, AgentStore.getInstance().currentSessionId.length());

        ActivityController<Second> second = Robolectric.buildActivity(Second.class).setup();
        // flowCutoff is raised to Long.MAX_VALUE before findPendingFlows reads the flows, as
        // UploadTest does after a flush.
        AgentSettings.getInstance().flowCutoff = Long.MAX_VALUE;
        List<FlowRecord> flows = AgentStore.getInstance().findPendingFlows();
        // Flows come back in visit order, the first as First and the second as First$Second.
        assertEquals("First", flows.get(0).content);
        assertEquals("First$Second", flows.get(1).content);

        // Destroying both activities ends the single session, so findUnsentSessions returns just
        // that row, under the id that stayed current.
        second.pause().stop().destroy();
        first.pause().stop().destroy();
        List<SessionRecord> ended = AgentStore.getInstance().findUnsentSessions();
        assertEquals(1, ended.size());
        assertEquals(AgentStore.getInstance().currentSessionId, ended.get(0).sessionId);
    }

    @Test
    public void theTenSecondRefreshSetsTheSessionEnd() {
        AdTracker.init(app, "KEY1", "ch");
        Robolectric.buildActivity(First.class).setup();
        assertEquals(0, sessions().get(0)[1]);

        // idleFor runs the main-looper work due within 10 s, and only then is the open row's end
        // first set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(sessions().get(0)[1] > 0);
    }

    @Test
    public void resumingAfterTheSessionTimeoutOpensANewSession() throws Exception {
        AdTracker.init(app, "KEY1", "ch");
        // A 1 s timeout against the 1.1 s sleep below makes the gap outlast the timeout. idleFor
        // runs any main-looper work due in that second before the resume, which then opens a
        // second row with a new id.
        AdTracker.setSessionTimeout(1);
        ActivityController<First> first = Robolectric.buildActivity(First.class).setup();
        String firstSession = AgentStore.getInstance().currentSessionId;

        first.pause().stop();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.start().resume();
        assertEquals(2, sessions().size());
        assertNotEquals(firstSession, AgentStore.getInstance().currentSessionId);
    }

    @Test
    public void resumingWithinTheSessionTimeoutKeepsTheSession() throws Exception {
        AdTracker.init(app, "KEY1", "ch");
        ActivityController<First> first = Robolectric.buildActivity(First.class).setup();
        String firstSession = AgentStore.getInstance().currentSessionId;

        first.pause().stop();
        // The same 1.1 s gap under the default timeout keeps one row and the same id, and the
        // refresh still sets that row's end after the resume.
        Thread.sleep(1100);
        first.start().resume();
        assertEquals(1, sessions().size());
        assertEquals(firstSession, AgentStore.getInstance().currentSessionId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(sessions().get(0)[1] > 0);
    }

    @Test
    public void rotatingTheOnlyActivityKeepsTheSession() {
        AdTracker.init(app, "KEY1", "ch");
        ActivityController<First> first = Robolectric.buildActivity(First.class).setup();
        String firstSession = AgentStore.getInstance().currentSessionId;

        // recreate destroys and rebuilds the activity, yet the assertions show neither a new row
        // nor an end written for the one session.
        first.recreate();
        assertEquals(1, sessions().size());
        assertEquals(0, sessions().get(0)[1]);
        assertEquals(firstSession, AgentStore.getInstance().currentSessionId);
    }

    @Test
    public void logUploadServiceRegistersFirstWhenThereIsNoUserId() throws Exception {
        AgentSettings.getInstance().advertisingId = "ad-1";
        AgentStore.getInstance().saveConfig(AgentSettings.getInstance());

        // With an advertising id but no user id saved, one start of the service posts /register
        // and then /log.
        Robolectric.buildService(LogUploadService.class).create().startCommand(0, 1);
        assertEquals(1, tracker.await("/register", 1, 5000).size());
        assertEquals(1, tracker.await("/log", 1, 5000).size());
    }

    @Test
    public void logUploadServiceOnlyUploadsWhenThereIsAUserId() throws Exception {
        AgentSettings.getInstance().advertisingId = "ad-1";
        AgentSettings.getInstance().userId = "u1";
        AgentStore.getInstance().saveConfig(AgentSettings.getInstance());

        // With a user id saved, onStartCommand returns START_NOT_STICKY, posts /log, and the
        // service stops itself. The 300 ms pause gives a stray /register post time to arrive
        // before checking that none came.
        LogUploadService service = Robolectric.buildService(LogUploadService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertEquals(1, tracker.await("/log", 1, 5000).size());
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        Thread.sleep(300);
        assertTrue(tracker.received("/register").isEmpty());
    }

    @Test
    public void theFirstActivitySchedulesTheUploadJob() {
        AdTracker.init(app, "KEY1", "ch");
        Robolectric.buildActivity(First.class).setup();
        // Setting up the first activity leaves job 1000 pending, with AppJobService as its
        // service.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1000);
        assertEquals(AppJobService.class.getName(), job.getService().getClassName());

        // Starting the job by hand shows that it hands off to LogUploadService, the next service
        // the app started.
        Robolectric.buildService(AppJobService.class).create().get().onStartJob(null);
        assertEquals(LogUploadService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void settingsTurnLoggingOnAndOffAndLeaveTheImeiUnreadOnNewApis() {
        // With debug on, trackEvent writes log lines under the tracker's tag. With debug off, a
        // second event leaves the count unchanged.
        AdTracker.setDebugEnabled(true);
        AdTracker.trackEvent("logged");
        int logged = ShadowLog.getLogsForTag("AdGyde").size();
        assertTrue(logged > 0);
        AdTracker.setDebugEnabled(false);
        AdTracker.trackEvent("quiet");
        assertEquals(logged, ShadowLog.getLogsForTag("AdGyde").size());

        // Even with READ_PHONE_STATE granted, syncIfEnabled leaves imei null on the SDK level this
        // test runs on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AdTracker.syncIfEnabled(app, true);
        assertNull(AgentSettings.getInstance().imei);
    }

    /** Each session row's sstart and send. */
    private List<long[]> sessions() {
        // Rows come back in table order as {start, end}, so index 1 is 0 while a session has no
        // end yet. The cursor is closed after the loop.
        List<long[]> rows = new ArrayList<long[]>();
        Cursor cursor = AgentStore.getInstance().openDatabase().getDatabase().rawQuery("select sstart, send from AgentSession", null);
        while (cursor.moveToNext()) {
            rows.add(new long[]{cursor.getLong(0), cursor.getLong(1)});
        }
        cursor.close();
        return rows;
    }
}
