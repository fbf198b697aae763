// Stand-in for Firebase Authentication (firebase-auth, which no registry here serves), a sign-in service:
// a failed sign-in.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
