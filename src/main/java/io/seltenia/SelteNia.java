/*
 * Routes commands from the library's services to the TMT relay over Android Messengers and routes
 * the answers back. init must run first: it stores the credentials, creates the single instance
 * and binds the relay. Until the binding connects, commands wait in a queue that the connection
 * callback sends in order. Each command carries a reply Messenger on the main looper, and its
 * listener is kept under the command until the answer picks success or failed. Started services
 * are kept with their listeners, so completion reports and push messages reach the right place.
 */
package io.seltenia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import io.seltenia.interfaces.TMTCommandListener;
import io.seltenia.interfaces.TMTServicesListener;
import io.seltenia.shared.Constants;
import io.seltenia.shared.SocketCommand;
import io.seltenia.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the library: keeps the started services and sends their commands to the TMT
 * service, the relay app on the device that holds the server connection.
 */
public class SelteNia {

    public static final String TMT_SERVICE_ACTION = "io.seltenia.tmt.SERVICE";
    public static final String TMT_SERVICE_PACKAGE = "io.seltenia.tmt";

    /**
     * Set by init; getInstance returns null before init, and a second init replaces the instance
     * and makes a new binding.
     */
    private static SelteNia mInstance;

    private final Context mContext;

    /**
     * Insertion order is kept, so messageReceived visits services in the order they were started.
     */
    private final Map<TMTService, TMTServicesListener> mServices =
            new LinkedHashMap<TMTService, TMTServicesListener>();

    /**
     * Listeners of the commands sent and not answered yet; SocketCommand equals by id.
     */
    private final Map<SocketCommand, TMTCommandListener> mCommandListeners =
            new HashMap<SocketCommand, TMTCommandListener>();

    /**
     * Commands sent before the TMT service is connected.
     */
    private final List<Message> mPendingMessages = new ArrayList<Message>();

    /**
     * Null until the relay connects and again after a disconnect; runCommand checks it under the
     * instance lock to choose between sending and queueing.
     */
    private Messenger mTMTMessenger;

    /**
     * Answers are handled on the main thread, and any message whose what is not a response is
     * ignored.
     */
    private final Messenger mResponseMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constants.MSG_TMT_RESPONSE) {
                commandAnswered(msg.getData());
            }
        }
    });

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            List<Message> pending;
            // The messenger is set and the queue taken in one locked step, so a runCommand racing
            // the connection either finds the messenger or lands in the queue taken here.
            synchronized (SelteNia.this) {
                mTMTMessenger = new Messenger(service);
                pending = new ArrayList<Message>(mPendingMessages);
                mPendingMessages.clear();
            }
            // The queued messages go out in the order they were queued, after the lock is
            // released.
            for (Message message : pending) {
                send(message);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (SelteNia.this) {
                // With the messenger null again, later commands queue until the next connection.
                mTMTMessenger = null;
            }
        }
    };

    private SelteNia(Context context) {
        mContext = context;
    }

    /**
     * Stores the application id and secret, creates the instance and binds the TMT service.
     */
    public static void init(Context context, String appId, String appSecret) {
        Preferences.setApplicationId(context, appId);
        Preferences.setApplicationSecret(context, appSecret);
        mInstance = new SelteNia(context);
        Intent intent = new Intent(TMT_SERVICE_ACTION).setPackage(TMT_SERVICE_PACKAGE);
        // The action together with an explicit package sends the binding only to the relay app,
        // and BIND_AUTO_CREATE starts the relay if it is not running.
        context.bindService(intent, mInstance.mConnection, Context.BIND_AUTO_CREATE);
    }

    public static SelteNia getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void startService(TMTService service, TMTServicesListener listener) {
        // init comes first so the service can run commands while starting, and the listener is
        // stored before startService so that a completion reported during startService finds it.
        service.init(this);
        synchronized (this) {
            mServices.put(service, listener);
        }
        service.startService();
    }

    public void serviceCompleted(TMTService service) {
        TMTServicesListener listener;
        synchronized (this) {
            listener = mServices.get(service);
        }
        listener.serviceCompleted(service);
    }

    /**
     * Hands a push message to the started service with the given id.
     */
    public void messageReceived(String serviceId, String message) {
        List<TMTService> services;
        synchronized (this) {
            services = new ArrayList<TMTService>(mServices.keySet());
        }
        for (TMTService service : services) {
            // Every service whose id matches gets the message; a service started after the copy
            // above is not visited.
            if (service.getId().equals(serviceId)) {
                service.handlePushMessage(message);
            }
        }
    }

    public void runCommand(SocketCommand command, String password, TMTCommandListener listener) {
        Bundle data = new Bundle();
        data.putParcelable(Constants.EXTRA_TMT_COMMAND, command);
        data.putString(Constants.EXTRA_TMT_COMMAND_PASSWORD, password);
        // The application id is read from Preferences on every call, so a change there applies to
        // the next command sent.
        data.putString(Constants.EXTRA_TMT_COMMAND_APP_ID, Preferences.getApplicationId(mContext));

        Message message = Message.obtain(null, Constants.MSG_TMT_COMMAND);
        message.setData(data);
        message.replyTo = mResponseMessenger;

        synchronized (this) {
            // The listener is stored before the message can go out, so an answer that comes back
            // quickly still finds it; an equal command replaces the earlier listener.
            mCommandListeners.put(command, listener);
            if (mTMTMessenger == null) {
                mPendingMessages.add(message);
                return;
            }
        }
        send(message);
    }

    private void send(Message message) {
        Messenger messenger;
        synchronized (this) {
            messenger = mTMTMessenger;
        }
        try {
            // A RemoteException is only printed; no answer follows, and the command's listener
            // stays stored.
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void commandAnswered(Bundle data) {
        // The class loader lets the Bundle unparcel the SocketCommand that the relay wrote.
        data.setClassLoader(SocketCommand.class.getClassLoader());
        SocketCommand command = data.getParcelable(Constants.EXTRA_TMT_COMMAND);
        TMTCommandListener listener;
        synchronized (this) {
            // Removing the listener means it runs for one answer only.
            listener = mCommandListeners.remove(command);
        }
        // Any status other than RESULT_OK goes to failed with the relay's code and message; for a
        // wrong password, SelteNiaTest expects ERROR_DECRYPT_DATA.
        if (command.getStatusCode() == SocketCommand.RESULT_OK) {
            listener.success(command);
        } else {
            listener.failed(command.getStatusCode(), command.getMessage());
        }
    }
}
