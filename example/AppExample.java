import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import analytics.AdTracker;
import analytics.AgentSettings;
import tracker.TrackerStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's part, played under Robolectric against the tracker stand-in in stubs/: it starts the
 * agent, opens and closes a screen, tracks two events, flushes, and prints what the tracker got.
 * Run it with: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    public static class MainActivity extends Activity {
    }

    @Test
    public void run() throws Exception {
        TrackerStub tracker = TrackerStub.start(0);
        AgentSettings.getInstance().baseUrl = tracker.url();
        AgentSettings.getInstance().baseUrlUpdate = tracker.url();

        Application app = RuntimeEnvironment.getApplication();
        AdTracker.init(app, "DEMOKEY", "example");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls at most 500 times with a 20 ms sleep, about ten seconds in all. Each round runs
        // pending main-looper work so that work posted there can complete and set userId.
        for (int i = 0; AgentSettings.getInstance().userId == null; i++) {
            if (i == 500) {
                throw new IllegalStateException("the tracker did not register the user");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        AdTracker.trackEvent("Add To Cart");
        AdTracker.recordEvent("purchase", Collections.singletonMap("price", "10"));
        // Pausing, stopping and destroying the screen runs its lifecycle to the end before the
        // flush.
        screen.pause().stop().destroy();

        // A minute later, the next flush is due.
        AgentSettings.getInstance().lastFlushTime -= 60;
        AdTracker.flushIfDue();
        // Blocks for up to 10000 ms until two posts to /log have arrived.
        tracker.await("/log", 2, 10000);
        tracker.stop();

        System.out.println();
        System.out.println("The tracker received:");
        for (TrackerStub.Post post : tracker.posts) {
            JSONObject body = post.body;
            // Only log uploads carry "events"; any other body is printed as a registration
            // carrying "user".
            if (body.has("events")) {
                System.out.println("  " + post.path + ": events " + body.getJSONArray("events")
                        + ", sessions " + body.getJSONArray("sessions") + ", flows " + body.getJSONArray("flows"));
            } else {
                System.out.println("  " + post.path + ": user " + body.getJSONObject("user"));
            }
        }
        System.out.println("The agent is registered as user " + AgentSettings.getInstance().userId);
    }
}
