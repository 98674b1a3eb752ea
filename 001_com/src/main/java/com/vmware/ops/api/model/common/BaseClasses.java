package com.vmware.ops.api.model.common;

/** Small value types shared by the API model. */
public final class BaseClasses {

    private BaseClasses() {
    }

    /** A value named by a key. */
    public static class Pair<V> {
        private String key;
        private V value;

        public Pair() {
        }

        public Pair(String key, V value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }
    }
}
