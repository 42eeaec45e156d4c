package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;

/** The reward toast with a caption, e.g. "体验奖励 +10金币". */
public class AddCoinToastNew {
    private final Context mContext;

    public AddCoinToastNew(Context context) {
        mContext = context;
    }

    public void show(int coin, String text) {
        ToastUtils.showShort(mContext, text + " +" + coin + "金币");
    }
}
