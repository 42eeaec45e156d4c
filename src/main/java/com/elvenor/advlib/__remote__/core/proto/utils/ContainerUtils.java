/*
 * Treats a null collection as empty, so callers skip a separate null check.
 */
package com.elvenor.advlib.__remote__.core.proto.utils;

import java.util.Collection;

public class ContainerUtils {
    public static boolean isEmptyCollection(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
