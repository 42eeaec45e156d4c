package com.elvenor.advlib.__remote__.core.coreutils;

/** Global SDK constants and the ids the host hands in at run time. */
public class CoreConstant {
    /** The host user's tuid, sent with reports. */
    public static String QUKANTUID = "";
    /** Changes at run time: true on a test or pre-release build. */
    public static boolean UNSTABLE_VERSION = false;
}
