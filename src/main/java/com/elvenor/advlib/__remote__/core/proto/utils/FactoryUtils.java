/*
 * Builds a HashMap through chained append calls.
 */
package com.elvenor.advlib.__remote__.core.proto.utils;

import java.util.HashMap;
import java.util.Map;

public class FactoryUtils {

    /** A fluent builder of a mutable map. */
    public static class MapFactory<K, V> {
        private final Map<K, V> map = new HashMap<>();

        public MapFactory<K, V> append(K key, V value) {
            map.put(key, value);
            return this;
        }

        /**
         * Returns the builder's own map, so later appends still change a map already handed out.
         */
        public Map<K, V> getMap() {
            return map;
        }
    }
}
