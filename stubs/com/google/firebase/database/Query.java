// Stand-in for Firebase Realtime Database (firebase-database, which no registry here serves):
// a read of the value under one path, answered once on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import org.json.JSONObject;

public class Query {
    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(path, valueAt())));
    }

    private Object valueAt() {
        Object node = database.root;
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (!(node instanceof JSONObject)) return null;
            node = ((JSONObject) node).opt(key);
        }
        return node;
    }
}
