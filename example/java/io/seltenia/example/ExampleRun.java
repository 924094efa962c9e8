package io.seltenia.example;

import io.seltenia.shared.SocketCommand;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the example app under Robolectric with the relay stand-in and prints what it does: run it
 * with mvn -B test -Dtest=ExampleRun.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        final TestExampleApplication app = (TestExampleApplication) RuntimeEnvironment.getApplication();
        TestExampleApplication.runUntil(() -> app.getCompletedServices().size() == 3
                && app.getRelay().getReceived().size() == 2);

        System.out.println("== services ready: " + app.getCompletedServices().size());
        System.out.println("== commands that reached the relay:");
        for (SocketCommand command : app.getRelay().getReceived()) {
            for (Map.Entry<String, String> entry : command.getCommands().entrySet()) {
                System.out.println(entry.getKey() + " = " + entry.getValue().split("\n")[0]);
            }
        }
    }
}
