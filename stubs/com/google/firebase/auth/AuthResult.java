// Stand-in for the Firebase Authentication library, written for this app, with only the members the app calls.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
