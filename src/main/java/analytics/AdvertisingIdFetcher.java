package analytics;

import android.content.Context;

/**
 * Fetches the advertising id in the background (Utils.fetchAdvertisingId).
 */
public class AdvertisingIdFetcher {
    public Context context;

    public AdvertisingIdFetcher(Context context) {
        this.context = context;
    }

    public void execute() {
        Utils.fetchAdvertisingId(context);
    }
}
