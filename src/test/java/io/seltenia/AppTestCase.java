/*
 * Base for tests that need the running example app. It reaches the app and relay that Robolectric
 * started, reads back the commands the relay received, and can swap the relay's data file. After
 * each test it puts the JVM's original uncaught-exception handler back.
 */
package io.seltenia;

import io.seltenia.example.TestExampleApplication;
import io.seltenia.shared.SocketCommand;
import io.seltenia.tmt.TMTRelayService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tests run the example app as Robolectric starts it, with the relay stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected TestExampleApplication app() {
        // The cast holds only when Robolectric creates a TestExampleApplication; any other
        // application class throws ClassCastException.
        return (TestExampleApplication) RuntimeEnvironment.getApplication();
    }

    protected TMTRelayService relay() {
        return app().getRelay();
    }

    /**
     * The commands that reached the relay with the given name prefix, as "NAME=value".
     */
    protected List<String> received(String prefix) {
        List<String> commands = new ArrayList<String>();
        // The list's monitor is held while the list is read. Results keep arrival order and,
        // within a command, that command's own name order; a result looks like
        // CRASH_REPORT_SET_PACKAGE=io.seltenia.example.
        synchronized (relay().getReceived()) {
            for (SocketCommand command : relay().getReceived()) {
                for (String name : command.getCommands().keySet()) {
                    if (name.startsWith(prefix)) {
                        commands.add(name + "=" + command.getCommands().get(name));
                    }
                }
            }
        }
        return commands;
    }

    /**
     * Points the relay at a copy of its data file with one text replaced.
     */
    protected void changeRelayData(String text, String replacement) throws IOException {
        File data = File.createTempFile("tmt-data", ".json");
        data.deleteOnExit();
        // The source path is relative to the working directory of the test run.
        String json = new String(Files.readAllBytes(new File("stubs/tmt-data.json").toPath()), StandardCharsets.UTF_8);
        // replace changes every occurrence of the text, not just the first one.
        Files.write(data.toPath(), json.replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        relay().setDataFile(data);
    }

    @After
    public void restoreExceptionHandler() {
        // Runs after every test, so a handler that one test's start registered does not carry over
        // to the next test.
        Thread.setDefaultUncaughtExceptionHandler(TestExampleApplication.JVM_EXCEPTION_HANDLER);
    }
}
