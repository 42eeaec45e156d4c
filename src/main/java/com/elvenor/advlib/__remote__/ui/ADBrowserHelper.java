package com.elvenor.advlib.__remote__.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.utils.LogMan;

import java.io.File;

/** Leaves the ad for where a click leads: an installed app or the package installer. */
public class ADBrowserHelper {

    /** Holds one jump; {@link #jump()} performs it. */
    public static class Builder {
        private Context mContext;
        private Intent mIntent;

        /** Opens the installed app. */
        public Builder jumpLauncher(Context context, AdsObject adsObject, String searchId, String packageName) {
            mContext = context;
            // Null when the package is not installed or has no launcher activity; jump then does
            // nothing.
            mIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            return this;
        }

        /**
         * Opens the package installer for a downloaded APK, through the host's FileProvider
         * (authority: host package + ".advlib.fileprovider") or, without one, a file URI.
         */
        public Builder jumpPmInstall(Context context, AdsObject adsObject, String searchId, String apkPath) {
            mContext = context;
            File file = new File(apkPath);
            Uri uri;
            try {
                // getUriForFile throws when no provider with this authority is declared or the
                // file lies outside its paths; the file URI is the fallback.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".advlib.fileprovider", file);
            } catch (RuntimeException e) {
                uri = Uri.fromFile(file);
            }
            // The grant lets the installer read a content URI.
            mIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return this;
        }

        /** Opens an H5 page (the new-user guide) for the ad's member, its stash "memberid" added as a query. */
        public Builder jumpSurfing(Context context, AdsObject adsObject, String searchId, String url) {
            mContext = context;
            mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url).buildUpon()
                    .appendQueryParameter("memberid", adsObject.getStash("memberid", "")).build());
            return this;
        }

        public void jump() {
            if (mIntent == null) {
                return;
            }
            try {
                // NEW_TASK is added here so any context can start the jump; a failed start is only
                // logged.
                mContext.startActivity(mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (RuntimeException e) {
                LogMan.w("ADBrowserHelper", "cannot jump: " + e);
            }
        }
    }
}
