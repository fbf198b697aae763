// Stand-in for Firebase Performance Monitoring's URL instrumentation (firebase-perf, which no registry here
// serves): a connection is handed back as it is, unmeasured.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
