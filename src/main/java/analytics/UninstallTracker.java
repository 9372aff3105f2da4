/*
 * Posts the push token together with the user id and app key through Utils.sendFcmUploadToken. The
 * answer is checked only for "success". When it is true, sendFcmTrue is set and the config saved.
 */
package analytics;

import org.json.JSONException;
import org.json.JSONObject;

import core.logging.AgentLog;

/**
 * Sends the push token for uninstall tracking, once: success marks it sent in the saved config.
 */
public class UninstallTracker {
    public static String logTag = UninstallTracker.class.getName();

    public static void register(String token) {
        try {
            JSONObject postJson = new JSONObject();
            // A null userId leaves the "user" key out of the post.
            postJson.put("user", AgentSettings.getInstance().userId);
            postJson.put("token", token);
            postJson.put("appkey", AgentSettings.getInstance().appKey);
            Utils.sendFcmUploadToken(postJson, new ResponseCallback() {
                @Override
                public void onResponse(int statusCode, JSONObject response) {
                    AgentLog.log(logTag, "register - Response = " + response, 3);
                    // The status code is not checked, and optBoolean gives false when "success" is
                    // missing. In either case sendFcmTrue stays false and nothing is saved.
                    if (response.optBoolean("success")) {
                        AgentSettings.getInstance().sendFcmTrue = true;
                        AgentStore.getInstance().saveConfig(AgentSettings.getInstance());
                    }
                }
            });
        } catch (JSONException e) {
            AgentLog.log(logTag, "register Exception = " + e.getMessage(), 0);
        }
    }
}
