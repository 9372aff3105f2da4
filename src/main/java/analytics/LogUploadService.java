/*
 * A started service that reloads saved settings and, when the network is available, hands
 * registration and log upload to AgentRegistry on background threads. It stops itself with its
 * startId once the upload dispatch returns. Without a network, or on any exception, it stops at
 * once. Registration is requested only while no user id is stored.
 */
package analytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import core.logging.AgentLog;

public class LogUploadService extends Service {

    public String logTag = LogUploadService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            AgentLog.log(logTag, "LogService started", 3);
            // Settings are reloaded first, because the network check and the userId test below
            // read them.
            AgentStore.getInstance().loadConfig(AgentSettings.getInstance());
            if (Utils.isNetworkAvailable(AgentSettings.getInstance().context)) {
                // With no user id, registration (20) and upload (60) run on two separate threads
                // at the same time. Only the upload thread stops the service.
                if (TextUtils.isEmpty(AgentSettings.getInstance().userId)) {
                    AgentLog.log(logTag, "UserId is Empty", 2);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AgentRegistry agentRegistry = AgentRegistry.forContext(getApplicationContext(), 20);
                            agentRegistry.dispatch("com.pepper.android.ACTION_REGISTER_USER");
                        }
                    }).start();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AgentRegistry agentRegistry = AgentRegistry.forContext(getApplicationContext(), 60);
                            agentRegistry.dispatch("com.pepper.android.ACTION_UPLOAD_LOG");
                            // stopSelf with this startId does nothing if a newer start request has
                            // arrived since, so a later run is not cut short.
                            stopSelf(startId);
                        }
                    }).start();

                } else {
                    AgentLog.log(logTag, "onStartCommand userid not Empty", 3);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A user id already exists, so only the upload is dispatched, with 10.
                            AgentRegistry agentRegistry = AgentRegistry.forContext(getApplicationContext(), 10);
                            agentRegistry.dispatch("com.pepper.android.ACTION_UPLOAD_LOG");
                            stopSelf(startId);
                        }
                    }).start();
                }
            } else {
                stopSelf(startId);
            }
        } catch (Exception e) {
            // Any failure is logged and stops the service, which is not restarted.
            AgentLog.log(logTag, "OnStartCommand Exception = ", 0);
            stopSelf(startId);
        }
        // Each start stops the service once its upload is handed on, so it is not kept running.
        return START_NOT_STICKY;
    }
}
