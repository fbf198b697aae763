// Stand-in for Firebase Realtime Database (firebase-database, which no registry here serves):
// the value read under a path (null when nothing is stored there).
package com.google.firebase.database;

public class DataSnapshot {
    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = path;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value == null || value == org.json.JSONObject.NULL) return null;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (valueType == Double.class) return (T) Double.valueOf(n.doubleValue());
            if (valueType == Long.class) return (T) Long.valueOf(n.longValue());
            if (valueType == Integer.class) return (T) Integer.valueOf(n.intValue());
        }
        if (valueType == String.class) return (T) value.toString();
        if (valueType.isInstance(value)) return (T) value;
        throw new DatabaseException("Failed to convert value at " + path + " to " + valueType.getName());
    }
}
