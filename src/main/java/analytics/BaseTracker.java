package analytics;

import android.content.Context;

/**
 * A tracker that hooks into the app's lifecycle.
 */
public abstract class BaseTracker {
    public Context context;

    public BaseTracker(Context context) {
        this.context = context;
    }

    public abstract void registerLifecycleCallbacks();
}
