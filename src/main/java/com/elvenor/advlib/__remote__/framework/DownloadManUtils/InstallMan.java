package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

import android.content.Context;
import android.content.Intent;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;

/** Opens an ad's app once it is installed; a host attaches one to an ad to take over the click. */
public class InstallMan {
    /** Where an install came from, stashed as "installAttr". */
    public static class InstallManAttr {
        public static final int FROM_DOWNLOADED_APK = 1;
    }

    private final Context context;
    private final String packageName;

    public InstallMan(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /** Launches the app when it is installed; false when it is not. */
    public boolean performInstallOrLaunch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        ContextUtils.startActivity(context, intent);
        return intent != null;
    }
}
