// Stand-in for the Firebase Authentication library, written for this app, with only the members the app calls.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is dropped, whereas Firebase builds the credential from both tokens.
        return new AuthCredential(idToken);
    }
}
