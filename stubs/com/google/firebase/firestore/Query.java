// Stand-in for the Cloud Firestore client library, written for this app, with only the members the app calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final CollectionReference collection;
    // field name -> value as JSON; a stored document matches when all of them are equal
    private final Map<String, JsonElement> conditions;

    // collection is null when this query is the collection itself
    Query(CollectionReference collection, Map<String, JsonElement> conditions) {
        this.collection = collection == null ? (CollectionReference) this : collection;
        this.conditions = conditions;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, JsonElement> more = new LinkedHashMap<>(conditions);
        more.put(field, FirebaseFirestore.GSON.toJsonTree(value));
        // The field name is matched whole, so a dotted path does not reach nested fields as it
        // does in Firestore.
        return new Query(collection, more);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> matching = new ArrayList<>();
        // Results keep insertion order rather than Firestore's default order by document id.
        for (DocumentSnapshot doc : collection.firestore.snapshotAll(collection)) {
            if (matches(doc.data)) {
                matching.add(doc);
            }
        }
        return Tasks.forResult(new QuerySnapshot(matching));
    }

    private boolean matches(JsonObject doc) {
        for (Map.Entry<String, JsonElement> c : conditions.entrySet()) {
            if (!c.getValue().equals(doc.get(c.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
