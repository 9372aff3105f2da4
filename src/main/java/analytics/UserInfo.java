/*
 * Serialises user identifiers into a JSON object with snake_case keys.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

import core.logging.AgentLog;

/**
 * The user part of a tracker payload.
 */
public class UserInfo {
    public String tag = analytics.UserInfo.class.getName();

    public String userId;
    public String customUserId;
    public String advertisingId;
    public String androidId;
    public String imei;
    public String androidPushToken;
    public String iosPushToken;

    /**
     * Fields left null are omitted from the object, so a user with no push tokens yields no token
     * keys.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("custom_user_id", customUserId);
            jsonObject.put("advertising_id", advertisingId);
            jsonObject.put("android_id", androidId);
            jsonObject.put("imei", imei);
            jsonObject.put("android_push_token", androidPushToken);
            jsonObject.put("ios_push_token", iosPushToken);
        } catch (JSONException e) {
            AgentLog.log(tag, "Fail to create UserInfo json", 0);
        }

        return jsonObject;
    }
}
