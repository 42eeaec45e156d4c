/*
 * A click step that opens the ad's deep link through MagicJumperUtils with the context given at
 * construction. It returns whether the link opened, which is the handled-or-not result
 * BaseClickBehavior expects.
 */
package com.elvenor.advlib.__remote__.core.proto.response.presenter.chain;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.presenter.base.BaseClickBehavior;
import com.elvenor.advlib.__remote__.core.proto.utils.MagicJumperUtils;

/** Opens the ad's deep link; true when it opened. */
class DeepLinkBehavior extends BaseClickBehavior {
    private final Context mContext;

    /**
     * The ad is set here directly, so setAdsObject is not needed before doBehavior.
     */
    DeepLinkBehavior(Context context, AdsObject adsObject) {
        mContext = context;
        mAdsObject = adsObject;
    }

    @Override
    public boolean doBehavior() {
        return MagicJumperUtils.deeplinkHandle(mContext, mAdsObject);
    }
}
