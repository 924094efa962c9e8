/*
 * Base activity that shows titles through MLSManager.getMLSText instead of the raw resource, and
 * builds options menus in two passes: the platform inflater adds the items, then an
 * MLSMenuInflater made in onCreate receives the same menu and resource id.
 */
package io.seltenia.services.mls.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import io.seltenia.services.mls.MLSManager;
import io.seltenia.services.mls.MLSMenuInflater;

public abstract class MLSActivity extends Activity {

    private MLSMenuInflater mMLSMenuInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mMLSMenuInflater = new MLSMenuInflater(this);

    }

	@Override
	public void setTitle(int resourceId) {
		super.setTitle(MLSManager.getMLSText(resourceId));
	}

    /**
     * Needs onCreate to have run first, because mMLSMenuInflater is assigned there and is null
     * before.
     */
    protected boolean onCreateMLSOptionsMenu(Menu menu, int resourceId) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(resourceId, menu);
        this.mMLSMenuInflater.inflate(menu, resourceId);
        return super.onCreateOptionsMenu(menu);
    }

    public void setActionBarTitle(int titleResourceId) {

        ActionBar actionBar = getActionBar();

        // getActionBar returns null when the window has no action bar, and the title is then left
        // unchanged.
        if(null != actionBar) {
           actionBar.setTitle(MLSManager.getMLSText(titleResourceId));
        }

    }
}
