package com.elvenor.advlib.__remote__.business.treasurebox;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

public class TreasureBoxHelper {
    /** A treasure-box task whose stash marks it as a cash task ("treasure_task" = "cash"). */
    public static boolean isCashTask(AdsObject adsObject) {
        // A missing entry reads as "", so it gives false.
        return "cash".equals(adsObject.getStash(TreasureBoxManager.STASH_TASK, ""));
    }
}
