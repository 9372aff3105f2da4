package analytics;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import dalvik.system.CloseGuard;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import tracker.TrackerStub;

/**
 * Clears the agent's shared state, which Robolectric keeps between tests, gives it the app key
 * "KEY1" as init would, and points it at a fresh tracker stand-in.
 */
public abstract class AgentTestBase {
    protected Application app;
    protected TrackerStub tracker;

    @Before
    public void resetAgent() throws Exception {
        AgentSettings.instance = null;
        AgentStore.instance = null;
        AgentRegistry.instance = null;
        AgentHelper.instance = null;
        Utils.registrationInProgress = false;
        CloseGuard.setEnabled(false);
        AdTracker.appKey = "KEY1";
        AgentSettings.getInstance().appKey = "KEY1";
        app = RuntimeEnvironment.getApplication();
        AgentSettings.getInstance().context = app;
        tracker = TrackerStub.start(0);
        AgentSettings.getInstance().baseUrl = tracker.url();
        AgentSettings.getInstance().baseUrlUpdate = tracker.url();
    }

    /** Lets the agent's posting threads end, so that none of them runs into the next test. */
    @After
    public void stopTracker() throws InterruptedException {
        awaitAgentThreads();
        tracker.stop();
    }

    /**
     * Waits up to five seconds for the agent's posting threads to end. A response callback sets
     * its first value before it saves the config and before the thread clears
     * Utils.registrationInProgress, which makes the agent skip a registration asked for meanwhile.
     */
    protected static void awaitAgentThreads() throws InterruptedException {
        for (int i = 0; i < 250 && agentThreadsRunning(); i++) {
            Thread.sleep(20);
        }
    }

    private static boolean agentThreadsRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("analytics.Utils")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper's work until the condition holds, for up to ten seconds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
