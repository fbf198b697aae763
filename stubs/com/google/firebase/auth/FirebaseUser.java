// Stand-in for Firebase Authentication (firebase-auth, which no registry here serves), a sign-in service:
// a signed-in user with one entry per provider (the first is Firebase's own).
package com.google.firebase.auth;

import java.util.List;

public class FirebaseUser {
    private final List<UserInfo> providerData;

    FirebaseUser(List<UserInfo> providerData) {
        this.providerData = providerData;
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }
}
