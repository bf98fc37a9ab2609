// Stand-in for the Cloud Firestore client library, written for this app, with only the members the app calls.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
