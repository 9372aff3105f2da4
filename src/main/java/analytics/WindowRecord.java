package analytics;

/**
 * One window as stored in AgentWindow.
 */
public class WindowRecord {
    public int windowId;
    public int duration;
    public long startTime;
    public long endTime;
}
