package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

/**
 * A hook that takes over the download click of an ad (AdsObject.getInstallMan); nothing in this
 * SDK attaches one, so the click always goes on.
 */
public class InstallMan {
    /** Where an install came from, stashed as "installAttr". */
    public static class InstallManAttr {
        public static final int FROM_DOWNLOADED_APK = 1;
    }

    /** True when it installed or launched the app, which ends the click. */
    public boolean performInstallOrLaunch() {
        // Always false here, so every download click goes on past this hook.
        return false;
    }
}
