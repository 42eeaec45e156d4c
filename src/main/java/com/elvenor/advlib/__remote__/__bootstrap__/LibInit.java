package com.elvenor.advlib.__remote__.__bootstrap__;

/** Bootstrap state: the bootstrap SDK's version, "" while unknown. */
public class LibInit {
    /**
     * One mutable value shared by the whole process.
     */
    public static String aisdk_bootstrap_version = "";
}
