/*
 * Captures this process's log by running logcat and reading its output line by line.
 */
package io.seltenia.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogRetriever {

    /**
     * The log lines of this process, as logcat prints them; where logcat cannot run, what was read
     * until then.
     */
    public static StringBuilder getCurrentProcessLog() {
        StringBuilder log = new StringBuilder();
        try {
            // -d dumps the current log and exits, so the read loop ends; --pid keeps only this
            // process's lines.
            Process process = Runtime.getRuntime().exec(new String[]{
                    "logcat", "-d", "--pid=" + android.os.Process.myPid()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                log.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A StringBuilder is returned even after a failure, so callers can keep appending to
        // whatever was read.
        return log;
    }
}
