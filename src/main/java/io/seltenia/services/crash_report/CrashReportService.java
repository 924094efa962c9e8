/*
 * Crash reporting service kept as a static singleton that snapshots the device configuration when
 * created. registerExceptionHandler installs a process-wide handler. On an uncaught exception the
 * handler gathers the stack trace, process log, app version, current configuration, display info,
 * shared preferences and free internal memory. It sends these as one chained SocketCommand via the
 * inherited runCommand, shows a crash toast for about four seconds and then kills the process.
 * startService reports readiness to SelteNia immediately.
 */
package io.seltenia.services.crash_report;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import io.seltenia.TMTService;
import io.seltenia.exceptions.ServiceNotCreatedException;
import io.seltenia.interfaces.TMTCommandListener;
import io.seltenia.shared.SocketCommand;
import io.seltenia.utils.ConfigurationUtils;
import io.seltenia.utils.DeviceUtils;
import io.seltenia.utils.DisplayUtils;
import io.seltenia.utils.LogRetriever;
import io.seltenia.utils.PackageUtils;
import io.seltenia.utils.SharedPreferencesCollector;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashReportService extends TMTService {

    /**
     * Shared by every report and only logs the outcome.
     */
    private final TMTCommandListener mTMTCommandListener = new TMTCommandListener() {
        @Override
        public void success(SocketCommand command) {
            Log.v(TAG, "Set Crash info: success");
        }

        @Override
        public void failed(int reason, String message) {
            Log.v(TAG, "Set Crash info: failed");
        }
    };

    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler =
        new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                e.printStackTrace();

                // Reporting includes a 4.3 second sleep, so the process stays alive that long
                // before it is killed.
                reportCrash(e);

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        };

    /**
     * Captured in the constructor, so a report can compare configuration at service creation with
     * configuration at crash time.
     */
    private String mInitialConfig;

    public static final String COMMAND_SET_STACK_TRACE = "CRASH_REPORT_SET_STACK_TRACE";
    public static final String COMMAND_SET_APP_BUILD_NAME = "CRASH_REPORT_SET_APP_BUILD_NAME";
    public static final String CRASH_REPORT_SET_PACKAGE = "CRASH_REPORT_SET_PACKAGE";
    public static final String COMMAND_SET_LOG = "CRASH_REPORT_SET_LOG";
    public static final String COMMAND_INITIAL_CONFIG = "CRASH_REPORT_SET_INITIAL_CONFIG";
    public static final String COMMAND_CURRENT_CONFIG = "CRASH_REPORT_SET_CRASH_CONFIG";
    public static final String COMMAND_DISPLAY_INFO = "CRASH_REPORT_SET_DISPLAY_INFO";
    public static final String COMMAND_SET_SHARED_PREFERENCES =
        "CRASH_REPORT_SET_SHARED_PREFERENCES";
    public static final String COMMAND_AVAILABLE_MEMORY_SIZE =
        "CRASH_REPORT_SET_AVAILABLE_MEMORY_SIZE";

    private static final String DUMPED_HEAP_FILE_PATH =
        Environment.getExternalStorageDirectory() + "/heap.hprof";

    private static final String TAG = CrashReportService.class.getCanonicalName();

    private static CrashReportService mInstance;

    private Context mContext;

    /**
     * Create CrashInfoService instance from Context.
     * @param context
     */
    public static CrashReportService createService(Context context) {
        // Each call replaces the stored instance, and with it the context used for collecting
        // crash data.
        mInstance = new CrashReportService(context);
        return mInstance;
    }

    /**
     * Returns instance of {@code CrashReportService}. This method must be called after {@link #createService(android.content.Context)}.
     * @return instance of this service
     */
    public static CrashReportService getInstance() {
        if (mInstance == null) {
            throw new ServiceNotCreatedException(CrashReportService.class.getSimpleName());
        }
        return mInstance;
    }

    /**
     * Constructor which is hidden from user.
     * @param context
     */
    private CrashReportService(Context context) {
        mContext = context;
        mInitialConfig = ConfigurationUtils.collectConfiguration(mContext);
    }

    @Override
    public void startService() {
        mSelteNia.serviceCompleted(this);
    }

    /**
     * Method for registering exception handler for application.
     */
    public void registerExceptionHandler() {
        // Replaces the default handler for all threads; any previously installed default handler
        // is no longer called.
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
    }

    private void reportCrash(Throwable throwable) {

        String log = LogRetriever.getCurrentProcessLog().toString();

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace writes the full chain, including Caused by sections, into the
        // StringWriter.
        throwable.printStackTrace(pw);
        String stackTrace = sw.toString();

        // The version code comes from the SelteNia context, while the other collectors use the
        // context passed to createService.
        String buildVersion = PackageUtils.getAppVersionCode(mSelteNia.getContext());
        String currentConfig = ConfigurationUtils.collectConfiguration(mContext);
        String displayInfo = DisplayUtils.collectDisplays(mContext);
        String sharedPreferences = SharedPreferencesCollector.collect(mContext);
        long availableMemory = DeviceUtils.getAvailableInternalMemorySize();

        sendCrashInfo(stackTrace, log, buildVersion, currentConfig, displayInfo, sharedPreferences,
                      availableMemory);

        try {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // Toastable from thread :)
                    Looper.prepare();
                    // Looper.prepare above gives this worker thread the Looper a Toast needs; loop
                    // then keeps the thread running so the toast can appear.
                    Toast.makeText(mContext, "CRASH :(", Toast.LENGTH_LONG).show();
                    Looper.loop();
                }
            })).start();
            // Blocks the crashing thread for 4.3 seconds so the toast can be displayed before the
            // handler kills the process.
            Thread.sleep(4300);
        } catch (InterruptedException e) {
            // If interrupted, the trace is printed and the handler still goes on to kill the
            // process.
            e.printStackTrace();
        }
    }

    private void sendCrashInfo(String stackTrace, String log, String buildVersion,
                               String currentConfig, String displayInfo,
                               String sharedPreferences, long availableMemory) {
        // The package name is the first entry; the other fields are appended in a fixed order,
        // each under its own command name.
        SocketCommand socketCommand = new SocketCommand(CRASH_REPORT_SET_PACKAGE, mContext
            .getPackageName());
        socketCommand.addCommand(COMMAND_SET_STACK_TRACE, stackTrace);
        socketCommand.addCommand(COMMAND_SET_APP_BUILD_NAME, buildVersion);
        socketCommand.addCommand(COMMAND_SET_LOG, log);
        socketCommand.addCommand(COMMAND_INITIAL_CONFIG, mInitialConfig);
        socketCommand.addCommand(COMMAND_CURRENT_CONFIG, currentConfig);
        socketCommand.addCommand(COMMAND_DISPLAY_INFO, displayInfo);
        socketCommand.addCommand(COMMAND_SET_SHARED_PREFERENCES, sharedPreferences);
        // Memory size is sent as the decimal string of the long.
        socketCommand.addCommand(COMMAND_AVAILABLE_MEMORY_SIZE, String.valueOf(availableMemory));

        runCommand(socketCommand, mTMTCommandListener);
    }


    @Override
    protected String getId() {
        // Fixed identifier of this service, distinct from the one AnalyticsService returns.
        return "2";
    }
}
