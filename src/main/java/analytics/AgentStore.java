/*
 * Stores an analytics agent's data in one SQLite database: raw events, per-name event counts,
 * windows, sessions, flows, three status-flagged unique-event tables and a single configuration
 * row. Every data method calls openDatabase, which lazily builds one DbConnection per AgentStore,
 * then getDatabase, which probes the AgentConfig table and reopens the helper if the probe fails.
 * Loaders select rows that are finished (end column above zero), below a cutoff, or flagged with
 * status 1. They map columns onto record objects and, for finished rows, recompute duration as
 * whole seconds from start and end. Each method catches and logs its own exceptions, so callers
 * get a possibly empty list or a silently skipped write instead of an exception. AgentDbHelper
 * builds the schema and, on a version change, drops every table and builds it again.
 */
package analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import core.logging.AgentLog;

/**
 * Agent database methods
 */
public class AgentStore {
	/**
	 * Shared store handed out by getInstance; addEvent also routes its count bookkeeping through
	 * this object rather than through the receiving instance.
	 */
	public static AgentStore instance;
	
	//database version
	public static final int DB_VERSION = AgentSettings.getInstance().dbVersion;

    /**
     * Fully qualified class name used as the log tag by every method here, including
     * DbConnection.getDatabase.
     */
    public String logTag = AgentStore.class.getName();
    /**
     * Key used by updateSessionSent; until a caller assigns it, the update only matches sessions
     * whose id is the text "-1".
     */
    public String currentSessionId = "-1";
    /**
     * Created on the first openDatabase call and reused afterwards; getDatabase may swap the
     * SQLiteDatabase inside it but never replaces this object.
     */
    public DbConnection dbConnection;
	
	//open event database connection once, and share it with every later call
	public final synchronized DbConnection openDatabase() {
		// The method is synchronized on this store, so concurrent first calls on one instance
		// still build a single connection. Construction needs AgentSettings' context to be set.
		if (dbConnection == null) {
			dbConnection = new DbConnection(AgentSettings.getInstance().context, "PepperAgent.db");
		}
		return dbConnection;
	}
	//loading unsent events from Agent database
	public List<EventRecord> loadUnsentEvents() {		
		// Returned even when the query fails, so a failure and an empty table look the same to the
		// caller.
		List<EventRecord> eventList = new ArrayList<EventRecord>();
		try {
			DbConnection d = openDatabase();
			SQLiteDatabase sd = d.getDatabase();
			
			// Only rows with a recorded end are loaded; a row still holding the default eend of 0
			// is in progress. Nothing here marks rows as sent, so calling again returns the same
			// rows.
			Cursor cursor = sd.rawQuery("select * from AgentEvent where eend > 0", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					EventRecord eRecord = new EventRecord();
					eRecord.eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
					eRecord.eventName = cursor.getString(cursor.getColumnIndex("ename"));
					eRecord.eventDate = cursor.getString(cursor.getColumnIndex("edate"));
					eRecord.eventTime = cursor.getString(cursor.getColumnIndex("etime"));
					eRecord.count = cursor.getInt(cursor.getColumnIndex("ecount"));
                    eRecord.duration = cursor.getInt(cursor.getColumnIndex("eduration"));
                    eRecord.startTime = cursor.getLong(cursor.getColumnIndex("estart"));
                    eRecord.endTime = cursor.getLong(cursor.getColumnIndex("eend"));
                    eRecord.eventStamp = cursor.getLong(cursor.getColumnIndex("event_e"));
                    eRecord.type = cursor.getString(cursor.getColumnIndex("e_typ"));

					try {
						// When the stored text is not a JSON array, the JSONException is logged,
						// params keeps its EventRecord default, and the row is still added below.
						JSONArray j = new JSONArray(cursor.getString(cursor.getColumnIndex("eparams")));
						eRecord.params = j;
						// Logged at level 3 for every loaded row, so large parameter arrays grow
						// the log accordingly.
						AgentLog.log(logTag, "findAllEvent = " + eRecord.params, 3);

					} catch (JSONException jse) {
						AgentLog.log(logTag, "findAllEvent - Exception - fail to get event params in JSON = ", 0);				
					}
					
					eventList.add(eRecord);
				}
				cursor.close();
			}
			// Runs after the cursor is closed and overwrites the stored eduration. For example,
			// start 10000 and end 12500 give 2500 / 1000 = 2 seconds after integer truncation.
			for (EventRecord r : eventList) {
				if (r.endTime > 1) {
					r.duration = (int) ((r.endTime - r.startTime) / 1000);
					// Equal or reversed timestamps, or a gap under 1000, would give 0 or less; the
					// value is clamped to 1 so a finished event never reports a zero duration.
					if (r.duration <= 0) {
						r.duration = 1;
					}
				}
			}
			
		} catch (Exception e) {
			AgentLog.log(logTag, "findAllEvent - Exception =", 0);			
		}		
		return eventList;
	}
	
	/* 
	 * Adds an event to Agent database and updates its count information
	 */
	public void addEvent(EventRecord eDetail) {
		try {
			DbConnection d = openDatabase();
			SQLiteDatabase sd = d.getDatabase();
			// The ten placeholders map positionally onto the ten listed columns, so a column added
			// to one list must be added to both at the same position. params.toString() runs
			// before the insert, so a null params aborts the call in the outer catch with nothing
			// inserted.
			sd.execSQL("insert into AgentEvent(ename, edate, etime, ecount, eparams, eduration, estart, eend, event_e, e_typ) values(?,?,?,?,?,?,?,?,?,?)",
					new Object[]{eDetail.eventName, eDetail.eventDate,
								eDetail.eventTime, 
								eDetail.count, eDetail.params.toString(), 
								eDetail.duration, eDetail.startTime, 
								eDetail.endTime, eDetail.eventStamp, eDetail.type});
		
			// A count of 1 is treated as the first occurrence of the name and creates its count
			// row. Any other count overwrites ecount on every AgentEventCountInfo row with that
			// name; if none exists, the update changes nothing. Two events of the same name both
			// with count 1 create two count rows.
			if (eDetail.count == 1) {
                getInstance().addEventCountInfo(eDetail);
            } else {
				//update event count
				AgentStore store = getInstance();
				// Has its own try, so a failed count update logs a separate message and leaves the
				// AgentEvent row inserted above in place.
				try {
					store.openDatabase().getDatabase().execSQL("update AgentEventCountInfo set ecount = ? where ename = ? ",
		                    new Object[]{eDetail.count, eDetail.eventName});
				} catch (Exception e) {
					AgentLog.log(store.logTag, "addEventMapupdate Exception = ", 0);			
				}
			}
			
		} catch (Exception ex) {
			AgentLog.log(logTag, "addEvent - Couldn't add event", 0);			
		}
	}
	
	/*
	 * Add event count information for an event counted for the first time
	 */
    public void addEventCountInfo(EventRecord eDetail) {
		try {
			DbConnection d = openDatabase();
			SQLiteDatabase sd = d.getDatabase();
			// The type goes into etype here, whereas the event table uses e_typ; ecount starts at
			// the event's own count.
			sd.execSQL("insert into AgentEventCountInfo(ename, etype, ecount) values(?,?,?)",
					new Object[]{eDetail.eventName, eDetail.type, eDetail.count});
		} catch (Exception e) {
			AgentLog.log(logTag, "addEventMap - Couldn't add event", 0);			
		}		
	}
	
	//load finished windows
	public List<WindowRecord> findUnsentWindows() {		
		// Only windowId, duration, startTime and endTime are set on each record.
		List<WindowRecord> r = new ArrayList<WindowRecord>();
		try {
			DbConnection c = openDatabase();
			SQLiteDatabase d = c.getDatabase();
			// As with events, only windows with a recorded end (wend above 0) are returned, and
			// they are not marked as sent.
			Cursor cursor = d.rawQuery("select * from AgentWindow where wend > 0", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
    				WindowRecord wRecord = new WindowRecord();
    				wRecord.windowId = cursor.getInt(cursor.getColumnIndex("windowId"));
    				cursor.getString(cursor.getColumnIndex("wname"));
    				cursor.getString(cursor.getColumnIndex("wreferer"));
    				cursor.getString(cursor.getColumnIndex("wdate"));
                    cursor.getString(cursor.getColumnIndex("whour"));
                    wRecord.duration = cursor.getInt(cursor.getColumnIndex("wduration"));
                    wRecord.startTime = cursor.getLong(cursor.getColumnIndex("wstart"));
                    wRecord.endTime = cursor.getLong(cursor.getColumnIndex("wend"));
                    r.add(wRecord);
                }
				cursor.close();
				// Sits inside the null-cursor check, so it only runs after a successful query. It
				// clamps to 1 second, like the event loaders; for example, start 5000 and end 5400
				// give 0, which becomes 1.
				for (WindowRecord wr : r) {
                    if (wr.endTime > 1) {
						wr.duration = (int) ((wr.endTime - wr.startTime) / 1000);
						if(wr.duration <= 0) 
						wr.duration = 1;
					}
				}
            }			
		} catch (Exception e) {
			AgentLog.log(logTag, "findAllWindow Exception = ", 0);			
		}		
		return r;
	}
	
	//load flows recorded before the flow cutoff
	public List<FlowRecord> findPendingFlows() {		
		List<FlowRecord> flowList = new ArrayList<FlowRecord>();
		try {
			DbConnection d = openDatabase();
			SQLiteDatabase sd = d.getDatabase();
			// The cutoff is bound as text. Because ftime has integer affinity, SQLite compares it
			// as a number, and the strict less-than excludes flows stamped exactly at the cutoff.
			Cursor cursor = sd.rawQuery("select * from AgentFlow where ftime < ?", new String[] {
				String.valueOf(AgentSettings.getInstance().flowCutoff)
			});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					FlowRecord f = new FlowRecord();
					f.flowId = cursor.getInt(cursor.getColumnIndex("flowId"));
					f.content = cursor.getString(cursor.getColumnIndex("fcontent"));
                    f.time = cursor.getLong(cursor.getColumnIndex("ftime"));
                    flowList.add(f);
                }
				cursor.close();
			}
		} catch (Exception e) {
			AgentLog.log(logTag, "findAllFlow Exception = ", 0);			
		}	
		return flowList;
	}
	
	/*
	 * Stores a flow record and increments the flow count.
	 */
	public void addFlow(FlowRecord f) {
		try {
			DbConnection d = openDatabase();
			SQLiteDatabase sd = d.getDatabase();
            // Only content and time are written; flowId comes from the autoincrement key.
            sd.execSQL("insert into AgentFlow(fcontent, ftime) values(?,?)", new Object[]{f.content, f.time});	
	        AgentLog.log(logTag, "addFlow Flow = " + f, 2);
            AgentSettings p = AgentSettings.getInstance();
            // Incremented only after a successful insert, so a failed insert leaves the counter
            // unchanged. saveConfig does not write this counter, so it lives only in memory.
            p.flowCount++;
        } catch (Exception e) {
            AgentLog.log(logTag, "addFlow Exception = ", 0);
        }
	}	
	
	//load sessions that have an end time
	public List<SessionRecord> findUnsentSessions() {		
		List<SessionRecord> sessionList = new ArrayList<SessionRecord>();
		try {
			DbConnection d = openDatabase();
			SQLiteDatabase sd = d.getDatabase();
			// Sessions are loaded once send is above zero, which updateSessionSent sets; rows
			// still at the default 0 are open sessions.
			Cursor cursor = sd.rawQuery("select * from AgentSession where send > 0", null);
			
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SessionRecord sessionRecord = new SessionRecord();
					sessionRecord.sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
					sessionRecord.date = cursor.getString(cursor.getColumnIndex("sdate"));
					sessionRecord.time = cursor.getString(cursor.getColumnIndex("stime"));
                    sessionRecord.duration = cursor.getInt(cursor.getColumnIndex("sduration"));
                    sessionRecord.startTime = cursor.getLong(cursor.getColumnIndex("sstart"));
                    sessionRecord.endTime = cursor.getLong(cursor.getColumnIndex("send"));
                    sessionRecord.sessionEnd = cursor.getLong(cursor.getColumnIndex("session_e"));
                    sessionList.add(sessionRecord);
                }
				cursor.close();				
				for (SessionRecord r : sessionList) {
					// Unlike the event and window loaders, there is no endTime > 1 check, so every
					// loaded session gets its duration recomputed. For example, sstart 1000 and
					// send 61000 give 60 seconds.
					r.duration = (int) ((r.endTime - r.startTime) / 1000);
					if(r.duration <=0)
					r.duration = 1;
				}
			}
		} catch (Exception e) {
			AgentLog.log(logTag, "findAllSession Exception =", 0);			
		}		
		return sessionList;
	}
	
	/*
	 * Update session send time 
	 */
	public void updateSessionSent(long sent) {
		try {
			DbConnection d = openDatabase();
			AgentSettings p = AgentSettings.getInstance();
			// Mirrors this store's current session id into AgentSettings before writing, so both
			// hold the same id even if the update then fails.
			p.currentSessionId = currentSessionId;
			SQLiteDatabase sd = d.getDatabase();
			// sessionId is not a key, so every row sharing the id receives the new send value.
			sd.execSQL("update AgentSession set send = ? where sessionId = ?",
					new Object[]{sent, currentSessionId});		
		} catch (Exception e) {
			AgentLog.log(logTag, "updateSession Exception = " + "Couldn't update Session = ", 0);	
		}
	}
	
	
	//delete session
	public void deleteSession(SessionRecord s) {
		try {
			DbConnection d = openDatabase();
			AgentLog.log(logTag, "deleteSession id = " + s.sessionId, 2);
			AgentSettings p = AgentSettings.getInstance();
			// Records the deleted session's id in AgentSettings as its current session before the
			// delete runs; this store's own currentSessionId is left untouched.
			p.currentSessionId = s.sessionId;
			SQLiteDatabase sd = d.getDatabase();
			// Removes every AgentSession row with that id, since duplicates are not prevented by
			// the schema.
			sd.execSQL("delete from AgentSession where sessionId = ?",
					new Object[]{s.sessionId});		
		} catch (Exception e) {
			AgentLog.log(logTag, "deleteSession Exception = " + "Couldn't delete session = ", 0);	
		}
	}
	
	//save config
	public void saveConfig(AgentSettings p) {
		try {
			// The flag is stored as 0 or 1; loadConfig turns it back into a boolean by testing for
			// exactly 1.
			int calledBrowser = 0;
			if (p.calledBrowser)
				calledBrowser = 1; 			
			DbConnection d = openDatabase();
			// Keys must match AgentConfig column names exactly. This map serves the update path,
			// while the insert below lists the same 45 columns separately, so a new setting has to
			// be added in both places and in loadConfig.
			ContentValues cv = new ContentValues();
			cv.put("user_id", p.userId);
			cv.put("log_upload_url", p.logUploadUrl);
			cv.put("referrer", p.referrer);
			cv.put("gaid", p.advertisingId);			
			cv.put("installSource", p.installSource);
			cv.put("installTime", p.installDate);
			cv.put("install_e", p.installEpoch);
			cv.put("calledBrowser", calledBrowser);			
			cv.put("fcmToken", p.fcmToken);
			cv.put("uninstallFlag", p.uninstallFlag);
			cv.put("sendFcmtrue", p.sendFcmTrue);
			cv.put("deepLinkFlag", p.deepLinkFlag);
			cv.put("isEventAlreadyFired", p.isEventAlreadyFired);
			
			cv.put("channelId", p.pcId);
			cv.put("campaignId", p.campId);
			cv.put("paid", p.paidClick);
			cv.put("clickId", p.clickId);
			cv.put("name", p.campaignName);
			cv.put("ecount", p.totalEcount);
			cv.put("ecount_counting", p.ecountCounting);
			cv.put("ecount_computing", p.ecountComputing);
			cv.put("ecount_unique", p.ecntunique);
			cv.put("ecount_unique_cus", p.ecntuniqueCus);
			cv.put("ecount_unique_per", p.ecntuniquePer);
			cv.put("event_count_revenue", p.eventCountRevenue);
			cv.put("custom_one", p.customOne);
			cv.put("custom_two", p.customTwo);
			cv.put("custom_three", p.customThree);
			cv.put("custom_four", p.customFour);
			cv.put("custom_five", p.customFive);
			cv.put("isEventpermFired", p.isEventPermFired);
			cv.put("isFraud", p.isFraud);
			cv.put("fingerprintId", p.fingerprintID);
			cv.put("publisher", p.publisher);
			cv.put("opentime", p.openTime);
			cv.put("isfirstlaunch", p.isFirstLaunch);
			cv.put("sdk_shtdown", p.sdkShutdown);
			cv.put("regUploadUrl", p.regUploadURL);
			cv.put("Base_url", p.baseUrl);
			cv.put("reinstall", p.reinstall);
			cv.put("assists", p.assists);
			cv.put("sdkstatus", p.sdkStatus);

			cv.put("Base_url_update", p.baseUrlUpdate);
			cv.put("dlpdataurl", p.dlpuserdata);
			cv.put("channel_name", p.channelName);

			// A null where clause updates every row, and a result of 0 means the table is empty.
			// That makes the first save insert and later saves overwrite, keeping AgentConfig at
			// one row as long as only this method writes it.
			int update = d.getDatabase().update("AgentConfig", cv, null, null);
			if (update == 0) {
				// Column names, placeholders and the argument array are matched by position, so
				// their orders must stay identical; calledBrowser passes the 0 or 1 computed
				// above.
				d.getDatabase().execSQL("insert into AgentConfig(user_id, log_upload_url, referrer, gaid, installSource, installTime ," +
								" install_e, calledbrowser, fcmToken, uninstallFlag, sendFcmtrue,deepLinkFlag," +
								"isEventAlreadyFired,channelId,campaignId,paid,clickId,name,ecount,ecount_counting," +
								"ecount_computing,ecount_unique,ecount_unique_cus,ecount_unique_per," +
								"event_count_revenue,custom_one,custom_two,custom_three,custom_four," +
								"custom_five,isEventpermFired,isFraud,fingerprintId,publisher," +
								"opentime,isfirstlaunch,sdk_shtdown,regUploadUrl,Base_url,reinstall," +
								"assists,sdkstatus,Base_url_update,dlpdataurl,channel_name" +
								") " +
								"" + "values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
								" ? ,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," +
								"?,?,?,?,?,?,?,?,?,?,?,?,?,?" +
								")",
						new Object[]{p.userId, p.logUploadUrl, p.referrer,
                                p.advertisingId, p.installSource, p.installDate, p.installEpoch
                                , calledBrowser, p.fcmToken, p.uninstallFlag,
                                p.sendFcmTrue, p.deepLinkFlag,
                                p.isEventAlreadyFired,

                                p.pcId, p.campId, p.paidClick, p.clickId, p.campaignName, p.totalEcount,
                                p.ecountCounting, p.ecountComputing, p.ecntunique, p.ecntuniqueCus, p.ecntuniquePer,
                                p.eventCountRevenue, p.customOne, p.customTwo, p.customThree, p.customFour,
                                p.customFive, p.isEventPermFired, p.isFraud, p.fingerprintID, p.publisher,
                                p.openTime, p.isFirstLaunch, p.sdkShutdown,
                                p.regUploadURL, p.baseUrl, p.reinstall, p.assists, p.sdkStatus, p.baseUrlUpdate
								, p.dlpuserdata, p.channelName});
            }
		} catch (Exception e) {
			AgentLog.log(logTag, "saveConfig Exception = ", 0);
		}
	}
	
	//load config
	public void loadConfig(AgentSettings p) {
		// Cleared first, so an empty table or a failure before user_id is read leaves userId null.
		// All other fields keep whatever values p already held.
		p.userId = null;		
		try {
			DbConnection d = openDatabase();
			SQLiteDatabase sd = d.getDatabase();
			Cursor cursor = sd.rawQuery("select * from AgentConfig", null);
			if (cursor != null) {
				// Only the first row is read, which fits the single row that saveConfig keeps.
				if (cursor.moveToNext()) {
					p.userId = cursor.getString(cursor.getColumnIndex("user_id"));
					p.logUploadUrl = cursor.getString(cursor.getColumnIndex("log_upload_url"));
					p.referrer = cursor.getString(cursor.getColumnIndex("referrer"));					
					p.advertisingId = cursor.getString(cursor.getColumnIndex("gaid"));					
					p.installSource = cursor.getString(cursor.getColumnIndex("installSource"));
					
					p.installDate = cursor.getString(cursor.getColumnIndex("installTime"));
                    // The column defaults to -1, which parses to -1L. A NULL or non-numeric value
                    // throws, and the outer catch then stops reading, leaving every later field
                    // unchanged.
                    p.installEpoch = Long.parseLong(cursor.getString(cursor.getColumnIndex("install_e")));
                    int calledBrowser = cursor.getInt(cursor.getColumnIndex("calledBrowser"));
                    // Any stored value other than 1, including the default 0, maps to false; the
                    // same rule applies to each flag read below.
                    p.calledBrowser = calledBrowser == 1;
                    p.fcmToken = cursor.getString(cursor.getColumnIndex("fcmToken"));
                    int u_flag = cursor.getInt(cursor.getColumnIndex("uninstallFlag"));
                    p.uninstallFlag = u_flag == 1;
                    int fcmFlag = cursor.getInt(cursor.getColumnIndex("sendFcmtrue"));
                    p.sendFcmTrue = fcmFlag == 1;
                    int deepLinkFlag=cursor.getInt(cursor.getColumnIndex("deepLinkFlag"));
                    p.deepLinkFlag = deepLinkFlag == 1;
                    int isEventAlreadyFired = cursor.getInt(cursor.getColumnIndex("isEventAlreadyFired"));
                    p.isEventAlreadyFired = isEventAlreadyFired == 1;

                    p.pcId = cursor.getInt(cursor.getColumnIndex("channelId"));
                    p.campId = cursor.getInt(cursor.getColumnIndex("campaignId"));
                    p.paidClick = cursor.getInt(cursor.getColumnIndex("paid"));
                    p.clickId = cursor.getString(cursor.getColumnIndex("clickId"));
                    p.campaignName = cursor.getString(cursor.getColumnIndex("name"));
                    p.totalEcount = cursor.getInt(cursor.getColumnIndex("ecount"));
                    p.ecountCounting = cursor.getInt(cursor.getColumnIndex("ecount_counting"));
                    p.ecountComputing = cursor.getInt(cursor.getColumnIndex("ecount_computing"));
                    p.ecntunique = cursor.getInt(cursor.getColumnIndex("ecount_unique"));
                    p.ecntuniqueCus = cursor.getInt(cursor.getColumnIndex("ecount_unique_cus"));
                    p.ecntuniquePer = cursor.getInt(cursor.getColumnIndex("ecount_unique_per"));
                    p.eventCountRevenue = cursor.getInt(cursor.getColumnIndex("event_count_revenue"));
                    p.customOne = cursor.getString(cursor.getColumnIndex("custom_one"));
                    p.customTwo = cursor.getString(cursor.getColumnIndex("custom_two"));
                    p.customThree = cursor.getString(cursor.getColumnIndex("custom_three"));
                    p.customFour = cursor.getString(cursor.getColumnIndex("custom_four"));
                    p.customFive = cursor.getString(cursor.getColumnIndex("custom_five"));
                    int isEventPermFired = cursor.getInt(cursor.getColumnIndex("isEventpermFired") ) ;
                    p.isEventPermFired = isEventPermFired == 1;
                    p.isFraud = cursor.getInt(cursor.getColumnIndex("isFraud"));
                    p.fingerprintID = cursor.getString(cursor.getColumnIndex("fingerprintId"));
                    p.publisher = cursor.getString(cursor.getColumnIndex("publisher"));
                    // Parsed the same way as install_e: the default -1 gives -1L, and a failure
                    // here skips the remaining fields.
                    p.openTime = Long.parseLong(cursor.getString(cursor.getColumnIndex("opentime")));
                    int isFirstLaunch = cursor.getInt(cursor.getColumnIndex("isfirstlaunch") ) ;
                    p.isFirstLaunch = isFirstLaunch == 1;
                    p.sdkShutdown = cursor.getString(cursor.getColumnIndex("sdk_shtdown"));
                    p.regUploadURL = cursor.getString(cursor.getColumnIndex("regUploadUrl"));
                    p.baseUrl = cursor.getString(cursor.getColumnIndex("Base_url"));
                    p.reinstall = cursor.getInt(cursor.getColumnIndex("reinstall"));
                    p.assists = cursor.getString(cursor.getColumnIndex("assists"));
                    p.sdkStatus = cursor.getInt(cursor.getColumnIndex("sdkstatus"));
                    p.baseUrlUpdate = cursor.getString(cursor.getColumnIndex("Base_url_update"));
                    p.dlpuserdata = cursor.getString(cursor.getColumnIndex("dlpdataurl"));
					p.channelName = cursor.getString(cursor.getColumnIndex("channel_name"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			AgentLog.log(logTag, "loadConfig Exception = ", 0);
		}
	}

	/**
	 * Loads rows of AgentEventUniqueCus whose status is 1, using the same column mapping and
	 * duration rule as loadUnsentEvents. ecount is a text column in this table, and getInt reads
	 * it as a number.
	 */
	public List<EventRecord> findUniqueCusEvents() {
		List<EventRecord> eventList = new ArrayList<EventRecord>();
		try {
			DbConnection d = openDatabase();
			SQLiteDatabase sd = d.getDatabase();
			// The filter is the status flag rather than the end time, so unfinished rows with
			// status 1 are returned too; their duration keeps its stored value because the check
			// below needs endTime > 1.
			Cursor cursor = sd.rawQuery("select * from AgentEventUniqueCus where status = 1", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					EventRecord eRecord = new EventRecord();
					eRecord.eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
					eRecord.eventName = cursor.getString(cursor.getColumnIndex("ename"));
					eRecord.eventDate = cursor.getString(cursor.getColumnIndex("edate"));
					eRecord.eventTime = cursor.getString(cursor.getColumnIndex("etime"));
					eRecord.count = cursor.getInt(cursor.getColumnIndex("ecount"));
					eRecord.duration = cursor.getInt(cursor.getColumnIndex("eduration"));
					eRecord.startTime = cursor.getLong(cursor.getColumnIndex("estart"));
					eRecord.endTime = cursor.getLong(cursor.getColumnIndex("eend"));
					eRecord.eventStamp = cursor.getLong(cursor.getColumnIndex("event_e"));
					eRecord.type = cursor.getString(cursor.getColumnIndex("e_typ"));

					try {
						JSONArray j = new JSONArray(cursor.getString(cursor.getColumnIndex("eparams")));
						eRecord.params = j;

					} catch (JSONException jse) {
						AgentLog.log(logTag, "findAllUniqueEventCus JSON Exception = ", 0);			
					}
					eventList.add(eRecord);
                }
				cursor.close();
			}
			// Same recomputation as for raw events: whole seconds from start to end, with at least
			// 1 second for finished rows.
			for (EventRecord r : eventList) {
				if (r.endTime > 1) {
					r.duration = (int) ((r.endTime - r.startTime) / 1000);
                    if (r.duration <= 0) {
                        r.duration = 1;
                    }
                }
			}
		} catch (Exception e) {
			AgentLog.log(logTag, "findAllUniqueEventCus finding Exception = ", 0);			
		}		
		return eventList;
	}
	
	/**
	 * Same as findUniqueCusEvents but reads AgentEventUniquePer; a JSON parse failure is logged
	 * and the row is kept.
	 */
	public List<EventRecord> findUniquePerEvents() {
		List<EventRecord> eventList = new ArrayList<EventRecord>();
		try {
			DbConnection d = openDatabase();
			SQLiteDatabase sd = d.getDatabase();
			Cursor cursor = sd.rawQuery("select * from AgentEventUniquePer where status = 1", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					EventRecord eRecord = new EventRecord();
					eRecord.eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
					eRecord.eventName = cursor.getString(cursor.getColumnIndex("ename"));
					eRecord.eventDate = cursor.getString(cursor.getColumnIndex("edate"));
					eRecord.eventTime = cursor.getString(cursor.getColumnIndex("etime"));
					eRecord.count = cursor.getInt(cursor.getColumnIndex("ecount"));
					eRecord.duration = cursor.getInt(cursor.getColumnIndex("eduration"));
					eRecord.startTime = cursor.getLong(cursor.getColumnIndex("estart"));
					eRecord.endTime = cursor.getLong(cursor.getColumnIndex("eend"));
					eRecord.eventStamp = cursor.getLong(cursor.getColumnIndex("event_e"));
					eRecord.type = cursor.getString(cursor.getColumnIndex("e_typ"));

					try {
						JSONArray j = new JSONArray(cursor.getString(cursor.getColumnIndex("eparams")));
						eRecord.params = j;

					} catch (JSONException jse) {
						AgentLog.log(logTag, "findAllUniqueEventPer - Exception - JSONArray= ", 0);			
					}
					eventList.add(eRecord);
                }
				cursor.close();
			}
			for (EventRecord r : eventList) {
				if (r.endTime > 1) {
					r.duration = (int) ((r.endTime - r.startTime) / 1000);
                    if (r.duration <= 0) {
                        r.duration = 1;
                    }
                }
			}
		} catch (Exception e) {
			AgentLog.log(logTag, "findAllUniqueEventPer Exception EventDuration =" , 0);			
		}		
		return eventList;
    }

    /* Finding unique events with status 1 */
    public List<EventRecord> findUniqueEvents() {
        List<EventRecord> eventList = new ArrayList<EventRecord>();
        try {
            DbConnection d = openDatabase();
            SQLiteDatabase sd = d.getDatabase();
            Cursor cursor = sd.rawQuery("select * from AgentEventUnique where status = 1", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EventRecord eRecord = new EventRecord();
                    eRecord.eventId = cursor.getInt(cursor.getColumnIndex("eventId"));
                    eRecord.eventName = cursor.getString(cursor.getColumnIndex("ename"));
                    eRecord.eventDate = cursor.getString(cursor.getColumnIndex("edate"));
                    eRecord.eventTime = cursor.getString(cursor.getColumnIndex("etime"));
                    eRecord.count = cursor.getInt(cursor.getColumnIndex("ecount"));
                    eRecord.duration = cursor.getInt(cursor.getColumnIndex("eduration"));
                    eRecord.startTime = cursor.getLong(cursor.getColumnIndex("estart"));
                    eRecord.endTime = cursor.getLong(cursor.getColumnIndex("eend"));
                    eRecord.eventStamp = cursor.getLong(cursor.getColumnIndex("event_e"));
                    eRecord.type = cursor.getString(cursor.getColumnIndex("e_typ"));

                    try {
                        JSONArray j = new JSONArray(cursor.getString(cursor.getColumnIndex("eparams")));
                        eRecord.params = j;

                    } catch (JSONException e) {
                        AgentLog.log(logTag, "findAllUniqueEvent - Exception = ", 0);
                    }
                    eventList.add(eRecord);
                }
                cursor.close();
            }
            // Rows with endTime 0 or 1 keep the eduration read from the table; the others get (end
            // - start) / 1000, clamped to at least 1.
            for (EventRecord r : eventList) {
                if (r.endTime > 1) {
                    r.duration = (int) ((r.endTime - r.startTime) / 1000);
                    if (r.duration <= 0) {
                        r.duration = 1;
                    }
                }
            }
        } catch (Exception e) {
            AgentLog.log(logTag, "findAllUniqueEvent - Exception =", 0);
        }
        return eventList;
    }

    /**
     * Static, so it needs no store instance; it builds only AgentEvent and is called first by
     * onCreate. event_e defaults to -1, while the start and end columns default to 0, and the
     * loaders rely on those zeros.
     */
    public static void createTables(SQLiteDatabase sd) {
		sd.execSQL("create table AgentEvent " +
                "(" +
                "eventId integer primary key autoincrement, " +
                "ename text, " +
                "edate text, " +
                "etime text, " +
                "ecount integer DEFAULT 0, " +
                "eparams text, " +
                "eduration integer DEFAULT 0, " +
				"estart integer DEFAULT 0, " +
				"eend integer DEFAULT 0, " +
                "event_e long DEFAULT -1, " +
                "e_typ tetx);");
	}
	
	/**
	 * An inner class, so each helper is tied to the AgentStore whose DbConnection creates it.
	 * SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when DB_VERSION is higher
	 * than the stored version.
	 */
	public class AgentDbHelper extends SQLiteOpenHelper {
		@Override
		public void onCreate(SQLiteDatabase sd) {
			createTables(sd);

			// Has no key or unique constraint, so nothing stops several rows for one name;
			// addEvent's update rewrites all of them.
			sd.execSQL("create table AgentEventCountInfo (ename text,ecount integer DEFAULT 0,etype tetx);");

			sd.execSQL("create table AgentWindow " +
                    "(" +
                    "windowId integer primary key autoincrement, " +
                    "wname text, " +
                    "wreferer text, " +
                    "wdate text, " +
                    "whour text, " +
                    "wduration integer DEFAULT 0, " +
                    "wstart integer DEFAULT 0, " +
                    "wend integer DEFAULT 0" +
                    ");");

			// sessionId is plain text without a key, which is why the update and delete by id can
			// touch several rows.
			sd.execSQL("create table AgentSession " +
                    "(" +
                    "sessionId text, " +
                    "sdate text, " +
                    "stime text, " +
                    "sduration integer DEFAULT 0, " +
                    "sstart integer DEFAULT 0, " +
                    "send integer DEFAULT 0, " +
                    "session_e long DEFAULT 0" +
                    ");");

			sd.execSQL("create table AgentFlow " +
                    "(" +
                    "flowId integer primary key autoincrement, " +
                    "fcontent text, " +
					"ftime integer DEFAULT 0" +
                    ");");
			
			// id autoincrements but is never read; saveConfig and loadConfig treat the table as a
			// single row.
			sd.execSQL("create table AgentConfig (id integer primary key autoincrement, user_id text, log_upload_url text, referrer text, " +
					" gaid text, installSource text, installTime text, install_e long DEFAULT -1, calledBrowser INTEGER DEFAULT 0," +
					" fcmToken text, uninstallFlag INTEGER DEFAULT 0 , sendFcmtrue INTEGER DEFAULT 0 ,deepLinkFlag INTEGER DEFAULT 0," +
					"isEventAlreadyFired INTEGER DEFAULT 0 ," +
					"channelId integer , campaignId integer, paid integer, clickId text, " +
					"name text, ecount integer, ecount_counting integer, ecount_computing integer, " +
					"ecount_unique integer, ecount_unique_cus integer, ecount_unique_per integer," +
					" event_count_revenue integer, custom_one text, custom_two text, custom_three text, " +
					"custom_four text, custom_five text, isEventpermFired INTEGER DEFAULT 0," +
					" isFraud INTEGER DEFAULT 0,fingerprintId text,publisher text," +
					"opentime long DEFAULT -1,isfirstlaunch INTEGER DEFAULT 0," +
					"sdk_shtdown text,regUploadUrl text,Base_url text ," +
					"reinstall INTEGER DEFAULT -1,assists text,sdkstatus INTEGER DEFAULT 0," +
					"Base_url_update text,dlpdataurl text,channel_name text" +
					");");

			// Same layout as AgentEvent plus a status column defaulting to 0; the loaders only
			// return rows whose status is 1. The Per and Cus tables below share this layout.
			sd.execSQL("create table AgentEventUnique "+
                    "(" +
                    "eventId integer primary key autoincrement, " +
                    "ename text, "+
                    "edate text, " +
                    "etime text, " +
                    "ecount text, " +
                    "eparams text, " +
                    "eduration integer DEFAULT 0, " +
                    "estart integer DEFAULT 0, " +
                    "eend integer DEFAULT 0, " +
                    "status integer DEFAULT 0, "+
                    "event_e long DEFAULT -1, " +
                    "e_typ tetx" +
                    ");");

			sd.execSQL("create table AgentEventUniquePer "+
                    "(" +
                    "eventId integer primary key autoincrement, " +
                    "ename text, "+
                    "edate text, " +
                    "etime text, " +
                    "ecount text, "+
                    "eparams text, " +
                    "eduration integer DEFAULT 0, " +
                    "estart integer DEFAULT 0, " +
                    "eend integer DEFAULT 0, " +
                    "status integer DEFAULT 0, "+
                    "event_e long DEFAULT -1, "+
                    "e_typ tetx" +
                    ");");

			sd.execSQL("create table AgentEventUniqueCus "+
                    "(" +
                    "eventId integer primary key autoincrement, " +
                    "ename text, "+
                    "edate text, " +
                    "etime text, " +
                    "ecount text, "+
                    "eparams text, " +
                    "eduration integer DEFAULT 0, " +
                    "estart integer DEFAULT 0, " +
                    "eend integer DEFAULT 0, " +
                    "status integer DEFAULT 0, "+
                    "event_e long DEFAULT -1, "+
                    "e_typ tetx" +
                    ");");
		}
		@Override		
		public void onUpgrade(SQLiteDatabase sd, int oldVer, int newVer) {
			sd.execSQL("DROP TABLE IF EXISTS AgentEvent");
			sd.execSQL("DROP TABLE IF EXISTS AgentEventCountInfo");
			sd.execSQL("DROP TABLE IF EXISTS AgentWindow");
			sd.execSQL("DROP TABLE IF EXISTS AgentSession");
			sd.execSQL("DROP TABLE IF EXISTS AgentFlow");
			sd.execSQL("DROP TABLE IF EXISTS AgentConfig");

            sd.execSQL("DROP TABLE IF EXISTS AgentEventUnique");
			sd.execSQL("DROP TABLE IF EXISTS AgentEventUniquePer");
			sd.execSQL("DROP TABLE IF EXISTS AgentEventUniqueCus");

            onCreate(sd);
		}

		/**
		 * The store-wide DB_VERSION is passed as the schema version, and no cursor factory is
		 * given.
		 */
		public AgentDbHelper(Context context, String name) {
                super(context, name, null, AgentStore.DB_VERSION);
        }
	}
	
	/**
	 * DbConnection represents an instance of database connection
	 */
	public class DbConnection {
		/**
		 * Kept so getDatabase can rebuild the helper with the same context and name.
		 */
		public Context context = null;
		public String dbName = null;
		/**
		 * Replaced, together with database, whenever getDatabase finds the current handle
		 * unusable.
		 */
		public AgentDbHelper helper;
		public SQLiteDatabase database;
		public LocalPrefs prefs;
		/**
		 * getWritableDatabase runs here, so onCreate or onUpgrade executes synchronously inside
		 * openDatabase on first use. Only after that does the current DB_VERSION get recorded in
		 * LocalPrefs.
		 */
		public DbConnection(Context ctx, String dbName) {
			this.context = ctx;
			this.dbName = dbName;
			this.helper = new AgentDbHelper(context, this.dbName);
			this.database = this.helper.getWritableDatabase();
			this.prefs = new LocalPrefs(context);
			this.prefs.setDbVersion(DB_VERSION);
		}
		public SQLiteDatabase getDatabase() {
			//reopen the database if it can no longer be queried
			boolean closed = true;
			try {
				// The probe runs on every getDatabase call, so each store operation costs an extra
				// query. Any exception, whether from a closed handle or a missing AgentConfig
				// table, counts as closed.
				this.database.rawQuery("select * from AgentConfig", new String[]{}).close();
				closed = false;
			} catch (Exception e) {		
				AgentLog.log(logTag, "Fail to query AgentConfig", 0);	
			} 
			if (closed) {
				// Building a new helper and asking it for a writable database again gives a
				// working handle, and every caller in this class then uses the refreshed field.
				this.helper = new AgentDbHelper(context, this.dbName);
				this.database = this.helper.getWritableDatabase();
			}
			return this.database;
		} 		
	}
	
	/*
	 * Get store instance
	 */
	public static AgentStore getInstance() {
		// The first call creates the store and later calls return that same object; the
		// dbConnection field then makes the database handle shared as well.
		if (instance == null) {
			instance = new AgentStore();
		}
		return instance;
	}	
}
