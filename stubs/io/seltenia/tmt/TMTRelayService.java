/*
 * Answers commands sent over a Messenger on a HandlerThread of its own: each MSG_TMT_COMMAND
 * message's data is parcelled and read back, its SocketCommand is added to the received list, and
 * execute rereads the JSON data file, checks the app id and its password or the general secret,
 * then goes through the command entries in map order, where MLS_ entries need an earlier
 * MLS_SET_VERSION, setting entries are only printed, and texts are written as tab-separated UTF-8
 * lines. The command then goes back as MSG_TMT_RESPONSE to replyTo with its status, message and
 * result, while push sends a server push as a broadcast.
 */
package io.seltenia.tmt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import io.seltenia.shared.Constants;
import io.seltenia.shared.SocketCommand;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the TMT relay app and the server behind it; not part of the library. It answers
 * the library's commands over a Messenger, on a thread of its own as another process would, from
 * the data file stubs/tmt-data.json, read at each command, and sends the server's pushes.
 */
public class TMTRelayService extends Service {

    private static final int ERROR_VERSION_NOT_AVAILABLE = 300;
    private static final int ERROR_LANGUAGE_NOT_AVAILABLE = 301;

    private File mDataFile = new File("stubs/tmt-data.json");

    /**
     * Every command batch received, in order.
     */
    private final List<SocketCommand> mReceived = Collections.synchronizedList(new ArrayList<SocketCommand>());

    @Override
    public IBinder onBind(Intent intent) {
        HandlerThread thread = new HandlerThread("tmt-relay");
        thread.start();
        return new Messenger(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Constants.MSG_TMT_COMMAND) {
                    answer(msg);
                }
            }
        }).getBinder();
    }

    public void setDataFile(File dataFile) {
        mDataFile = dataFile;
    }

    public List<SocketCommand> getReceived() {
        return mReceived;
    }

    /**
     * Sends a push for a service of the app, as the broadcast that the app's receiver takes.
     */
    public static void push(Context context, String appId, String serviceId, String message) {
        context.sendBroadcast(new Intent(appId)
                .putExtra("action.tmt.service.names", serviceId)
                .putExtra("action.tmt.message", message));
    }

    private void answer(Message msg) {
        // The data crosses to the relay parcelled, as between two processes.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(msg.getData());
        parcel.setDataPosition(0);
        Bundle data = parcel.readBundle(SocketCommand.class.getClassLoader());
        parcel.recycle();

        SocketCommand command = data.getParcelable(Constants.EXTRA_TMT_COMMAND);
        mReceived.add(command);
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {
            command.setStatusCode(execute(command, data.getString(Constants.EXTRA_TMT_COMMAND_APP_ID),
                    data.getString(Constants.EXTRA_TMT_COMMAND_PASSWORD), result));
        } catch (IOException | JSONException e) {
            command.setStatusCode(SocketCommand.ERROR_WRONG_PARAMETERS);
            command.setMessage(e.toString());
        }
        command.setResult(result.toByteArray());

        Bundle response = new Bundle();
        response.putParcelable(Constants.EXTRA_TMT_COMMAND, command);
        Message reply = Message.obtain(null, Constants.MSG_TMT_RESPONSE);
        reply.setData(response);
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private int execute(SocketCommand command, String appId, String password, ByteArrayOutputStream result)
            throws IOException, JSONException {
        JSONObject store = new JSONObject(new String(Files.readAllBytes(mDataFile.toPath()), StandardCharsets.UTF_8));
        JSONObject apps = store.getJSONObject("apps");
        if (!apps.has(appId)) {
            command.setMessage("Unknown application id");
            return SocketCommand.ERROR_WRONG_APP_ID;
        }
        if (!apps.getString(appId).equals(password) && !store.getString("general_secret").equals(password)) {
            command.setMessage("Data cannot be decrypted");
            return SocketCommand.ERROR_DECRYPT_DATA;
        }

        JSONObject version = null;
        for (Map.Entry<String, String> entry : command.getCommands().entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();
            if (name.equals("MLS_SET_VERSION")) {
                version = store.getJSONObject("mls").optJSONObject(value);
            }
            if (name.startsWith("MLS_") && version == null) {
                command.setMessage("Unknown MLS version");
                return ERROR_VERSION_NOT_AVAILABLE;
            }
            if (name.equals("MLS_GET_LANG_LIST")) {
                command.setMessage(version.getJSONArray("languages").toString());
            } else if (name.equals("MLS_GET_LANG_TEXTS")) {
                JSONObject texts = version.getJSONObject("texts").optJSONObject(value);
                if (texts == null) {
                    command.setMessage("Unknown language " + value);
                    return ERROR_LANGUAGE_NOT_AVAILABLE;
                }
                writeTexts(value, texts, result);
            } else if (name.equals("MLS_GET_TEXTS")) {
                JSONObject languages = version.getJSONObject("texts");
                for (Iterator<String> ids = languages.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    writeTexts(id, languages.getJSONObject(id), result);
                }
            } else if (name.startsWith("GENERAL_SET_") || name.equals("ANALYTIC_SET_APP_LAUNCH")
                    || name.startsWith("CRASH_REPORT_SET_")) {
                System.out.println("TMT relay: " + name + " = " + value);
            } else if (!name.equals("MLS_SET_VERSION")) {
                command.setMessage("Unknown command " + name);
                return SocketCommand.ERROR_WRONG_COMMAND;
            }
        }
        return SocketCommand.RESULT_OK;
    }

    /**
     * One "language id<TAB>name<TAB>text" line a text, UTF-8.
     */
    private static void writeTexts(String languageId, JSONObject texts, ByteArrayOutputStream result)
            throws JSONException {
        for (Iterator<String> names = texts.keys(); names.hasNext(); ) {
            String name = names.next();
            byte[] line = (languageId + "\t" + name + "\t" + texts.getString(name) + "\n")
                    .getBytes(StandardCharsets.UTF_8);
            result.write(line, 0, line.length);
        }
    }
}
