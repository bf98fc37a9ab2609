// Stand-in for the Cloud Firestore client library, written for this app: an in-process
// document store shared by the whole process, with only the members the app calls.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    static final Gson GSON = new Gson();

    // Guarded by "this". Collection path -> (document id -> stored copy); "path/id" -> listeners.
    private final Map<String, Map<String, JsonObject>> collections = new HashMap<>();
    private final Map<String, List<Registration>> listeners = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private FirebaseFirestore() {
    }

    /**
     * This always returns the store, while Firestore's getInstance() throws when no default
     * Firebase app has been initialized.
     */
    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    synchronized String newId(String path) {
        Map<String, JsonObject> docs = collections.get(path);
        String id;
        // Ids already used in the collection are drawn again; Firestore's generator makes no such
        // check.
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 20; i++) {
                sb.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
            }
            id = sb.toString();
        } while (docs != null && docs.containsKey(id));
        return id;
    }

    synchronized DocumentSnapshot snapshot(DocumentReference ref) {
        Map<String, JsonObject> docs = collections.get(ref.path);
        JsonObject doc = docs == null ? null : docs.get(ref.getId());
        return new DocumentSnapshot(ref, doc == null ? null : doc.deepCopy());
    }

    synchronized List<DocumentSnapshot> snapshotAll(CollectionReference collection) {
        List<DocumentSnapshot> result = new ArrayList<>();
        Map<String, JsonObject> docs = collections.get(collection.path);
        if (docs != null) {
            for (Map.Entry<String, JsonObject> e : docs.entrySet()) {
                result.add(new DocumentSnapshot(collection.document(e.getKey()), e.getValue().deepCopy()));
            }
        }
        return result;
    }

    /** Stores the given copy (null deletes) and tells the document's listeners. */
    void write(DocumentReference ref, JsonObject data) {
        DocumentSnapshot snapshot;
        List<Registration> toNotify;
        synchronized (this) {
            Map<String, JsonObject> docs = collections.get(ref.path);
            if (docs == null) {
                docs = new LinkedHashMap<>();
                collections.put(ref.path, docs);
            }
            if (data == null) {
                docs.remove(ref.getId());
            } else {
                docs.put(ref.getId(), data);
            }
            snapshot = snapshot(ref);
            List<Registration> regs = listeners.get(ref.key());
            toNotify = regs == null ? new ArrayList<Registration>() : new ArrayList<>(regs);
        }
        for (Registration reg : toNotify) {
            reg.post(snapshot);
        }
    }

    ListenerRegistration listen(DocumentReference ref, EventListener<DocumentSnapshot> listener) {
        Registration reg = new Registration(ref.key(), listener);
        DocumentSnapshot current;
        synchronized (this) {
            List<Registration> regs = listeners.get(ref.key());
            if (regs == null) {
                regs = new ArrayList<>();
                listeners.put(ref.key(), regs);
            }
            regs.add(reg);
            current = snapshot(ref);
        }
        reg.post(current);
        return reg;
    }

    private class Registration implements ListenerRegistration {
        private final String key;
        private final EventListener<DocumentSnapshot> listener;
        private volatile boolean removed;

        Registration(String key, EventListener<DocumentSnapshot> listener) {
            this.key = key;
            this.listener = listener;
        }

        void post(final DocumentSnapshot snapshot) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!removed) {
                    // The error is always null in this stub, while Firestore passes an exception,
                    // such as a permission failure, and no snapshot.
                    listener.onEvent(snapshot, null);
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (FirebaseFirestore.this) {
                List<Registration> regs = listeners.get(key);
                if (regs != null) {
                    regs.remove(this);
                }
            }
        }
    }
}
