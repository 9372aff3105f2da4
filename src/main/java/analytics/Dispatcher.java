package analytics;

/**
 * Hands an action to the shared AgentRegistry.
 */
public class Dispatcher {
    public static void dispatch(String action) {
        AgentRegistry.forContext(AgentSettings.getInstance().context, 10).dispatch(action);
    }
}
