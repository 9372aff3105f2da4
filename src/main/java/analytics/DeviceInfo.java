/*
 * Serialises device and location fields into a JSON object with snake_case keys.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

import core.logging.AgentLog;

/**
 * The device part of a tracker payload.
 */
public class DeviceInfo {
    public String tag = analytics.DeviceInfo.class.getName();

    public String model;
    public String manufacturer;
    public String os;
    public String osVersion;
    public int screenWidth;
    public int screenHeight;
    public String language;
    public String mcc;
    public String mnc;
    public String networkType;
    /**
     * Unset doubles stay 0.0 and are sent as 0.0, like the unset ints above.
     */
    public double latitude;
    public double longitude;
    public double accuracy;
    public int density;
    public int optOut;
    public String userAgent;

    /**
     * Null Strings are left out, while ints and doubles always appear, as zero when unset.
     * JSONObject.put throws for NaN or an infinite double. For example, a NaN latitude skips
     * latitude and every key after it, and the partial object is still returned.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("model", model);
            jsonObject.put("manufacturer", manufacturer);
            jsonObject.put("os", os);
            jsonObject.put("os_version", osVersion);
            jsonObject.put("screen_width", screenWidth);
            jsonObject.put("screen_height", screenHeight);
            jsonObject.put("language", language);
            jsonObject.put("mcc", mcc);
            jsonObject.put("mnc", mnc);
            jsonObject.put("network_type", networkType);
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
            jsonObject.put("accuracy", accuracy);
            jsonObject.put("density", density);
            jsonObject.put("opt_out", optOut);
            jsonObject.put("user_agent", userAgent);
        } catch (JSONException e) {
            AgentLog.log(tag, "Fail to create DeviceInfo json", 0);
        }

        return jsonObject;
    }
}
