package com.brasario.timeto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.brasario.timeto.R;
import com.brasario.timeto.entity.Family;
import com.brasario.timeto.entity.User;
import com.brasario.timeto.view.FontEditText;

import brasario.utils.U;

/**
 * A parent opens a new family with its name, code and password and becomes its first parent.
 */
public class CreateFamilyFragment extends BaseFragment implements View.OnClickListener {

    private FontEditText etFamilyName, etCode, etPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_family, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etFamilyName = view.findViewById(R.id.etFamilyName);
        etCode = view.findViewById(R.id.etCode);
        etPassword = view.findViewById(R.id.etPassword);
        view.findViewById(R.id.btnCreate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three fields must be non-empty; text made only of spaces passes this check.
        if (U.isEmpty(U.value(etFamilyName)) || U.isEmpty(U.value(etCode)) || U.isEmpty(U.value(etPassword))) {
            showError(getString(R.string.PleaseFillAllFields));
            return;
        }
        User u = activity.user;
        // Without a signed-in user nothing is written and the screen stays as it is.
        if (u == null)
            return;

        // document() picks the id locally, so the id can be put into the family and the user
        // before anything is written.
        DocumentReference reference = FirebaseFirestore.getInstance().collection("families").document();
        Family family = new Family(reference.getId(), U.value(etFamilyName), U.value(etCode), U.value(etPassword));
        family.setEmail(u.getEmail());
        // The user gets the family id and the parent role before being added to the family's
        // parents, so both stored copies carry them.
        u.setFamilyId(family.getId());
        u.setRole("parent");
        family.getParents().add(u);
        // Both writes are started without waiting, and the next screen is shown at once.
        reference.set(family);
        FirebaseFirestore.getInstance().collection("users").document(u.getId()).set(u);

        replaceFragment(R.id.fragmentContainer, new ManagementFragment(), "");
    }
}
