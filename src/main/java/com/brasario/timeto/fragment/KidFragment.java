/*
 * On the kid's device, the kid enters the family code and password. Join runs a Firestore query
 * that matches both. The first family found gets the current user added as a kid, replacing any
 * earlier entry with the same id, and the family and user documents are rewritten. The fragment
 * then asks for device admin if it is not active yet and starts KidService, which watches the
 * family and locks the device.
 */
package com.brasario.timeto.fragment;

import android.content.Intent;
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
import com.brasario.timeto.KidService;
import com.brasario.timeto.R;
import com.brasario.timeto.admin.AdministrationUtils;
import com.brasario.timeto.entity.Family;
import com.brasario.timeto.entity.User;
import com.brasario.timeto.view.FontEditText;

import brasario.utils.U;

/**
 * On the kid's device: joins the family by code and password, asks for device admin and starts KidService.
 */
public class KidFragment extends BaseFragment implements View.OnClickListener {

    private FontEditText etCode, etPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kid, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etCode = view.findViewById(R.id.etCode);
        etPassword = view.findViewById(R.id.etPassword);
        view.findViewById(R.id.btnJoin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Code and password are matched together, so an unknown code and a wrong password give the
        // same not-found message.
        FirebaseFirestore.getInstance()
                .collection("families")
                .whereEqualTo("familyCode", U.value(etCode))
                .whereEqualTo("password", U.value(etPassword))
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        // The answer can arrive after the fragment has left its activity or lost
                        // its view; then nothing is done, since the snackbar and startService need
                        // both.
                        if (getActivity() == null || getView() == null)
                            return;
                        if (!task.isSuccessful() || task.getResult().size() == 0) {
                            Snackbar.make(getView(), R.string.famelyNotFound, Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                        // Only the first matching family is used.
                        DocumentReference reference = task.getResult().getDocuments().get(0).getReference();
                        Family family = task.getResult().getDocuments().get(0).toObject(Family.class);
                        User u = activity.user;
                        if (family == null || u == null)
                            return;

                        // Removing the old entry first keeps a kid who joins again from being
                        // listed twice.
                        User earlier = family.getKidById(u.getId());
                        if (earlier != null)
                            family.getKids().remove(earlier);
                        u.setFamilyId(reference.getId());
                        u.setRole("kid");
                        // Joining sets the mode to unlocked, so the kid starts out unblocked until
                        // a parent changes it.
                        u.setBlockMode("unlocked");
                        family.getKids().add(u);
                        // set replaces the whole family document with this local copy, including
                        // the updated kids list.
                        reference.set(family);
                        FirebaseFirestore.getInstance().collection("users").document(u.getId()).set(u);

                        // The admin request opens a system screen; the service is started right
                        // away regardless, and it only locks once admin is active.
                        if (!AdministrationUtils.isAdministratorActive(getActivity()))
                            startActivity(AdministrationUtils.newAddDeviceAdminIntent(getActivity()));
                        getActivity().startService(new Intent(getActivity(), KidService.class));
                        Snackbar.make(getView(), R.string.Success, Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
}
