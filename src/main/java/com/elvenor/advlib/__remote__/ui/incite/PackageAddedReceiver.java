package com.elvenor.advlib.__remote__.ui.incite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elvenor.advlib.__remote__.business.dspcoin.MiSuDSPCoinRewardManager;
import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;

/**
 * Hands on package installs: posts EventMsg 23 with the package name and, when a download reward
 * waits for that package in {@link CoreConstant#dspDownloadMap}, grants its coins and posts 131.
 */
public class PackageAddedReceiver extends BroadcastReceiver {
    private static Context sRegisteredOn;

    /** Registers the receiver on the app context, once. */
    public static synchronized void register(Context context) {
        Context app = context.getApplicationContext();
        if (sRegisteredOn != app) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            app.registerReceiver(new PackageAddedReceiver(), filter);
            sRegisteredOn = app;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        if (pkg == null) {
            return;
        }
        EventBus.get().postEvent(new EventMsg(23, pkg));
        MiSuDSPCoinRewardManager.AddCoinInfo info = CoreConstant.dspDownloadMap.remove(pkg);
        if (info != null) {
            MiSuDSPCoinRewardManager.getInstance().addCoin(info);
            EventBus.get().postEvent(new EventMsg(131));
        }
    }
}
