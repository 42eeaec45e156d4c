package com.elvenor.advlib.__remote__.ui.incite;

/** Loads the app store's data for a list fragment (the view; may be null for coins only). */
public class AppStorePresenterImpl {
    private final TaskModel mModel;
    private final AppStoreFragment mView;

    public AppStorePresenterImpl(TaskModel model, AppStoreFragment view) {
        mModel = model;
        mView = view;
    }

    /** The user's coin balance as last loaded by {@link TaskModel#asyncLoadCoinNum}. */
    public int loadGotCoin() {
        // Reads the stored balance and starts no request.
        return TaskModel.getCoinNum();
    }

    /** Loads the named task list and hands it to the view (null on failure). */
    public void loadTasks(String list) {
        // loadTasks calls back into the view, so it needs a non-null view.
        mModel.loadTasks(list, new HttpLite.HttpCallback<TaskListBean>() {
            @Override
            public void onSuccess(TaskListBean bean) {
                // Only code 0 counts as success. Any other code is handed on like a failure.
                mView.showTasks(bean != null && bean.code == 0 ? bean.tasks : null);
            }

            @Override
            public void onFail(Exception e) {
                // Keeps the base class's failure log.
                super.onFail(e);
                mView.showTasks(null);
            }
        });
    }
}
