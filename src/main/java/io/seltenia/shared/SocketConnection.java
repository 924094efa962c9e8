/*
 * Pairs a socket, fixed at construction, with a salt string that stays null until setSalt is
 * called.
 */
package io.seltenia.shared;

import java.net.Socket;

public class SocketConnection {

    private Socket mSocket;

    private String mSalt;

    public SocketConnection(Socket socket) {
        this.mSocket = socket;
    }

    public String getSalt() {
        return mSalt;
    }

    public void setSalt(String salt) {
        this.mSalt = salt;
    }

    public Socket getSocket() {
        return mSocket;
    }
}
