package com.elvenor.advlib.__remote__.ui.incite;

import android.content.Context;
import android.widget.LinearLayout;

/** Page indicator placed over the bottom of the welfare header. */
public class IndictorLayout extends LinearLayout {

    /**
     * Only the context constructor exists, so this cannot be inflated from XML.
     */
    public IndictorLayout(Context context) {
        super(context);
    }
}
