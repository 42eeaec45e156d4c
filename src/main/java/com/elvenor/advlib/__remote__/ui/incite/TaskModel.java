package com.elvenor.advlib.__remote__.ui.incite;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Requests to the task server (coins, tasks), sent through HttpLite. */
public class TaskModel {
    public static final String TASK_SERVER = "https://task.ad-network.example";
    public static final String ADD_COIN_URL = TASK_SERVER + "/task/addcoin";

    /** Claims coins for one ad; the server answers code 1 (granted), 2 (already claimed) or another code with a message. */
    public void addCoin(AddCoinParams params, HttpLite.HttpCallback<ResponseBody> callback) {
        // The int parameters go as decimal strings, e.g. coin 10 as "10".
        Map<String, String> query = new HashMap<>();
        query.put("searchId", params.searchId);
        query.put("memberid", params.memberid);
        query.put("new_coin", String.valueOf(params.new_coin));
        query.put("coin", String.valueOf(params.coin));
        query.put("resourceType", String.valueOf(params.resourceType));
        query.put("moduleId", String.valueOf(params.moduleId));
        query.put("resourceId", String.valueOf(params.resourceId));
        query.put("extra", params.extra);
        HttpLite.get().doGet(ADD_COIN_URL, query, callback);
    }

    /**
     * Shared by every caller for the life of the process; 0 and null until a successful load.
     */
    private static int sCoinNum;
    private static List<Task> sPendingTask;

    public interface CoinNumCallback {
        void onResult(int coins);
    }

    /** Loads the app store user's coin balance; it is kept for {@link #getCoinNum()}. */
    public static void asyncLoadCoinNum(final CoinNumCallback callback) {
        appStoreGet("coin", new HttpLite.HttpCallback<TaskListBean>() {
            @Override
            public void onSuccess(TaskListBean bean) {
                // Only a code 0 answer stores the balance and calls back; after a failure or
                // another code the callback never runs.
                if (bean != null && bean.code == 0) {
                    sCoinNum = bean.coin;
                    callback.onResult(bean.coin);
                }
            }
        });
    }

    public static int getCoinNum() {
        return sCoinNum;
    }

    /** The user's unfinished tasks as last loaded by {@link #asyncLoadPendingTask}, or null. */
    public static List<Task> getPendingTask() {
        return sPendingTask;
    }

    /** Reloads the pending tasks, then runs done on the main thread (also after a failure). */
    public static void asyncLoadPendingTask(final Runnable done) {
        appStoreGet("pending", new HttpLite.HttpCallback<TaskListBean>() {
            @Override
            public void onSuccess(TaskListBean bean) {
                if (bean != null && bean.code == 0) {
                    // A failed or non-zero answer keeps the previous list, so getPendingTask may
                    // be stale.
                    sPendingTask = bean.tasks;
                }
                // done runs for every answer, so callers waiting on it always go on.
                done.run();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                done.run();
            }
        });
    }

    /** Loads an app store task list: "trial" or "click". */
    public void loadTasks(String list, HttpLite.HttpCallback<TaskListBean> callback) {
        appStoreGet(list, callback);
    }

    /**
     * Every app store request carries only memberid, read from AppStoreFragment.sUserId at call
     * time; "coin" requests TASK_SERVER + "/app/appstore/coin".
     */
    private static void appStoreGet(String path, HttpLite.HttpCallback<TaskListBean> callback) {
        Map<String, String> query = new HashMap<>();
        query.put("memberid", AppStoreFragment.sUserId);
        HttpLite.get().doGet(TASK_SERVER + "/app/appstore/" + path, query, callback);
    }

    public static class AddCoinParams {
        public String searchId;
        public String memberid;
        public int new_coin;
        public int coin;
        public int resourceType;
        public int moduleId;
        public int resourceId;
        public String extra;
    }
}
