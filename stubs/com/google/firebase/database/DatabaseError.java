// Stand-in for Firebase Realtime Database (firebase-database, which no registry here serves):
// why a read was cancelled (the database here never cancels one).
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
