// Stand-in for Firebase Authentication (firebase-auth, which no registry here serves), a sign-in service:
// the outcome of a sign-in: the signed-in user.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
