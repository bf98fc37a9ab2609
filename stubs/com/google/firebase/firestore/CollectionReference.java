// Stand-in for the Cloud Firestore client library, written for this app, with only the members the app calls.
package com.google.firebase.firestore;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;

public class CollectionReference extends Query {
    final FirebaseFirestore firestore;
    final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(null, new LinkedHashMap<String, JsonElement>());
        this.firestore = firestore;
        this.path = path;
    }

    public DocumentReference document(String id) {
        // Any id is accepted here, null included, while Firestore throws for a null document path.
        return new DocumentReference(firestore, path, id);
    }

    public DocumentReference document() {
        return document(firestore.newId(path));
    }
}
