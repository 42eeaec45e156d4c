package com.elvenor.advlib.__remote__.framework.DownloadManUtils.ui;

import android.view.Gravity;
import android.widget.Toast;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;

/** A hint floating at the top of the screen when an ad's download starts. */
public class HintFloatWindow {
    private final AdsObject adsObject;

    public HintFloatWindow(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    public void showStart() {
        // The app context lets this run without an activity; the text is the app name followed by
        // "开始下载".
        Toast toast = Toast.makeText(ContextUtils.getAppContext(), adsObject.getAppName() + " 开始下载", Toast.LENGTH_SHORT);
        // Top centre with no offset; newer Android versions ignore setGravity on text toasts.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
