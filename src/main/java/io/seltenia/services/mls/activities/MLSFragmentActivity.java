/*
 * FragmentActivity base that resolves titles through MLSManager.getMLSText and fills options menus
 * in two steps: the platform inflater adds the items from menuId, then an MLSMenuInflater created
 * in onCreate is handed the filled menu.
 */
package io.seltenia.services.mls.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;

import io.seltenia.services.mls.MLSManager;
import io.seltenia.services.mls.MLSMenuInflater;

public abstract class MLSFragmentActivity extends FragmentActivity {

    private MLSMenuInflater mMLSMenuInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.mMLSMenuInflater = new MLSMenuInflater(this);

    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(MLSManager.getMLSText(titleId));
    }

    /**
     * Only valid after onCreate, since the MLS inflater field is null until then.
     */
    public boolean onCreateMLSOptionsMenu(Menu menu, int menuId) {

        MenuInflater menuInflater = getMenuInflater();

        menuInflater.inflate(menuId, menu);
        this.mMLSMenuInflater.inflate(menu, menuId);

        return super.onCreateOptionsMenu(menu);
    }

    public void setActionBarTitle(int titleResourceId) {

        ActionBar actionBar = getActionBar();

        // No action bar means getActionBar returns null, so the title is simply not set.
        if(null != actionBar) {
            actionBar.setTitle(MLSManager.getMLSText(titleResourceId));
        }

    }

}
