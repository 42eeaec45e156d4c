package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;

/** The "coins added" toast for landing-page ads. */
public class AddCoinToast {
    private final Context mContext;

    public AddCoinToast(Context context) {
        mContext = context;
    }

    public void show(int coin) {
        ToastUtils.showShort(mContext, "+" + coin + "金币");
    }
}
