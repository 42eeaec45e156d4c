package com.elvenor.advlib.__remote__.framework.DownloadManUtils.ui;


import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;

/** The middle page shown as a download starts: tells the user that the app is downloading. */
public class MIDUReadingDownloadWindow {
    public static void showWindow(AdsObject adsObject) {
        // Only a short toast with the app name, shown through the app context.
        ToastUtils.showShort(ContextUtils.getAppContext(), adsObject.getAppName() + " 正在下载");
    }
}
