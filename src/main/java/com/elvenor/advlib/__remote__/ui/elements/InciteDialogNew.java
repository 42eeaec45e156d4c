package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/** The download dialog of an ad that grants coins on install: it names the reward. */
public class InciteDialogNew extends ProgressIndicatorDialog {
    /**
     * coin is shown as given. 20 gives "安装可得20金币".
     */
    public InciteDialogNew(Context context, int coin, AdsObject adsObject) {
        super(context, adsObject);
        TextView reward = new TextView(context);
        reward.setText("安装可得" + coin + "金币");
        // Index 1 puts the reward between the app name and the progress bar.
        mContent.addView(reward, 1);
    }
}
