package analytics;

/**
 * One screen flow as stored in AgentFlow: activity names joined with "$".
 */
public class FlowRecord {
    public int flowId;
    public String content;
    public long time;
}
