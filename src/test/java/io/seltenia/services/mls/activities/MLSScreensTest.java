/*
 * Checks that screens built on the MLS activity classes show the server's texts for a field's text
 * and hint, the window and action bar titles and an options menu item. The same check runs on
 * ExampleActivity and on a FragmentActivity variant, once the MLS service has completed and its
 * texts are loaded.
 */
package io.seltenia.services.mls.activities;

import static io.seltenia.example.TestExampleApplication.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.EditText;

import io.seltenia.AppTestCase;
import io.seltenia.example.ExampleActivity;
import io.seltenia.example.R;
import io.seltenia.services.mls.MLSService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MLSScreensTest extends AppTestCase {

    /**
     * The example screen on the support library's FragmentActivity.
     */
    public static class ExampleFragmentActivity extends MLSFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_example);
            setTitle(R.string.example_title);
            // The action bar title is set on its own, as the check reads it apart from the window
            // title.
            setActionBarTitle(R.string.example_title);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // The menu goes through onCreateMLSOptionsMenu, whose item titles the check expects to
            // be MLS texts.
            return onCreateMLSOptionsMenu(menu, R.menu.example);
        }
    }

    private static void assertShowsMLSTexts(Activity activity) {
        EditText field = activity.findViewById(R.id.example_field);
        assertEquals("Hello from the server", field.getText().toString());
        assertEquals("Enter your name", field.getHint().toString());
        assertEquals("MLS Example", activity.getTitle().toString());
        assertEquals("MLS Example", activity.getActionBar().getTitle().toString());
        // Robolectric's shadow returns the menu the activity built in onCreateOptionsMenu.
        assertEquals("Reload", shadowOf(activity).getOptionsMenu().findItem(R.id.example_refresh).getTitle().toString());
    }

    @Test
    public void screensShowMLSTexts() {
        runUntil(() -> app().getCompletedServices().contains(MLSService.getInstance()));
        assertShowsMLSTexts(Robolectric.setupActivity(ExampleActivity.class));
        assertShowsMLSTexts(Robolectric.setupActivity(ExampleFragmentActivity.class));
    }
}
