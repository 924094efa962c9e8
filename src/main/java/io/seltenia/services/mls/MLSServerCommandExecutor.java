/*
 * Acts on commands pushed from the server to the multi-language service. The constructor passes
 * the raw message to ServerCommandExecutor, and recognizeAndExecuteCommand receives a command name
 * with its parameters. Only UPDATE is handled; any other name is ignored. An UPDATE carrying the
 * version this service was created with marks strings as stale and starts MLSService.update, while
 * a different or missing version is only logged.
 */
package io.seltenia.services.mls;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import io.seltenia.ServerCommandExecutor;

class MLSServerCommandExecutor extends ServerCommandExecutor {

    private static final String COMMAND_UPDATE = "UPDATE";

    private static final String KEY_VERSION = "version";

    private static final String TAG = MLSServerCommandExecutor.class.getCanonicalName();

    private Context mContext;

    private MLSService mMLSService;

    protected MLSServerCommandExecutor(Context context, MLSService mlsService, String commandMessage) {
        super(commandMessage);
        mContext = context;
        mMLSService = mlsService;
    }

    @Override
    protected void recognizeAndExecuteCommand(String command, ContentValues parameters) {
        if (COMMAND_UPDATE.equals(command)) {
            doUpdate(parameters);
        }
    }

    private void doUpdate(ContentValues parameters) {
        if (parameters.containsKey(KEY_VERSION)) {
            String version = parameters.getAsString(KEY_VERSION);
            // Only an exact string match triggers work: a push for version "1.1" while the service
            // runs "1.0" is logged and dropped.
            if (mMLSService.getVersion().equals(version)) {
                // The flag is set before update so that doUpdate downloads strings even when the
                // current language file already exists.
                MLSPreferences.setNeedUpdate(mContext, true);
                mMLSService.update();
                Log.v(TAG, String.format("MLS Service: received update command for current version (%s)", mMLSService.getVersion()));
            } else {
                Log.v(TAG, String.format("MLS Service: received update command for version %s, current is %s", version, mMLSService.getVersion()));
            }
        } else {
            Log.v(TAG, "MLS Service: received update command with missing version: ignored");
        }
    }
}
