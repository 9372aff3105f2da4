package analytics;

import org.json.JSONObject;

/**
 * Answer of a post to the tracker: statusCode 0 is an answer from the server, -1 a failure.
 */
public interface ResponseCallback {
    void onResponse(int statusCode, JSONObject response);
}
