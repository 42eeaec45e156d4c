package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.widget.ListView;

/**
 * A task list that takes part in nested scrolling: drags are first offered to the parent
 * (AttemptPlayWelfareLayout scrolls its header away), and flings the list cannot take go to it.
 */
public class NestedListView extends ListView {

    public NestedListView(Context context) {
        super(context);
        // Without this the list dispatches no nested scrolls or flings, and the parent header
        // cannot scroll away.
        setNestedScrollingEnabled(true);
    }
}
