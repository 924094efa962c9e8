/*
 * Builds the example screen on top of MLSActivity: onCreate sets the layout and takes both the
 * window title and the action bar title from one string resource, and the options menu is built by
 * onCreateMLSOptionsMenu from the example menu.
 */
package io.seltenia.example;

import android.os.Bundle;
import android.view.Menu;

import io.seltenia.services.mls.activities.MLSActivity;

/**
 * The example screen: its title, field and menu show the MLS texts.
 */
public class ExampleActivity extends MLSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        setTitle(R.string.example_title);
        setActionBarTitle(R.string.example_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return onCreateMLSOptionsMenu(menu, R.menu.example);
    }
}
