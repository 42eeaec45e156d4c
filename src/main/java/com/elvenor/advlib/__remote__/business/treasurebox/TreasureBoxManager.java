package com.elvenor.advlib.__remote__.business.treasurebox;

import android.content.Context;

import com.elvenor.advlib.__remote__.business.treasurebox.ui.TreasureBoxDownloadDialog;
import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.elements.ProgressIndicatorDialog;
import com.elvenor.advlib.__remote__.utils.LogMan;

/**
 * Treasure-box tasks: ads whose stash holds "treasure_task" ("open", or "cash" for a cash task;
 * "treasure_hijack" = "1" asks for the download even when the app is installed). A task is
 * finished once, by search id; finishing reports it.
 */
public class TreasureBoxManager {
    public static final String STASH_TASK = "treasure_task";
    private static final TreasureBoxManager INSTANCE = new TreasureBoxManager();

    public static TreasureBoxManager getInstance() {
        return INSTANCE;
    }

    public boolean isTreasureTask(AdsObject adsObject) {
        // Any non-empty value counts, not only "open" or "cash".
        return !adsObject.getStash(STASH_TASK, "").isEmpty();
    }

    public boolean getTaskHijackStatus(AdsObject adsObject) {
        return isTreasureTask(adsObject) && "1".equals(adsObject.getStash("treasure_hijack", ""));
    }

    public boolean isTaskDone(AdsObject adsObject) {
        // Only the "tb_done_" flag is read: a finished cash task does not make this true.
        return isTreasureTask(adsObject) && UniBundle.getBoolean("tb_done_" + adsObject.getSearchID());
    }

    public void finishTask(AdsObject adsObject) {
        finish(adsObject, "tb_done_", "TASK_FINISH");
    }

    public void finishCashTask(AdsObject adsObject) {
        finish(adsObject, "tb_cash_done_", "CASH_TASK_FINISH");
    }

    private void finish(AdsObject adsObject, String prefix, String op) {
        // Keyed by search id, so ads sharing a search id share one done flag.
        String key = prefix + adsObject.getSearchID();
        // The flag is set before the report is sent, so a repeat call never reports twice. Ads
        // that are not treasure tasks are neither marked nor reported.
        if (isTreasureTask(adsObject) && !UniBundle.getBoolean(key)) {
            UniBundle.putBoolean(key, true);
            adsObject.AsyncRcvReport(ContextUtils.getAppContext(), "treasurebox", op);
        }
    }

    public ProgressIndicatorDialog getDownloadDialog(Context context, AdsObject adsObject) {
        return new TreasureBoxDownloadDialog(context, adsObject);
    }

    /** The host page is saved while the launched app is in front. */
    public void onActivitySaveInstanceState(AdsObject adsObject) {
        // Only logs; no state changes here.
        LogMan.wqculog("treasure task app in front: " + adsObject.getSearchID());
    }
}
