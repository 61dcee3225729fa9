/*
 * LinearLayoutManager for the lead list. The list's adapter data is replaced from background
 * loads, and RecyclerView can then lay out against an item count that no longer matches
 * ("Inconsistency detected" IndexOutOfBoundsException). This layout manager logs that case and
 * skips the pass instead of crashing; the next notify lays the list out again.
 */
package com.solvarix.leadretrival.xporience.custom;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLLM", "layout skipped: " + e.getMessage());
        }
    }
}
