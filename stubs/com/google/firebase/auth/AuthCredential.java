// Stand-in for the Firebase Authentication library, written for this app, with only the members the app calls.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken; // the Google ID token (a JWT)

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
