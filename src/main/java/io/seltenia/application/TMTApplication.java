/*
 * Base Application that wires the SelteNia library into process start-up. onCreate initializes the
 * library with the subclass's id and secret, runs the subclass hook and keeps a static context. It
 * then registers a receiver for broadcasts whose action is the application id and installs the
 * crash handler. Matching broadcasts reach SelteNia as a service id and message pair.
 */
package io.seltenia.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import io.seltenia.SelteNia;
import io.seltenia.services.crash_report.CrashReportService;

public abstract class TMTApplication extends Application {
    private static final String TAG = TMTApplication.class.getName();

    private static Context mContext;

    private BroadcastReceiver mApplicationPushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle extras = intent.getExtras();
            // Broadcasts without the service key are ignored; a missing message extra is passed on
            // as null.
            if (extras != null && extras.containsKey("action.tmt.service.names")) {
                String serviceId = extras.getString("action.tmt.service.names");
                String message = extras.getString("action.tmt.message");
                SelteNia.getInstance().messageReceived(serviceId, message);
            }

        }
    };

    @Override
    public void onCreate() {
        // The subclass hook runs only after SelteNia.init has received the id and secret.
        SelteNia.init(this, getApplicationId(), getApplicationSecret());
        initializeSelteNia();
        super.onCreate();

        mContext = this;
        // Register a push notification receiver
        IntentFilter pushIntentFilter = new IntentFilter();
        pushIntentFilter.addAction(getApplicationId());
        registerReceiver(mApplicationPushReceiver, pushIntentFilter);

        appLaunched();
    }

    protected abstract String getApplicationId();

    protected abstract String getApplicationSecret();

    protected abstract void initializeSelteNia();

    /**
     * Returns the application context stored in onCreate().
     */
    public static Context getApplication() {
        // Null until onCreate has run.
        return mContext;
    }

    /**
     * Method for registering Applications components (exception handlers, broadcast receivers etc).
     */
    private void appLaunched() {

        // getInstance throws ServiceNotCreatedException when createService was never called, so
        // onCreate fails here unless the crash service already exists.
        CrashReportService crashReport = CrashReportService.getInstance();
        if (crashReport != null) {
            crashReport.registerExceptionHandler();
        }
    }


}
