/*
 * Serialises the five misc fields into a JSON object with snake_case keys.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

import core.logging.AgentLog;

/**
 * The misc part of a log payload.
 */
public class MiscInfo {
    public String tag = analytics.MiscInfo.class.getName();

    public String miscKey;
    public String miscValue;
    public String miscType;
    public String miscData;
    public String miscExtra;

    /**
     * Any field left null is absent from the result, because put with null removes the key.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("misc_key", miscKey);
            jsonObject.put("misc_value", miscValue);
            jsonObject.put("misc_type", miscType);
            jsonObject.put("misc_data", miscData);
            jsonObject.put("misc_extra", miscExtra);
        } catch (JSONException e) {
            AgentLog.log(tag, "Fail to create MiscInfo json", 0);
        }

        return jsonObject;
    }
}
