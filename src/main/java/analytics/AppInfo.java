/*
 * Builds the app section of a payload as snake_case JSON keys from five public fields.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

import core.logging.AgentLog;

/**
 * The application part of a tracker payload.
 */
public class AppInfo {
    public String tag = analytics.AppInfo.class.getName();

    public String appKey;
    public String appVersion;
    public String versionCode;
    public String appName;
    public String packageName;

    /**
     * Android's JSONObject.put removes the key when the value is null, so an unset field is left
     * out rather than sent as null.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("app_key", appKey);
            jsonObject.put("app_version", appVersion);
            jsonObject.put("version_code", versionCode);
            jsonObject.put("app_name", appName);
            jsonObject.put("package_name", packageName);
        } catch (JSONException e) {
            AgentLog.log(tag, "Fail to create AppInfo json", 0);
        }

        return jsonObject;
    }
}
