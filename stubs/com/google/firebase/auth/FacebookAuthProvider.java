/*
 * Stand-in for Firebase Authentication (a sign-in service that cannot be had here): makes credentials
 * of the Facebook provider.
 */
package com.google.firebase.auth;

/** Makes credentials of the Facebook provider ("facebook.com"). */
public class FacebookAuthProvider {

    private FacebookAuthProvider() {
    }

    /**
     * Makes a credential from a Facebook login.
     *
     * @param accessToken the Facebook access token (the credential's token)
     * @return the credential
     */
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
