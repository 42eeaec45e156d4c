package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A task list of the app store (the trial list unless a subclass names another), shown in a
 * {@link NestedListView}. After each load it posts {@link #mDataMsg} when the list has tasks,
 * {@link #mEmptyMsg} when it is empty or could not be loaded.
 */
public class AppStoreFragment extends Fragment {
    /** Member id of the user the lists are for: the qk_user_id arg, else the account's. */
    public static String sUserId;

    /**
     * Never null after a load. A failed load leaves it empty.
     */
    public List<Task> mTasks = new ArrayList<>();
    protected String mList = "trial";
    /**
     * Subclasses set other codes together with mList, so each list posts its own events.
     */
    protected int mDataMsg = 104;
    protected int mEmptyMsg = 102;
    private NestedListView mListView;
    private ArrayAdapter<String> mAdapter;
    private final AppStorePresenterImpl mPresenter = new AppStorePresenterImpl(new TaskModel(), this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new NestedListView(getContext());
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        mListView.setAdapter(mAdapter);
        return mListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view loads again, so returning to the fragment refreshes the list.
        loadData(getContext());
    }

    public void loadData(Context context) {
        mPresenter.loadTasks(mList);
    }

    /** Called by the presenter with the loaded tasks, null when the load failed. */
    protected void showTasks(List<Task> tasks) {
        // A failed load counts as empty, so it posts mEmptyMsg.
        mTasks = tasks == null ? new ArrayList<Task>() : tasks;
        // The adapter is null before onCreateView. The tasks are still kept and the event still
        // posted.
        if (mAdapter != null) {
            mAdapter.clear();
            for (Task task : mTasks) {
                // A task titled "试玩" with coin 10 shows as "试玩  +10".
                mAdapter.add(task.title + "  +" + task.coin);
            }
        }
        // Posted on the calling thread, which for presenter loads is the main thread.
        EventBus.get().postEvent(new EventMsg(mTasks.isEmpty() ? mEmptyMsg : mDataMsg));
    }

    public boolean isScrollTop() {
        // Without a view this counts as top. canScrollVertically(-1) is false at the top.
        return mListView == null || !mListView.canScrollVertically(-1);
    }
}
