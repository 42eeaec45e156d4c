package com.elvenor.advlib.__remote__.core.proto.utils;

public class StringUtils {

    /** The part of a version such as "3.131.5" after "3.131.", or the version itself when it has no such prefix. */
    public static String TrimVersion(String version) {
        // Example: "3.131.5" gives "5"; "4.0.1" is returned unchanged.
        return version.startsWith("3.131.") ? version.substring("3.131.".length()) : version;
    }
}
