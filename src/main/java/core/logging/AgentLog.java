package core.logging;

import android.content.Context;
import android.util.Log;

import analytics.AgentSettings;

/**
 * The agent's one logger. Levels: 0 error, 1 warning, 2 debug, 3 info. Nothing is printed unless
 * debugEnabled is on in AgentSettings.
 */
public class AgentLog {

    public static Context context;

    public static void log(String tag, String message, int level) {
        if (!AgentSettings.getInstance().debugEnabled) {
            return;
        }
        switch (level) {
            case 0:
                Log.e(tag, message);
                break;
            case 1:
                Log.w(tag, message);
                break;
            case 2:
                Log.d(tag, message);
                break;
            default:
                Log.i(tag, message);
        }
    }
}
