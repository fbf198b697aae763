// Stand-in for Firebase Realtime Database (firebase-database, which no registry here serves):
// thrown when a stored value cannot be read as the type asked for.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
