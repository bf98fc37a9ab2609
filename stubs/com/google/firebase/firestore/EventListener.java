// Stand-in for the Cloud Firestore client library, written for this app, with only the members the app calls.
package com.google.firebase.firestore;

import android.support.annotation.Nullable;

public interface EventListener<T> {
    void onEvent(@Nullable T value, @Nullable FirebaseFirestoreException error);
}
