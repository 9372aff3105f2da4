package analytics;

import android.content.Context;

/**
 * The agent's SharedPreferences "IMH", which Utils.clearAllData also reads.
 */
public class LocalPrefs {
    public Context context;

    public LocalPrefs(Context context) {
        this.context = context;
    }

    public void setDbVersion(int dbVersion) {
        context.getSharedPreferences("IMH", Context.MODE_PRIVATE).edit().putInt("sdk", dbVersion).apply();
    }
}
