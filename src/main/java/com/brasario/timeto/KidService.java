/*
 * Runs on the kid's device. It reads the signed-in user's document to find the family, then keeps
 * a live listener on that family document and refreshes the cached kid entry on every snapshot.
 * Each snapshot, and a handler check that repeats every minute, calls lockIfNeeded, which locks
 * the device through AdministrationUtils when the kid's block mode says so and device admin is
 * active. onStartCommand may run many times; the registration field and the remove-then-post step
 * keep one listener and one pending check. onDestroy stops both.
 */
package com.brasario.timeto;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.brasario.timeto.admin.AdministrationUtils;
import com.brasario.timeto.entity.Family;
import com.brasario.timeto.entity.User;

import brasario.utils.U;

/**
 * Runs on the kid's device: follows the kid's entry in the family and locks the device while the
 * parent's setting or the schedule says so.
 */
public class KidService extends Service {

    /**
     * Period of the repeating check in milliseconds: 60 * 1000 = one minute, so a schedule takes
     * effect within a minute even when no new snapshot arrives.
     */
    private final static int INTERVAL_CHECK = 60 * 1000;
    private final Handler handler = new Handler();
    private ListenerRegistration registration;
    private User kid;

    /**
     * Reposts itself after each run, so once posted it repeats every minute until removeCallbacks
     * in onStartCommand or onDestroy stops it.
     */
    private final Runnable checker = new Runnable() {
        @Override
        public void run() {
            lockIfNeeded();
            handler.postDelayed(this, INTERVAL_CHECK);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // Skipped when nobody is signed in or a listener already exists; a later start with a
        // signed-in user tries again.
        if (firebaseUser != null && registration == null)
            listenToFamily(firebaseUser.getUid());
        // Removing before posting keeps exactly one pending check when the service is started
        // again.
        handler.removeCallbacks(checker);
        handler.postDelayed(checker, INTERVAL_CHECK);
        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which this method never reads.
        return START_STICKY;
    }

    private void listenToFamily(final String uid) {
        FirebaseFirestore.getInstance().collection("users").document(uid).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        User user = task.isSuccessful() ? task.getResult().toObject(User.class) : null;
                        // Checked again here because another start may have registered a listener
                        // while this read was pending.
                        if (user == null || U.isEmpty(user.getFamilyId()) || registration != null)
                            return;
                        registration = FirebaseFirestore.getInstance().collection("families").document(user.getFamilyId())
                                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                                    @Override
                                    public void onEvent(@Nullable DocumentSnapshot value, @Nullable FirebaseFirestoreException e) {
                                        Family family = value == null ? null : value.toObject(Family.class);
                                        // A missing family, or a kid no longer listed, sets kid to
                                        // null, which stops all locking.
                                        kid = family == null ? null : family.getKidById(uid);
                                        lockIfNeeded();
                                    }
                                });
                    }
                });
    }

    private void lockIfNeeded() {
        // Does nothing unless there is a kid entry, its mode says block now, and the app is an
        // active device administrator.
        if (kid == null || !kid.shouldBeBlockNow() || !AdministrationUtils.isAdministratorActive(this))
            return;
        AdministrationUtils.lockDevice(this);
        if (!U.isEmpty(kid.getLockText()))
            Toast.makeText(this, kid.getLockText(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checker);
        if (registration != null)
            registration.remove();
        super.onDestroy();
    }
}
