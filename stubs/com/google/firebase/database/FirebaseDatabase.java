// Stand-in for Firebase Realtime Database (firebase-database, which no registry here serves):
// one database on this machine, a JSON tree read from the data file named by the system property
// firebase.database.seed (default stubs/com/google/firebase/database/seed.json beside this file).
package com.google.firebase.database;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONObject;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final JSONObject root;

    private FirebaseDatabase(JSONObject root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            File seed = new File(System.getProperty("firebase.database.seed", "stubs/com/google/firebase/database/seed.json"));
            JSONObject root = new JSONObject();
            try {
                if (seed.isFile()) root = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("unreadable database seed " + seed, e);
            }
            instance = new FirebaseDatabase(root);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The database here is always reachable; nothing to reconnect. */
    public void goOnline() {
    }
}
