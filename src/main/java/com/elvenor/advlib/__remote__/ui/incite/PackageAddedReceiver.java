package com.elvenor.advlib.__remote__.ui.incite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.business.dspcoin.MiSuDSPCoinRewardManager;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;

import java.util.Map;

/**
 * Hands on package installs: posts EventMsg 23 with the package name and, when a download reward
 * waits for that package in {@link CoreConstant#dspDownloadMap}, grants its coins and posts 131.
 * A download that asked to open the app once installed (feature 592054) opens it through its deep
 * link, or its launcher when it has none.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
    private static Context sRegisteredOn;

    /** Registers the receiver on the app context, once. */
    public static synchronized void register(Context context) {
        // The app context outlives every activity, and comparing app contexts makes calls from
        // different activities register one receiver.
        Context app = context.getApplicationContext();
        if (sRegisteredOn != app) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a package: URI; without this data scheme the filter matches
            // none of them.
            filter.addDataScheme("package");
            app.registerReceiver(new PackageAddedReceiver(), filter);
            sRegisteredOn = app;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For "package:com.example.app" the scheme-specific part is "com.example.app".
        String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if (pkg == null) {
            return;
        }
        EventBus.get().postEvent(new EventMsg(23, pkg));
        // remove, not get: a second install broadcast for the same package finds nothing, so coins
        // are granted at most once.
        MiSuDSPCoinRewardManager.AddCoinInfo info = CoreConstant.dspDownloadMap.remove(pkg);
        if (info != null) {
            MiSuDSPCoinRewardManager.getInstance().addCoin(info);
            EventBus.get().postEvent(new EventMsg(131));
        }
        Map<Object, Object> autoOpen = DownloadMan.findAutoOpen(pkg);
        if (autoOpen != null) {
            String dpUrl = (String) autoOpen.get("key_auto_open_app_dpurl");
            // A missing or empty deep link falls back to launching the package itself.
            if (TextUtils.isEmpty(dpUrl)) {
                ContextUtils.startActivity(context, pkg);
            } else {
                ContextUtils.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(dpUrl)));
            }
        }
    }
}
