package com.elvenor.advlib.__remote__.utils;

import java.util.Collection;

public class Preconditions {

    /** True when the collection holds at least one element. */
    public static boolean isNotBlank(Collection<?> collection) {
        // Null counts as blank, so callers need no separate null check.
        return collection != null && !collection.isEmpty();
    }
}
