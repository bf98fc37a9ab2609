package com.brasario.timeto;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.brasario.timeto.entity.Family;

import java.util.HashMap;
import java.util.Map;

import brasario.interfaces.GenericCallback;

public class ServerManager {

    /**
     * Records the event's text and time in the "events" collection.
     */
    public static void sendEventAction(String action) {
        Map<String, Object> event = new HashMap<>();
        event.put("action", action);
        event.put("time", System.currentTimeMillis());
        // document() without an id creates a new random id, so every call adds a record; the
        // result of the write is not observed.
        FirebaseFirestore.getInstance().collection("events").document().set(event);
    }

    /**
     * Answers the family whose familyCode is the given one, or null when there is none.
     */
    public static void getFamilyByFamilyCodeNew(String familyCode, final GenericCallback callback) {
        FirebaseFirestore.getInstance()
                .collection("families")
                .whereEqualTo("familyCode", familyCode)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // A failed query reports false with null, and a successful query with no
                        // match reports true with null, so callers must check both values.
                        if (!task.isSuccessful()) {
                            callback.onDone(false, null);
                            return;
                        }
                        // If several families share the code, only the first document returned is
                        // used.
                        Family family = task.getResult().size() == 0 ? null
                                : task.getResult().getDocuments().get(0).toObject(Family.class);
                        callback.onDone(true, family);
                    }
                });
    }
}
