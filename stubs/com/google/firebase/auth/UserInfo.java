// Stand-in for Firebase Authentication (firebase-auth, which no registry here serves), a sign-in service:
// what one provider tells of the user.
package com.google.firebase.auth;

public class UserInfo {
    private final String providerId;
    private final String uid;
    private final String email;
    private final String displayName;

    UserInfo(String providerId, String uid, String email, String displayName) {
        this.providerId = providerId;
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
