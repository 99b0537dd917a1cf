/*
 * Stand-in for Firebase Authentication (a sign-in service that cannot be had here): makes credentials
 * of the Google provider.
 */
package com.google.firebase.auth;

/** Makes credentials of the Google provider ("google.com"). */
public class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    /**
     * Makes a credential from a Google sign-in.
     *
     * @param idToken the Google ID token (the credential's token)
     * @param accessToken the Google access token (unused)
     * @return the credential
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
