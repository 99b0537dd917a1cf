/*
 * Stand-in for Firebase Authentication (a sign-in service that cannot be had here): the result of a
 * successful sign-in.
 */
package com.google.firebase.auth;

/** The result of a successful sign-in; the signed-in user is FirebaseAuth's current user. */
public class AuthResult {

    AuthResult() {
    }
}
