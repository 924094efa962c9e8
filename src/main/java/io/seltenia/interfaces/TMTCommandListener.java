package io.seltenia.interfaces;

import io.seltenia.shared.SocketCommand;

/**
 * Callback used by service when status of executed command changes.
 */
public interface TMTCommandListener {
    /**
     * This method is called when the executed command succeeds.
     * @param command the executed command
     */
    void success(SocketCommand command);

    /**
     * This method is called when the executed command fails.
     * @param reason the error code representing a reason of status change
     * @param message message describing a reason of status change
     */
    void failed(int reason, String message);
}
