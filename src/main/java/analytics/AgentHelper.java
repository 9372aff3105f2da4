/*
 * Listens for the install-referrer broadcast and keeps the referrer it carries. attach registers
 * this receiver on the application context, so it outlives any single activity, and records the
 * app's label as appName. onReceive writes the referrer into the shared settings and saves the
 * whole config, so the value survives a restart.
 */
package analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import core.logging.AgentLog;

/**
 * Receives the install referrer, which the store broadcasts as INSTALL_REFERRER with the extra
 * "referrer", and keeps it in the saved config.
 */
public class AgentHelper extends BroadcastReceiver {
    public static AgentHelper instance;

    public String logTag = AgentHelper.class.getName();

    public void attach(Context context) {
        Context application = context.getApplicationContext();
        IntentFilter filter = new IntentFilter("com.android.vending.INSTALL_REFERRER");
        // From Android 13, registering for a broadcast that is not a system broadcast requires an
        // export flag. RECEIVER_EXPORTED lets a broadcast sent from another app reach this
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            application.registerReceiver(this, filter);
        }
        // loadLabel returns a CharSequence, so String.valueOf turns it into the stored text.
        AgentSettings.getInstance().appName = String.valueOf(application.getApplicationInfo().loadLabel(application.getPackageManager()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        AgentLog.log(logTag, "onReceive referrer = " + referrer, 2);
        AgentSettings.getInstance().referrer = referrer;
        // Saves all of AgentSettings, not only the referrer, so any unsaved changes made elsewhere
        // are persisted here as well.
        AgentStore.getInstance().saveConfig(AgentSettings.getInstance());
    }
}
