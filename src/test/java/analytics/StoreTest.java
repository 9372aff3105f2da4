/*
 * Checks how AgentStore keeps events, sessions and config in the database, and how AdTracker and
 * Utils write to it. Events and sessions go in through the public tracking calls, addEvent or
 * plain SQL. They come out through loadUnsentEvents and findUnsentSessions, which work out
 * durations from start and end times. Config goes through saveConfig and back into a fresh
 * AgentSettings with loadConfig, and the clearAllData test keys on the version code kept in shared
 * preferences.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends AgentTestBase {

    @Test
    public void trackEventStoresASimpleEvent() {
        // trackEvent stores one row with type se, today's date from Utils.getCurrentDate, and an
        // empty params array "[]".
        AdTracker.trackEvent("Add To Cart");

        List<EventRecord> events = AgentStore.getInstance().loadUnsentEvents();
        assertEquals(1, events.size());
        assertEquals("Add To Cart", events.get(0).eventName);
        assertEquals("se", events.get(0).type);
        assertEquals(Utils.getCurrentDate(), events.get(0).eventDate);
        assertEquals("[]", events.get(0).params.toString());
    }

    @Test
    public void recordEventStoresACustomEventWithParams() {
        // recordEvent stores type ce and turns each map entry into a {name, value} object in
        // params.
        AdTracker.recordEvent("purchase", Collections.singletonMap("price", "10"));

        List<EventRecord> events = AgentStore.getInstance().loadUnsentEvents();
        assertEquals(1, events.size());
        assertEquals("purchase", events.get(0).eventName);
        assertEquals("ce", events.get(0).type);
        assertEquals(Utils.getCurrentDate(), events.get(0).eventDate);
        assertEquals("[{\"name\":\"price\",\"value\":\"10\"}]", events.get(0).params.toString());
    }

    @Test
    public void eventNamesFollowTheSnakeCaseKeyAndOptOutStoresNothing() {
        // With the snake case key equal to the app key, Add To Cart is stored as add_to_cart. Once
        // optOutFlag is 1, neither trackEvent nor recordEvent adds a row, so only the first event
        // is left.
        AdTracker.appKey = "KEY1";
        AgentSettings.getInstance().snakeCaseKey = "KEY1";
        AdTracker.trackEvent("Add To Cart");
        AgentSettings.getInstance().optOutFlag = "1";
        AdTracker.trackEvent("Add To Cart");
        AdTracker.recordEvent("purchase", Collections.singletonMap("price", "10"));

        List<EventRecord> events = AgentStore.getInstance().loadUnsentEvents();
        assertEquals(1, events.size());
        assertEquals("add_to_cart", events.get(0).eventName);
    }

    @Test
    public void savedConfigLoadsIntoFreshSettings() {
        AgentSettings settings = AgentSettings.getInstance();
        settings.userId = "u1";
        settings.referrer = "utm_source=news";
        settings.advertisingId = "ad-1";
        settings.baseUrlUpdate = "http://127.0.0.1:1";
        settings.sdkStatus = 128;
        settings.isFirstLaunch = true;
        AgentStore.getInstance().saveConfig(settings);

        // loadConfig fills a new AgentSettings instead of the singleton, so each assertion shows
        // that the field was read back from the store.
        AgentSettings loaded = new AgentSettings();
        AgentStore.getInstance().loadConfig(loaded);
        assertEquals("u1", loaded.userId);
        assertEquals("utm_source=news", loaded.referrer);
        assertEquals("ad-1", loaded.advertisingId);
        assertEquals("http://127.0.0.1:1", loaded.baseUrlUpdate);
        assertEquals(128, loaded.sdkStatus);
        assertTrue(loaded.isFirstLaunch);
        // Two openDatabase calls hand back the same database object.
        assertSame(AgentStore.getInstance().openDatabase().getDatabase(), AgentStore.getInstance().openDatabase().getDatabase());
    }

    @Test
    public void openTimeIsRecordedOnTheFirstLaunchOnly() {
        // The first call sets openTime above 0. After openTime is overwritten with 5, a second
        // call keeps 5, so an existing time is not replaced.
        Utils.recordOpenTime(app);
        long first = AgentSettings.getInstance().openTime;
        assertTrue(first > 0);

        AgentSettings.getInstance().openTime = 5;
        Utils.recordOpenTime(app);
        assertEquals(5, AgentSettings.getInstance().openTime);
    }

    @Test
    public void clearAllDataDeletesTheDatabaseOnlyWhenTheVersionCodeChanges() {
        // The event creates the database file, so its survival can be checked. clearAllData
        // compares the vcode kept in the IMH preferences with the app's version code. When they
        // are equal the file stays; appending 0 makes them differ, and the file is deleted.
        AdTracker.trackEvent("open");
        String versionCode = AgentSettings.getInstance().getVersionCode(app);
        app.getSharedPreferences("IMH", Context.MODE_PRIVATE).edit().putString("vcode", versionCode).commit();
        Utils.clearAllData(app);
        assertTrue(app.getDatabasePath("PepperAgent.db").exists());

        app.getSharedPreferences("IMH", Context.MODE_PRIVATE).edit().putString("vcode", versionCode + "0").commit();
        Utils.clearAllData(app);
        assertFalse(app.getDatabasePath("PepperAgent.db").exists());
    }

    @Test
    public void customDataJsonHasTheFiveCustomKeys() throws Exception {
        CustomData data = new CustomData();
        // Only customThree is set, yet the other four keys still appear as empty strings, for five
        // in all.
        data.customThree = "three";

        JSONObject json = data.toJson();
        assertEquals(5, json.length());
        assertEquals("", json.getString("custom_one"));
        assertEquals("", json.getString("custom_two"));
        assertEquals("three", json.getString("custom_three"));
        assertEquals("", json.getString("custom_four"));
        assertEquals("", json.getString("custom_five"));
    }

    @Test
    public void eventDurationsAreWholeSecondsAndAtLeastOne() {
        // Each row stores duration 7 and count 2. 12500 − 10000 = 2500 ms gives 2 s. 400 ms gives
        // 1, the floor. An end before the start gives 1, and an end of 1 gives back the stored 7.
        // Rows load in insert order.
        addEvent("long", 7, 10000, 12500);
        addEvent("short", 7, 10000, 10400);
        addEvent("backwards", 7, 10000, 9000);
        addEvent("plain", 7, 10000, 1);

        List<EventRecord> events = AgentStore.getInstance().loadUnsentEvents();
        assertEquals(2, events.get(0).duration);
        assertEquals(1, events.get(1).duration);
        assertEquals(1, events.get(2).duration);
        assertEquals(7, events.get(3).duration);
    }

    @Test
    public void sessionDurationsAreWholeSecondsAndAtLeastOne() {
        // 12500 − 10000 ms gives 2 s and 400 ms gives 1. The open session with end 0 is left out,
        // so two rows come back, and the inserted sduration of 9 appears in neither.
        addSession("long", 10000, 12500);
        addSession("short", 10000, 10400);
        addSession("open", 10000, 0);

        List<SessionRecord> sessions = AgentStore.getInstance().findUnsentSessions();
        assertEquals(2, sessions.size());
        assertEquals(2, sessions.get(0).duration);
        assertEquals(1, sessions.get(1).duration);
    }

    private void addEvent(String name, int duration, long start, long end) {
        EventRecord event = new EventRecord();
        event.eventName = name;
        event.duration = duration;
        event.startTime = start;
        event.endTime = end;
        event.count = 2;
        AgentStore.getInstance().addEvent(event);
    }

    private void addSession(String id, long start, long end) {
        // Plain SQL sets sstart, send and sduration directly, without going through the tracking
        // calls.
        AgentStore.getInstance().openDatabase().getDatabase().execSQL(
                "insert into AgentSession(sessionId, sstart, send, sduration) values(?,?,?,?)",
                new Object[]{id, start, end, 9});
    }
}
