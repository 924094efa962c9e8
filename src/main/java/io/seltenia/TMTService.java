/*
 * Links each library service to SelteNia. SelteNia.startService calls init and then startService,
 * and every command a service runs goes through SelteNia.runCommand. Push messages arrive through
 * handlePushMessage when SelteNia matches getId.
 */
package io.seltenia;

import io.seltenia.interfaces.TMTCommandListener;
import io.seltenia.shared.SocketCommand;
import io.seltenia.utils.Preferences;

/**
 * Base of the library's services: started by SelteNia, they send their commands through it.
 */
public abstract class TMTService {

    /**
     * Set by init, which SelteNia.startService calls before the service's startService.
     */
    protected SelteNia mSelteNia;

    public void init(SelteNia selteNia) {
        mSelteNia = selteNia;
    }

    public abstract void startService();

    /**
     * The id under which the TMT service delivers this service's push messages.
     */
    protected abstract String getId();

    /**
     * Push messages are ignored unless a service overrides this.
     */
    protected void handlePushMessage(String message) {
    }

    /**
     * Runs the command with the application secret as its password.
     */
    protected void runCommand(SocketCommand command, TMTCommandListener listener) {
        runCommand(command, Preferences.getApplicationSecret(mSelteNia.getContext()), listener);
    }

    protected void runCommand(SocketCommand command, String password, TMTCommandListener listener) {
        mSelteNia.runCommand(command, password, listener);
    }
}
