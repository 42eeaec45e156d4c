/*
 * Android context helpers that cache an application Context, launch activities, check whether an
 * Activity is still usable, build thread names carrying a version tag, and report on the current
 * process. The cached context is one volatile static field shared by every caller.
 * setApplicationContext can replace it at any time, and getAppContext uses reflection on
 * ActivityThread only while the field is still null. The package-name overload of startActivity
 * resolves a launch intent and passes it to the Intent overload, which adds FLAG_ACTIVITY_NEW_TASK
 * when the context is not an Activity.
 */
package com.elvenor.advlib.__remote__.core.proto.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.__bootstrap__.LibInit;
import com.elvenor.advlib.__remote__.core.ICliUtils;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.__remote__.utils.bugman.BugMan;
import com.elvenor.advlib.trdparty.unionset.apply.common.ActivityUtils;
import org.joor.Reflect;

public class ContextUtils {

    /**
     * Written either by setApplicationContext or lazily inside getAppContext's locked block;
     * volatile so the double-checked read outside the lock sees a fully published value.
     */
    private static volatile Context sApplicationContext;

    public static Context getAppContext() {

/**
 * 如果外部通过setApplicationContext注入了appContext，则直接使用，如果未注入，则通过反射自己获取
 * 双重检查加锁，防止多线程引起的并发问题
 */
        if (sApplicationContext == null) {
            synchronized (ContextUtils.class) {
                if (sApplicationContext == null) {
                    try {
                        sApplicationContext = Reflect.on("android.app.ActivityThread").call("currentActivityThread").call("getApplication").get();
                    } catch (Throwable e) {
                        // Second reflective route, tried only when the first chain throws; if this
                        // one also throws, the exception leaves getAppContext and the field stays
                        // null.
                        sApplicationContext = Reflect.on("android.app.ActivityThread").call("currentApplication").get();
                        e.printStackTrace();
                    }
                }
            }
        }
        return sApplicationContext;
    }

    public static void setApplicationContext(Context c) {
        sApplicationContext = c;
    }

    public static void startActivity(Context context, String appPackageName) {
        if (context == null || TextUtils.isEmpty(appPackageName)) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                Intent intent = pm.getLaunchIntentForPackage(appPackageName);
                // getLaunchIntentForPackage can give null for a package with no launcher entry,
                // and the Intent overload then does nothing.
                startActivity(context, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugMan.asyncReportException(ICliUtils.class, "exp_ICliUtils_startActivity", e.getMessage(), e);
        }

    }

    /**
     * Does nothing for a null intent, and swallows any launch failure without reporting it, so
     * callers cannot tell whether the activity started.
     */
    public static void startActivity(Context context, Intent intent) {
        try {
            if (intent != null) {
                if(context instanceof Activity){
                    context.startActivity(intent);
                }else {
                    // A non-Activity context has no task to launch into, so a new task is
                    // required; setFlags replaces every flag already on the intent rather than
                    // adding to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 检查activity是否可以操作。在使用activity界面操作之前检测这个是非常有必要的！
     *
     * @param activity 待检测的activity对象
     * @return false-界面已经销毁等原因，不能操作。
     */
    public static boolean checkActivityExist(Activity activity) {
        boolean result = false;
        if (activity != null && !activity.isFinishing() && !activity.isRestricted()) {
            // isDestroyed exists only from API 17, so older devices rely on the finishing and
            // restricted checks alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    if (activity.isDestroyed()) {
                        return result;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            result = true;
        }
        return result;
    }

    public static String getThreadName(String name) {
        // Example: with an empty bootstrap version and name "load", the result is
        // "cpc/sdk-3.131.0-load".
        return "cpc/sdk-" + getSdkAndRemoteVersion() + "-" + name;
    }

    private static String getSdkAndRemoteVersion() {
        return "3.131." + (LibInit.aisdk_bootstrap_version.equals("") ? "0" : StringUtils.TrimVersion(LibInit.aisdk_bootstrap_version));
    }

    public static boolean isMainProcess(Context context){
        // A process whose name cannot be found yields "", so this compares false and the process
        // is treated as not the main one.
        return context.getApplicationContext().getPackageName().equals(getCurrentProcessName(context));
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The loop has no break, so if several entries share this pid, the last one's name is
        // returned.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }


    public static boolean isInBackground (){
        // Start time kept only so the log line below can report how long the check took.
        long lastTime = SystemClock.elapsedRealtime();
        boolean inBackground = true;
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Fills myProcess with this process's own state; only IMPORTANCE_FOREGROUND counts as
            // not in background, so visible or service importance still returns true.
            ActivityManager.getMyMemoryState(myProcess);
            if (myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                inBackground = false;
            }
        }else {
            boolean isForeground = ActivityUtils.isAppRunningForeground(getAppContext());
            if (isForeground)
                inBackground = false;
        }
        LogMan.d("isInBackground","isInBackground:" + inBackground + " costtime:" +(SystemClock.elapsedRealtime()-lastTime));
        return inBackground;
    }

}
