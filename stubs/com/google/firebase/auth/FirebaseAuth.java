// Stand-in for Firebase Authentication (firebase-auth, which no registry here serves), a sign-in service:
// signing in with a provider (Apple) succeeds with the account this machine names in the system properties
// firebase.auth.<provider>.email / .name / .uid, and fails when none is named; nothing is ever pending.
package com.google.firebase.auth;

import android.app.Activity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Arrays;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        String key = "firebase.auth." + provider.providerId + ".";
        String uid = System.getProperty(key + "uid");
        if (uid == null) {
            return Tasks.forException(new FirebaseAuthException("ERROR_SIGN_IN_UNAVAILABLE", "no " + provider.providerId + " account on this machine"));
        }
        UserInfo firebase = new UserInfo("firebase", uid, System.getProperty(key + "email"), System.getProperty(key + "name"));
        UserInfo account = new UserInfo(provider.providerId, uid, System.getProperty(key + "email"), System.getProperty(key + "name"));
        return Tasks.forResult(new AuthResult(new FirebaseUser(Arrays.asList(firebase, account))));
    }
}
