package com.elvenor.advlib.__remote__.ui.incite.taskcenter;

import com.elvenor.advlib.__remote__.ui.incite.AppStoreFragment;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.Task;

import java.util.List;

/** The click tab: the click task list (posts 105 or 103); new tasks on a hidden tab post 19, its dot. */
public class ClickListFragment extends AppStoreFragment {

    public ClickListFragment() {
        // Chooses the list AppStoreFragment loads and the EventMsg codes it posts for data and for
        // an empty list.
        mList = "click";
        mDataMsg = 105;
        mEmptyMsg = 103;
    }

    @Override
    protected void showTasks(List<Task> tasks) {
        // Only a non-empty list on a hidden tab posts 19, before the base class shows it.
        if (tasks != null && !tasks.isEmpty() && isHidden()) {
            EventBus.get().postEvent(new EventMsg(19));
        }
        super.showTasks(tasks);
    }
}
