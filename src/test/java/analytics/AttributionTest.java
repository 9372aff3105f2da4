package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest extends AgentTestBase {

    @Test
    public void installReferrerGivesTheAttribution() throws Exception {
        AdTracker.init(app, "KEY1", "ch");
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=news&utm_medium=email&utm_campaign=spring"));
        // Idling the main looper delivers the broadcast to the receiver before the utm source is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("news", AdTracker.getUtmSource());

        waitFor(() -> AgentSettings.getInstance().userId != null);
        // Lets the first registration's callback finish and clear its in-progress flag, so the
        // registration dispatched next is not skipped.
        awaitAgentThreads();
        AgentRegistry.instance.dispatch("com.pepper.android.ACTION_REGISTER_USER");
        // Waits for two /register posts; get(1) is the second one, sent after the referrer
        // arrived.
        JSONObject referrer = tracker.await("/register", 2, 5000).get(1).getJSONObject("referrer");
        assertEquals("news", referrer.getString("utm_source"));
        assertEquals("email", referrer.getString("utm_medium"));
        assertEquals("spring", referrer.getString("utm_campaign"));
        // The campaign name is set only once the registration callback applies the answer, so the
        // test polls for it before checking attribution.
        waitFor(() -> "spring".equals(AdTracker.getCampaignName()));
        awaitAgentThreads();
        assertAttribution();

        restart();
        assertEquals("news", AdTracker.getUtmSource());
        assertAttribution();
    }

    @Test
    public void referrerWithoutUtmSourceGivesNoSource() {
        AgentSettings.getInstance().referrer = "utm_medium=email";
        // Both a referrer lacking utm_source and a null referrer give an empty string rather than
        // null.
        assertEquals("", AdTracker.getUtmSource());
        AgentSettings.getInstance().referrer = null;
        assertEquals("", AdTracker.getUtmSource());
    }

    @Test
    public void pushTokenIsSentOnce() throws Exception {
        // Setting the uninstall flag and token before init makes the agent post the token once a
        // user id exists.
        AgentSettings.getInstance().uninstallFlag = true;
        AgentSettings.getInstance().uninstallToken = "token-1";
        AdTracker.init(app, "KEY1", "ch");
        waitFor(() -> tracker.received("/fcm").size() == 1);
        JSONObject token = tracker.received("/fcm").get(0);
        assertEquals("token-1", token.getString("token"));
        assertEquals("KEY1", token.getString("appkey"));
        assertEquals(AgentSettings.getInstance().userId, token.getString("user"));
        // Loads the config into a new AgentSettings, so the check reads the saved value rather
        // than the shared object in memory.
        waitFor(() -> {
            AgentSettings saved = new AgentSettings();
            AgentStore.getInstance().loadConfig(saved);
            return saved.sendFcmTrue;
        });

        restart();
        tracker.await("/register", 2, 5000);
        // The 500 ms pause leaves time for a token post that should not happen; exactly one /fcm
        // post proves that the saved sendFcmTrue blocked it.
        Thread.sleep(500);
        assertEquals(1, tracker.received("/fcm").size());
    }

    private static void assertAttribution() {
        // These are the values the registration callback stored; channel name and media source
        // match the referrer's utm_medium and utm_source.
        assertEquals(1, AdTracker.getCampaignId());
        assertEquals("spring", AdTracker.getCampaignName());
        assertEquals(1, AdTracker.getChannelId());
        assertEquals("email", AdTracker.getChannelName());
        assertEquals("news", AdTracker.getMediaSource());
    }

    /** A new launch of the app: fresh settings that init loads from the saved config. */
    private void restart() {
        // AgentStore.instance is kept, so the database holding the saved config survives the
        // relaunch.
        AgentSettings.instance = null;
        AgentRegistry.instance = null;
        AgentHelper.instance = null;
        AdTracker.init(app, "KEY1", "ch");
        assertTrue(AgentSettings.getInstance().userId != null);
    }
}
