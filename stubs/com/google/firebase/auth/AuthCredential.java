/*
 * Stand-in for Firebase Authentication (a sign-in service that cannot be had here): a sign-in
 * credential of one provider, holding that provider's token.
 */
package com.google.firebase.auth;

/** A credential from a sign-in provider, exchanged for a user by {@link FirebaseAuth}. */
public class AuthCredential {

    private final String mProvider;
    private final String mToken;

    /** Creates a credential of the provider holding the token. */
    AuthCredential(String provider, String token) {
        mProvider = provider;
        mToken = token;
    }

    /**
     * @return the provider id, e.g. "google.com" or "facebook.com"
     */
    public String getProvider() {
        return mProvider;
    }

    /** Returns the provider's token (may be null or empty). */
    String getToken() {
        return mToken;
    }
}
