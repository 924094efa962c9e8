/*
 * Runs the example app once under Robolectric and prints its state. It waits until four services
 * have completed and four commands have reached the relay, then lists those commands. It then
 * opens the example screen and prints the texts that its title, action bar, field and menu item
 * ended up with.
 */
package io.seltenia.example;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import io.seltenia.shared.SocketCommand;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // Both counts must hold in the same round; otherwise runUntil throws an AssertionError
        // when its rounds run out.
        TestExampleApplication.runUntil(() -> app.getCompletedServices().size() == 4
                && app.getRelay().getReceived().size() == 4);

        System.out.println("== services ready: " + app.getCompletedServices().size());
        System.out.println("== commands that reached the relay:");
        for (SocketCommand command : app.getRelay().getReceived()) {
            for (Map.Entry<String, String> entry : command.getCommands().entrySet()) {
                // Only the first line of each value is printed, so a multi-line value takes one
                // line: "a\nb" prints as a.
                System.out.println(entry.getKey() + " = " + entry.getValue().split("\n")[0]);
            }
        }

        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        EditText field = activity.findViewById(R.id.example_field);
        System.out.println("== the screen:");
        System.out.println("title: " + activity.getTitle());
        System.out.println("action bar title: " + activity.getActionBar().getTitle());
        System.out.println("field text: " + field.getText());
        System.out.println("field hint: " + field.getHint());
        System.out.println("menu item: " + shadowOf(activity).getOptionsMenu().findItem(R.id.example_refresh).getTitle());
    }
}
