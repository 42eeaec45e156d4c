package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.widget.Toast;

/** The "coins added" toast for landing-page ads. */
public class AddCoinToast {
    private final Context mContext;

    public AddCoinToast(Context context) {
        mContext = context;
    }

    public void show(int coin) {
        Toast.makeText(mContext, "+" + coin + "金币", Toast.LENGTH_SHORT).show();
    }
}
