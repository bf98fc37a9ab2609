// Stand-in for the Cloud Firestore client library, written for this app, with only the members the app calls.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class DocumentSnapshot {
    // whole numbers come back as Long, others as Double
    private static final Gson MAP_GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final DocumentReference reference;
    final JsonObject data; // private copy taken with the snapshot; null when missing

    DocumentSnapshot(DocumentReference reference, JsonObject data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public Map<String, Object> getData() {
        if (data == null) {
            return null;
        }
        return MAP_GSON.fromJson(data, new TypeToken<Map<String, Object>>() { }.getType());
    }

    public <T> T toObject(Class<T> valueType) {
        // Gson builds the object, so unlike Firestore no no-argument constructor is required and
        // Firestore's mapping annotations are not read.
        return data == null ? null : FirebaseFirestore.GSON.fromJson(data, valueType);
    }
}
