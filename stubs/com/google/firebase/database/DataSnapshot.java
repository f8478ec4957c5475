// Stand-in for the Firebase realtime database's snapshot (the SDK is not served here).
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        // This only casts, unlike the SDK, which converts the value.
        return valueType.cast(value);
    }
}
