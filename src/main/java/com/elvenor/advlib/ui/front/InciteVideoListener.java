package com.elvenor.advlib.ui.front;

import android.os.Bundle;

/** Events of an incite (rewarded) video; each bundle holds the "adslotid". */
public interface InciteVideoListener {
    /**
     * Sent just before onReward when the video plays to the end.
     */
    void onVideoComplete(Bundle bundle);

    /** The bundle holds the player's error "code". */
    void onVideoFail(Bundle bundle);

    void onADShow(Bundle bundle);

    void onADClick(Bundle bundle);

    /**
     * Sent once when the activity finishes, also after onVideoFail.
     */
    void onADClose(Bundle bundle);

    /** The video was watched to the end. */
    void onReward(Bundle bundle);
}
