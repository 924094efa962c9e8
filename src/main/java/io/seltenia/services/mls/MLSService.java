/*
 * Runs the multi-language string service: it decides the current language, fetches the language
 * list and texts from the server when needed, and otherwise builds strings from what is stored
 * locally. startService takes the local path only when the update flag is clear and the current
 * language could be resolved. Otherwise update fetches the list and stores it through MLSManager,
 * and doUpdate sends either a current-language or an all-languages text request depending on the
 * load policy. Each server call runs on a new thread, and both the success and failure paths end
 * by reporting serviceCompleted to SelteNia. Settings live in MLSPreferences, and pushed UPDATE
 * commands re-enter through update.
 */
package io.seltenia.services.mls;

import android.content.Context;
import android.preference.PreferenceManager;

import io.seltenia.TMTService;
import io.seltenia.SelteNia;
import io.seltenia.exceptions.ServiceNotCreatedException;
import io.seltenia.interfaces.TMTCommandListener;
import io.seltenia.services.mls.models.Language;
import io.seltenia.shared.SocketCommand;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MLSService extends TMTService {

    private static final int ERROR_VERSION_NOT_AVAILABLE = 300;
    private static final int ERROR_LANGUAGE_NOT_AVAILABLE = 301;
    private static final int ERROR_WRONG_LANGUAGE = 302;

    private static final String COMMAND_GET_LANGUAGES = "MLS_GET_LANG_LIST";
    private static final String COMMAND_GET_LANGUAGE_TEXTS = "MLS_GET_LANG_TEXTS";
    private static final String COMMAND_GET_TEXTS = "MLS_GET_TEXTS";
    private static final String COMMAND_GET_DEFAULT_LANGUAGE = "MLS_GET_DEFAULT_LANGUAGE";
    private static final String COMMAND_SET_VERSION = "MLS_SET_VERSION";

    /**
     * Stored through MLSPreferences; the load and current-language setters below replace an
     * unknown value with the first constant of its group.
     */
    public static final int POLICY_LOAD_LANGUAGE_ONLY_CURRENT = 100;
    public static final int POLICY_LOAD_LANGUAGE_ALL = 101;

    public static final int POLICY_UPDATE_NONE = 200;
    public static final int POLICY_UPDATE_PERIODICALLY = 201;
    public static final int POLICY_UPDATE_BY_PUSH = 202;
    public static final int POLICY_UPDATE_BY_LAUNCH = 203;

    public static final int POLICY_CURRENT_LANGUAGE_DEVICE = 300;
    public static final int POLICY_CURRENT_LANGUAGE_SERVER = 301;

    private static final String MLS_DEFAULT_VERSION = "1.0";
    private static final String MLS_SERVICE_ID = "1";

    private Context mContext;
    private String mVersion;
    /**
     * Replaced by every createService call; getInstance throws until the first one.
     */
    private static MLSService mInstance;

    public static MLSService createService(Context context, String version) {
        mInstance = new MLSService(context, version);
        return mInstance;
    }

    public static MLSService getInstance() {
        if (mInstance == null) {
            throw new ServiceNotCreatedException(MLSService.class.getSimpleName());
        }
        return mInstance;
    }

    private MLSService(Context context, String mlsVersion) {
        mContext = context;
        mVersion = mlsVersion;
    }

    @Override
    public void init(SelteNia selteNia) {
        super.init(selteNia);
        // Stores mVersion in the default shared preferences under the key held by
        // MLS_DEFAULT_VERSION, using a synchronous commit.
        PreferenceManager.getDefaultSharedPreferences(selteNia.getContext())
                .edit()
                .putString(MLS_DEFAULT_VERSION, mVersion)
                .commit();
    }

    @Override
    public void startService() {

        // Read before updateCurrentLanguage; a fresh install reads true and goes to update.
        boolean needUpdate = MLSPreferences.needUpdate(mContext);
        // With the device policy this is false when no stored language name matches the device
        // language, e.g. before any list has been stored.
        boolean isCurLangExistsOnServer = updateCurrentLanguage();

        if (isCurLangExistsOnServer && !needUpdate) {
            // The native side is given the language before local resources are generated; each
            // fallback path uses these two calls in this order.
            MLSManager.setCurrentLanguage(getCurrentLanguage());
            MLSManager.updateStringResourcesLocally(mContext);
            mSelteNia.serviceCompleted(this);
        } else {
            update();
        }
    }

    protected void update() {
        // The language list is fetched first so that doUpdate resolves the current language
        // against fresh data and a fresh server default id.
        loadLanguages(new TMTCommandListener() {
            @Override
            public void success(SocketCommand socketCommand) {
                // The list payload is read from getMessage, while text payloads later come from
                // getResult.
                MLSManager.storeLanguages(mContext, socketCommand.getMessage());
                doUpdate();
            }

            @Override
            public void failed(int errorCode, String errorMessage) {
                // On failure the last stored language and local resources are used as they are.
                MLSManager.setCurrentLanguage(getCurrentLanguage());
                MLSManager.updateStringResourcesLocally(mContext);
                mSelteNia.serviceCompleted(MLSService.this);
            }
        });
    }

    private void doUpdate() {
        boolean needUpdate = MLSPreferences.needUpdate(mContext);

        // Called again because storeLanguages may have changed both the list and the server
        // default id.
        updateCurrentLanguage();

        SocketCommand socketCommand = null;
        switch (getLoadLanguagesPolicy()) {
            case POLICY_LOAD_LANGUAGE_ONLY_CURRENT:
                // A missing text file for the current language forces a download even when the
                // update flag is clear.
                boolean isCurLangFileExists = MLSManager.checkFileExistenceByLanguageId(getCurrentLanguage());
                needUpdate = !isCurLangFileExists || needUpdate;
                socketCommand = createMlsSocketCommand(
                        COMMAND_GET_LANGUAGE_TEXTS,
                        String.valueOf(getCurrentLanguage())
                );
                break;
            // With this policy only the stored flag decides; a policy still at -1 matches neither
            // case and leaves socketCommand null.
            case POLICY_LOAD_LANGUAGE_ALL:
                socketCommand = createMlsSocketCommand(
                        COMMAND_GET_TEXTS,
                        ""
                );
                break;
        }

        if (needUpdate) {
            loadStringResourcesFromServer(socketCommand, mLoadStringsListener);
        } else {
            MLSManager.setCurrentLanguage(getCurrentLanguage());
            MLSManager.updateStringResourcesLocally(mContext);
            mSelteNia.serviceCompleted(MLSService.this);
        }
    }

    /**
     * Every MLS request starts with a version command carrying mVersion, and the real command with
     * its data is appended after it; e.g. with version "1.0" a list request becomes
     * MLS_SET_VERSION "1.0" followed by MLS_GET_LANG_LIST "".
     */
    private SocketCommand createMlsSocketCommand(String command, String data) {
        SocketCommand socketCommand = new SocketCommand(
                COMMAND_SET_VERSION,
                mVersion
        );

        socketCommand.addCommand(command, data);
        socketCommand.setStoreNeed(false);

        return socketCommand;
    }

    @Override
    protected void handlePushMessage(String data) {
        // Expects a JSON object with string fields date and data; bad JSON or a missing field only
        // prints a stack trace.
        try {
            JSONObject messageJSON = new JSONObject(data);
            // the date is not used, but a push message without it is rejected
            messageJSON.getString("date");
            String message = messageJSON.getString("data");

            // The inner data string goes to MLSServerCommandExecutor, which acts only on UPDATE
            // commands.
            new MLSServerCommandExecutor(
                    mSelteNia.getContext(),
                    this,
                    message
            ).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getId() {
        return MLS_SERVICE_ID;
    }

    /**
     * Builds the default-language request on its own thread and reports to the given listener.
     */
    private void getDefaultLanguageFromServer(final TMTCommandListener tmtCommandListener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketCommand socketCommand = createMlsSocketCommand(
                        COMMAND_GET_DEFAULT_LANGUAGE,
                        ""
                );

                runCommand(socketCommand, tmtCommandListener);
            }
        }).start();
    }

    private void loadStringResourcesFromServer(final SocketCommand socketCommand, final TMTCommandListener tmtCommandListener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                runCommand(socketCommand, tmtCommandListener);
            }
        }).start();
    }

    private void loadLanguages(final TMTCommandListener tmtLoadListener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                SocketCommand loadLanguagesCommand = createMlsSocketCommand(
                        COMMAND_GET_LANGUAGES,
                        ""
                );
                runCommand(loadLanguagesCommand, tmtLoadListener);
            }
        }).start();
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * Unknown values, including -1, are stored as ONLY_CURRENT rather than rejected.
     */
    public void setLoadLanguagesPolicy(int languagesLoadingPolicy) {
        switch (languagesLoadingPolicy) {
            case POLICY_LOAD_LANGUAGE_ONLY_CURRENT:
            case POLICY_LOAD_LANGUAGE_ALL:
                MLSPreferences.setLanguagesLoadingPolicy(mContext, languagesLoadingPolicy);
                break;
            default:
                MLSPreferences.setLanguagesLoadingPolicy(mContext, POLICY_LOAD_LANGUAGE_ONLY_CURRENT);
        }
    }

    public void setCurrentLanguagePolicy(int currentLanguagePolicy) {
        switch (currentLanguagePolicy) {
            case POLICY_CURRENT_LANGUAGE_DEVICE:
            case POLICY_CURRENT_LANGUAGE_SERVER:
                MLSPreferences.setCurrentLanguagePolicy(mContext, currentLanguagePolicy);
                break;
            default:
                MLSPreferences.setCurrentLanguagePolicy(mContext, POLICY_CURRENT_LANGUAGE_DEVICE);
        }
    }

    public int getLoadLanguagesPolicy() {
        return MLSPreferences.getLanguagesLoadingPolicy(mContext);
    }

    public void setCurrentLanguage(int currentLanguageId) {
        MLSPreferences.setCurrentLanguageId(mContext, currentLanguageId);
    }

    /**
     * Returns the first stored language whose name equals the argument exactly (case-sensitive),
     * or null when none matches or the list is empty.
     */
    private Language getLanguageByName(String name) {
        ArrayList<Language> languages = MLSManager.getLanguages(mContext);
        Language currentLanguage = null;
        for (Language language : languages) {
            if (language.getName().equals(name)) {
                currentLanguage = language;
                break;
            }
        }
        return currentLanguage;
    }

    public boolean updateCurrentLanguage() {

        boolean result;

        // SERVER always succeeds by copying the server default id, which is -1 if no list has
        // marked a default. DEVICE tries a name match and falls back to that same id on failure,
        // returning false. An unset policy changes nothing and returns true.
        switch (getCurrentLanguagePolicy()) {
            case POLICY_CURRENT_LANGUAGE_SERVER:
                result = true;
                MLSPreferences.setCurrentLanguageId(mContext, MLSPreferences.getServerLanguageId(mContext));

                break;
            case POLICY_CURRENT_LANGUAGE_DEVICE:
                String currentLanguage = getDeviceLanguage();
                result = setCurrentLanguage(currentLanguage);
                if (!result) {
                    MLSPreferences.setCurrentLanguageId(mContext, MLSPreferences.getServerLanguageId(mContext));
                }
                break;
            default:
                result = true;
        }
        return result;
    }

    /**
     * Matches by display name, so the argument must be an English language name such as German,
     * not a code like de.
     */
    public boolean setCurrentLanguage(String language) {
        Language currentLanguage = getLanguageByName(language);
        if (currentLanguage!=null) {
            setCurrentLanguage(currentLanguage.getId());
            return true;
        }
        return false;
    }

    public int getCurrentLanguage() {
        return MLSPreferences.getCurrentLanguageId(mContext);
    }

    public int getCurrentLanguagePolicy() {
        return MLSPreferences.getCurrentLanguagePolicy(mContext);
    }

    public String getDeviceLanguage() {
        // The English display name of the default locale's language, e.g. a de_DE device gives
        // German, which is then compared with stored language names.
        return Locale.getDefault().getDisplayLanguage(Locale.US);
    }

    /**
     * Used only for the server text download started in doUpdate.
     */
    private TMTCommandListener mLoadStringsListener = new TMTCommandListener() {

        @Override
        public void success(SocketCommand socketCommand) {
            // Server texts are applied before the native current language is set; the update flag
            // is then cleared so later starts can stay local.
            MLSManager.updateStringResources(mContext, socketCommand.getResult());
            MLSManager.setCurrentLanguage(getCurrentLanguage());
            MLSPreferences.setNeedUpdate(mContext, false);
            mSelteNia.serviceCompleted(MLSService.this);
        }

        @Override
        public void failed(int errorCode, String errorMessage) {
            MLSManager.setCurrentLanguage(getCurrentLanguage());
            MLSManager.updateStringResourcesLocally(mContext);
            mSelteNia.serviceCompleted(MLSService.this);
        }
    };
}
