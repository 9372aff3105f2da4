package analytics;

/**
 * One session as stored in AgentSession. sessionEnd is the epoch kept in session_e.
 */
public class SessionRecord {
    public String logTag = SessionRecord.class.getName();

    public String sessionId;
    public String date;
    public String time;
    public int duration;
    public long startTime;
    public long endTime;
    public long sessionEnd;
}
