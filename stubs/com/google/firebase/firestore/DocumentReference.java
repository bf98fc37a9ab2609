// Stand-in for the Cloud Firestore client library, written for this app, with only the members the app calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    final String path;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String path, String id) {
        this.firestore = firestore;
        this.path = path;
        this.id = id;
    }

    String key() {
        return path + "/" + id;
    }

    public String getId() {
        return id;
    }

    public Task<DocumentSnapshot> get() {
        // The task is already complete, unlike Firestore, whose get() completes later from the
        // server or cache.
        return Tasks.forResult(firestore.snapshot(this));
    }

    /** Stores a copy of data (an object or a Map), made with Gson. */
    public Task<Void> set(Object data) {
        // Gson does the mapping here, not Firestore's own class mapper.
        JsonElement json = FirebaseFirestore.GSON.toJsonTree(data);
        if (!json.isJsonObject()) {
            throw new IllegalArgumentException("data must be an object or a Map");
        }
        firestore.write(this, json.getAsJsonObject());
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.write(this, null);
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.listen(this, listener);
    }
}
