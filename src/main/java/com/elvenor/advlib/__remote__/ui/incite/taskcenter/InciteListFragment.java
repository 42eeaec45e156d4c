package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import android.content.Context;

import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.TaskModel;

/** The trial tab: reloads the pending tasks, then the trial list (posts 104 or 102). */
public class InciteListFragment extends AppStoreFragment {

    @Override
    public void loadData(final Context context) {
        // The trial list waits for the pending reload, which calls back even on failure.
        TaskModel.asyncLoadPendingTask(new Runnable() {
            @Override
            public void run() {
                loadDataNoPending(context);
            }
        });
    }

    /**
     * Loads the trial list alone, without reloading the pending tasks.
     */
    public void loadDataNoPending(Context context) {
        super.loadData(context);
    }
}
