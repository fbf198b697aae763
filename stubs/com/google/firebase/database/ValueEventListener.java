// Stand-in for Firebase Realtime Database (firebase-database, which no registry here serves):
// told the value read, or why the read was cancelled.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
