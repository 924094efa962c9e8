/*
 * Turns a JSON text pushed by the server into a command name and a ContentValues of string
 * parameters, then calls the subclass's recognizeAndExecuteCommand. The text is kept from
 * construction and is parsed again on each execute.
 */
package io.seltenia;

import android.content.ContentValues;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a command pushed by the server, {"command": ..., "parameters": {...}}, and hands it to
 * the subclass.
 */
public abstract class ServerCommandExecutor {

    private final String mCommandMessage;

    protected ServerCommandExecutor(String commandMessage) {
        mCommandMessage = commandMessage;
    }

    /**
     * A message that does not parse is printed and ignored.
     */
    public void execute() {
        try {
            JSONObject message = new JSONObject(mCommandMessage);
            ContentValues parameters = new ContentValues();
            // Parameters are optional; without them the subclass gets an empty ContentValues.
            JSONObject parametersJSON = message.optJSONObject("parameters");
            if (parametersJSON != null) {
                Iterator<String> keys = parametersJSON.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString coerces values that are not strings, so
                    // {"command":"X","parameters":{"n":5}} hands over n as "5".
                    parameters.put(key, parametersJSON.getString(key));
                }
            }
            // A missing command name throws here, so the subclass is not called.
            recognizeAndExecuteCommand(message.getString("command"), parameters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void recognizeAndExecuteCommand(String command, ContentValues parameters);
}
