/*
 * Analytics service kept as a static singleton: createService builds it, getInstance returns it or
 * throws ServiceNotCreatedException, and startService reports it ready to SelteNia at once.
 * onAppLaunched sends one launch command, carrying the current time in epoch milliseconds. It
 * sends the command from a new background thread through the inherited runCommand and ignores the
 * outcome.
 */
package io.seltenia.services.analytics;

import android.app.Application;

import io.seltenia.TMTService;
import io.seltenia.exceptions.ServiceNotCreatedException;
import io.seltenia.interfaces.TMTCommandListener;
import io.seltenia.shared.SocketCommand;

import java.util.Calendar;
import java.util.TimeZone;

public class AnalyticsService extends TMTService {

    private static final String TAG = AnalyticsService.class.getName();

    public static final String COMMAND_ANALYTIC_SET_APP_LAUNCH = "ANALYTIC_SET_APP_LAUNCH";

    private static AnalyticsService mInstance;

    private Application mApplication;

    /**
     * Create Analytics Service from Application instance.
     * @param application
     */
    public static AnalyticsService createService(Application application) {
        // Each call replaces the stored instance, so getInstance returns the most recently created
        // service.
        mInstance = new AnalyticsService(application);
        return mInstance;
    }

    /**
     * Returns instance of {@code AnalyticsService}. This method must be called after {@link #createService(android.app.Application)}.
     * @return instance of this service
     */
    public static AnalyticsService getInstance() {
        if (mInstance == null) {
            throw new ServiceNotCreatedException(AnalyticsService.class.getSimpleName());
        }
        return mInstance;
    }

    /**
     * Check if service is already created to relieve service from unneeded creating.
     * @return <code>true</code> if service is already created
     * <br> <code>false</code> otherwise
     */
    public static boolean isCreated() {
        return mInstance != null;
    }

    /**
     * Constructor which is hidden from user.
     * @param application
     */
    private AnalyticsService(Application application) {
        mApplication = application;
    }

    @Override
    public void startService() {
        // No setup work is done here, so completion is reported from within startService itself.
        mSelteNia.serviceCompleted(this);
    }

    /**
     * Announces the application launch.
     */
    public void onAppLaunched() {
        // Both callbacks are empty, so a failed launch report is silently dropped.
        announceAppLaunch(new TMTCommandListener() {
            @Override
            public void success(SocketCommand command) {
                // pass
            }

            @Override
            public void failed(int reason, String message) {
                // pass
            }
        });
    }

    private void announceAppLaunch(final TMTCommandListener tmtCommandListener) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // getTimeInMillis gives milliseconds since the epoch in UTC whatever the zone, so
                // the GMT calendar does not change the value sent.
                long currDate = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
                SocketCommand socketCommand = new SocketCommand(COMMAND_ANALYTIC_SET_APP_LAUNCH, String
                    .valueOf(currDate));

                // Runs on the new thread, so onAppLaunched does not wait for runCommand.
                runCommand(socketCommand, tmtCommandListener);
            }
        })).start();
    }

    @Override
    protected String getId() {
        // Fixed identifier of this service; CrashReportService returns a different one.
        return "3";
    }
}
