package analytics;

import org.json.JSONArray;

/**
 * One event as stored in AgentEvent. An endTime of 1 marks an event with no duration of its own:
 * loadUnsentEvents loads it and keeps its stored duration.
 */
public class EventRecord {
    public String logTag = EventRecord.class.getName();

    public int eventId;
    public String eventName;
    public String eventDate;
    public String eventTime;
    public int count;
    public int eventCount;
    public int duration;
    public long startTime;
    public long endTime = 1;
    public long eventStamp;
    public String type;
    public JSONArray params = new JSONArray();
}
