package com.elvenor.advlib.__remote__.core.coreutils;

import com.elvenor.advlib.__remote__.business.dspcoin.MiSuDSPCoinRewardManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Global SDK constants and the ids the host hands in at run time. */
public class CoreConstant {
    /** The host user's tuid, sent with reports. */
    public static String QUKANTUID = "";
    /** Changes at run time: true on a test or pre-release build. */
    public static boolean UNSTABLE_VERSION = false;
    /** The download reward waiting for each package's install (granted by PackageAddedReceiver). */
    public static Map<String, MiSuDSPCoinRewardManager.AddCoinInfo> dspDownloadMap = new ConcurrentHashMap<>();
    /** The host user's token, sent as "tk" when asking for an atn. */
    public static String QUKANTKID = "";
    /** The host app's package id. */
    public static String PKGID = "";
    /** Where a finished special cash task is reported (GET atn, extra). */
    public static String SPECIALCASHTASK_URL = "https://api.task-platform.example/app/guidetask/finish";
}
