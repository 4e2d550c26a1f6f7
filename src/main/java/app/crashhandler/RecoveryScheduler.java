/*
 * Decides when to start CrashRecoveryService so it can upload pending crash files. scheduleCheck
 * posts a delayed message to a main-looper handler, which runs performCheck. performCheck counts
 * pending zip and log files. If the network fits and an hour has passed since lastCheckTime, it
 * starts the service. Otherwise it registers a connectivity receiver that schedules another check
 * one second after each connectivity broadcast. The service's answer arrives as a broadcast that
 * CheckResultReceiver uses to keep or remove both receivers. The handler and both receivers run on
 * the main thread.
 */
package app.crashhandler;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.VisibleForTesting;

import crash.config.CrashConfig;
import app.util.CrashUtils;
import org.crashrecovery.service.CrashRecoveryService;

class RecoveryScheduler {

    private final Context context;
    private final CrashConfig config;
    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver checkReceiver;
    /**
     * Starts at 0, so the first performCheck always passes the one-hour gate.
     */
    @VisibleForTesting
    long lastCheckTime = 0L;
    /**
     * Any message runs performCheck on the main thread, whatever its what value.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            performCheck();
        }
    };

    RecoveryScheduler(Context context, CrashConfig config) {
        this.context = context;
        this.config = config;
    }

    private void startRecoveryService() {
        // The process name is added so CheckResultReceiver can compare it with the "process" extra
        // of the result broadcast.
        Intent intent = new Intent(context, CrashRecoveryService.class);
        CrashHandler.putUploadBean(intent, CrashUtils.CrashType.NORMAL, null, config);
        intent.putExtra("process", CrashUtils.getProcessName());
        // startService can throw, for instance when the app may not start services from the
        // background. Any Throwable is swallowed, so the check simply ends with no upload started.
        try {
            context.startService(intent);
        } catch (Throwable x) {
            // ignore
        }
    }

    /**
     * The null check makes repeated calls harmless, and clearing the field lets
     * registerConnectivity add a receiver again.
     */
    private void unregisterConnectivity() {
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    /**
     * Registers at most one receiver while the field is set, so connectivity broadcasts do not
     * trigger duplicate checks.
     */
    private void registerConnectivity() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @SuppressLint("DefaultLocale")
    @VisibleForTesting
    void performCheck() {
        int pendingFiles = CrashFiles.listZipFiles(context).size() + CrashFiles.listLogFiles(context).size();
        // With nothing pending, network changes are no longer watched, but the check-result
        // receiver stays registered.
        if (pendingFiles == 0) {
            unregisterConnectivity();
            return;
        }

        // Registered lazily once and kept until a result broadcast takes CheckResultReceiver's
        // removal branch.
        if (checkReceiver == null) {
            checkReceiver = new CheckResultReceiver();
            IntentFilter filter = new IntentFilter("org.hera.crashguard.check");
            // The result comes from this app's own service, so the receiver is not exported
            // (a flag Android 13 introduced).
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(checkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(checkReceiver, filter);
            }
        }
        // Upload on Wi-Fi, or on cellular while only a few files are pending, at most once an hour
        boolean allowedToUploadInBackground;
        CrashUtils.NetworkType networkType = CrashUtils.getNetworkType(context);
        // Example: on cellular with 2 files pending, upload is allowed. With 3 pending it is not,
        // and the scheduler waits for a network change instead.
        boolean onCellular = (networkType == CrashUtils.NetworkType.CELLAR && pendingFiles < 3);
        boolean onWifi = (networkType == CrashUtils.NetworkType.WIFI);
        allowedToUploadInBackground = onCellular || onWifi;

        long now = System.currentTimeMillis();
        long timeElapsed = now - lastCheckTime;
        // The comparison is strict, so exactly one hour after the last check is still too soon.
        boolean ok = timeElapsed > 3600 * 1000L;
        if (allowedToUploadInBackground && ok) {
            // Stamped before the service starts, so any check within the next hour only registers
            // for connectivity.
            lastCheckTime = now;
            unregisterConnectivity();
            startRecoveryService();
        } else {
            // Either the network does not fit or the hour has not passed. The next attempt comes
            // from a connectivity change, not from a timer.
            registerConnectivity();
        }
    }

    /**
     * delay is in milliseconds. Each call queues its own message, so overlapping calls run
     * performCheck more than once.
     */
    void scheduleCheck(long delay) {
        if (!CrashPrefs.isCheckAllowed(context)) {
            return;
        }
        handler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Restarts the one-hour gate from now, which holds back the next service start.
     */
    void recordCheckTime() {
        lastCheckTime = System.currentTimeMillis();
    }

    private class CheckResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "result" extra counts as true and leads to removal of both receivers.
            boolean pending = intent.getBooleanExtra("result", true);
            String p = intent.getStringExtra("process");
            String lp = CrashUtils.getProcessName();
            // Receivers are kept only when the result is false and the process names match or
            // either name is unknown. Example: result false from "app:remote" while running in
            // "app" still removes them.
            if (!pending && (p == null || lp == null || lp.equals(p))) {
                registerConnectivity();
            } else {
                context.unregisterReceiver(checkReceiver);
                checkReceiver = null;
                unregisterConnectivity();
            }
        }
    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores null intents and any action other than a connectivity change.
            if (intent == null) {
                return;
            }
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            // Waits one second before re-checking, through the same handler path as other checks.
            scheduleCheck(1000);
        }
    }

}
