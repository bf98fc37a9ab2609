/*
 * Lets a signed-in parent join an existing family using a family code and password, or go on to
 * create a new family. Joining queries Firestore for a family document whose code and password
 * both match and uses the first result. The current user is then put into that family's parents
 * list, with any older entry for the same user replaced. The user's family id and role are set,
 * both the family and user documents are written, and the app moves to ManagementFragment.
 */
package com.brasario.timeto.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.brasario.timeto.R;
import com.brasario.timeto.activity.MainActivity;
import com.brasario.timeto.entity.Family;
import com.brasario.timeto.entity.User;
import com.brasario.timeto.view.FontButton;
import com.brasario.timeto.view.FontEditText;

import java.util.List;

import brasario.utils.U;

public class ParentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read only at click time through U.value, so the query uses whatever is in the fields when
     * Join is pressed.
     */
    private FontEditText etCode, etPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FontButton btnJoin = view.findViewById(R.id.btnJoin);
        FontButton btnNewFamily = view.findViewById(R.id.btnNewFamily);

        etCode = view.findViewById(R.id.etCode);
        etPassword = view.findViewById(R.id.etPassword);

        btnJoin.setOnClickListener(this);
        btnNewFamily.setOnClickListener(this);
    }

    private void joinFamily() {

        // Both filters must match. If several documents match, only the first one returned is
        // used.
        FirebaseFirestore.getInstance()
                .collection("families")
                .whereEqualTo("familyCode", U.value(etCode))
                .whereEqualTo("password", U.value(etPassword))
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // The query can complete after the fragment has left the screen; returning
                        // here avoids using a missing activity or view.
                        if (getActivity() == null || getView() == null)
                            return;
                        if (task.isSuccessful() && task.getResult().size() != 0) {

                            DocumentReference reference = task.getResult().getDocuments().get(0).getReference();
                            Family family = task.getResult().getDocuments().get(0).toObject(Family.class);
                            if (family == null) {
                                Snackbar.make(getView(), R.string.ThereWasAnError, Snackbar.LENGTH_SHORT).show();
                                return;
                            }

                            User u = null;
                            User existingParentUser = null;
                            // With no user in MainActivity the join stops without writing anything
                            // or showing a message.
                            if (((MainActivity) getActivity()).user == null)
                                return;
                            u = ((MainActivity) getActivity()).user;

                            List<User> parents = family.getParents();
                            // Comparing ids stops a rejoin from adding a duplicate parent entry.
                            // For example, parents [A, B] with current user B: B is found and
                            // removed, then the current B is appended, giving [A, B].
                            for (User p : parents) {
                                if (p.getId().equals(u.getId())) {
                                    existingParentUser = p;
                                }
                            }
                            if (existingParentUser != null)
                                parents.remove(existingParentUser);
                            // The family id is taken from the matched document's reference, not
                            // from a field of the parsed family.
                            u.setFamilyId(reference.getId());
                            u.setRole("parent");
                            family.getParents().add(u);
                            // Neither write is awaited, so the success message and the screen
                            // change happen before Firestore confirms.
                            reference.set(family);

                            FirebaseFirestore.getInstance()
                                    .collection("users")
                                    .document(u.getId())
                                    .set(u);

                            Snackbar.make(getView(), R.string.Success, Snackbar.LENGTH_SHORT).show();
                            replaceFragment(R.id.fragmentContainer, new ManagementFragment(), "");
                        } else {
                            // Reached both when the query fails and when no family matches.
                            Snackbar.make(getView(), R.string.famelyNotFound, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNewFamily:
                replaceFragment(R.id.fragmentContainer, new CreateFamilyFragment(), "");
                break;
            case R.id.btnJoin:
                joinFamily();
                break;
        }
    }

    private void addParent() {

    }
}
