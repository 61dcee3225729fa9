/*
 * EditText that opens no context menu: no cut/copy/paste bar on selection or on the cursor
 * handle, and no long-press menu. Used for the free-text fields of the lead form.
 */
package com.solvarix.leadretrival.xporience.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

public class NoMenuEditText extends AppCompatEditText {

    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(false);
        setCustomSelectionActionModeCallback(new NoMenuCallback());
        setCustomInsertionActionModeCallback(new NoMenuCallback());
    }

    /**
     * Refuses to create the action mode, so its menu never appears.
     */
    private static class NoMenuCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }
}
