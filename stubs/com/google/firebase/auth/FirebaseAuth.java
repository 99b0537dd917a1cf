/*
 * Stand-in for Firebase Authentication (a sign-in service that cannot be had here): one in-process
 * instance that signs in any credential holding a token, with no server involved.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Signs users in and keeps the current user. */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private volatile FirebaseUser mCurrentUser;

    private FirebaseAuth() {
    }

    /**
     * @return the one instance
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * @return the signed-in user, or null when nobody is signed in
     */
    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    /** Signs the current user out. */
    public void signOut() {
        mCurrentUser = null;
    }

    /**
     * Signs in with the credential. A credential holding a token makes the user derived from its
     * provider and token the current user; one without a token fails and changes nothing.
     *
     * @param credential the credential from a provider
     * @return a completed task: succeeded with the user's result, or failed
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String token = credential == null ? null : credential.getToken();
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The credential holds no token."));
        }
        FirebaseUser user = new FirebaseUser(credential.getProvider(), token);
        mCurrentUser = user;
        return Tasks.forResult(new AuthResult());
    }
}
