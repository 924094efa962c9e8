/*
 * Reports device details to the server once per install, then tells the SelteNia core that the
 * service is done. startService checks a first-run flag kept in MainServicePreferences. When the
 * flag is set, a background thread reads device info from DeviceUtils, packs each value into one
 * SocketCommand under its own command name, and sends it with runCommand. The shared listener
 * marks the service completed on both outcomes, but only a success clears the flag, so a failed
 * send is repeated on the next start. When the flag is already cleared, the service completes at
 * once without contacting the server.
 */
package io.seltenia.services.main_service;

import android.content.ContentValues;
import android.content.Context;

import io.seltenia.TMTService;
import io.seltenia.SelteNia;
import io.seltenia.exceptions.ServiceNotCreatedException;
import io.seltenia.interfaces.TMTCommandListener;
import io.seltenia.shared.SocketCommand;
import io.seltenia.utils.DeviceUtils;

public class MainService extends TMTService {

    /**
     * Command names paired with the device values in setDeviceInfo, one per value; the device type
     * name opens the command and the rest are appended after it in this order.
     */
    private static final String COMMAND_SET_DEVICE_TYPE = "GENERAL_SET_DEVICE_TYPE";
    private static final String COMMAND_SET_OS_VERSION = "GENERAL_SET_OS_VERSION";
    private static final String COMMAND_SET_MODEL = "GENERAL_SET_MODEL";
    private static final String COMMAND_SET_PRODUCT = "GENERAL_SET_PRODUCT";
    private static final String COMMAND_SET_TOTAL_MEMORY = "GENERAL_SET_TOTAL_MEMORY";
    private static final String COMMAND_SET_BRAND = "GENERAL_SET_BRAND";
    private static final String COMMAND_SET_BUILD = "GENERAL_SET_BUILD";
    private static final String COMMAND_SET_FEATURES = "GENERAL_SET_FEATURES";
    private static final String COMMAND_SET_ENVIRONMENT = "GENERAL_SET_ENVIRONMENT";

    /**
     * Passed to runCommand together with the device command; the MLS requests use the form of
     * runCommand without this argument.
     */
    private static final String GENERAL_SECRET = "YOUR_GENERAL_SECRET";

    private static final String TAG = MainService.class.getName();

    /**
     * Replaced by every createService call, so getInstance returns the most recently created
     * service.
     */
    private static MainService mInstance;

    public static MainService createService() {
        mInstance = new MainService();
        return mInstance;
    }

    /**
     * Throws ServiceNotCreatedException until createService has run at least once.
     */
    public static MainService getInstance() {
        if (mInstance == null) {
            throw new ServiceNotCreatedException(MainService.class.getSimpleName());
        }
        return mInstance;
    }

    @Override
    public void startService() {
        // The flag reads true when it was never written, so a fresh install takes the reporting
        // path.
        if (MainServicePreferences.isFirstRun(mSelteNia.getContext())) {
            setDeviceInfo(mSetDeviceInfoListener);
        } else {
            mSelteNia.serviceCompleted(this);
        }
    }

    private void setDeviceInfo(final TMTCommandListener tmtCommandListener) {
        // Device info is gathered and sent off the caller's thread, and the outcome arrives
        // through the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = SelteNia.getInstance().getContext();

                // Values are read by fixed keys below; getAsString returns null for an absent key,
                // and that null is passed on as the command value.
                ContentValues values = DeviceUtils.getDeviceInfo(context);

                SocketCommand socketCommand = new SocketCommand(
                        COMMAND_SET_DEVICE_TYPE,
                        values.getAsString("key.device.type")
                );
                socketCommand.addCommand(COMMAND_SET_OS_VERSION, values.getAsString("key.os.version"));
                socketCommand.addCommand(COMMAND_SET_MODEL, values.getAsString("key.device.model"));
                socketCommand.addCommand(COMMAND_SET_PRODUCT, values.getAsString("key.device.product"));
                socketCommand.addCommand(COMMAND_SET_TOTAL_MEMORY, values.getAsString("key.total.memory"));
                socketCommand.addCommand(COMMAND_SET_BRAND, values.getAsString("key.device.brand"));
                socketCommand.addCommand(COMMAND_SET_BUILD, values.getAsString("key.device.build"));
                socketCommand.addCommand(COMMAND_SET_FEATURES, values.getAsString("key.device.features"));
                socketCommand.addCommand(COMMAND_SET_ENVIRONMENT, values.getAsString("key.device.environment"));
                socketCommand.setStoreNeed(false);

                runCommand(socketCommand, GENERAL_SECRET, tmtCommandListener);
            }
        }).start();
    }

    @Override
    protected String getId() {
        return "";
    }

    private final TMTCommandListener mSetDeviceInfoListener = new TMTCommandListener() {

        @Override
        public void success(SocketCommand socketCommand) {
            // Completion is signalled before the first-run flag is cleared, and the clear only
            // happens on success.
            mSelteNia.serviceCompleted(MainService.this);
            MainServicePreferences.setFirstRun(mSelteNia.getContext(), false);
        }

        @Override
        public void failed(int errorCode, String errorMessage) {
            // The flag is left set, so the next startService tries the report again.
            mSelteNia.serviceCompleted(MainService.this);
        }
    };
}
