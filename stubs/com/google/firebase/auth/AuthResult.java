/*
 * Stand-in for Firebase Authentication (a sign-in service that cannot be had here): the result of a
 * successful sign-in.
 */
package com.google.firebase.auth;

/** The result of a successful sign-in. */
public class AuthResult {

    private final FirebaseUser mUser;

    /** Creates the result for the signed-in user. */
    AuthResult(FirebaseUser user) {
        mUser = user;
    }

    /**
     * @return the user who signed in
     */
    public FirebaseUser getUser() {
        return mUser;
    }
}
